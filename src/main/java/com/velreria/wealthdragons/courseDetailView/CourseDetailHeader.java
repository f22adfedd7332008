/*
 * Builds the top part of a course detail screen: a banner image, title, punch line and
 * taste-preference label, plus a video area that plays either the course intro video or the
 * playable e-class videos gathered from the course chapters. Only the six-argument constructor
 * builds the UI: it inflates and wires the views in initViews, then bindView fills them and builds
 * mVideoUrls and eClassesArrayList. A play tap runs onPlayIconClick, then callVideoUrl, which asks
 * the server for a fresh URL and falls back to the stored one, then initExoPlayer, which takes the
 * shared detail-screen player from Utils and attaches listeners. Fullscreen is a Dialog that the
 * player is moved into with PlayerView.switchTargetView; a 500 ms timer and a counting thread
 * drive the "next video" prompt there. The playback position is saved to AppPreferences on detach
 * and when the "save_video_position" local broadcast arrives.
 */
package com.velreria.wealthdragons.courseDetailView;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.BaseActivity;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.EnrollmentDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PayDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PaymentCardListDialog;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.VideoData;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Holds two player views, one inline and one inside the fullscreen dialog, and moves the single
 * player between them; isLandScape decides which view and which title label later calls update.
 */
public class CourseDetailHeader extends LinearLayout {

    /**
     * Prefixes for event-log text sent when fullscreen opens and when it closes; the course title
     * is appended, and the <b> tags are part of the logged string.
     */
    private static final String EVENT_LOG_MESSAGE = "clicked <b>Full Screen Video Mode</b> in Player from ";
    private static final String EVENT_LOG_MESSAGE_LANDSCAPE = "clicked <b>Compact Screen Video Mode</b> in Player from ";

    private ImageView mIvCourseImage;
    private DashBoardCourseDetails mDashBoardDetails;
    private RelativeLayout mLlHeadingContainer;
    private WealthDragonTextView mTvCourseTitle, mTvCoursePunchLine;
    private WealthDragonTextView mTvEnrollCount, mVideoError, mTvDigitalCoachingText;
    private WealthDragonTextView mTvCoursePreferance;
    private FrameLayout mVideoFrameLayout;
    private ProgressBar mProgressBar;
    private ProgressBar mDefiniteProgressBar;
    private ImageView mArticleWishlist, mIvVideoPlay, mFullScreenIcon, mSmallScreenIcon;
    private PlayerView mExoPlayerView, mDialogplayerView;
    private SimpleExoPlayer mPlayer;
    private FrameLayout mFullScreenButton, mDialogFullScreenButton;
    private ImageButton mPlayImageButton;
    private String mVideoUrl, mEClassesTitleDialog, mVideoNameForListenerLog;
    private Activity mActivity;
    /**
     * True from the moment openFullscreenDialog shows the dialog until closeFullscreenDialog
     * dismisses it; openFullScreenVideo and the dialog's back handler branch on it.
     */
    private boolean mExoPlayerFullscreen = false;
    private Dialog mFullScreenDialog;
    private TextView mNextVideo;
    /**
     * isLandScape and isPotrait are flipped together by the open and close fullscreen methods.
     * mShowController mirrors the fullscreen controller's visibility, so the next-video image
     * frame is not shown while the controls are up.
     */
    private boolean isLandScape = false, mShowController;
    private boolean isPotrait = false;
    private boolean isEclassesEnable = false;
    /**
     * Index into eClassesArrayList of the e-class now playing; -1 while the intro video plays, and
     * the next-video checks use -1 to skip the prompt.
     */
    private int mItemPosition;
    /**
     * When the intro is visible its URL is first, followed by each playable e-class URL in chapter
     * order; showPlayIcon only checks the size, and the intro fallback reads index 0.
     */
    private List<String> mVideoUrls = new ArrayList<String>();
    /**
     * Kept in step with mVideoUrls for e-classes: it holds only "Video" e-classes whose play URL
     * is non-empty and not "NoVideoExist", so mItemPosition indexes both consistently.
     */
    private List<Chapters.EClasses> eClassesArrayList = new ArrayList<>();
    /**
     * Start position in milliseconds; it is taken from the server seek_time in initExoPlayer and
     * read back from the player when saving.
     */
    private long mResumePosition = 0;
    /**
     * Starts at 0, which differs from C.INDEX_UNSET, so initExoPlayer seeks to mResumePosition
     * unless this is set to that constant.
     */
    private int mResumeWindow;
    private View mVideoErrorDialog;
    /**
     * mIsVideoError is set by errorHandler and cleared by showExoplayer; while set,
     * bufferingStopHandler shows the error text instead of the player. isAudioPlayerStarted is set
     * by closePlayer so the buffering handlers stop revealing the player.
     */
    private boolean mIsVideoError, isAudioPlayerStarted;
    private TextView mTvEClassName, mTvEClassNameSmallVideo;
    private boolean mIsTablet, mIsDownloaded;
    private Utils.DialogInteraction mDialogListener;
    /**
     * A cancelled Timer cannot be scheduled again, so startNextVideoTimer always creates a new one
     * and cancelNextVideoTimer sets this to null.
     */
    private Timer mTimerNextVideo = new Timer();
    /**
     * Handler() binds to the looper of the thread that constructs this view, so timer ticks posted
     * through it touch the views on that thread.
     */
    final Handler mNextVideoHandler = new Handler();
    /**
     * Background thread that counts mProgressBarPosition up to 100 for the circular countdown
     * shown before the next video.
     */
    private Thread mProgreeBarThread;
    private int mProgressBarPosition;
    private Context mContext;
    private LinearLayout nextVideoFrame;
    private String imageUrl = null;
    /**
     * mShowNextVideoWithImageFrame is true while an autoplay e-class is in its last 10 seconds.
     * mShowProgressBarDefinite allows showNextVideoLabel to restart the countdown from zero.
     */
    private boolean mShowNextVideoWithImageFrame = false, mShowProgressBarDefinite;
    private String mType;
    private Handler mProgressBarHandler = new Handler();
    private boolean isBufferering = true;
    /**
     * free_paid value of the first playable e-class; it is written once, guarded by
     * isFirstFreePaidVideo, and onPlayIconClick compares it with "Free".
     */
    private String mFirstVideoFreePaid = null;
    private boolean isFirstFreePaidVideo = false;
    private boolean mIsIntroVideoVisible = false, mIsItemAdded = false;
    private boolean isNextTapped = false;
    /**
     * Snapshot of the position and id of the video being left, taken by setSeekTime before
     * switching; returnSeekTimeForCourse reads it and emptyVideoData clears it.
     */
    private VideoData mVideoDataToBeSaveInCourse = null;
    private CourseDetailBelowVideo.OnItemClickListener mOnItemClickListener = null;

    /**
     * These three view constructors only store the context and never call initViews, so the child
     * views stay null; only the six-argument constructor builds a usable header.
     */
    public CourseDetailHeader(Context context) {
        super(context);
        this.mContext = context;
    }

