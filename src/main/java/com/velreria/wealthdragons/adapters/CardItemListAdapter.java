/*
 * Lists saved credit cards with their number and expiry, and asks for confirmation in a two-button
 * alert dialog before a delete is reported. Tapping a row's delete icon records that row's adapter
 * position in currentPosition and opens the dialog. The adapter itself is the dialog's callback,
 * and on the positive button it passes the stored position to OnListItemClicked.onItemDelete.
 * removeItem, which nothing in this adapter calls, drops the card, saves the shortened list
 * through AppPreferences and animates the row out.
 */
package com.velreria.wealthdragons.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.CreditCard;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;

import java.util.List;

public class CardItemListAdapter extends RecyclerView.Adapter<CardItemListAdapter.MyViewHolder> implements Utils.DialogInteraction

{
    private Context mContext;
    private List<CreditCard> mCreditCard;
    private OnListItemClicked mOnItemClicked;
    /**
     * Written when a delete icon is tapped and read when the dialog's positive button fires, so
     * only one pending delete is tracked at a time.
     */
    private int currentPosition;

    public CardItemListAdapter(Context context, List<CreditCard> mCreditCard, OnListItemClicked onListItemClicked) {
        mContext = context;
        mOnItemClicked = onListItemClicked;
        this.mCreditCard = mCreditCard;
    }

    /**
     * The list is saved before notifyItemRemoved so that storage matches what the view will show.
     * Position must be within 0 to size - 1, or List.remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        mCreditCard.remove(position);
        AppPreferences.setCreditCardList(mCreditCard);
        notifyItemRemoved(position);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_list, parent, false);
        return new MyViewHolder(view, mOnItemClicked);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(mCreditCard.get(position), position, mContext);
    }


    @Override
    public int getItemCount() {
        return mCreditCard.size();
    }




    public interface OnListItemClicked {
        void onItemDelete(int position);
    }

    /**
     * A non-static inner class, so its delete handler can write the adapter's currentPosition and
     * call showSignOutDialogBox.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int pos;
        private OnListItemClicked onListItemClicked;
        private CreditCard creditCard;
        private Context mContext;
        private TextView mCardNumber;
        private TextView mExpMonthYear;
        private ImageView mDeleteIcon;

        public MyViewHolder(View view, OnListItemClicked onListItemClicked) {
            super(view);
            this.onListItemClicked = onListItemClicked;
            mCardNumber = view.findViewById(R.id.tv_card_number);
            mExpMonthYear = view.findViewById(R.id.tv_expires_months);
            mDeleteIcon = view.findViewById(R.id.delete_icon);
            itemView.setOnClickListener(this);
            mDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current index, which can differ from the
                    // pos stored at bind time after earlier rows were removed.
                    currentPosition = getAdapterPosition();
                    showSignOutDialogBox();
                }
            });

        }

        public void bind(CreditCard creditCard, int pos, Context mContext) {
            this.pos = pos;
            this.creditCard = creditCard;
            this.mContext = mContext;
            mCardNumber.setText(creditCard.getCard_no());
            mExpMonthYear.setText("Expires " + this.creditCard.getEx_month() + "/" + this.creditCard.getEx_year());

        }

        @Override
        public void onClick(View v) {

        }
    }

    private void showSignOutDialogBox() {
        // The adapter passes itself as the DialogInteraction, so the button presses return to
        // onPositiveButtonClick or onNegativeButtonClick below.
        Utils.showTwoButtonAlertDialog(this, mContext, mContext.getString(R.string.dialog_card_title), mContext.getString(R.string.dialog_card_delete), null, null);

    }


    @Override
    public void onPositiveButtonClick(AlertDialog dialog, boolean isChecked) {
        // Reports only the stored position; this method itself does not change the list or
        // AppPreferences.
        mOnItemClicked.onItemDelete(currentPosition);
        dialog.dismiss();

    }

    @Override
    public void onNegativeButtonClick(AlertDialog dialog, boolean isChecked) {
        dialog.dismiss();
    }
}
