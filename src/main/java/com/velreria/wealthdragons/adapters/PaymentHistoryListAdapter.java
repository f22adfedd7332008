/*
 * Shows a list of payment orders in a RecyclerView, one inflated row per order, filled with its
 * title, price, member type and modified date. setNewItems swaps in a new list and redraws the
 * rows. Tapping a row hands that row's order to the listener given to the constructor.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.PaymentHistory;

import java.util.ArrayList;
import java.util.List;

/**
  * This adapter Class is used to show the invoice layout
  */
public class PaymentHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<PaymentHistory.OrderData> mPaymentOrderList;
    /**
     * Called directly from each row's click handler, so it must be non-null before any row is
     * tapped.
     */
    private OnListItemClicked mOnItemClicked;

    public PaymentHistoryListAdapter(Context context, OnListItemClicked listener) {
        this.mContext = context;
        this.mOnItemClicked = listener;
    }


    public void setNewItems(List<PaymentHistory.OrderData> paymentOrderList) {
        // This clears the adapter's own copy of the previous items and then keeps a copy of the
        // new list.
        if (mPaymentOrderList != null)
            mPaymentOrderList.clear();
        this.mPaymentOrderList = paymentOrderList == null ? null : new ArrayList<>(paymentOrderList);
        notifyDataSetChanged();
    }


    /**
     * Every row uses the same layout; viewType is not consulted.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.payment_history_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder paymentHistoryHolder = (MyViewHolder) holder;
        PaymentHistory.OrderData paymentHistoryEntity = mPaymentOrderList.get(position);
        paymentHistoryHolder.bind(paymentHistoryEntity, position, mContext);
        // The listener is set again on each bind, so a recycled row reports the order it currently
        // shows.
        paymentHistoryHolder.mLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is looked up at click time, using the position captured when this row
                // was bound.
                mOnItemClicked.onItemClicked(mPaymentOrderList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports no items until setNewItems has been called.
        return mPaymentOrderList == null ? 0 : mPaymentOrderList.size();
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private TextView mPrice;
        private TextView mDate;
        private TextView mMemberType;
        private int mPosition;
        public LinearLayout mLayoutContainer;

        public MyViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.tv_member_title);
            mPrice = view.findViewById(R.id.tv_price);
            mDate = view.findViewById(R.id.tv_payment_date);
            mMemberType = view.findViewById(R.id.tv_member_type);
            mLayoutContainer = view.findViewById(R.id.ll_payment_contatiner);
        }

        void bind(PaymentHistory.OrderData paymentItem, int position, Context context) {

            this.mPosition = position;
            mTitle.setText(paymentItem.getTitle());

            // Symbol and price are joined with no separator, so "£" and "49.99" display as
            // "£49.99".
            mPrice.setText(paymentItem.getCurrencyIcon() + paymentItem.getPrice());

            // getType must not be null here, because equals is called on it. The type "Expert" is
            // shown as "Mentor", and any other type is shown unchanged.
            if (paymentItem.getType().equals("Expert"))
                mMemberType.setText("Mentor");
            else
                mMemberType.setText(paymentItem.getType());

            mDate.setText(paymentItem.getModified());
        }
    }

    /**
     * Implemented by the screen hosting the list, to receive the tapped order.
     */
    public interface OnListItemClicked {
        void onItemClicked(PaymentHistory.OrderData data);
    }
}