    public CourseDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CourseDetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * initViews must run before bindView, because bindView writes into the views and ends by
     * wiring the fullscreen button found in mExoPlayerView. mContext is assigned inside initViews.
     */
    public CourseDetailHeader(Context context,
                              DashBoardCourseDetails dashBoardDetails, Activity activity,
                              OnDashBoardDetailReload onDashBoardDetailReload,
                              CourseDetailBelowVideo.OnItemClickListener onItemClickListener,
                              boolean isDownLoaded) {
        super(context);
        this.mActivity = activity;
        this.mOnItemClickListener = onItemClickListener;
        this.mIsDownloaded = isDownLoaded;
        initViews(context);
        bindView(dashBoardDetails);
    }

    /**
     * Shows the banner and text, computes the intro and e-class flags, collects the playable URLs
     * and picks mType. It ends with showPlayIcon and initFullscreenButton, which rely on the lists
     * built here.
     */
    private void bindView(DashBoardCourseDetails dashBoardDetails) {
        mDashBoardDetails = dashBoardDetails;
        // Tablets load the big banner with the low-quality big banner as a thumbnail; phones load
        // the normal banner. imageUrl is kept so the fullscreen dialog can show the same image.
        if (mIsTablet) {
            imageUrl = mDashBoardDetails.getCourseDetail().getBig_banner();
            Glide.with(mContext).load(
                    mDashBoardDetails.getCourseDetail().getBig_banner()).thumbnail(
                    Glide.with(mContext).load(
                            mDashBoardDetails.getCourseDetail().getLow_qty_big_banner())
                            .dontAnimate()).
                    dontAnimate().error(R.drawable.no_img_tab).
                    into(mIvCourseImage);
        } else {
            imageUrl = mDashBoardDetails.getCourseDetail().getBanner();
            Glide.with(mContext).load(mDashBoardDetails.getCourseDetail().getBanner()).
                    dontAnimate().
                    error(R.drawable.no_img_mob).into(mIvCourseImage);
        }

        // For each chapter only its first e-class is read before the inner break, so the flag ends
        // up holding the action value of the first e-class of the last chapter that has any
        // e-classes. Chapters with none leave it unchanged.
        if (this.mDashBoardDetails.getCourseDetail().getChapters() != null
            && this.mDashBoardDetails.getCourseDetail().getChapters().size() > 0) {
            for (Chapters chapter : this.mDashBoardDetails.getCourseDetail().getChapters()) {
                for (Chapters.EClasses eClasses : chapter.getE_classes()) {
                    isEclassesEnable = eClasses.isAction();
                    break;
                }
            }
        }

        // The intro counts as visible only when the e-class view is off, the intro flag is set,
        // both video and play_url are non-empty, and play_url is not the "NoVideoExist" marker.
        if (!this.mDashBoardDetails.isEclassVisible() && mDashBoardDetails.isIs_intro_video() &&
                !TextUtils.isEmpty(mDashBoardDetails.getCourseDetail().getVideo()) &&
                !TextUtils.isEmpty(mDashBoardDetails.getCourseDetail().getPlay_url()) &&
                !mDashBoardDetails.getCourseDetail().getPlay_url().
                        equals("NoVideoExist")) {
            mIsIntroVideoVisible = true;
        }

        // The intro URL is added before any e-class URL, so mVideoUrls.get(0) is the intro when
        // onPlayIconClick uses it as the fallback URL.
        if (mIsIntroVideoVisible) {
            mVideoUrl = mDashBoardDetails.getCourseDetail().getPlay_url();
            mVideoUrls.add(mVideoUrl);
            mVideoNameForListenerLog = mDashBoardDetails.getCourseDetail().getTitle();
        }

        // Collect the playable e-class videos for the player
        if (isEclassesEnable && this.mDashBoardDetails.getCourseDetail().getChapters() != null
                && this.mDashBoardDetails.getCourseDetail().getChapters().size() > 0) {
            for (Chapters chapter : this.mDashBoardDetails.getCourseDetail().getChapters()) {
                for (Chapters.EClasses eClass : chapter.getE_classes()) {
                    if (eClass.getType().equals("Video")
                            && !TextUtils.isEmpty(eClass.getPlay_url()) &&
                            !eClass.getPlay_url().equals("NoVideoExist")) {
                        // Only the first playable e-class decides mFirstVideoFreePaid, and
                        // mVideoUrl is taken from it only when it is "Free". For chapters holding
                        // [Paid video, Free video], mFirstVideoFreePaid is "Paid" and mVideoUrl
                        // keeps the intro URL or stays null.
                        if (!isFirstFreePaidVideo) {
                            mFirstVideoFreePaid = eClass.getFree_paid();
                            isFirstFreePaidVideo = true;
                            if (eClass.getFree_paid().equals("Free")) {
                                mVideoUrl = eClass.getPlay_url();
                            }
                        }
                        // The URL and the e-class are appended together so the two lists stay
                        // aligned by index.
                        mVideoUrls.add(eClass.getPlay_url());
                        eClassesArrayList.add(eClass);
                    }
                }
            }
        }

        // mType is "Chapter" whenever the e-class view is on; otherwise it is "Programme" or
        // "Course" depending on isProgrammes. It is passed to the Utils player initializer.
        if (mDashBoardDetails.isProgrammes()) {
            if (mDashBoardDetails.isEclassVisible()) {
                mType = "Chapter";
            } else {
                mType = "Programme";
            }
        } else {
            if (mDashBoardDetails.isEclassVisible()) {
                mType = "Chapter";
            } else {
                mType = "Course";
            }
        }

        if (!TextUtils.isEmpty(mDashBoardDetails.getCourseDetail().getTitle())) {
            mTvCourseTitle.setVisibility(VISIBLE);
            mTvCourseTitle.setText(mDashBoardDetails.getCourseDetail().getTitle());
        } else {
            mTvCourseTitle.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(mDashBoardDetails.getCourseDetail().getPunch_line())) {
            mTvCoursePunchLine.setVisibility(VISIBLE);
            mTvCoursePunchLine.setText(mDashBoardDetails.getCourseDetail().getPunch_line());
        } else {
            mTvCoursePunchLine.setVisibility(GONE);
        }

        // The label reads "<category label>: <taste preference>" and is hidden when the preference
        // is empty, even if a category label exists.
        if (!TextUtils.isEmpty(mDashBoardDetails.getCourseDetail().getTaste_preference())) {
            mTvCoursePreferance.setVisibility(VISIBLE);
            mTvCoursePreferance.setText(mDashBoardDetails.getCourseDetail().getCategory_label() +
                    ": " + mDashBoardDetails.getCourseDetail().getTaste_preference());
        } else {
            mTvCoursePreferance.setVisibility(GONE);
        }

        // Runs after the URL list is built, because the play icon's visibility depends on its
        // size.
        showPlayIcon();
        initFullscreenButton();
    }

