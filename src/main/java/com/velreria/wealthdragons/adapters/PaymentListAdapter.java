package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.CreditCard;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;

import java.util.List;

/**
 * Handles PaymentCards RecyclerView adapter.
 */
public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.PaymentViewHolder> {
    private List<CreditCard> creditCardList;
    private Context mContext;
    private ClickListner mClickListner;
    /**
     * Index of the card drawn with a checked radio button; it starts at 0, so the first card is
     * preselected before any click.
     */
    private int selectionPostion = 0;

    /**
     * Constructor of this class.
     */
    public PaymentListAdapter(Context mContext, List<CreditCard> creditCardList, ClickListner mClickListner) {
        // The list is kept by reference, so removeItem changes the caller's list too.
        this.creditCardList = creditCardList;
        this.mContext = mContext;
        this.mClickListner = mClickListner;

    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_list_item, parent, false);
        return new PaymentViewHolder(view, mClickListner);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        holder.bind(creditCardList.get(position), position);
    }

    /**
     * Method to remove selected item from list.
     *
     * @param position selected item position.
     */
    public void removeItem(int position) {
        // The card is dropped from the list before it is saved to preferences, so the stored list
        // never keeps a removed card; an out-of-range position throws before anything is saved.
        creditCardList.remove(position);
        AppPreferences.setCreditCardList(creditCardList);
        // The selection follows the selected card when a card before it is removed, and the rows
        // that slide up are bound again so that each one clicks its own new position.
        if (position < selectionPostion)
            selectionPostion--;
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, creditCardList.size() - position);
    }

    /**
     * Method to get card item based on position.
     *
     * @return item based on position.
     */
    public CreditCard getItem(int position) {
        return creditCardList.get(position);
    }

    @Override
    public int getItemCount() {
        return creditCardList.size();
    }

    /**
     * ViewHolder of Payment card.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mAccountNumber;
        private TextView mTvCardType;
        private TextView mTvExpMonth;
        private ImageView mDelete;
        private RecyclerView mRecycleview;
        private RadioButton mCreditCardSelectionButton;
        private ClickListner clickListner;
        private CreditCard mCreditCard;
        private int pos;

        /**
         * Constructor of PaymentViewHolder.
         */
        public PaymentViewHolder(View view, ClickListner clickListner) {
            super(view);

            mAccountNumber = (TextView) view.findViewById(R.id.tv_card_number);
            mDelete = (ImageView) view.findViewById(R.id.delete_icon);
            mCreditCardSelectionButton = (RadioButton) view.findViewById(R.id.rb_selection);
            mTvCardType = (TextView) view.findViewById(R.id.tv_card_type);
            mTvExpMonth = (TextView) view.findViewById(R.id.tv_expires_month);
            this.clickListner = clickListner;
            view.setOnClickListener(this);

        }

        /**
         * bind the data according to its position.
         *
         * @param item binded data of item.
         * @param pos  position of item.
         */
        public void bind(CreditCard item, int pos) {
            this.pos = pos;
            this.mCreditCard = item;
            // The expiry line shows only when the month is non-empty; "Expires 04/27" is built
            // from month "04" and year "27" with no check on the year.
            mAccountNumber.setText(item.getCard_no());

            if (!TextUtils.isEmpty(item.getEx_month())) {
                mTvExpMonth.setVisibility(View.VISIBLE);
                mTvExpMonth.setText("Expires " + item.getEx_month() + "/" + item.getEx_year());
            } else {
                mTvExpMonth.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getCard_type())) {
                mTvCardType.setVisibility(View.VISIBLE);
                mTvCardType.setText(item.getCard_type());
            } else {
                mTvCardType.setVisibility(View.GONE);
            }

            // The selection event is logged on every bind of the selected row, not only on a
            // click, so scrolling or a notifyDataSetChanged call logs it again.
            if (pos == selectionPostion) {
                mCreditCardSelectionButton.setChecked(true);
                Utils.callEventLogApi("selected <b>" + item.getCard_no() + "</b> from <b>" + item.getCard_type() + "</b> in payment card list");
            } else {
                mCreditCardSelectionButton.setChecked(false);
            }
            // Any type other than the three names, or none, gets the Discover icon.
            switch (String.valueOf(item.getCard_type())) {
                case "Visa":
                    mDelete.setImageResource(R.drawable.bt_ic_visa);

                    break;

                case "MasterCard":
                    mDelete.setImageResource(R.drawable.bt_ic_mastercard);

                    break;

                case "AmericanExpress":
                    mDelete.setImageResource(R.drawable.bt_ic_amex);

                    break;

                default:
                    mDelete.setImageResource(R.drawable.bt_ic_discover);
            }
        }

        /**
         * card selection click listener.
         */
        @Override
        public void onClick(View view) {
            // The new selection is stored before the refresh so that every visible row rebinds
            // against it and exactly one radio button stays checked.
            selectionPostion = pos;

            // This uses the adapter's listener field, not the holder's own clickListner, though
            // both come from the same constructor argument.
            mClickListner.ClickItemListner(mCreditCard, pos);
            notifyDataSetChanged();
        }


    }

    /**
     * Click listener interface to handle item selection.
     */
    public interface ClickListner {
        void ClickItemListner(CreditCard creditCard, int pos);

        void onItemDelete(int pos);
    }
}
