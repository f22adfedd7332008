/*
 * Lists downloaded groups as swipeable cards, each showing a banner read from a local file, the
 * group title and a video count. Taps and swipe removals are reported through a
 * DownloadActionListener. The listener receives the tapped group, and on a swipe it receives the
 * group id before the row is dropped. It is told when the list becomes empty.
 */
package com.velreria.wealthdragons.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.listeners.DownloadActionListener;
import com.velreria.wealthdragons.models.GroupDownloadFile;
import com.velreria.wealthdragons.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadDetailGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private DownloadActionListener mOnItemClicked;
    private static String DELETED = "DELETED";
    private static String REMOVED = "REMOVED";
    /**
     * The constructor replaces this empty list with the caller's list without copying it, so
     * removals here also change the caller's list.
     */
    private List<GroupDownloadFile> mListItem = new ArrayList<>();


    public DownLoadDetailGroupListAdapter(Context context,List<GroupDownloadFile> listItem, DownloadActionListener onItemClicked) {
        mContext = context;
        mOnItemClicked = onItemClicked;
        mListItem = listItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grop_download_list_item, parent, false);
        // The context is passed on because the holder casts it to an Activity to size the banner.
        return new MyViewHolder(v, mContext);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).bind(mListItem.get(position), position, mContext);
        ((MyViewHolder) holder).mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current adapter position is read at click time, because a row may have been
                // removed since bind, and it is checked against the current size.
                int currentPosition = holder.getAdapterPosition();
                // A click that arrives while the row is animating out has NO_POSITION and is
                // ignored.
                if (currentPosition != RecyclerView.NO_POSITION && currentPosition < mListItem.size()) {
                    mOnItemClicked.onGroupItemClicked(mListItem.get(currentPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListItem.size();
    }

    public void removeSwippedItem(int position) {
        // The listener is told first, while the position still points at the swiped group. The row
        // is then removed and animated out, and allItemsRemoved fires once nothing is left. The
        // position must be in range, or the list lookup throws.
        mOnItemClicked.onRemoveDownload(Integer.valueOf(mListItem.get(position).getmId()));
        mListItem.remove(position);
        notifyItemRemoved(position);
        if (mListItem.size()<=0){
            mOnItemClicked.allItemsRemoved();
        }
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView mCardView;
        private TextView mTitle, mMentorName;
        private int mPosition;
        private ImageView mIvBannerImage;
        private ProgressBar mProgressBar;
        private TextView mTvPending;
        private ImageView mIvRetry;
        public RelativeLayout mViewBackground;
        public LinearLayout mViewForeground;
        private TextView mTvProgress;
        private TextView mTvDuration;

        public MyViewHolder(View itemView, Context context) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.card_view);
            mTitle = itemView.findViewById(R.id.tv_title);
            mMentorName = itemView.findViewById(R.id.tv_mentor_name);
            mIvBannerImage = itemView.findViewById(R.id.iv_banner_image);
            // The context must be an Activity, or this cast throws; the banner size comes from
            // Utils for every row.
            mIvBannerImage.getLayoutParams().width = (int) Utils.getDownloadImageWidth((Activity) context);
            mIvBannerImage.getLayoutParams().height = (int) Utils.getDownloadImageHeight((Activity) context);
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            mTvPending = itemView.findViewById(R.id.tv_pending);
            mIvRetry = itemView.findViewById(R.id.ic_reload);
            mViewBackground = itemView.findViewById(R.id.view_background);
            mViewForeground = itemView.findViewById(R.id.ll_payment_contatiner);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvDuration = itemView.findViewById(R.id.tv_video_duration);
        }

        void bind(GroupDownloadFile downloadInfo, int mPosition, Context context) {
            this.mPosition = mPosition;
            // The banner is a local file path, wrapped as a file URI for Glide.
            Uri uri = Uri.fromFile(new File(downloadInfo.getmGroupBannerAddress()));


            Glide.with(context)
                    .load(uri)
                    .asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .error(R.drawable.blackwings)
                    .listener(new RequestListener<Uri, Bitmap>() {
                        // Both callbacks return false, so Glide handles the outcome itself: it
                        // shows the error drawable on failure and sets the bitmap on success.
                        @Override
                        public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(mIvBannerImage);



            mTitle.setText(downloadInfo.getmGroupTitle());
            // The count label reads "Videos" only above one, so 0 shows "0 Video" and 3 shows "3
            // Videos".
            if (downloadInfo.getmTotalItem() > 1) {
                mMentorName.setText(String.valueOf(downloadInfo.getmTotalItem()) + " Videos");
            }
            else {
                mMentorName.setText(String.valueOf(downloadInfo.getmTotalItem()) + " Video");
            }
        }

    }
}
