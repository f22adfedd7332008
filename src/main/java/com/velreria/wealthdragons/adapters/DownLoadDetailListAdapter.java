/*
 * Lists individual Fetch2 downloads as cards that show the title, mentor or intro label, duration
 * and live state read from each download's extras and status. Taps on a card go to the listener
 * with the whole list, and taps on the status area trigger a retry for failed downloads. A swipe
 * only asks the listener to remove the download. The row disappears later, when updateProgress
 * receives that download with a removed or deleted status. Any other status replaces the stored
 * row so it redraws with the new progress.
 */
package com.velreria.wealthdragons.adapters;

import android.app.Activity;
import android.content.Context;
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
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.listeners.DownloadActionListener;
import com.velreria.wealthdragons.utils.Utils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private DownloadActionListener mOnItemClicked;
    private static String DELETED = "DELETED";
    private static String REMOVED = "REMOVED";
    /**
     * Replaced in the constructor by the caller's list, which is shared rather than copied.
     */
    private List<Download> mListItem = new ArrayList<>();

    public DownLoadDetailListAdapter(Context context, List<Download> listItem, DownloadActionListener onItemClicked) {
        mContext = context;
        mOnItemClicked = onItemClicked;
        mListItem = listItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_list_item, parent, false);
        return new MyViewHolder(v, mContext);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).bind(mListItem.get(position), position, mContext);
        ((MyViewHolder) holder).mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, because the bind-time one can be stale after
                // a removal.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION && currentPosition < mListItem.size()) {
                    // The listener gets the whole list plus the index rather than a single
                    // download.
                    mOnItemClicked.onDownloadItemClicked(mListItem, currentPosition);
                }
            }
        });
        ((MyViewHolder) holder).mStatusDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION && currentPosition < mListItem.size()) {
                    // A retry is sent only when the retry icon is showing, which bind does only
                    // for FAILED downloads; otherwise the tap does nothing.
                    if (((MyViewHolder) holder).mIvRetry.getVisibility() == View.VISIBLE) {
                        mOnItemClicked.onRetryDownload(mListItem.get(currentPosition).getId());
                    } else {
                        return;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListItem.size();
    }

    public void removeSwippedItem(int position) {
        // Nothing is removed here; the row stays until updateProgress later reports REMOVED or
        // DELETED for that download.
        mOnItemClicked.onRemoveDownload(mListItem.get(position).getId());
    }


    public void updateProgress(Download download) {

        // Rows are matched by file path, and only the first match is updated before returning; an
        // unknown download changes nothing.
        for (int i = 0; i < mListItem.size(); i++) {
            Download d = mListItem.get(i);
            if (download.getFile().equals(d.getFile())) {
                // In a switch on the Status enum, REMOVED and DELETED name enum constants, not the
                // static string fields above.
                switch (download.getStatus()) {
                    case REMOVED: {
                        mListItem.remove(i);
                        notifyItemRemoved(i);
                        // After the last row is removed the listener is told, so the screen can
                        // react to an empty list.
                        if (mListItem.size() <= 0) {
                            mOnItemClicked.allItemsRemoved();
                        }
                        break;
                    }
                    case DELETED: {
                        mListItem.remove(i);
                        notifyItemRemoved(i);
                        if (mListItem.size() <= 0) {
                            mOnItemClicked.allItemsRemoved();
                        }
                        break;
                    }
                    default: {
                        // Any other status replaces the stored Download, so the rebound row shows
                        // the new status and progress.
                        mListItem.set(i, download);
                        notifyItemChanged(i);
                        break;
                    }
                }
                return;
            }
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
        public LinearLayout mStatusDownload;

        public MyViewHolder(View itemView, Context context) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.card_view);
            mTitle = itemView.findViewById(R.id.tv_title);
            mMentorName = itemView.findViewById(R.id.tv_mentor_name);
            mIvBannerImage = itemView.findViewById(R.id.iv_banner_image);
            mIvBannerImage.getLayoutParams().width = (int) Utils.getDownloadImageWidth((Activity) context);
            mIvBannerImage.getLayoutParams().height = (int) Utils.getDownloadImageHeight((Activity) context);
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            mTvPending = itemView.findViewById(R.id.tv_pending);
            mIvRetry = itemView.findViewById(R.id.ic_reload);
            mViewBackground = itemView.findViewById(R.id.view_background);
            mViewForeground = itemView.findViewById(R.id.ll_payment_contatiner);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvDuration = itemView.findViewById(R.id.tv_video_duration);
            mStatusDownload = itemView.findViewById(R.id.ll_downlod_status);
        }

        void bind(Download downloadInfo, int mPosition, Context context) {
            this.mPosition = mPosition;
            // Banner path and duration come from the download's extras, with fixed fallbacks when
            // a key is missing.
            Uri uri = Uri.fromFile(new File(downloadInfo.getExtras().getString("BANNER_PATH", "image")));
            String videoDuration = downloadInfo.getExtras().getString("VIDEO_DURATION", "0");

            Glide.with(context)
                    .load(uri)
                    .asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .error(R.drawable.blackwings)
                    .into(mIvBannerImage);

            String title = downloadInfo.getExtras().getString("TITLE", "Course");
            String videoId = downloadInfo.getExtras().getString("ID", "0");
            // A missing title or the title "Course" puts the mentor name in the title line. The
            // subtitle then shows a fixed intro label only when the ID contains "Digital".
            if (title.equals("Course")) {
                mTitle.setText(downloadInfo.getExtras().getString("MENTOR_NAME", "Course"));
                if (videoId.contains("Digital")) {
                    mMentorName.setVisibility(View.VISIBLE);
                    mMentorName.setText("Digital Intro Video");
                } else {
                    mMentorName.setVisibility(View.GONE);
                }
            } else {
                mTitle.setText(title);
                mMentorName.setVisibility(View.VISIBLE);
                mMentorName.setText(downloadInfo.getExtras().getString("MENTOR_NAME", "Mentor"));
            }
            // A duration of "0", which is also the fallback for a missing key, hides the duration
            // label.
            if (!videoDuration.equals("0")) {
                mTvDuration.setVisibility(View.VISIBLE);
                mTvDuration.setText(downloadInfo.getExtras().getString("VIDEO_DURATION", "0"));
            } else {
                mTvDuration.setVisibility(View.GONE);
            }
            // QUEUED shows a waiting text, FAILED shows a restart text with the retry icon,
            // COMPLETED hides every status view, and any other status shows the bar and a percent
            // label, e.g. progress 42 gives "42%".
            if (downloadInfo.getStatus() == Status.QUEUED) {
                mTvPending.setVisibility(View.VISIBLE);
                mTvPending.setText("Waiting for download");
                mProgressBar.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
                mIvRetry.setVisibility(View.GONE);
            } else if (downloadInfo.getStatus() == Status.FAILED) {
                mTvPending.setVisibility(View.VISIBLE);
                mTvPending.setText("Restart Download");
                mProgressBar.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
                mIvRetry.setVisibility(View.VISIBLE);
            } else if (downloadInfo.getStatus() == Status.COMPLETED) {
                mTvPending.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
                mIvRetry.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(downloadInfo.getProgress());
                mTvProgress.setText(String.valueOf(downloadInfo.getProgress()) + "%");
                mTvPending.setVisibility(View.GONE);
                mIvRetry.setVisibility(View.GONE);
            }

        }

    }
}
