package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.Messages;
import com.velreria.wealthdragons.utils.DateTimeUtils;
import com.velreria.wealthdragons.utils.Utils;

import java.util.List;

/**
  * This adapter Class is used to club the messages which are having same date time
  */
public class MessagesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Messages.Notification> messagesList;
    private onMessagesItemClicked mOnItemClickListener;
    /**
     * Static, shared by both holder types. A position clicked in one adapter stays highlighted in
     * another until a new adapter is created.
     */
    private static int mSelectedItemCount = -1;
    private static final int TYPE_NEW_MESSAGE = 1;
    private static final int TYPE_INNER_MESSAGE = 0;
    private Context mContext;

    public MessagesListAdapter(List<Messages.Notification> messagesList, onMessagesItemClicked itemClickListener,
                               Context mContext) {
        this.messagesList = messagesList;
        this.mOnItemClickListener = itemClickListener;
        this.mContext = mContext;
        mSelectedItemCount = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the default branch exists. Any view type other than TYPE_INNER_MESSAGE gets the
        // full message layout, which includes the date header.
        switch (viewType) {

            default:
                if (viewType == TYPE_INNER_MESSAGE) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.inner_messages_list_item, parent, false);
                    return new InnerMessageViewHolder(view, mOnItemClickListener);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.messages_list_item, parent, false);
                    return new MessageViewHolder(view, mOnItemClickListener);
                }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            Messages.Notification item = messagesList.get(position);
            messageViewHolder.bind(item, position, mContext);
        } else {
            InnerMessageViewHolder messageViewHolder = (InnerMessageViewHolder) holder;
            Messages.Notification item = messagesList.get(position);
            messageViewHolder.bind(item, position, mContext);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A message whose created value equals the previous one is shown as a continuation without
        // a date. Position 0 always starts a new group. If the list is reordered, the groups
        // change with it.
        if (position > 0) {
            // Throws NullPointerException if getCreated() returns null.
            if (messagesList.get(position).getCreated().equals(messagesList.get(position - 1).getCreated()))
                return TYPE_INNER_MESSAGE;
        }
        return TYPE_NEW_MESSAGE;
    }

    @Override
    public int getItemCount() {
        return messagesList.size();
    }

    private static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTvMessage;
        public TextView mTvMessageTitle;
        public TextView mTvMessageDate;
        public TextView mTvMessageTime;
        private int mPosition;
        public LinearLayout mMessageHolder;
        private Messages.Notification mItem;
        private onMessagesItemClicked onItemClickListener;

        public MessageViewHolder(View itemView, onMessagesItemClicked itemClickListener) {
            super(itemView);
            mMessageHolder = itemView.findViewById(R.id.message_container);
            mTvMessageTitle = itemView.findViewById(R.id.tv_message_title);
            mTvMessage = itemView.findViewById(R.id.tv_message);
            mTvMessageDate = itemView.findViewById(R.id.tv_message_date);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);
            mMessageHolder.setOnClickListener(this);

            this.onItemClickListener = itemClickListener;
        }

        void bind(Messages.Notification item, int position, Context mContext) {
            this.mItem = item;
            this.mPosition = position;

            //difference between date in days
            if (DateTimeUtils.compareWithTodayDate(item.getDate()) == 0) {  //For Today

                mTvMessageTime.setText(DateTimeUtils.getTimeDifference(item.getDate()));
                mTvMessageDate.setText(mContext.getString(R.string.today));
            } else if (DateTimeUtils.getDaysDifference(item.getDate()) == 1) {  //for Yesterday
                // The returned value is discarded here. The next line makes the same call again.
                Utils.getMessageTime(item.getDate());
                mTvMessageTime.setText(Utils.getMessageTime(item.getDate()));
                mTvMessageDate.setText(mContext.getString(R.string.yesterday));
            } else {
                mTvMessageTime.setText(Utils.getMessageTime(item.getDate()));
                mTvMessageDate.setText(Utils.getMessageDate(item.getDate()));
            }

            // Even rows are gray and odd rows white. A clicked even row turns white. The selection
            // only shows once the row is bound again, because the click does not notify the
            // adapter.
            if (mPosition % 2 == 0) {
                //Set even position item color to gray
                if (mSelectedItemCount == mPosition) {
                    mMessageHolder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));

                } else {
                    mMessageHolder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.backgroundGray));
                }
            } else {
                mMessageHolder.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            }

            mTvMessage.setText(item.getMessage());
            mTvMessageTitle.setText(item.getTitle());
            if (item.getSeen().equals(mContext.getString(R.string.unread))) {
                // The bold style is only ever added, never removed, so a recycled holder can keep
                // bold text for a message that has been read.
                mTvMessage.setTypeface(mTvMessage.getTypeface(), Typeface.BOLD);
                mTvMessageTitle.setTypeface(mTvMessageTitle.getTypeface(), Typeface.BOLD);
            }
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // mPosition is the position from the last bind. If items were inserted or removed
                // without a rebind, it may be out of date.
                mSelectedItemCount = mPosition;
                onItemClickListener.onMessagetemClick(mItem, mPosition);
            }
        }
    }

    private static class InnerMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTvMessage;
        public TextView mTvMessageTitle;
        public TextView mTvMessageTime;
        private int mPosition;
        public LinearLayout mMessageHolder;
        private Messages.Notification mItem;
        private onMessagesItemClicked onItemClickListener;

        public InnerMessageViewHolder(View itemView, onMessagesItemClicked itemClickListener) {
            super(itemView);
            mMessageHolder = itemView.findViewById(R.id.message_container);
            mTvMessageTitle = itemView.findViewById(R.id.tv_inner_message_title);
            mTvMessage = itemView.findViewById(R.id.tv_inner_message);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);
            // The whole row takes the click here. The full message holder uses only its inner
            // container.
            itemView.setOnClickListener(this);

            this.onItemClickListener = itemClickListener;
        }

        void bind(Messages.Notification item, int position, Context ctx) {
            this.mItem = item;
            this.mPosition = position;

            //difference between date in days
            if (DateTimeUtils.compareWithTodayDate(item.getDate()) == 0) {  //For Today
                mTvMessageTime.setText(DateTimeUtils.getTimeDifference(item.getDate()));
            } else {
                mTvMessageTime.setText(Utils.getMessageTime(item.getDate()));
            }

            if (mPosition % 2 == 0) {
                //Set even position item color to gray
                if (mSelectedItemCount == mPosition) {
                    mMessageHolder.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorWhite));

                } else {
                    mMessageHolder.setBackgroundColor(ContextCompat.getColor(ctx, R.color.backgroundGray));
                }
            } else {
                mMessageHolder.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorWhite));
            }

            mTvMessage.setText(item.getMessage());
            mTvMessageTitle.setText(item.getTitle());

            if (item.getSeen().equals(ctx.getString(R.string.unread))) {
                mTvMessage.setTypeface(mTvMessage.getTypeface(), Typeface.BOLD);
                mTvMessageTitle.setTypeface(mTvMessageTitle.getTypeface(), Typeface.BOLD);
            }
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                mSelectedItemCount = mPosition;
                onItemClickListener.onMessagetemClick(mItem, mPosition);
            }
        }
    }


    public interface onMessagesItemClicked {
        void onMessagetemClick(Messages.Notification item, int position);
    }
}
