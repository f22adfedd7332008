/*
 * Lists existing support tickets, one row per ExistingSupportMessage, showing the ticket number
 * and status with a view-details button. Tapping the button logs an event with the ticket number,
 * then passes that row's message to OnViewDetailClick. There is no method here to add items; the
 * rows follow the caller's list, whose size getItemCount reads on every call.
 */
package com.velreria.wealthdragons.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.SupportType;
import com.velreria.wealthdragons.utils.Utils;

import java.util.List;

public class ExistingSupportRequestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the caller must notify the adapter after changing it, or the
     * RecyclerView's count and the list can disagree.
     */
    private List<SupportType.ExistingSupportMessage> mSupportTypeList;
    private OnViewDetailClick mOnItemClickListener;

    /**
     * Implemented by the host to open a ticket; it receives the tapped row's message.
     */
    public interface OnViewDetailClick {
        void onViewDetailClicked(SupportType.ExistingSupportMessage supportType);
    }

    public ExistingSupportRequestListAdapter(List<SupportType.ExistingSupportMessage> mSupportTypeList, OnViewDetailClick onItemClickListener) {
        this.mSupportTypeList = mSupportTypeList;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.existing_support_request_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.bind(mSupportTypeList.get(position));
        // Replaced on every bind so a recycled row always reports its current ticket; the position
        // is read again from the list at tap time.
        viewHolder.fmViewDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Ticket Detail</b> of  <b>" + mSupportTypeList.get(position).getTicket_no() + "</b> ticket number");
                mOnItemClickListener.onViewDetailClicked(mSupportTypeList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSupportTypeList.size();
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTicketNumber, tvStatus;
        public FrameLayout fmViewDetailButton;

        public MyViewHolder(View view) {

            super(view);
            tvTicketNumber = view.findViewById(R.id.tv_ticket_number);
            tvStatus = view.findViewById(R.id.tv_ticket_status);
            fmViewDetailButton = view.findViewById(R.id.fl_view_details);
        }

        /**
         * Only the two texts are set and nothing is hidden, so a missing status or ticket number
         * leaves that view showing empty text.
         */
        void bind(SupportType.ExistingSupportMessage existingSupportMessage) {

            tvStatus.setText(existingSupportMessage.getMessage_status());
            tvTicketNumber.setText(existingSupportMessage.getTicket_no());
        }

    }
}
