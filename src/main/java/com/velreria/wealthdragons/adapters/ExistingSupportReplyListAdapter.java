/*
 * Shows the messages of one support conversation in a RecyclerView, one row per
 * ExistingSupportMessage, with the sender, the text, an optional date and an attachment control.
 * The caller's list is the data source, and addNewItem appends to that same list and redraws.
 * Tapping the attachment control first logs an event through Utils.callEventLogApi, then passes
 * that row's message to the OnListClicked callback.
 */
package com.velreria.wealthdragons.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.SupportType;
import com.velreria.wealthdragons.utils.Utils;

import java.util.List;

public class ExistingSupportReplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so rows added here through addNewItem also land in the caller's list, and
     * the caller's own changes show after a redraw.
     */
    private List<SupportType.ExistingSupportMessage> mSupportTypeList;
    private OnListClicked mOnListClicked;

    /**
     * Implemented by the host to act on a tapped attachment control; it receives the message of
     * the row that was tapped.
     */
    public interface OnListClicked {
        void OnListClicked(SupportType.ExistingSupportMessage supportType);
    }

    public ExistingSupportReplyListAdapter(List<SupportType.ExistingSupportMessage> mSupportTypeList, OnListClicked onListClicked) {
        this.mSupportTypeList = mSupportTypeList;
        this.mOnListClicked = onListClicked;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.existing_support_reply_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.bind(mSupportTypeList.get(position), position);
        // A fresh listener is set on every bind and replaces the one from the holder's earlier
        // row, so a recycled row never reports an old message. The listener reads the list at the
        // bound position when tapped, not when bound.
        viewHolder.tvAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>View Attachment</b> of  <b>" + mSupportTypeList.get(position).getContact_message() + "</b> message");
                mOnListClicked.OnListClicked(mSupportTypeList.get(position));
            }
        });
    }

    public void addNewItem(SupportType.ExistingSupportMessage existingSupportMessage) {
        mSupportTypeList.add(existingSupportMessage);
        // Rebinds every visible row, not just the appended one, so each row's listener is replaced
        // as well.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mSupportTypeList.size();
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvUserName, tvMessage, tvDate;
        public FrameLayout tvAttachment;

        public MyViewHolder(View view) {

            super(view);
            tvUserName = view.findViewById(R.id.tv_user);
            tvMessage = view.findViewById(R.id.tv_message);
            tvAttachment = view.findViewById(R.id.view_attach);
            tvDate = view.findViewById(R.id.tv_date);
        }

        /**
         * Each optional view is set to either GONE or VISIBLE because holders are recycled, and a
         * row would otherwise keep the visibility left by an earlier message.
         */
        void bind(SupportType.ExistingSupportMessage existingSupportMessage, int position) {

            tvUserName.setText(existingSupportMessage.getMsg_by());
            tvMessage.setText(existingSupportMessage.getContact_message());
            // TextUtils.isEmpty treats null and an empty string alike, so a missing date hides the
            // date view instead of showing a blank line.
            if (TextUtils.isEmpty(existingSupportMessage.getDate())) {
                tvDate.setVisibility(View.GONE);
            } else {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(existingSupportMessage.getDate());
            }

            // The attachments value is only tested for emptiness here; which attachment opens is
            // left to the OnListClicked handler.
            if (!TextUtils.isEmpty(existingSupportMessage.getAttachments())) {
                tvAttachment.setVisibility(View.VISIBLE);
            } else {
                tvAttachment.setVisibility(View.GONE);
            }
        }

    }
}
