/*
 * Shows one chapter's e-classes as a titled vertical list in a RecyclerView driven by
 * EClassesListAdapter, and keeps the list's row selection and audio state in step with local
 * broadcasts. The full constructor stores the course fields first. It then calls initViews, which
 * inflates the layout and registers four receivers, and then bindView, which builds the adapter
 * and schedules autoplay of the given video. The receivers select, deselect, refresh or silence
 * rows. onDetachedFromWindow blocks any pending autoplay, stops audio and unregisters the
 * receivers. initViews must run before bindView, which reads the title view and RecyclerView that
 * initViews finds.
 */
package com.velreria.wealthdragons.courseDetailView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.EClassesListAdapter;
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class CourseDetailEClassesview extends RelativeLayout {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private EClassesListAdapter mEClassesListAdapter;
    /**
     * Set only when the hosting context implements the click interface; otherwise it stays null
     * and the adapter receives null.
     */
    private EClassesListAdapter.OnEClassesClick mOnEClassesClick;
    private WealthDragonTextView mEclassesTitle;
    private ImageView mDownloadGreyIcon, mDownloadOrangeIcon;
    private ProgressBar mProgressDownloadBar;
    private Chapters chapter;
    private String mCourseId, mCoursePrice;
    private String mItemType;
    private String mCourseTitle;
    /**
     * Chooses the adapter's starting position argument: true passes 0 and false passes -1. The
     * short constructors leave it false.
     */
    private boolean mSelectFirstEclass;
    private boolean mIsProgramme;
    /**
     * Gate for the delayed autoplay in bindView; cleared on detach.
     */
    private boolean mIsVisible;
    private String mBannerImage, mPunchLine, mMentorName;
    private boolean mIsDownloaded;
    private DashBoardCourseDetails mDashBoardCourseDetails;
    private EClassesListAdapter.ShowDownlaodIcon mShowDownloadIcon;

    public CourseDetailEClassesview(Context context) {
        super(context);
        mSelectFirstEclass = false;
        mContext = context;
    }

    public CourseDetailEClassesview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectFirstEclass = false;
        mContext = context;
    }

    public CourseDetailEClassesview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectFirstEclass = false;
        mContext = context;
    }


    /**
     * Assigns every course field before initViews and bindView, because bindView passes them
     * straight into the adapter. The chapter itself is kept by bindView, and mContext is set in
     * initViews.
     */
    public CourseDetailEClassesview(Context context, Chapters chapter, String title, boolean selectFirst, boolean isAudio,
                                    String courseId, String coursePrice, String mItemType, String mCourseTitle, String videoId, boolean isProgramme
            , String bannerImage, String punchLine, String mentorName, boolean isDownloaded, DashBoardCourseDetails dashBoardCourseDetails,
                                    EClassesListAdapter.ShowDownlaodIcon showDownlaodIcon){
        super(context);
        mSelectFirstEclass = selectFirst;
        mCourseId = courseId;
        mCoursePrice = coursePrice;
        this.mItemType = mItemType;
        this.mCourseTitle = mCourseTitle;
        mIsProgramme = isProgramme;
        mBannerImage = bannerImage;
        mIsVisible = true;
        mPunchLine = punchLine;
        mMentorName = mentorName;
        mIsDownloaded = isDownloaded;
        mDashBoardCourseDetails = dashBoardCourseDetails;
        mShowDownloadIcon = showDownlaodIcon;
        initViews(context);
        bindView(chapter, title, isAudio, videoId, mBannerImage, mPunchLine,
                mMentorName);
    }

    public interface OnClickDownload {
        void onDownloadList();
    }

    public interface OnAllDownload {
        void onDownnloadClick();

        void onCancelDownloadClick();
    }

    /**
     * Sets the title and keeps the chapter for the receivers and playVideo. It then builds a fresh
     * adapter over the chapter's items and attaches it, and skips all list work when the
     * RecyclerView is missing.
     */
    private void bindView(Chapters chapter, String title, boolean isAudio, final String videoId, String bannerImage,
                          String punchLine, String mentorName) {
        mEclassesTitle.setText(title);
        this.chapter = chapter;
        if (mRecyclerView != null) {
            // The two adapter calls are the same except for the third argument: 0 when the first
            // e-class should be selected, and -1 otherwise.
            if (mSelectFirstEclass)
                mEClassesListAdapter =
                        new EClassesListAdapter(mOnEClassesClick, mContext, 0, isAudio,
                                mCoursePrice, mCourseId, mItemType, mCourseTitle, mIsProgramme,
                                bannerImage, punchLine, mentorName, mRecyclerView,
                                mShowDownloadIcon, mDashBoardCourseDetails, mIsDownloaded);
            else
                mEClassesListAdapter =
                        new EClassesListAdapter(mOnEClassesClick, mContext, -1, isAudio,
                                mCoursePrice, mCourseId, mItemType, mCourseTitle, mIsProgramme
                                , bannerImage, punchLine, mentorName, mRecyclerView
                                , mShowDownloadIcon, mDashBoardCourseDetails, mIsDownloaded);

            // Items go in before the adapter is attached, so the first layout pass already sees
            // the full chapter.
            mEClassesListAdapter.setItems(chapter);
            mRecyclerView.setAdapter(mEClassesListAdapter);

            // The Handler posts to the current thread's looper. View holders exist only after the
            // RecyclerView lays out its rows, so a null holder at position 0 after the 500 ms
            // means nothing is laid out yet, and autoplay is skipped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mIsVisible starts true in the constructor and is set false in
                    // onDetachedFromWindow, so a view detached within those 500 ms does not play.
                    if (CourseDetailEClassesview.this.mRecyclerView
                            .findViewHolderForAdapterPosition(0) != null
                            && mIsVisible) {
                        playVideo(videoId, CourseDetailEClassesview.this.chapter);
                    }
                }
            }, 500);
        }
    }

    /**
     * Both bulk actions delegate to the adapter and need bindView to have built it.
     */
    public void downloadAllVideos() {
        mEClassesListAdapter.startDownload();
    }

    public void cancelAllVideos() {
        mEClassesListAdapter.cancelVideo();
    }

    /**
     * Counts positions while walking the chapter's e-classes in order and clicks the play icon in
     * the first row whose id equals videoId. For example, an id matching the third item clicks the
     * holder at position 2. An empty or null id, or no match, does nothing.
     */
    private void playVideo(String videoId, Chapters chapter) {
        if (!TextUtils.isEmpty(videoId)) {
            int eClassesPosition = 0;
            for (Chapters.EClasses eClasse : chapter.getE_classes()) {
                if (eClasse.getId().equals(videoId)) {
                    mRecyclerView.findViewHolderForAdapterPosition(eClassesPosition).itemView
                            .findViewById(R.id.iv_e_classes_play_icon).performClick();
                    return;
                }
                eClassesPosition++;
            }
        }
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout to this view, so layout and this share
        // the same child views.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.course_detail_ebook, this);
        mContext = context;

        if (mContext instanceof EClassesListAdapter.OnEClassesClick)
            mOnEClassesClick = (EClassesListAdapter.OnEClassesClick) mContext;

        mEclassesTitle = (WealthDragonTextView) layout.findViewById(R.id.tv_eclasses_title);
        mDownloadGreyIcon = (ImageView) layout.findViewById(R.id.iv_download);
        mDownloadOrangeIcon = (ImageView) layout.findViewById(R.id.iv_download_grey);
        mProgressDownloadBar = (ProgressBar) layout.findViewById(R.id.download_bar);
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.listView);
        // The list is vertical and not reversed. Nested scrolling is off so the list does not
        // scroll on its own inside a scrolling parent.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRecyclerView.setNestedScrollingEnabled(false);
        // All four receivers call mEClassesListAdapter, which exists only after bindView. Each
        // receiver registered here is removed again in onDetachedFromWindow.
        LocalBroadcastManager.getInstance(context).registerReceiver(mDisableList, new IntentFilter("save_video_position"));
        LocalBroadcastManager.getInstance(context).registerReceiver(mSelectedVideo, new IntentFilter("mark_running_track"));
        LocalBroadcastManager.getInstance(context).registerReceiver(mDisableAudio, new IntentFilter("is_audio_active"));
        LocalBroadcastManager.getInstance(context).registerReceiver(mRefreshList, new IntentFilter("refresh_list"));
    }

    /**
     * On save_video_position, silences the adapter's audio and clears the selected row.
     */
    private BroadcastReceiver mDisableList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mEClassesListAdapter.disableAudio();
            mEClassesListAdapter.deselectRow();
        }
    };

    /**
     * On refresh_list, rebinds the rows from the adapter's current data.
     */
    private BroadcastReceiver mRefreshList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mEClassesListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * On is_audio_active, silences the adapter's audio but keeps the current selection.
     */
    private BroadcastReceiver mDisableAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mEClassesListAdapter.disableAudio();
        }
    };

    /**
     * On mark_running_track, highlights the row of the running video and passes along
     * IS_VIDEO_PLAYED, which defaults to false when absent.
     */
    private BroadcastReceiver mSelectedVideo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String selectedVideoId = intent.getStringExtra("ECLASSES_VIDEO_ID");
            boolean isFound = false;
            boolean isVideoPlayed = intent.getBooleanExtra("IS_VIDEO_PLAYED", false);

            // Only rows of type Video with a non-empty play URL that are marked Free can match,
            // and the string checks are exact and case-sensitive. For example, if the id equals
            // item 1 and item 1 is a free video, selectRow(1, flag) runs and the loop stops; if
            // item 1 is paid, it is not matched.
            if (!TextUtils.isEmpty(selectedVideoId)) {
                for (int i = 0; i < chapter.getE_classes().size(); i++) {
                    Chapters.EClasses eClasse = chapter.getE_classes().get(i);

                    if (eClasse.getType().equals("Video") && !TextUtils.isEmpty(eClasse.getPlay_url())) {
                        if (eClasse.getFree_paid().equals("Free")) {
                            if (eClasse.getId().equals(selectedVideoId)) {
                                isFound = true;
                                mEClassesListAdapter.selectRow(i, isVideoPlayed);
                                break;
                            }
                        } else {
                            AppPreferences.getFullScreenActivityState();
                        }
                    }
                }
            }

            // An empty id, a paid row or no match all clear the selection.
            if (!isFound)
                mEClassesListAdapter.deselectRow();
        }
    };

    /**
     * Clearing mIsVisible stops a pending autoplay. Audio is then stopped both in the adapter and
     * in the shared player held by Utils, and all four receivers are removed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsVisible = false;
        mEClassesListAdapter.disableAudio();
        Utils.releaseAudioPlayer();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSelectedVideo);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDisableAudio);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshList);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDisableList);
    }
}