    /**
     * In e-class mode the play icon shows when any URL was collected; otherwise it also needs the
     * intro to be visible. Only the non-e-class branch forces the banner visible. With no URLs the
     * error text is hidden as well.
     */
    private void showPlayIcon() {
        if (mDashBoardDetails.isEclassVisible()) {
            if (mVideoUrls.size() > 0) {
                mIvVideoPlay.setVisibility(VISIBLE);
            } else {
                mIvVideoPlay.setVisibility(INVISIBLE);
                mVideoError.setVisibility(INVISIBLE);
            }
        } else {
            if (mVideoUrls.size() > 0 && mIsIntroVideoVisible) {
                mIvVideoPlay.setVisibility(VISIBLE);
            } else {
                mIvVideoPlay.setVisibility(INVISIBLE);
                mVideoError.setVisibility(INVISIBLE);
            }
            mIvCourseImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates the layout into this view, finds the children and wires the coaching and play taps.
     * It registers the position-saving receiver, which onDetachedFromWindow unregisters.
     */
    private void initViews(Context context) {
        mIsTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog listener is set only when the context implements DialogInteraction; otherwise
        // null is passed to the Wi-Fi alert.
        if (context instanceof Utils.DialogInteraction) {
            mDialogListener = (Utils.DialogInteraction) context;
        }
        View view = layoutInflater.inflate(R.layout.course_detail_header, this);
        // Set before the Activity cast below, because the six-argument constructor's
        // super(context) does not assign mContext.
        this.mContext = context;
        mTvCourseTitle = view.findViewById(R.id.tv_course_detail_title);
        mTvCoursePunchLine = view.findViewById(R.id.tv_course_detail_punch_line);
        mTvCoursePreferance = view.findViewById(R.id.txt_course_detail_taste_preferance);
        mVideoError = view.findViewById(R.id.video_error);
        mVideoFrameLayout = view.findViewById(R.id.frame_video);
        // The video frame height comes from Utils.getDetailScreenImageHeight, which needs the
        // context to be an Activity; any other context fails on the cast.
        mVideoFrameLayout.getLayoutParams().height =
                (int) Utils.getDetailScreenImageHeight((Activity) mContext);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mArticleWishlist = view.findViewById(R.id.iv_add_wishlist);
        mIvVideoPlay = view.findViewById(R.id.iv_video_play);
        // Looked up on this view, which works because the layout was inflated with this as its
        // root.
        mExoPlayerView = findViewById(R.id.exoplayer);
        mTvEClassNameSmallVideo = mExoPlayerView.findViewById(R.id.tv_eclasses_title);
        mTvDigitalCoachingText = view.findViewById(R.id.tv_digital_coching_view);
        mIvCourseImage = view.findViewById(R.id.iv_video_image);
        mTvEnrollCount = view.findViewById(R.id.tv_enrollcount);

        // For downloaded courses the coaching action needs a network connection and shows a toast
        // otherwise; non-downloaded courses open it directly.
        mTvDigitalCoachingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsDownloaded) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        onDigitalCoachingClick();
                    } else {
                        Toast.makeText(FacebookSdk.getApplicationContext(),
                                "No Internet Connection",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onDigitalCoachingClick();
                }
            }
        });

        // Online with the Wi-Fi-only preference set but no Wi-Fi: log and show the alert instead
        // of playing. Online otherwise: play. Offline: play only downloaded content, else leave
        // fullscreen first and show the network error.
        mIvVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(mContext)) {
                    if (AppPreferences.getWifiState() && !Utils.IsWifiConnected()) {
                        Utils.callEventLogApi("showed <b>" + mContext.getString(R.string.check_wifi_status) + "</b> ");
                        Utils.showTwoButtonAlertDialog(
                                mDialogListener, mContext, mContext.getString(R.string.notification),
                                mContext.getString(R.string.check_wifi_status), mContext.getString(R.string.okay_text),
                                mContext.getString(R.string.go_to_setting));
                    } else {
                        onPlayIconClick();
                    }
                } else {
                    if (mIsDownloaded) {
                        onPlayIconClick();
                    } else {
                        if (isLandScape) {
                            closeFullscreenDialog();
                        }
                        Utils.showNetworkError(mContext, new NoConnectionError());
                    }
                }
            }
        });
        /**
         * Registering LocalBroadcastManager receiver
         */
        LocalBroadcastManager.getInstance(context).registerReceiver(mSaveVideoPosition,
                new IntentFilter("save_video_position"));
    }

    /**
     * A digi_coaching_screen value of exactly "No" means payment is needed. Saved cards open the
     * card list dialog, and no saved cards open PayDialogFragment. Any other value pushes the
     * mentor's digital-coaching detail fragment onto MainActivity. In every case the tap is logged
     * and playback is paused.
     */
    private void onDigitalCoachingClick() {
        boolean isCreditCardNeeded =
                !TextUtils.isEmpty(mDashBoardDetails.getCourseDetail().getDigi_coaching_screen()) &&
                        TextUtils.equals(mDashBoardDetails.getCourseDetail().getDigi_coaching_screen(), "No");
        if (isCreditCardNeeded) {
            if (AppPreferences.getCreditCardList() != null && AppPreferences.getCreditCardList().size() > 0) {
                openDialog(PaymentCardListDialog.newInstance(mDashBoardDetails.getCourseDetail().getMentor_id(),
                        "Expert", null));
            } else {
                openDialog(PayDialogFragment.newInstance(
                        "Ruppee", false, false,
                        mDashBoardDetails.getCourseDetail().getMentor_id(), "Expert", null));
            }
        } else {
            // The null check guards only the cast; a context that is not a MainActivity fails here
            // with a ClassCastException.
            if (mContext != null) {
                ((MainActivity) mContext).addFragment(DashBoardDetailFragment.newInstance(
                        mDashBoardDetails.getCourseDetail().getMentor_id(), "mentor_detail_digital_coaching",
                        null, false, null));
            }
        }
        Utils.callEventLogApi("clicked <b>"
                + mDashBoardDetails.getCourseDetail().getDc_button_title() + " </b>" + "from Course Detail");
        pauseVideo();
    }

    /**
     * The intro path sets mItemPosition to -1. It plays the downloaded file directly when one
     * exists, and otherwise fetches a fresh URL for the course_intro_id with mVideoUrls.get(0) as
     * fallback. The e-class path plays the first collected e-class only when the course is not
     * "Enrollment" and the first video is free; any other case opens the enrollment dialog for the
     * first e-class of the first chapter.
     */
    private void onPlayIconClick() {
        if (!mDashBoardDetails.isEclassVisible() && mIsIntroVideoVisible) {
            Utils.callEventLogApi("clicked <b> play button </b> of  <b>" + mDashBoardDetails.getCourseDetail().getTitle() + "</b>");
            isAudioPlayerStarted = false;
            if (!TextUtils.isEmpty(mVideoUrl)) {
                mItemPosition = -1;
                if (mIsDownloaded &&
                        !TextUtils.isEmpty(mDashBoardDetails.getCourseDetail().getDownLoadedVideoAddress())) {
                    mVideoUrl =
                            mDashBoardDetails.getCourseDetail().getDownLoadedVideoAddress();
                    initExoPlayer(true);
                } else {
                    callVideoUrl(mDashBoardDetails.getCourseDetail().getCourse_intro_id(),
                            true, mVideoUrls.get(0));
                }
                // Runs at once, before the asynchronous URL request answers, so the player area
                // replaces the banner while the video is being prepared.
                showExoplayer();
            }
        } else {
            if (!mDashBoardDetails.getCourseDetail().getFree_paid().equals("Enrollment") &&
                    mFirstVideoFreePaid.equals("Free")) {
                Utils.callEventLogApi("clicked <b> play button </b> of  <b>" + mDashBoardDetails.getCourseDetail().getTitle() + "</b>");
                isAudioPlayerStarted = false;
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    Chapters.EClasses eClasses = eClassesArrayList.get(0);
                    // Broadcasts the chosen e-class id first, so any listener can mark it as
                    // running before playback starts.
                    markEClassSelected(eClasses.getId());
                    mItemPosition = 0;
                    if (mIsDownloaded &&
                            !TextUtils.isEmpty(eClasses.getDownloadedVideoAddress())) {
                        mVideoUrl = eClasses.getDownloadedVideoAddress();
                        initExoPlayer(false);
                    } else {
                        callVideoUrl(eClasses.getId(), false, eClasses.getPlay_url());
                    }
                    showExoplayer();
                }
            } else {
                EnrollmentDialogFragment enrollmentDialogFragment =
                        EnrollmentDialogFragment.newInstance(
                                mDashBoardDetails.getCourseDetail().getChapters().get(0)
                                        .getE_classes().get(0).getId(),
                                mDashBoardDetails.getCourseDetail().getId(),
                                mDashBoardDetails.getCourseDetail().getTitle(),
                                mDashBoardDetails.isProgrammes());
                openEnrollmentDialog(enrollmentDialogFragment);
            }
        }
    }

    /**
     * Clears the error flag and hides the banner, play icon, error text and spinner; the player
     * view itself becomes visible only if it is still attached.
     */
    private void showExoplayer() {
        mIsVideoError = false;
        if (mExoPlayerView != null) {
            mExoPlayerView.setVisibility(VISIBLE);
        }
        mIvCourseImage.setVisibility(INVISIBLE);
        mIvVideoPlay.setVisibility(INVISIBLE);
        mVideoError.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * While buffering, the spinner and banner are shown only if the player view is still hidden,
     * meaning the first frame has not appeared yet. A missing view or a set isAudioPlayerStarted
     * closes the player instead.
     */
    private void bufferingHandler() {
        if (mExoPlayerView != null && !isAudioPlayerStarted) {
            if (mExoPlayerView.getVisibility() == INVISIBLE) {
                mProgressBar.setVisibility(VISIBLE);
                mIvCourseImage.setVisibility(VISIBLE);
            }
        } else {
            closePlayer();
        }
    }

    /**
     * Runs for every non-buffering state. Offline and not downloaded, it leaves fullscreen and
     * shows the network error. Online after an error, it shows the error text. Otherwise it
     * reveals a hidden player view with its controller enabled.
     */
    private void bufferingStopHandler() {
        if (Utils.isNetworkAvailable(mContext)) {
            if (mExoPlayerView != null && !isAudioPlayerStarted) {
                if (mIsVideoError) {
                    mPlayImageButton.setActivated(false);
                    mIvCourseImage.setVisibility(INVISIBLE);
                    mIvVideoPlay.setVisibility(INVISIBLE);
                    mVideoError.setVisibility(VISIBLE);
                    mExoPlayerView.setVisibility(INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    isBufferering = false;
                    if (mExoPlayerView.getVisibility() == INVISIBLE) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mExoPlayerView.setVisibility(VISIBLE);
                        mExoPlayerView.setControllerAutoShow(true);
                        mExoPlayerView.setUseController(true);
                        mIvCourseImage.setVisibility(INVISIBLE);
                    }
                }
            }
        } else {
            if (!mIsDownloaded) {
                if (isLandScape) {
                    closeFullscreenDialog();
                }
                Utils.showNetworkError(mContext, new NoConnectionError());
            }
        }
    }

    /**
     * Sends the "mark_running_track" local broadcast with the e-class id and IS_VIDEO_PLAYED true,
     * for any receiver registered for that action.
     */
    private void markEClassSelected(String eClassesId) {
        Intent intent = new Intent("mark_running_track");
        intent.putExtra("ECLASSES_VIDEO_ID", eClassesId);
        intent.putExtra("IS_VIDEO_PLAYED", true);
        LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcast(intent);
    }

    /**
     * The flag is set before the UI check so that the next bufferingStopHandler call keeps the
     * error text showing. The views change only when the player was set to play; the try block
     * keeps a view failure from propagating out of the player callback.
     */
    private void errorHandler() {
        mIsVideoError = true;
        cancelNextVideoTimer();
        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            try {
                if (isLandScape) {
                    closeFullscreenDialog();
                }
                mPlayImageButton.setActivated(false);
                mIvCourseImage.setVisibility(INVISIBLE);
                mIvVideoPlay.setVisibility(INVISIBLE);
                mVideoError.setVisibility(VISIBLE);
                mExoPlayerView.setVisibility(INVISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The window and position are read and stored under the current mVideoUrl before the player is
     * released, since the position cannot be read once mPlayer is null. Both shared Utils players
     * are then released. The receiver is unregistered even when no player exists.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelNextVideoTimer();
        if (mExoPlayerView != null && mPlayer != null && mExoPlayerView.getPlayer() != null) {
            mResumeWindow = mPlayer.getCurrentWindowIndex();
            AppPreferences.setVideoResumeWindow(mVideoUrl, mResumeWindow);
            mResumePosition = Math.max(0, mPlayer.getContentPosition());
            AppPreferences.setVideoResumePosition(mVideoUrl, mResumePosition);
            mPlayer.release();
            mPlayer.clearVideoSurface();
            mPlayer = null;
            Utils.releaseFullScreenPlayer();
            Utils.releaseDetailScreenPlayer();
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSaveVideoPosition);
    }

    /**
     * Creates the fullscreen dialog once, then finds the play button, the fullscreen icon and the
     * fullscreen button inside the inline player's controller layout. The button toggles
     * fullscreen through openFullScreenVideo.
     */
    private void initFullscreenButton() {
        initFullscreenDialog();
        mPlayImageButton = mExoPlayerView.findViewById(R.id.exo_play);
        mSmallScreenIcon = mExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        mSmallScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                R.drawable.ic_fullscreen_expand));
        mFullScreenButton = mExoPlayerView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreenVideo(0);
            }
        });
    }

    /**
     * Opens the full screen video, or closes it when already open.
     */
    public void openFullScreenVideo(int seekPosition) {
        // Opening requires that the view is neither fullscreen nor already landscape. Closing
        // requires fullscreen and not portrait, and it also stops the next-video timer.
        if (!mExoPlayerFullscreen) {
            if (!isLandScape) {
                openFullscreenDialog(seekPosition);
            }
        } else {
            if (!isPotrait) {
                closeFullscreenDialog();
                cancelNextVideoTimer();
            }
        }
    }

    /**
     * Returns the player's play-when-ready intent rather than whether frames are rendering;
     * mPlayer must be non-null when this is called.
     */
    public boolean getPlayBackState() {
        return mPlayer.getPlayWhenReady();
    }

    /**
     * Releases the previous shared player and builds a new one from a one-element URL list, so the
     * media has a single window and the later seekTo uses window 0. The player is attached to the
     * dialog view in landscape and to the inline view otherwise. When the intro is not visible,
     * mItemPosition must be a valid index into eClassesArrayList.
     */
    private void initExoPlayer(final boolean isIntroVideo) {
        Utils.releaseDetailScreenPlayer();
        mPlayer = null;
        ArrayList<String> url = new ArrayList<>();
        url.add(mVideoUrl);
        Utils.initilizeDetailScreenConcatinatedPlayer(mContext, url, eClassesArrayList,
                mDashBoardDetails.isAutoPlay(), mType, mVideoNameForListenerLog, mIsIntroVideoVisible);
        mPlayer = Utils.getDetailScreenConcatinatedPlayer();
        mPlayer.clearVideoSurface();

        if (isLandScape) {
            mDialogplayerView.setPlayer(mPlayer);
        } else {
            if (mExoPlayerView != null) {
                mExoPlayerView.setPlayer(mPlayer);
            }
        }

        // The coaching button gets its title only when dc_button_show is exactly "Yes"; any other
        // value hides it.
        if (mDashBoardDetails.getCourseDetail().getDc_button_show().equals("Yes")) {
            mTvDigitalCoachingText.setText(
                    mDashBoardDetails.getCourseDetail().getDc_button_title());
        } else {
            mTvDigitalCoachingText.setVisibility(INVISIBLE);
        }

        showVideoTitle(isIntroVideo);

        // The start point is the server's seek_time, either for the current e-class or for the
        // course intro, converted by Utils.getTimeInMilliSeconds; an empty value starts at 0.
        if (!mIsIntroVideoVisible) {
            if (!TextUtils.isEmpty(eClassesArrayList.get(mItemPosition).getSeek_time())) {
                mResumePosition = Utils.getTimeInMilliSeconds(eClassesArrayList.get(mItemPosition).
                        getSeek_time());
            } else {
                mResumePosition = 0;
            }
        } else {
            if (!TextUtils.isEmpty(mDashBoardDetails.getCourseDetail().
                    getSeek_time())) {
                mResumePosition = Utils.getTimeInMilliSeconds(mDashBoardDetails.getCourseDetail().
                        getSeek_time());
            } else {
                mResumePosition = 0;
            }
        }

        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                // Do nothing
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                // Do nothing
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                //Do nothing
            }

            // An ended e-class with autoplay logs the watch and advances through playNextVideo. An
            // ended intro that was playing leaves fullscreen and calls the subscription callback.
            // Every state change while paused logs a pause. Buffering and non-buffering states go
            // to the matching handlers. Finally, the shared player is released when the activity
            // reports no DashBoardDetailFragment in its back stack.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_ENDED && mDashBoardDetails.isAutoPlay() && !isIntroVideo) {
                    Utils.callEventLogApi("watched video of <b>" + mEClassesTitleDialog + " <b>in Course Detail");
                    isNextTapped = true;
                    playNextVideo();
                }
                if (playbackState == Player.STATE_ENDED && isIntroVideo && playWhenReady) {
                    if (isLandScape) {
                        closeFullscreenDialog();
                    }
                    mOnItemClickListener.onSubScriptionButtonClick(true);
                }
                if (!playWhenReady) {
                    Utils.callEventLogApi("paused <b>" + mEClassesTitleDialog + "</b> in Course Detail ");
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    bufferingHandler();
                } else {
                    bufferingStopHandler();
                }
                if (!((BaseActivity) (mActivity)).isFragmentInBackStack(new DashBoardDetailFragment())) {
                    Utils.releaseDetailScreenPlayer();
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                //Do nothing
            }

            // ExoPlaybackException.getSourceException throws IllegalStateException for non-source
            // errors, so the try block keeps logging failures from skipping errorHandler.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                try {
                    Utils.callEventLogApi(error.getSourceException().
                            getMessage() + " in " + mEClassesTitleDialog + "</b>");
                    mTvDigitalCoachingText.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                errorHandler();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // Do nothing
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                // Do nothing
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                //Do nothing
            }

            // After a seek, the countdown state is recomputed for the new position and the
            // buffering handlers run again for the current state.
            @Override
            public void onSeekProcessed() {
                postionChangedListener();
                if (mPlayer.getPlaybackState() == Player.STATE_BUFFERING) {
                    bufferingHandler();
                } else {
                    bufferingStopHandler();
                }
            }
        });

        // A move to the next video always starts at 0, overriding any server seek_time, and the
        // flag is consumed here.
        if (isNextTapped) {
            mResumePosition = 0;
            isNextTapped = false;
        }

        // mResumeWindow starts at 0, so this seek runs unless the saved window equals
        // C.INDEX_UNSET.
        boolean haveResumePosition = mResumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            mPlayer.seekTo(0, mResumePosition);
        }
        showExoplayer();
        mPlayer.setPlayWhenReady(true);
        // The coaching button hides while the inline controls show. When they hide, it comes back
        // only if dc_button_show is "Yes" and the course is not downloaded.
        mExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    mTvDigitalCoachingText.setVisibility(INVISIBLE);
                } else {
                    if (mDashBoardDetails.getCourseDetail().getDc_button_show().equals("Yes")) {
                        if (mIsDownloaded) {
                            mTvDigitalCoachingText.setVisibility(View.GONE);
                        } else {
                            mTvDigitalCoachingText.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Chooses the current e-class title or the course title and writes it to the fullscreen or
     * inline label according to isLandScape. An empty title falls back to
     * mVideoNameForListenerLog, which bindView sets only when the intro is visible.
     */
    private void showVideoTitle(boolean isIntroVideo) {
        if (!isIntroVideo) {
            mEClassesTitleDialog = eClassesArrayList.get(mItemPosition).getTitle();
            if (isLandScape) {
                mTvEClassName.setText(mEClassesTitleDialog);
            } else {
                mTvEClassNameSmallVideo.setText(mEClassesTitleDialog);
            }
            if (TextUtils.isEmpty(mEClassesTitleDialog)) {
                mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
            }
        } else {
            mEClassesTitleDialog = mDashBoardDetails.getCourseDetail().getTitle();
            if (isLandScape) {
                mTvEClassName.setText(mEClassesTitleDialog);
            } else {
                mTvEClassNameSmallVideo.setText(mEClassesTitleDialog);
            }
            if (TextUtils.isEmpty(mEClassesTitleDialog)) {
                mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
            }
        }
    }

    /**
     * Snapshots the video being left, then advances with wrap-around: with 3 e-classes, position 2
     * becomes 3 and then 0. A free item plays, from its downloaded file if present, otherwise
     * through a fresh URL. A paid item releases the player and sends "check_free_paid" with its
     * id.
     */
    private void playNextVideo() {
        setSeekTime();
        mItemPosition++;
        if (mItemPosition >= eClassesArrayList.size()) {
            mItemPosition = 0;
        }
        if (eClassesArrayList.get(mItemPosition).getFree_paid()
                .equals("Free")) {
            if (mItemPosition < eClassesArrayList.size()) {
                showVideoTitle(false);
                markEClassSelected(eClassesArrayList.get(mItemPosition).getId());
                Chapters.EClasses eClasses = eClassesArrayList.get(mItemPosition);
                if (mIsDownloaded &&
                        !TextUtils.isEmpty(eClasses.getDownloadedVideoAddress())) {
                    mVideoUrl = eClasses.getDownloadedVideoAddress();
                    initExoPlayer(false);
                } else {
                    callVideoUrl(eClasses.getId(), false, eClasses.getPlay_url());
                }
            } else {
                Utils.releaseDetailScreenPlayer();
                showPlayIcon();
            }
        } else {
            Utils.releaseDetailScreenPlayer();
            Intent intent = new Intent("check_free_paid");
            intent.putExtra("ECLASSES_VIDEO_ID",
                    eClassesArrayList.get(mItemPosition).getId());
            // sendBroadcastSync runs the matching receivers before this call returns.
            LocalBroadcastManager.getInstance(
                    WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(intent);
        }
    }

    /**
     * Plays the e-class whose id matches, searching eClassesArrayList linearly; if ids repeat,
     * each match runs the block in turn. setSeekTime runs before mIsIntroVideoVisible is cleared,
     * so the snapshot still credits an intro that was playing; after that every report treats the
     * video as a chapter.
     */
    public void startNewPlayer(String id, int position) {
        mShowNextVideoWithImageFrame = false;
        isAudioPlayerStarted = false;
        setSeekTime();
        mIsIntroVideoVisible = false;
        // The Wi-Fi-only preference blocks the switch entirely, and no e-class is selected.
        if (AppPreferences.getWifiState() && !Utils.IsWifiConnected()) {
            Utils.showTwoButtonAlertDialog(
                    mDialogListener, mContext, mContext.getString(R.string.notification),
                    mContext.getString(R.string.check_wifi_status), mContext.getString(R.string.okay_text),
                    mContext.getString(R.string.go_to_setting));
        } else if (!TextUtils.isEmpty(id)) {
            for (int index = 0; index < eClassesArrayList.size(); index++) {
                if (eClassesArrayList.get(index).getId().equals(id)) {
                    mItemPosition = index;
                    mEClassesTitleDialog = eClassesArrayList.get(index).getTitle();
                    if (isLandScape) {
                        mTvEClassName.setText(mEClassesTitleDialog);
                    } else {
                        mTvEClassNameSmallVideo.setText(mEClassesTitleDialog);
                    }
                    if (TextUtils.isEmpty(mEClassesTitleDialog)) {
                        mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
                    }
                    Chapters.EClasses eClasses = eClassesArrayList.get(index);
                    if (mIsDownloaded &&
                            !TextUtils.isEmpty(eClasses.getDownloadedVideoAddress())) {
                        mVideoUrl = eClasses.getDownloadedVideoAddress();
                        initExoPlayer(false);
                    } else {
                        callVideoUrl(id, false, eClassesArrayList.get(index).getPlay_url());
                    }
                    Utils.callEventLogApi("accessed <b>" + eClassesArrayList.get(index).getTitle() + "</b> of "
                            + "<b>" + mDashBoardDetails.getCourseDetail().getTitle() + "</b>");
                }
            }
        }
    }

    /**
     * Sets isAudioPlayerStarted so the buffering handlers no longer reveal the player, restores
     * the banner and play icon, then rewinds to 0 and pauses.
     */
    public void closePlayer() {
        isAudioPlayerStarted = true;
        if (mExoPlayerView != null) {
            mExoPlayerView.setVisibility(INVISIBLE);
        }
        mIvCourseImage.setVisibility(VISIBLE);
        mVideoError.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(View.GONE);
        showPlayIcon();
        if (mPlayer != null) {
            mPlayer.seekTo(0, 0);
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Restores the banner and play icon and pauses, but keeps the playback position and leaves the
     * player view's visibility and isAudioPlayerStarted unchanged.
     */
    public void clearPlayer() {
        mIvCourseImage.setVisibility(VISIBLE);
        mVideoError.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(View.GONE);
        showPlayIcon();
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    public void pauseVideo() {
        if (mPlayer != null && mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Fills data only when the player is in STATE_READY; otherwise an empty VideoData is returned.
     * The time is in seconds and resets to "0" near the end: with a 120000 ms duration, 116000 ms
     * gives "0" and 60500 ms gives "60".
     */
    public VideoData getCurrentVideoData() {
        VideoData videoData = new VideoData();
        try {
            if (mPlayer != null && mPlayer.getPlaybackState() == Player.STATE_READY) {
                if (mPlayer.getContentPosition() > mPlayer.getDuration() - 5000) {
                    videoData.setTime("0");
                } else {
                    videoData.setTime(Long.toString(mPlayer.getContentPosition() / 1000));
                }
                // The type is "Chapter" for e-class playback, and "Programme" or "Course" for the
                // intro, whose id is the course id.
                if (mDashBoardDetails.isProgrammes()) {
                    if (!mIsIntroVideoVisible) {
                        videoData.setType("Chapter");
                        videoData.setVideoId(eClassesArrayList.get(mItemPosition).getId());
                    } else {
                        videoData.setType("Programme");
                        videoData.setVideoId(mDashBoardDetails.getCourseDetail().getId());
                    }
                } else {
                    if (!mIsIntroVideoVisible) {
                        videoData.setType("Chapter");
                        videoData.setVideoId(eClassesArrayList.get(mItemPosition).getId());
                    } else {
                        videoData.setType("Course");
                        videoData.setVideoId(mDashBoardDetails.getCourseDetail().getId());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return videoData;
    }

    /**
     * Uses the same last-5-seconds rule and seconds conversion as getCurrentVideoData, but stores
     * only the time and id, and does nothing when there is no player.
     */
    private void setSeekTime() {
        if (mPlayer != null) {
            String seekTime;
            if (mPlayer.getContentPosition() > mPlayer.getDuration() - 5000) {
                seekTime = "0";
            } else {
                seekTime = Long.toString(mPlayer.getContentPosition() / 1000);
            }
            mVideoDataToBeSaveInCourse = new VideoData();
            mVideoDataToBeSaveInCourse.setTime(seekTime);
            if (mDashBoardDetails.isProgrammes()) {
                if (!mIsIntroVideoVisible) {
                    mVideoDataToBeSaveInCourse.setVideoId(
                            eClassesArrayList.get(mItemPosition).getId());
                } else {
                    mVideoDataToBeSaveInCourse.setVideoId(
                            mDashBoardDetails.getCourseDetail().getId());
                }
            } else {
                if (!mIsIntroVideoVisible) {
                    mVideoDataToBeSaveInCourse.setVideoId(
                            eClassesArrayList.get(mItemPosition).getId());
                } else {
                    mVideoDataToBeSaveInCourse.setVideoId(
                            mDashBoardDetails.getCourseDetail().getId());
                }
            }
        }
    }

    public VideoData returnSeekTimeForCourse() {
        return mVideoDataToBeSaveInCourse;
    }

    public void emptyVideoData() {
        mVideoDataToBeSaveInCourse = null;
    }

    /**
     * The full-screen themed dialog is reused for every open. Back press first runs
     * closeFullscreenDialog, which restores portrait and moves the player back, then lets the
     * default handling run.
     */
    private void initFullscreenDialog() {
        mFullScreenDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

            @Override
            public void onBackPressed() {
                if (mExoPlayerFullscreen) {
                    closeFullscreenDialog();
                }
                super.onBackPressed();
            }

            @Override
            protected void onStop() {
                super.onStop();
            }
        };
    }

    /**
     * Sets the landscape flags and orientation and inflates the dialog content. In e-class mode
     * without the intro, it starts the next-video timer and countdown. It then moves the player
     * from the inline view to the dialog view, adds the content, marks fullscreen and shows the
     * dialog. seekPosition is not read here.
     */
    private void openFullscreenDialog(int seekPosition) {
        Utils.callEventLogApi(EVENT_LOG_MESSAGE + mDashBoardDetails.getCourseDetail().getTitle());
        isPotrait = false;
        isLandScape = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.activity_video_fullscreen, null);
        mDialogplayerView = view.findViewById(R.id.exoplayer_fullScreen);
        mNextVideo = view.findViewById(R.id.tv_nxtvideo);
        mLlHeadingContainer = view.findViewById(R.id.header_holder);
        mVideoErrorDialog = findViewById(R.id.video_error);
        nextVideoFrame = view.findViewById(R.id.next_video_image_holder);
        if (mDashBoardDetails.isEclassVisible() && !mIsIntroVideoVisible) {
            mNextVideo.setVisibility(VISIBLE);
            startNextVideoTimer();
            // If less than 10 seconds remain when fullscreen opens, the countdown is not allowed
            // to restart from zero. For example, position 95000 of 100000 ms exceeds 90000.
            if (mPlayer.getContentPosition() > mPlayer.getDuration() - 10000
                    && !mIsIntroVideoVisible) {
                mShowProgressBarDefinite = false;
            }
            getProgressBarThread();
            try {
                // getProgressBarThread always returns a new thread, so the state check only guards
                // against starting it twice.
                if (mProgreeBarThread.getState() == Thread.State.NEW) {
                    mProgreeBarThread.start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            mNextVideo.setVisibility(GONE);
            nextVideoFrame.setVisibility(GONE);
        }
        // The next index wraps to 0 past the end. A "Paid" next item pauses playback, leaves
        // fullscreen and calls the subscription callback. Any other item is marked as running and
        // started from 0 through startNewPlayer.
        mNextVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextPosition = mItemPosition + 1;
                if (nextPosition >= eClassesArrayList.size()) {
                    nextPosition = 0;
                }
                Chapters.EClasses eClasses = eClassesArrayList.get(nextPosition);
                if (eClasses.getFree_paid().equals("Paid")) {
                    mDialogplayerView.getPlayer().setPlayWhenReady(false);
                    if (isLandScape) {
                        closeFullscreenDialog();
                    }
                    mOnItemClickListener.onSubScriptionButtonClick(true);
                } else {
                    markEClassSelected(eClasses.getId());
                    isNextTapped = true;
                    startNewPlayer(eClasses.getId(), 0);
                }
            }
        });
        mDefiniteProgressBar = view.findViewById(R.id.circularProgressbar);
        mTvEClassName = view.findViewById(R.id.tv_eclasses_title);
        if (TextUtils.isEmpty(mEClassesTitleDialog)) {
            mTvEClassName.setText(mVideoNameForListenerLog);
        } else {
            mTvEClassName.setText(mEClassesTitleDialog);
        }
        final ImageView courseImage = view.findViewById(R.id.iv_video_image);
        Glide.with(mContext).load(imageUrl).error(R.drawable.no_img_course)
                .into(courseImage);
        // The image frame tap also wraps the index, then marks the next e-class and starts it from
        // 0 through startNewPlayer.
        nextVideoFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextPosition = mItemPosition + 1;
                if (nextPosition >= eClassesArrayList.size()) {
                    nextPosition = 0;
                }
                isNextTapped = true;
                Chapters.EClasses eClasses =
                        eClassesArrayList.get(nextPosition);
                markEClassSelected(eClasses.getId());
                startNewPlayer(eClasses.getId(), 0);
            }
        });

        initDialogFullScreenButton();

        // Moves the one player to the dialog view without rebuilding it, so playback continues at
        // the same position.
        PlayerView.switchTargetView(mExoPlayerView.getPlayer(), mExoPlayerView, mDialogplayerView);

        mFullScreenDialog.addContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
    }

    /**
     * Restores portrait, moves the player back to the inline view, restores the inline title,
     * dismisses the dialog and swaps the icons. mDialogplayerView and mFullScreenIcon must exist,
     * so the dialog must have been opened at least once before this is called.
     */
    public void closeFullscreenDialog() {
        Utils.callEventLogApi(EVENT_LOG_MESSAGE_LANDSCAPE + mDashBoardDetails.getCourseDetail().getTitle());
        isPotrait = true;
        isLandScape = false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayerView.switchTargetView(mDialogplayerView.getPlayer(), mDialogplayerView, mExoPlayerView);
        if (TextUtils.isEmpty(mEClassesTitleDialog)) {
            mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
        } else {
            mTvEClassNameSmallVideo.setText(mEClassesTitleDialog);
        }
        mFullScreenDialog.dismiss();
        mExoPlayerFullscreen = false;
        mFullScreenIcon.setVisibility(INVISIBLE);
        mSmallScreenIcon.setVisibility(VISIBLE);
        mSmallScreenIcon.setImageDrawable(ContextCompat
                .getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        Log.d("orientation", "potrait");
    }

    /**
     * While the fullscreen controls show, the header is visible and the "next" text shows only for
     * an autoplay e-class, with the image frame hidden. When they hide, the image frame returns if
     * the last-10-seconds prompt is active.
     */
    private void initDialogFullScreenButton() {
        mDialogplayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    mShowController = true;
                    mLlHeadingContainer.setVisibility(VISIBLE);
                    if (mItemPosition != -1 && mDashBoardDetails.isAutoPlay() &&
                            !mIsIntroVideoVisible) {
                        mNextVideo.setVisibility(VISIBLE);
                    } else {
                        mNextVideo.setVisibility(GONE);
                    }
                    disableNextVideoLabel(true);
                } else {
                    mShowController = false;
                    mLlHeadingContainer.setVisibility(GONE);
                    if (mShowNextVideoWithImageFrame) {
                        showNextVideoLabel();
                    } else {
                        disableNextVideoLabel(true);
                    }
                }
            }
        });

        // The inline fullscreen icon is hidden while fullscreen, and the dialog's icon shows the
        // shrink drawable; its button closes fullscreen.
        mSmallScreenIcon.setVisibility(INVISIBLE);
        mFullScreenIcon = mDialogplayerView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                R.drawable.ic_fullscreen_skrink));
        mDialogFullScreenButton = mDialogplayerView.findViewById(R.id.exo_fullscreen_button);
        mDialogFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFullscreenDialog();
            }
        });
    }

    /**
     * Checks the position every 500 ms from the start and posts each check to the handler. With
     * autoplay on, an e-class playing, and a duration of 300000 ms, positions above 290000 ms set
     * the prompt and show it unless the controls are up; earlier positions hide it and allow the
     * countdown to restart.
     */
    private void startNextVideoTimer() {
        if (mTimerNextVideo != null) {
            mTimerNextVideo.cancel();
        }
        mTimerNextVideo = new Timer();
        mTimerNextVideo.schedule(new TimerTask() {
            @Override
            public void run() {
                mNextVideoHandler.post(new Runnable() {
                    public void run() {
                        if (mPlayer != null) {
                            if (mPlayer.getContentPosition() > mPlayer.getDuration() - 10000
                                    && mItemPosition != -1 && mDashBoardDetails.isAutoPlay()) {
                                mShowNextVideoWithImageFrame = true;
                                if (!mShowController) {
                                    showNextVideoLabel();
                                }
                            } else {
                                mShowNextVideoWithImageFrame = false;
                                disableNextVideoLabel(false);
                            }
                        }
                    }
                });
            }
        }, 0, 500);
    }

    /**
     * Stops and drops the timer, then hides the image frame and allows the countdown to restart
     * from zero next time.
     */
    private void cancelNextVideoTimer() {
        if (mTimerNextVideo != null) {
            mTimerNextVideo.cancel();
            mTimerNextVideo.purge();
        }
        mTimerNextVideo = null;
        disableNextVideoLabel(false);
    }

    /**
     * Shows the image frame. When restarting is allowed, it resets the count to 0 and starts a
     * fresh counting thread if the previous one has finished.
     */
    private void showNextVideoLabel() {
        nextVideoFrame.setVisibility(VISIBLE);
        if (mShowProgressBarDefinite) {
            mProgressBarPosition = 0;
            mDefiniteProgressBar.setProgress(mProgressBarPosition);
            if (!mProgreeBarThread.isAlive()) {
                mProgreeBarThread = getProgressBarThread();
                mProgreeBarThread.start();
            }
        }
    }

    /**
     * justHide true only hides the frame; false also allows the next showNextVideoLabel to restart
     * the count.
     */
    private void disableNextVideoLabel(boolean justHide) {
        if (nextVideoFrame != null) {
            nextVideoFrame.setVisibility(GONE);
        }
        if (!justHide) {
            mShowProgressBarDefinite = true;
        }
    }

    /**
     * After a seek in landscape, landing in the last 11 seconds of an autoplay e-class resets the
     * count to 0 and blocks restarts; landing earlier allows a restart.
     */
    private void postionChangedListener() {
        if (isLandScape) {
            if (mPlayer.getContentPosition() > mPlayer.getDuration() - 11000 && mItemPosition != -1 && mDashBoardDetails.isAutoPlay()) {
                mShowProgressBarDefinite = false;
                mProgressBarPosition = 0;
                mDefiniteProgressBar.setProgress(mProgressBarPosition);
            } else {
                mShowProgressBarDefinite = true;
            }
        }
    }

    /**
     * Counts from the current value to 100 in steps of 1 every 100 ms, which is about 10 seconds
     * from zero, and posts each value to the progress bar. Each tick also clears
     * mShowProgressBarDefinite, so the count is not reset while it runs.
     */
    private Thread getProgressBarThread() {
        mProgreeBarThread = new Thread(new Runnable() {
            public void run() {
                while (mProgressBarPosition < 100) {
                    mProgressBarPosition += 1;
                    mProgressBarHandler.post(new Runnable() {
                        public void run() {
                            mDefiniteProgressBar.setProgress(mProgressBarPosition);
                            mShowProgressBarDefinite = false;
                        }
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return mProgreeBarThread;
    }

    /**
     * Simulates a tap on the dialog's fullscreen button, which closes fullscreen; the dialog must
     * have been opened before.
     */
    public void pressFullScreenDialogButton() {
        mDialogFullScreenButton.performClick();
    }

    public boolean isFullScreen() {
        return mExoPlayerFullscreen;
    }

    /**
     * Every broadcast stops the next-video timer and stores the window and position under the
     * current URL. When IS_TOP_FRAGMENT is false or missing, it also releases both shared players,
     * hides the video surface and drops the view and player references, so later calls skip their
     * player work.
     */
    private BroadcastReceiver mSaveVideoPosition = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isTopFragment = intent.getBooleanExtra("IS_TOP_FRAGMENT", false);
            cancelNextVideoTimer();
            if (mExoPlayerView != null && mPlayer != null) {
                mResumeWindow = mPlayer.getCurrentWindowIndex();
                AppPreferences.setVideoResumeWindow(mVideoUrl, mResumeWindow);
                mResumePosition = Math.max(0, mPlayer.getContentPosition());
                AppPreferences.setVideoResumePosition(mVideoUrl, mResumePosition);
            }
            if (!isTopFragment) {
                Utils.releaseDetailScreenPlayer();
                Utils.releaseFullScreenPlayer();
                if (mExoPlayerView != null) {
                    mExoPlayerView.getVideoSurfaceView().setVisibility(GONE);
                }
                mExoPlayerView = null;
                mPlayer = null;
            }
        }
    };

    /**
     * Callback type that the six-argument constructor accepts.
     */
    public interface OnDashBoardDetailReload {
        void onItemClicked();
    }


    /**
     * Shows the dialog without cancel-on-outside or back dismissal, using MainActivity's support
     * fragment manager, so mContext must be a MainActivity.
     */
    private void openEnrollmentDialog(DialogFragment dialogFragment) {
        dialogFragment.setCancelable(false);
        dialogFragment.show(((MainActivity) mContext).
                getSupportFragmentManager(), "dialog");
    }

    /**
     * POSTs to Api.NEW_VIDEO_URL and plays the returned "video_url". A body that fails to parse,
     * or any network error, falls back to oldVideoUrl, so initExoPlayer runs in every outcome.
     * Volley delivers these callbacks on the main thread.
     */
    private void callVideoUrl(final String id, final boolean isIntroVideo, final String oldVideoUrl) {

        StringRequest videoRequest = new StringRequest(Request.Method.POST,
                Api.NEW_VIDEO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    mVideoUrl = jsonObject.getString("video_url");
                    initExoPlayer(isIntroVideo);
                } catch (Exception e) {
                    e.printStackTrace();
                    mVideoUrl = oldVideoUrl;
                    initExoPlayer(isIntroVideo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mVideoUrl = oldVideoUrl;
                initExoPlayer(isIntroVideo);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Extends Utils.getParams(false) with item_type "CourseIntroVideo" plus the course
                // intro id, or with "Chapter" plus the e-class id.
                Map<String, String> params = Utils.getParams(false);
                if (isIntroVideo) {
                    params.put("item_type", "CourseIntroVideo");
                    params.put("item_id", id);
                } else {
                    params.put("item_type", "Chapter");
                    params.put("item_id", id);
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(videoRequest);
    }

    /**
     * Same non-cancelable display through MainActivity's fragment manager as openEnrollmentDialog,
     * used for the payment dialogs.
     */
    private void openDialog(DialogFragment dialogFragment) {
        dialogFragment.setCancelable(false);
        dialogFragment.show(((MainActivity) mContext).
                getSupportFragmentManager(), "dialog");
    }
}
