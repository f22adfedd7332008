/*
 * Builds the header of a mentor detail screen: an optional intro-video player with inline and
 * full-screen modes, plus wishlist, subscribe, digital-coaching and feeds buttons and an
 * offline-download control for the intro video. The eight-argument constructor inflates the layout
 * in initViews, then bindView fills it from a DashBoardMentorDetails and wires every click. A play
 * click goes through callVideoUrl to get a playable URL and then initExoPlayer, which takes the
 * shared detail-screen player from Utils and drives the views from its events. Downloads use the
 * shared Fetch instance: a click saves two banner images on AsyncTasks and then enqueues the
 * video, while fetchListener and checkForCourse keep the icons matched to the download state.
 * Wishlist and subscription clicks change the UI first, call the server through the Volley queue,
 * and restore the UI when the call fails.
 */
package com.velreria.wealthdragons.mentorDetailview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.BaseActivity;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.PayDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PaymentCardListDialog;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.interfaces.DigitalCoachingClickListener;
import com.velreria.wealthdragons.interfaces.OpenFullScreenVideoListener;
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.models.DownloadFile;
import com.velreria.wealthdragons.models.VideoData;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.MutableExtras;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Only the eight-argument constructor calls initViews and bindView; the three framework
 * constructors store the context and nothing else, so a view built that way has none of its child
 * views, player or download fields set up.
 */
public class MentorDetailVideo extends LinearLayout {
    private Context mContext;
    private Utils.DialogInteraction mDialogListener;
    /**
     * The grey icon marks a finished download and offers removal; the orange icon marks a video
     * that is not downloaded and starts a download.
     */
    private ImageView mDownloadGrey,mDownloadOrange;
    /**
     * Shared Fetch instance from Utils, so its listener receives events for every download in the
     * app, not just this mentor's video.
     */
    private Fetch mFetch;
    private FrameLayout mBtDigitalCoching,
            mBtFeeds,
            mBtSubscribe,
            mShareBtn,
            mBtFullDetails;
    /**
     * True while the mentor is subscribed. The dialog flips the label straight away, but this flag
     * only flips when the server reports success, so the error paths can rebuild the label from
     * it.
     */
    private boolean isSubscribeStatus;
    private boolean isFromActivityResult = false;
    /**
     * mItemId and mID both hold the profile id. mID filters Fetch events and names the
     * group-banner file; mItemId goes to the feeds, subscribe and wishlist calls.
     */
    private String mItemId;
    private String mID;
    private MediaSource mVideoSource;
    /**
     * mProgrssDownload is the spinner shown from the download click until the first progress
     * event; mProgrssBarDownload is the bar fed Fetch's percentage progress after that.
     */
    private ProgressBar mProgrssDownload,mProgrssBarDownload;
    private Activity mActivity;
    /**
     * Fetch request for the intro video, saved to filesDir/video/<profile id>. It is rebuilt on
     * every bind from the same URL and path, so its id matches an already queued download of this
     * video and can be used to delete it.
     */
    private Request mRequset;
    private String mGroupImageUrl;
    private String mImageUrl;
    private List<Download> mDownLoadItemList;
    /**
     * Local paths of the two banner images that the download AsyncTasks save, copied into the
     * download's extras so the offline entry has its images.
     */
    private String   mSavedGroupImage, mBannerImagePath;
    /**
     * Set by openFullscreenDialog and closeFullscreenDialog; openFullScreenVideo checks them so a
     * repeated call does not reopen an open dialog or close one already closed.
     */
    private boolean isLandScape, isPotrait;
    private MentorDetailMentorDescription.OnItemClickListener mOnItemClickListener = null;
    private WealthDragonTextView mTvDigitalCoching, mTvFeeds, mTvSubscrib,mTvUnSubscribe;
    private DigitalCoachingClickListener mDigitalCoachingListener;
    /**
     * Set by pauseVideo; while true, the save-position broadcast leaves the video views visible.
     */
    private boolean isPaused = false;
    /**
     * The URL the player loads and the key for the saved resume window and position. It starts as
     * the profile's intro video and is replaced by the URL that callVideoUrl gets from the server.
     */
    private String mVideoUrl;
    private boolean mIsVideoError = false, isBufferering = true;
    /**
     * Current wishlist state as shown by the heart icon; the click handler toggles it after
     * starting the API call, and the API callbacks toggle it back on failure.
     */
    private boolean mIsItemAdded = false;
    private TextView mNextVideo;
    private LinearLayout nextVideoFrame;
    private TextView mVideoTitle;
    private boolean isTablet;
    private FrameLayout mFullScreenButton;
    private ImageView mFullScreenIcon;
    private Dialog mFullScreenDialog;
    /**
     * Label used in event-log messages and as the title over the small player; set to "Intro
     * Video" whenever the profile has a name.
     */
    private String mVideoNameForListenerLog;
    private OpenFullScreenVideoListener mOpenFullScreenVideoListener;
    private TextView mTvEClassNameSmallVideo;
    private RelativeLayout mllHeadingContainer;
    private FrameLayout mDialogFullScreenButton;
    private TextView mDialogVideoError;
    private ImageView mPlayIcon;
    private ImageButton mPlayImageButton;
    private ImageView mDialogPosterImage;
    /**
     * True from openFullscreenDialog until closeFullscreenDialog; the dialog's back handler and
     * the player's end-of-video handling read it.
     */
    private boolean mExoPlayerFullscreen;
    /**
     * Resume window and position are written to AppPreferences under mVideoUrl on detach and on
     * the broadcast; initExoPlayer replaces the position with the profile's seek time before it
     * seeks.
     */
    private int mResumeWindow;
    private long mResumePosition;
    private PlayerView mExoPlayerView, mDialogplayerView;
    private DashBoardMentorDetails mDashBoardDetails;
    private WealthDragonTextView mTvCourseTitle, mTvCoursePunchLine, mTvCoursePreferance;
    private ImageView mArticleWishlist, mIvVideoPlay, mIvCourseImage;
    private WealthDragonTextView mVideoError;
    private FrameLayout mVideoFrameLayout;
    private ProgressBar mProgressBar;
    /**
     * Holds the intro video URL only when the profile has a real video, so stopVideo does nothing
     * for a mentor without one.
     */
    private List<String> mVideoUrls = new ArrayList<>();
    private List<Chapters.EClasses> eClassesArrayList = new ArrayList<>();
    /**
     * The shared detail-screen player taken from Utils in initExoPlayer; null before the first
     * play and again after onDetachedFromWindow releases it.
     */
    private SimpleExoPlayer mPlayer;
    private OnFavClickListener mOnFavClickListener = null;
    private MentorDigitalVideo.OnVideoPlayListener onVideoPlayListener;
    /**
     * Receives the local "save_video_position" broadcast, which initViews registers and
     * onDetachedFromWindow unregisters.
     */
    private BroadcastReceiver mSaveVideoPosition = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isTopFragment = intent.getBooleanExtra("IS_TOP_FRAGMENT", false);
            // Saves where playback stands, clamped to at least 0 ms, so a later screen can resume
            // this URL from the same window and position.
            if (mExoPlayerView != null && mPlayer != null) {
                mResumeWindow = mPlayer.getCurrentWindowIndex();
                AppPreferences.setVideoResumeWindow(mVideoUrl, mResumeWindow);
                mResumePosition = Math.max(0, mPlayer.getContentPosition());
                AppPreferences.setVideoResumePosition(mVideoUrl, mResumePosition);
            }
            // When the sender says this screen is no longer on top, both shared players (detail
            // and full screen) are released so audio does not keep playing behind another screen.
            if (!isTopFragment) {
                Utils.releaseDetailScreenPlayer();
                Utils.releaseFullScreenPlayer();
            }
            if (!isFromActivityResult && !isPaused) {
                mExoPlayerView.setVisibility(INVISIBLE);
                mIvCourseImage.setVisibility(INVISIBLE);
                mIvVideoPlay.setVisibility(INVISIBLE);
                mVideoError.setVisibility(INVISIBLE);
            }
        }
    };
    private boolean mIsVideoVisible;
    private boolean mIsDownloaded;

    /**
     * Leaves the view empty; see the eight-argument constructor for a usable header.
     */
    public MentorDetailVideo(Context context) {
        super(context);
        this.mContext = context;

    }

    public MentorDetailVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MentorDetailVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Field order matters here. mIsVideoVisible and mIsDownloaded must be set before initViews and
     * bindView read them, and mFetch must be set before bindView adds the listener and queries the
     * download list.
     */
    public MentorDetailVideo(Context context, DashBoardMentorDetails mDashBoardMentorDetails, Activity activity, OnFavClickListener onFavClickListener, MentorDetailMentorDescription.OnItemClickListener onItemClickListener,
                             MentorDigitalVideo.OnVideoPlayListener onVideoPlayListener,
                             boolean isVideoVisible,
                             boolean isDownloaded) {
        super(context);
        mActivity = activity;
        mOnFavClickListener = onFavClickListener;
        this.onVideoPlayListener = onVideoPlayListener;
        mOnItemClickListener = onItemClickListener;
        mIsVideoVisible = isVideoVisible;
        mIsDownloaded = isDownloaded;
        mFetch = Utils.getFetchInstance();
        // Read from a boolean resource, so the tablet flag follows the resource qualifiers of the
        // running device.
        isTablet = WealthDragonsOnlineApplication.sharedInstance()
                .getResources()
                .getBoolean(R.bool.is_tablet);
        initViews(context);
        bindView(mDashBoardMentorDetails);
    }

    /**
     * Fills the inflated header from the profile and wires every click. It must run after
     * initViews, because every view field it touches is assigned there.
     */
    private void bindView(DashBoardMentorDetails dashBoardDetails) {
        mDashBoardDetails = dashBoardDetails;
        mID = dashBoardDetails.getProfile().getId();
        mGroupImageUrl = dashBoardDetails.getProfile().getBanner();
        mImageUrl = dashBoardDetails.getProfile().getExpert_intro_video_banner();
        // The same profile id names the video file and filters Fetch events, so two mentors never
        // share a download file or react to each other's events.
        mRequset = new Request(dashBoardDetails.getProfile().getExpert_intro_video(), mContext.getApplicationContext().getFilesDir() + "/video/" + dashBoardDetails.getProfile().getId());
        // This listener is added on every bind and removed when the view is detached.
        mFetch.addListener(fetchListener);
        // Starts an asynchronous query of all Fetch downloads; checkForCourse sets the download
        // icons when the list arrives.
        showDonwloadIcon();
        mDownloadOrange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download starts only with a network connection. The indeterminate spinner
                // replaces the icons until fetchListener reports progress.
                if (Utils.isNetworkAvailable(mContext)) {
                    mProgrssBarDownload.setProgress(0);
                    mProgrssBarDownload.setVisibility(GONE);
                    mDownloadOrange.setVisibility(GONE);
                    mProgrssDownload.setVisibility(VISIBLE);
                    mDownloadGrey.setVisibility(GONE);
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_added, Toast.LENGTH_SHORT).show();
                    Utils.callEventLogApi("downloading started  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                    // execute() on AsyncTask runs tasks one at a time by default, so the group
                    // banner is saved before the intro banner task runs, and both paths are set
                    // before startImageDownload.onPostExecute enqueues the video.
                    new startGroupImageDownload().execute();
                    new startImageDownload().execute();

                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.error_api_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mDownloadGrey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog dialog, boolean isChecked) {
                        Toast.makeText(getContext(), R.string.download_removed, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading removed  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                        // Deleting through Fetch also fires onDeleted in fetchListener, which
                        // resets the same icons; the icons are set here as well so the UI changes
                        // at once.
                        mFetch.delete(mRequset.getId());
                        mDownloadOrange.setVisibility(VISIBLE);
                        mProgrssDownload.setVisibility(GONE);
                        mProgrssBarDownload.setVisibility(GONE);
                        mDownloadGrey.setVisibility(GONE);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog dialog, boolean isChecked) {
                        dialog.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.remove), getContext().getString(R.string.remove_message), getContext().getString(R.string.yes), getContext().getString(R.string.no));

            }
        });
        // Tapping the spinner during the wait before any progress arrives offers the same cancel
        // dialog as tapping the progress bar.
        mProgrssDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog dialog, boolean isChecked) {
                        Toast.makeText(getContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading cancelled  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                        mFetch.delete(mRequset.getId());
                        mDownloadOrange.setVisibility(VISIBLE);
                        mProgrssDownload.setVisibility(GONE);
                        mProgrssBarDownload.setVisibility(GONE);
                        mDownloadGrey.setVisibility(GONE);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog dialog, boolean isChecked) {
                        dialog.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.cancel), getContext().getString(R.string.cancel_message), getContext().getString(R.string.yes), getContext().getString(R.string.no));
            }
        });
        mProgrssBarDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog dialog, boolean isChecked) {
                        Toast.makeText(getContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading cancelled  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                        mFetch.delete(mRequset.getId());
                        mDownloadOrange.setVisibility(VISIBLE);
                        mProgrssBarDownload.setVisibility(GONE);
                        mProgrssDownload.setVisibility(GONE);
                        mDownloadGrey.setVisibility(GONE);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog dialog, boolean isChecked) {
                        dialog.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.cancel), getContext().getString(R.string.cancel_message), getContext().getString(R.string.yes), getContext().getString(R.string.no));
            }
        });
        // The digital-coaching button shows only when the mentor has no digital subscription and
        // the join button is enabled, and never in the downloaded mode. A non-empty custom label
        // replaces the layout's default text.
        if (dashBoardDetails.getProfile().getDigi_subscription().equals("No") && dashBoardDetails.getProfile().getJoin_digi_btn().equals("Yes")) {
            if (!dashBoardDetails.getProfile().getDigital_coaching_btn_name().isEmpty())
                mTvDigitalCoching.setText(dashBoardDetails.getProfile().getDigital_coaching_btn_name());
           if(!mIsDownloaded)
            mBtDigitalCoching.setVisibility(VISIBLE);
           else
               mBtDigitalCoching.setVisibility(GONE);
        } else {
            mBtDigitalCoching.setVisibility(GONE);
        }
        // The host activity, if it implements DigitalCoachingClickListener, is stored as the
        // listener.
        if (mContext instanceof DigitalCoachingClickListener)
            mDigitalCoachingListener = (DigitalCoachingClickListener) mContext;
        mBtDigitalCoching.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In downloaded mode this screen may be opened offline, so each online action
                // checks the network first and shows a toast when there is none; otherwise the
                // action runs directly.
                if(mIsDownloaded){
                    if(Utils.isNetworkAvailable(mContext))
                        onDigitalCoachingClick(dashBoardDetails);
                    else
                        Toast.makeText(FacebookSdk.getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }else{
                    onDigitalCoachingClick(dashBoardDetails);
                }
            }
        });
        if (dashBoardDetails.getProfile().getFeeds_btn().equals("Yes")) {
            if(!mIsDownloaded)
            mBtFeeds.setVisibility(VISIBLE);
            else
                mBtFeeds.setVisibility(GONE);
        } else {
            mBtFeeds.setVisibility(GONE);
        }

        mBtFeeds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsDownloaded){
                    if(Utils.isNetworkAvailable(mContext))
                        mOnItemClickListener.onFeedsButtonClick(mItemId);
                    else
                        Toast.makeText(FacebookSdk.getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }else{
                    mOnItemClickListener.onFeedsButtonClick(mItemId);
                }
            }
        });

        if (dashBoardDetails.getProfile().getExpert_subscription_btn()) {
            if(!mIsDownloaded)
            mBtSubscribe.setVisibility(VISIBLE);
            else
                mBtSubscribe.setVisibility(GONE);
        } else {
            mBtSubscribe.setVisibility(GONE);
        }
        // The server's normal_subscription value is compared with the localized "no" string: a
        // match shows Subscribe, anything else shows Unsubscribe and marks the mentor as
        // subscribed.
        if (dashBoardDetails.getProfile().getNormal_subscription().equals(mContext.getString(R.string.no))) {
            mTvUnSubscribe.setVisibility(GONE);
            mTvSubscrib.setVisibility(VISIBLE);
            isSubscribeStatus = false;
        } else {
            mTvUnSubscribe.setVisibility(VISIBLE);
            mTvSubscrib.setVisibility(GONE);
            isSubscribeStatus = true;
        }
        mBtSubscribe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsDownloaded){
                    if(Utils.isNetworkAvailable(mContext))
                        onSubscriptionClick(dashBoardDetails);
                    else
                        Toast.makeText(FacebookSdk.getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }else{
                    onSubscriptionClick(dashBoardDetails);
                }
            }
        });
        mItemId = dashBoardDetails.getProfile().getId();

        // Everything in this block applies only when the header shows the intro-video area;
        // otherwise the player, wishlist and download controls stay as initViews hid them.
        if (mIsVideoVisible) {
            //Expert Intro Video
            if (dashBoardDetails.isWishlist()) {
                mArticleWishlist.setVisibility(VISIBLE);
            }  else {
                mArticleWishlist.setVisibility(GONE);
            }
            // "NoVideoExist" is the profile's marker for a missing intro video and is treated like
            // an empty URL. Only a real video URL goes into mVideoUrl and mVideoUrls.
            if (!TextUtils.isEmpty(mDashBoardDetails.getProfile().getExpert_intro_video()) && !dashBoardDetails.getProfile().getExpert_intro_video().equals("NoVideoExist")) {
                mDownloadOrange.setVisibility(VISIBLE);
                mVideoTitle.setVisibility(VISIBLE);
                mVideoTitle.setText("Download " + dashBoardDetails.getProfile().getName() + " Intro Video");
                mVideoUrl = mDashBoardDetails.getProfile().getExpert_intro_video();
                mVideoUrls.add(mVideoUrl);

            }

            mDownloadOrange.setVisibility(GONE);
            mVideoTitle.setVisibility(GONE);
            mDownloadGrey.setVisibility(GONE);
            mProgrssDownload.setVisibility(GONE);
            mProgrssBarDownload.setVisibility(GONE);
            mImageUrl= dashBoardDetails.getProfile().getExpert_intro_video_banner();
            Glide
                    .with(mContext)
                    .load(dashBoardDetails.getProfile().getExpert_intro_video_banner())
                    .dontAnimate()
                    .error(R.drawable.no_img_mob)
                    .into(mIvCourseImage);

            if (!TextUtils.isEmpty(dashBoardDetails.getProfile().getName())) {
                mVideoNameForListenerLog = "Intro Video";
                mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
            }

            if (dashBoardDetails.getProfile().getWishlist().equals(mContext.getString(R.string.no))) {
                mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                mIsItemAdded = false;
            } else {
                mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                mIsItemAdded = true;
            }
            // The heart changes at once and the flag flips after the call is started, so
            // callWishListApi reads the old state to choose between the add and remove endpoints.
            // For example, a filled heart (true) calls remove and the flag becomes false.
            mArticleWishlist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mIsItemAdded) {
                        mOnFavClickListener.onFavButtonClick(mContext.getString(R.string.no));
                        mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                        callWishListApi(dashBoardDetails.getProfile().getId());
                    } else {
                        mOnFavClickListener.onFavButtonClick(mContext.getString(R.string.yes));
                        mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                        callWishListApi(dashBoardDetails.getProfile().getId());
                    }
                    mIsItemAdded = !mIsItemAdded;
                }
            });
            // The full-screen button is wired only when there is a video to play.
            if(!TextUtils.isEmpty(dashBoardDetails.getProfile().getExpert_intro_video()) &&!dashBoardDetails.getProfile().getExpert_intro_video().equals("NoVideoExist")) {
                mIvVideoPlay.setVisibility(VISIBLE);
                mVideoError.setVisibility(INVISIBLE);
                initFullscreenButton();
            }else{
                mIvVideoPlay.setVisibility(INVISIBLE);
            }

            // The wishlist heart follows the player controls: it appears with them, when the
            // profile allows a wishlist, and hides when they hide.
            mExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    if(visibility==View.VISIBLE){
                        if(mDashBoardDetails.isWishlist()){
                            mArticleWishlist.setVisibility(VISIBLE);
                        }
                        else{
                            mArticleWishlist.setVisibility(View.GONE);
                        }
                    }
                    else{
                        mArticleWishlist.setVisibility(View.GONE);
                    }
                }
            });

            mIvVideoPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Utils.isNetworkAvailable(mContext)) {
                        {
                            // The full-screen dialog is created here, on every play click, so it
                            // exists before the full-screen button can open it.
                            initFullscreenDialog();
                            // When the user has chosen Wi-Fi-only playback and Wi-Fi is not
                            // connected, a dialog is shown through the host activity's
                            // DialogInteraction and the video is not started.
                            if(AppPreferences.getWifiState()&& !Utils.IsWifiConnected()) {
                                Utils.showTwoButtonAlertDialog(mDialogListener, mContext
                                        , mContext.getString(R.string.notification),
                                        mContext.getString(R.string.check_wifi_status),
                                        mContext.getString(R.string.okay_text),
                                        mContext.getString(R.string.go_to_setting));
                            }else {
                                mIvVideoPlay.setVisibility(GONE);
                                callVideoUrl(dashBoardDetails.getProfile().getId());
                                Utils.callEventLogApi("clicked <b> play button </b> of  " + mDashBoardDetails.getProfile().getName());
                            }
                        }
                    } else {
                        Utils.showNetworkError(mContext, new NoConnectionError());
                    }
                }
            });
        }
        // These controls are hidden here on every bind. checkForCourse later sets them from the
        // real download list, when the Fetch query started by showDonwloadIcon reports back.
        mDownloadOrange.setVisibility(GONE);
        mVideoTitle.setVisibility(GONE);
        mDownloadGrey.setVisibility(GONE);
        mProgrssDownload.setVisibility(GONE);
        mProgrssBarDownload.setVisibility(GONE);

    }

    /**
     * Shows a yes/no dialog whose message depends on the current state. Yes flips the label at
     * once and sends the request; the callbacks of callSubscribeApi flip isSubscribeStatus on
     * success or rebuild the label from it on failure.
     */
    private void onSubscriptionClick(DashBoardMentorDetails dashBoardDetails) {
        Utils.callEventLogApi("clicked Subscribe Button of <b>" + dashBoardDetails.getProfile().getName() + "</b> in mentor detail");
        Utils.callEventLogApi("opened Subscription dialog <b>" + dashBoardDetails.getProfile().getName() + "</b> in mentor detail");
        Utils.DialogInteraction dialogListener = new Utils.DialogInteraction() {
            @Override
            public void onPositiveButtonClick(AlertDialog dialog, boolean isChecked) {
                Utils.callEventLogApi("clicked Yes Button of<b> " + dashBoardDetails.getProfile().getName() + "</b> in subscription Dialog");
                if (isSubscribeStatus) {
                    mTvUnSubscribe.setVisibility(GONE);
                    mTvSubscrib.setVisibility(VISIBLE);
                } else {
                    mTvUnSubscribe.setVisibility(VISIBLE);
                    mTvSubscrib.setVisibility(GONE);
                }
                callSubscribeApi();
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(AlertDialog dialog, boolean isChecked) {
                Utils.callEventLogApi("clicked No Button of<b> " + dashBoardDetails.getProfile().getName() + "</b> in subscription Dialog");
                dialog.dismiss();
            }
        };
        Utils.showTwoButtonAlertDialog(dialogListener, getContext(), getContext().getString(R.string.subsribe_title)
                , isSubscribeStatus
                        ? getContext().getString(R.string.unsubscribe_now_message) + " " + dashBoardDetails.getProfile().getName() + "?"
                        : getContext().getString(R.string.subscribe_now_message) + " " + dashBoardDetails.getProfile().getName() + "?", getContext().getString(R.string.yes)
                , getContext().getString(R.string.no));
    }

    /**
     * When the profile's digi_coaching_screen is "No", payment opens directly as a dialog: the
     * saved-card list if any cards are stored, otherwise the new-payment form. Any other value
     * opens the digital-coaching detail fragment in MainActivity.
     */
    private void onDigitalCoachingClick(DashBoardMentorDetails dashBoardMentorDetails) {
        boolean isScreen = !TextUtils.isEmpty(mDashBoardDetails.getProfile().getDigi_coaching_screen()) && TextUtils.equals(mDashBoardDetails.getProfile().getDigi_coaching_screen(), "No");
        if (isScreen) {
            if (AppPreferences.getCreditCardList() != null && AppPreferences.getCreditCardList().size() > 0) {
                openDialog(PaymentCardListDialog.newInstance(dashBoardMentorDetails.getProfile().getId(),"Expert",null));
            } else {
                openDialog(PayDialogFragment.newInstance("Ruppee", false, false, dashBoardMentorDetails.getProfile().getId(), "Expert",null));
            }
        } else {
            if (mContext != null)
                ((MainActivity) mContext).addFragment(DashBoardDetailFragment.newInstance(dashBoardMentorDetails.getProfile().getId(), "mentor_detail_digital_coaching", null,false,null));
        }
        // The play listener is told that playback is taking over the screen, before the payment or
        // coaching screen is used.
        onVideoPlayListener.onVideoPlayed();
        Utils.callEventLogApi("clicked <b>join vip club</b> button from mentor detail ");
    }



    /**
     * Inflates the header layout into this view and assigns the view fields. It casts the context
     * to Activity to size the video frame, so the view must be built with an Activity context.
     */
    private void initViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context is stored as the full-screen and dialog listener only when it implements
        // those interfaces; otherwise the fields stay null.
        if (context instanceof OpenFullScreenVideoListener) {
            mOpenFullScreenVideoListener = (OpenFullScreenVideoListener) context;
        }
        if (context instanceof Utils.DialogInteraction)
            mDialogListener = (Utils.DialogInteraction) context;
        View view = inflater.inflate(R.layout.mentor_header, this);
        this.mContext = context;
        mTvCourseTitle = view.findViewById(R.id.tv_course_detail_title);
        mTvCourseTitle.setVisibility(GONE);

        mTvCoursePunchLine = view.findViewById(R.id.tv_course_detail_punch_line);
        mTvCoursePunchLine.setVisibility(GONE);
        mTvCoursePreferance = view.findViewById(R.id.txt_course_detail_taste_preferance);
        mTvCoursePreferance.setVisibility(GONE);
        mShareBtn = view.findViewById(R.id.fl_btn_full_details);
        mShareBtn.setVisibility(GONE);
        mVideoError = view.findViewById(R.id.video_error);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mArticleWishlist = view.findViewById(R.id.iv_add_wishlist);
        mBtDigitalCoching = view.findViewById(R.id.fl_digital_coaching);
        mTvDigitalCoching = view.findViewById(R.id.tv_digital_coaching);
        mBtFeeds = view.findViewById(R.id.fl_btn_feeds);
        mTvFeeds = view.findViewById(R.id.tv_feeds);
        mBtSubscribe = view.findViewById(R.id.fl_btn_subscribe);
        mTvSubscrib = view.findViewById(R.id.tv_subscribe);
        mTvUnSubscribe = view.findViewById(R.id.tv_unsubscribe);
        mProgrssDownload=view.findViewById(R.id.progressBar);
        mProgrssBarDownload=view.findViewById(R.id.download_bar);
        mDownloadGrey=view.findViewById(R.id.iv_download_grey);
        mDownloadOrange=view.findViewById(R.id.iv_download_orange);
        mVideoTitle=view.findViewById(R.id.tv_title);
        mVideoFrameLayout = view.findViewById(R.id.frame_video);
        // The video frame's height comes from a Utils helper for the detail screen, so the player
        // keeps the same height as the detail-screen images.
        mVideoFrameLayout.getLayoutParams().height = (int) Utils.getDetailScreenImageHeight((Activity) mContext);
        mIvVideoPlay = view.findViewById(R.id.iv_video_play);
        mIvCourseImage = view.findViewById(R.id.iv_video_image);
        mExoPlayerView = findViewById(R.id.exoplayer);
        mTvEClassNameSmallVideo = mExoPlayerView.findViewById(R.id.tv_eclasses_title);
        // Registered here and unregistered in onDetachedFromWindow; this receiver saves the
        // position and hides the player when another screen sends the broadcast.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mSaveVideoPosition, new IntentFilter("save_video_position"));
        if (mIsVideoVisible) {
            //Expert Intro Video

            mVideoFrameLayout.setVisibility(VISIBLE);
            mIvVideoPlay.setVisibility(VISIBLE);
            mIvCourseImage.setVisibility(VISIBLE);
            mExoPlayerView.setVisibility(VISIBLE);
            mTvEClassNameSmallVideo.setVisibility(VISIBLE);
            mArticleWishlist.setVisibility(VISIBLE);
            mVideoError.setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);

        } else {
            mVideoFrameLayout.setVisibility(GONE);
            mIvVideoPlay.setVisibility(GONE);
            mIvCourseImage.setVisibility(GONE);
            mExoPlayerView.setVisibility(GONE);
            mTvEClassNameSmallVideo.setVisibility(GONE);
            mArticleWishlist.setVisibility(GONE);
            mVideoError.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);

        }
        // On tablets the action buttons are two thirds of the screen width, 60 dp tall and
        // centred. For example, a 1200 px wide screen gives 800 px buttons. Phones get full-width
        // buttons 50 dp tall.
        if (Utils.isTablet()) {
            double boxWidth = Utils.getScreenWidth((Activity) mContext) / 1.5;
            int bottomMargin = (int) (Utils.getScreenWidth((Activity) mContext) - boxWidth);
            int margin = bottomMargin / 2;
            LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMarginStart(margin - 30);
            LayoutParams params = new LinearLayout.LayoutParams((int) boxWidth, Utils.dpToPx(60));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            mBtDigitalCoching.setLayoutParams(params);
            mBtSubscribe.setLayoutParams(params);
            mBtFeeds.setLayoutParams(params);


        } else {
            LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(50));
            mBtDigitalCoching.setLayoutParams(params);
            mBtFeeds.setLayoutParams(params);
            mBtSubscribe.setLayoutParams(params);
        }
    }

    /**
     * Removing before adding keeps one registration of the listener when the view is attached
     * again after a detach, or after bindView has already added it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mFetch != null) {
            mFetch.removeListener(fetchListener);
            mFetch.addListener(fetchListener);
        }
    }

    /**
     * Saves the resume point before releasing the player, because the position can no longer be
     * read once the player is released. The shared players are then released, and the broadcast
     * receiver and Fetch listener are removed so no callbacks reach a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mExoPlayerView != null && mPlayer != null&& mExoPlayerView.getPlayer() != null) {
            mResumeWindow = mPlayer.getCurrentWindowIndex();
            AppPreferences.setVideoResumeWindow(mVideoUrl, mResumeWindow);
            mResumePosition = Math.max(0, mExoPlayerView.getPlayer().getContentPosition());
            AppPreferences.setVideoResumePosition(mVideoUrl, mResumePosition);
            mPlayer.release();
            mPlayer = null;
            Utils.releaseFullScreenPlayer();
            Utils.releaseDetailScreenPlayer();
        }

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSaveVideoPosition);
        if (mFetch != null)
            mFetch.removeListener(fetchListener);
    }

    /**
     * Looks up the controls inside the inline player's layout and sets the expand icon; the button
     * then opens the full-screen dialog.
     */
    private void initFullscreenButton() {
        mFullScreenIcon = mExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        mPlayImageButton = mExoPlayerView.findViewById(R.id.exo_play);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        mFullScreenButton = mExoPlayerView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreenVideo(0);

            }
        });
    }


    /**
     * Toggles between inline and full screen. The orientation flags stop a second open while
     * already landscape, or a second close while already portrait.
     */
    public void openFullScreenVideo(int position) {
        if (!mExoPlayerFullscreen) {
            if (!isLandScape)
                openFullscreenDialog(position);
        } else {
            if (!isPotrait)
                closeFullscreenDialog();
        }
    }

    /**
     * Only stops playback with playWhenReady false, so the player keeps its position; the isPaused
     * flag tells the save-position receiver to leave the views visible.
     */
    public void pauseVideo() {
        if (mPlayer != null)
            mPlayer.setPlayWhenReady(false);
        isPaused = true;
    }

    /**
     * Stops playback and shows the banner and play icon again instead of the player, reloading the
     * banner with Glide. It does nothing when the profile has no intro video.
     */
    public void stopVideo() {
        if (mVideoUrls.size() > 0) {
            if (mPlayer != null)
                mPlayer.setPlayWhenReady(false);
            mProgressBar.setVisibility(INVISIBLE);
            mExoPlayerView.setVisibility(INVISIBLE);
            mIvCourseImage.setVisibility(VISIBLE);
            mArticleWishlist.setVisibility(VISIBLE);
            mIvVideoPlay.setVisibility(VISIBLE);
            Glide
                    .with(mContext)
                    .load(mDashBoardDetails.getProfile().getExpert_intro_video_banner())
                    .dontAnimate()
                    .error(R.drawable.no_img_mob)
                    .into(mIvCourseImage);
        }
    }

    /**
     * A plain full-screen themed Dialog. Its back handler first moves playback back to the inline
     * view when full screen is active, then lets the dialog close.
     */
    private void initFullscreenDialog() {
        mFullScreenDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };

    }

    /**
     * Forces landscape, inflates the full-screen layout, and moves the running player into the
     * dialog's PlayerView with switchTargetView, so playback continues without creating a new
     * player. The next-video controls are hidden, and with a single-item playlist they have no
     * next window to seek to.
     */
    private void openFullscreenDialog(int position) {
        Utils.callEventLogApi("clicked <b>Full Screen Video Mode</b> in Player from " + mDashBoardDetails.getProfile().getName());
        isPotrait = false;
        isLandScape = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.activity_video_fullscreen, null);

        mDialogplayerView = view.findViewById(R.id.exoplayer_fullScreen);
        mNextVideo = view.findViewById(R.id.tv_nxtvideo);
        mNextVideo.setVisibility(GONE);
        mDialogVideoError = view.findViewById(R.id.video_error);
        mDialogPosterImage=view.findViewById(R.id.iv_poster_image);
        Glide
                .with(mContext)
                .load(mImageUrl)
                .dontAnimate()
                .error(R.drawable.no_img_video)
                .into(mDialogPosterImage);
        mllHeadingContainer = view.findViewById(R.id.header_holder);
        mNextVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.getNextWindowIndex() != C.INDEX_UNSET) {
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
                }
            }
        });
        nextVideoFrame = view.findViewById(R.id.next_video_image_holder);
        nextVideoFrame.setVisibility(GONE);
        TextView eClassTitleFullScreen = view.findViewById(R.id.tv_eclasses_title);
        eClassTitleFullScreen.setText("Intro Video");
        nextVideoFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.getNextWindowIndex() != C.INDEX_UNSET) {
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
                }
            }
        });
        initDialogFullScreenButton();
        // This call needs mExoPlayerView to already hold the player, which happens in
        // initExoPlayer.
        PlayerView.switchTargetView(mExoPlayerView.getPlayer(), mExoPlayerView, mDialogplayerView);
        mFullScreenDialog.addContentView(view, new ViewGroup.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
        Log.d("orientation", "landscape");


    }


    /**
     * Reverses openFullscreenDialog: forces portrait, moves the player back into the inline view,
     * closes the dialog and restores the expand icon. After this the mFullScreenIcon field points
     * at the dialog's icon view, which openFullscreenDialog set.
     */
    public void closeFullscreenDialog() {
        Utils.callEventLogApi("clicked <b>Compact Screen Video Mode</b> in Player from " + mDashBoardDetails.getProfile().getName());
        isPotrait = true;
        isLandScape = false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayerView.switchTargetView(mDialogplayerView.getPlayer(), mDialogplayerView, mExoPlayerView);
        mFullScreenDialog.dismiss();
        mExoPlayerFullscreen = false;
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        Log.d("orientation", "potrait");
    }

    /**
     * The dialog's header follows the controller's visibility. The dialog's own full-screen button
     * collapses back to the inline player.
     */
    private void initDialogFullScreenButton() {
        mDialogplayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    mllHeadingContainer.setVisibility(VISIBLE);
                       mNextVideo.setVisibility(View.GONE);
                    }
                   else {
                    mllHeadingContainer.setVisibility(View.GONE);

                    }
            }
        });
        mFullScreenIcon = mDialogplayerView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_skrink));
        mDialogFullScreenButton = mDialogplayerView.findViewById(R.id.exo_fullscreen_button);
        mDialogFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFullscreenDialog();
            }
        });

    }

    /**
     * Lets a host collapse full screen, for example on back press, by clicking the dialog's
     * button. It acts only while landscape and while a player exists.
     */
    public void pressFullScreenDialogButton() {
        if (isLandScape)
            if (mPlayer != null) {
                mDialogFullScreenButton.performClick();
            }
    }

    /**
     * Chooses the endpoint from the state before the click toggles mIsItemAdded, and posts the
     * item id with type "Expert". The maintenance response redirects to the maintenance screen.
     */
    public void callWishListApi(final String mItemId) {
        String url;
        if (mIsItemAdded) {
            url = Api.REMOVE_WISHLIST_API;
        } else {
            url = Api.ADD_WISHLIST_API;
        }

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (Utils.checkForMaintainceMode(response)) {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                    } else {
                        JSONObject jsonObject = new JSONObject(response);

                        // A non-empty "success" field counts as success; the toast appears only
                        // when the toggle has just added the item. A response without it undoes
                        // the icon and flag change.
                        if (!TextUtils.isEmpty(jsonObject.optString("success"))) {
                            if (mIsItemAdded) {
                                Toast.makeText(mContext, "Added to Wishlist", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mArticleWishlist.setImageResource(mIsItemAdded ? R.drawable.ic_wishlist_heart : R.drawable.ic_wishlist_heart_filled);
                            mIsItemAdded = !mIsItemAdded;
                        }
                    }
                } catch (Exception ex) {
                    if(mIsItemAdded) {
                        Utils.callEventLogApi("remove <b>Wishlist </b> error in api ");
                        mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                    } else {
                        Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                        mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                    }
                    mIsItemAdded = !mIsItemAdded;
                    ex.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mIsItemAdded) {
                    Utils.callEventLogApi("remove <b>Wishlist </b> error in api");
                    mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                } else {
                    Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                    mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                }
                mIsItemAdded = !mIsItemAdded;
                error.printStackTrace();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                params.put("item_id", mItemId);
                params.put("type", "Expert");
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    /**
     * Releases any previous shared detail player, then builds a one-item concatenated player for
     * mVideoUrl through Utils and takes it as mPlayer. The start point is the profile's saved seek
     * time, converted to milliseconds by Utils.getTimeInMilliSeconds.
     */
    private void initExoPlayer() {
        Utils.releaseDetailScreenPlayer();
        mPlayer = null;
        ArrayList<String> mVideosList = new ArrayList<>();
        mVideosList.add(mVideoUrl);
        //init concatenated player
        Utils.initilizeDetailScreenConcatinatedPlayer(mContext, mVideosList, null, false, "Expert","Digital Coaching",false);
        mResumePosition = Utils.getTimeInMilliSeconds(mDashBoardDetails.getProfile().getExpert_intro_video_seektime());
        mPlayer = Utils.getDetailScreenConcatinatedPlayer();
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            // Runs on every state or play/pause change. A finished video shows the player again;
            // playWhenReady reports play or pause; buffering shows the spinner. At the end the
            // shared player is released whenever DashBoardDetailFragment is not in the activity's
            // back stack.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                //Video Ends
                if (playbackState == Player.STATE_ENDED) {

                    Utils.callEventLogApi("watched video of<b>" + mVideoNameForListenerLog + "</b> from Mentor Detail");

                    if (mExoPlayerFullscreen) {
                        mDialogPosterImage.setVisibility(INVISIBLE);
                        mDialogplayerView.setVisibility(VISIBLE);
                        mDialogVideoError.setVisibility(INVISIBLE);
                    }

                        mExoPlayerView.setVisibility(VISIBLE);
                        mVideoError.setVisibility(INVISIBLE);
                        mProgressBar.setVisibility(INVISIBLE);
                        mIvCourseImage.setVisibility(INVISIBLE);
                        Glide
                                .with(mContext)
                                .load(mDashBoardDetails.getProfile().getExpert_intro_video_banner())
                                .dontAnimate()
                                .error(R.drawable.no_img_mob)
                                .into(mIvCourseImage);
                        mIvVideoPlay.setVisibility(INVISIBLE);


                }
                if (playWhenReady) {
                    mIvVideoPlay.setVisibility(INVISIBLE);
                    onVideoPlayListener.onVideoPlayed();
                } else {
                    mIvVideoPlay.setVisibility(INVISIBLE);
                    Utils.callEventLogApi("paused <b>" + mVideoNameForListenerLog + "</b> mentor profile ");
                }
                //Video Buffers
                if (playbackState == Player.STATE_BUFFERING) {
                    mProgressBar.setVisibility(VISIBLE);
                } else {
                    mProgressBar.setVisibility(INVISIBLE);
                    mExoPlayerView.setVisibility(VISIBLE);
                    mExoPlayerView.setControllerAutoShow(true);
                    mExoPlayerView.setUseController(true);
                    mIvCourseImage.setVisibility(INVISIBLE);
                    mArticleWishlist.setVisibility(VISIBLE);
                }
                if (!((BaseActivity) mActivity)
                        .isFragmentInBackStack(
                                new DashBoardDetailFragment())) {
                    Utils.releaseDetailScreenPlayer();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                // getSourceException throws unless the error is a source error, so the log call is
                // wrapped to keep other error types from escaping the listener.
                try {
                    Utils.callEventLogApi(error.getSourceException().getMessage() + " in "
                            + mVideoNameForListenerLog + "</b>");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // With a network connection, an error while playing leaves full screen and shows
                // the inline error message in place of the player. Without a connection, the
                // network-error dialog is shown instead.
                if (Utils.isNetworkAvailable(mContext)) {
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
                            mArticleWishlist.setVisibility(VISIBLE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    if (isLandScape) {
                        closeFullscreenDialog();
                    }
                    Utils.showNetworkError(mContext, new NoConnectionError());
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // Only user seeks are logged; the content position is turned into whole seconds,
                // for example 125400 ms becomes 125, before formatting.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    Utils.callEventLogApi("scrolled to  <b>"
                            +Utils.getMinHourSecFromSeconds(mPlayer.getContentPosition()/1000)+ "</b> from<b> " +
                            mVideoNameForListenerLog+"</b>");
                }

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            // After a seek, the spinner and player views are set from the playback state, as in
            // onPlayerStateChanged.
            @Override
            public void onSeekProcessed() {
                if (mPlayer.getPlaybackState() == Player.STATE_BUFFERING) {
                    mProgressBar.setVisibility(VISIBLE);
                } else {
                    mProgressBar.setVisibility(INVISIBLE);
                    mExoPlayerView.setVisibility(VISIBLE);
                    mExoPlayerView.setControllerAutoShow(true);
                    mExoPlayerView.setUseController(true);
                    mIvCourseImage.setVisibility(INVISIBLE);
                    mArticleWishlist.setVisibility(VISIBLE);
                }

            }


        });

        mPlayer.clearVideoSurface();

        Utils.callEventLogApi("started new video of <b>" + mVideoNameForListenerLog + "</b> in Mentor Detail");
        mExoPlayerView.setVisibility(VISIBLE);
        // The player is attached to the inline view before seeking and starting, so
        // switchTargetView in full screen finds it there. Window 0 is the only item in the one-URL
        // playlist.
        mExoPlayerView.setPlayer(mPlayer);
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        mPlayer.seekTo(0, mResumePosition);
        mVideoError.setVisibility(INVISIBLE);
        mIvCourseImage.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(INVISIBLE);
        mPlayer.setPlayWhenReady(true);
    }

    /**
     * Asks the server for the playable URL of this item with type "Expert". Any failure, whether a
     * parse error or a network error, still calls initExoPlayer with the mVideoUrl set in
     * bindView, so a play click always starts playback.
     */
    private void callVideoUrl(final String itemId) {
        StringRequest mStringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                Api.NEW_VIDEO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String url;
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    url = mJsonObject.getString("video_url");
                    mVideoUrl = url;
                    initExoPlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                    mVideoUrl = mVideoUrl;
                    initExoPlayer();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mVideoUrl = mVideoUrl;
                initExoPlayer();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                params.put("item_id", itemId);
                params.put("type", "Expert");
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(mStringRequest);
    }

    /**
     * Returns an empty VideoData unless the player exists and is set to play. Time is whole
     * seconds, reset to "0" near the end: with a 120000 ms duration, position 118000 is past
     * 115000 and gives "0", while position 42500 gives "42".
     */
    public VideoData getCurrentVideoData() {
        VideoData videoData = new VideoData();
        try {
            if (mPlayer != null
                    && mPlayer.getPlayWhenReady()) {
                if (mPlayer.getContentPosition() > (mPlayer.getDuration() - 5000)) {
                    //if video watched duration is greater than total duration - 5 sec then time = 0
                    videoData.setTime("0");
                } else {
                    videoData.setTime(Long.toString(mPlayer.getContentPosition() / 1000));
                }
                videoData.setType("ExpertIntro");
                videoData.setVideoId(mDashBoardDetails.getProfile().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoData;
    }
    /**
     * The status is the target state: "0" when currently subscribed, which unsubscribes, and "1"
     * otherwise. isSubscribeStatus only flips on a "success" reply; a failure rebuilds both labels
     * from the unchanged flag, undoing the change made in the dialog.
     */
    public void callSubscribeApi() {
        StringRequest mStringRequest = new StringRequest(com.android.volley.Request.Method.POST, Api.NORMAL_SUBSCRIBE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (Utils.checkForMaintainceMode(response)) {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        if (!TextUtils.isEmpty(jsonObject.optString("success"))) {
                            if(!isSubscribeStatus) {
                                Utils.callEventLogApi("Subscribed of <b>" + mDashBoardDetails.getProfile().getName() + "</b> in subscription dialog");
                                Toast.makeText(getContext(), "Subscribed Sucessfully", Toast.LENGTH_SHORT).show();
                            }
                            isSubscribeStatus=!isSubscribeStatus;
                        }
                    }
                } catch (Exception e) {
                    if (isSubscribeStatus) {
                        mTvUnSubscribe.setVisibility(GONE);
                        mTvSubscrib.setVisibility(VISIBLE);
                    } else {
                        mTvUnSubscribe.setVisibility(VISIBLE);
                        mTvSubscrib.setVisibility(GONE);
                    }
                    Utils.callEventLogApi("getting <b>Subscription </b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (isSubscribeStatus) {
                    mTvUnSubscribe.setVisibility(GONE);
                    mTvSubscrib.setVisibility(VISIBLE);
                } else {
                    mTvUnSubscribe.setVisibility(VISIBLE);
                    mTvSubscrib.setVisibility(GONE);
                }
                Utils.callEventLogApi("getting <b>Subscription </b> error in api");
                error.printStackTrace();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                params.put("mentor_id", mItemId);
                if (isSubscribeStatus)
                    params.put("status", "0");
                else
                    params.put("status", "1");
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(mStringRequest);
    }

    /**
     * Called by the wishlist click with the localized "yes" or "no" string for the new state.
     */
    public interface OnFavClickListener {
        void onFavButtonClick(String status);
    }

    /**
     * Needs mContext to be MainActivity for its fragment manager. The dialog cannot be cancelled
     * by touching outside it or by back press.
     */
    private void openDialog(final DialogFragment dialog) {
        dialog.setCancelable(false);
        dialog.show(((MainActivity) mContext).getSupportFragmentManager(), "dialog");
    }



    /**
     * Downloads the mentor's group banner to a private file named after the profile id and stores
     * its path for the download extras. If the connection fails before the path is set,
     * mSavedGroupImage keeps its earlier value, possibly null.
     */
    private class startGroupImageDownload extends AsyncTask<Void, Void, Void> {
        private File outputFile = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(mGroupImageUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are grtting data
                c.connect();//connect the URL Connection
                outputFile = new File(FacebookSdk.getApplicationContext().getFilesDir(), mID);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e("Downlaod", "File Created");
                }
                mSavedGroupImage = outputFile.getPath();
                // openFileOutput writes the same file that outputFile names in getFilesDir, so the
                // recorded path points at the downloaded bytes.
                FileOutputStream fos = FacebookSdk.getApplicationContext().openFileOutput(mID, Context.MODE_PRIVATE);
                InputStream is = c.getInputStream();
                byte[] buffer = new byte[1024];
                int len1;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                outputFile = null;
                Log.e("Downlaod", "Download Error Exception " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Downloads the intro banner to "<id>Intro", then, on the UI thread, builds the DownloadFile
     * record and enqueues the video request. Both banner paths are ready by then, because the
     * tasks run one after the other.
     */
    class startImageDownload extends AsyncTask<Void, Void, Void> {


        File outputFile;

        @Override
        protected void onPostExecute(Void result) {
            DownloadFile item = new DownloadFile(mRequset.getFile(),
                    null, mDashBoardDetails.getProfile().getPunch_line(),
                    mDashBoardDetails.getProfile().getName(),
                    0,
                    null,
                    mDashBoardDetails.getProfile().getExpert_intro_video(),
                    mDashBoardDetails.getProfile().getId(),
                    "Mentor",
                    mDashBoardDetails.getProfile().getExpert_intro_video_banner(),
                    mBannerImagePath,
                    null,
                    mDashBoardDetails.getProfile().getName(),
                    mSavedGroupImage,
                    "Mentor");
            // The group id is the profile id parsed as an integer, so a non-numeric id throws
            // NumberFormatException here and the video is not enqueued.
            mRequset.setGroupId(Integer.valueOf(mDashBoardDetails.getProfile().getId()));
            mRequset.setExtras(getExtrasForRequest(item));
            Utils.addItemToFetchList(mRequset);
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(mImageUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are grtting data
                c.connect();//connect the URL Connection
                outputFile = new File(FacebookSdk.getApplicationContext().getFilesDir(), mDashBoardDetails.getProfile().getId()+"Intro");
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e("Downlaod", "File Created");
                }
                mBannerImagePath = outputFile.getPath();
                FileOutputStream fos = FacebookSdk.getApplicationContext().openFileOutput(mDashBoardDetails.getProfile().getId() +"Intro", Context.MODE_PRIVATE);
                InputStream is = c.getInputStream();
                byte[] buffer = new byte[1024];
                int len1;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                outputFile = null;
                Log.e("Downlaod", "Download Error Exception " + e.getMessage());
            }
            return null;
        }
    }


    /**
     * mDownLoadItemList is replaced from the Fetch callback each time, so checkForCourse always
     * works on the latest list.
     */
    private void showDonwloadIcon() {
        mFetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(@NotNull List<Download> fetchDownloads) {
                mDownLoadItemList = fetchDownloads;
                checkForCourse();
            }
        });
    }

    /**
     * Sets the download controls from the download whose "ID" extra matches this profile.
     * Non-matching entries set the not-downloaded state and the loop goes on, and the first match
     * returns. For example, [other mentor, this mentor COMPLETED] shows orange, then grey. An
     * empty list means not downloaded, and a missing or hidden video hides everything.
     */
    private void checkForCourse() {
        if (!TextUtils.isEmpty(mDashBoardDetails.getProfile().getExpert_intro_video()) && !mDashBoardDetails.getProfile().getExpert_intro_video().equals("NoVideoExist") && mIsVideoVisible) {
            if (mDownLoadItemList != null && mDownLoadItemList.size() > 0) {
                for (Download download : mDownLoadItemList) {
                    if (download.getExtras().getString("ID", "1").equals(mDashBoardDetails.getProfile().getId())) {
                        if (download.getStatus() == Status.COMPLETED) {
                            mDashBoardDetails.getProfile().setSavedVideoAddress(download.getFile());
                            mProgrssBarDownload.setVisibility(GONE);
                            mDownloadOrange.setVisibility(GONE);
                            mVideoTitle.setVisibility(VISIBLE);
                            mVideoTitle.setText("Download " + mDashBoardDetails.getProfile().getName() + " Intro Video");
                            mDownloadGrey.setVisibility(VISIBLE);
                            return;
                        } else if (download.getStatus() == Status.FAILED || download.getStatus() == Status.CANCELLED || download.getStatus() == Status.DELETED || download.getStatus() == Status.REMOVED) {
                            mDashBoardDetails.getProfile().setSavedVideoAddress(null);
                            mProgrssBarDownload.setVisibility(GONE);
                            mDownloadOrange.setVisibility(VISIBLE);
                            mDownloadGrey.setVisibility(GONE);
                            mVideoTitle.setVisibility(VISIBLE);
                            mVideoTitle.setText("Download " + mDashBoardDetails.getProfile().getName() + " Intro Video");
                            return;
                        } else {
                            mDashBoardDetails.getProfile().setSavedVideoAddress(download.getFile());
                            mProgrssBarDownload.setVisibility(VISIBLE);
                            mProgrssBarDownload.setProgress(download.getProgress());
                            mDownloadOrange.setVisibility(GONE);
                            mDownloadGrey.setVisibility(GONE);
                            mVideoTitle.setVisibility(VISIBLE);
                            mVideoTitle.setText("Download " + mDashBoardDetails.getProfile().getName() + " Intro Video");

                            return;
                        }
                    } else {
                        mDashBoardDetails.getProfile().setSavedVideoAddress(null);
                        mProgrssBarDownload.setVisibility(GONE);
                        mDownloadOrange.setVisibility(VISIBLE);
                        mDownloadGrey.setVisibility(GONE);
                        mVideoTitle.setVisibility(VISIBLE);
                        mVideoTitle.setText("Download " + mDashBoardDetails.getProfile().getName() + " Intro Video");

                    }
                }
            } else {
                mDashBoardDetails.getProfile().setSavedVideoAddress(null);
                mProgrssBarDownload.setVisibility(GONE);
                mDownloadOrange.setVisibility(VISIBLE);
                mDownloadGrey.setVisibility(GONE);
                mVideoTitle.setVisibility(VISIBLE);
                mVideoTitle.setText("Download " + mDashBoardDetails.getProfile().getName() + " Intro Video");

            }

        } else {
            mDashBoardDetails.getProfile().setSavedVideoAddress(null);
            mProgrssBarDownload.setVisibility(GONE);
            mDownloadOrange.setVisibility(GONE);
            mDownloadGrey.setVisibility(GONE);
            mProgrssDownload.setVisibility(GONE);
            mVideoTitle.setVisibility(GONE);
        }


    }

    /**
     * Only non-empty fields go into the extras, so readers must allow for missing keys. "type" is
     * always written, and the whole details object is stored as JSON under "DATA".
     */
    private Extras getExtrasForRequest(DownloadFile item) {
        MutableExtras mutableExtras = new MutableExtras();
        if (!TextUtils.isEmpty(item.getTitle()))
            mutableExtras.putString("TITLE", item.getTitle());
        if (!TextUtils.isEmpty(item.getId()))
            mutableExtras.putString("ID", item.getId());
        if (!TextUtils.isEmpty(item.getmBannerAddress()))
            mutableExtras.putString("BANNER_PATH", item.getmBannerAddress());
        if (!TextUtils.isEmpty(item.getDescription()))
            mutableExtras.putString("PUNCH_LINE", item.getDescription());
        if (!TextUtils.isEmpty(item.getMentorName()))
            mutableExtras.putString("MENTOR_NAME", item.getMentorName());
        if (!TextUtils.isEmpty(item.getVideoUrl()))
            mutableExtras.putString("VIDEO_URL", item.getVideoUrl());
        if (!TextUtils.isEmpty(item.getBanner()))
            mutableExtras.putString("IMAGE_URL", item.getBanner());
        if (!TextUtils.isEmpty(item.getVideo_address()))
            mutableExtras.putString("VIDEO_PATH", item.getVideo_address());
        if (!TextUtils.isEmpty(item.getmGroupBannerAddress()))
            mutableExtras.putString("GROUP_IMAGE_PATH", item.getmGroupBannerAddress());
        if (!TextUtils.isEmpty(item.getmGroupTitle()))
            mutableExtras.putString("GROUP_TITLE", item.getmGroupTitle());
        if (!TextUtils.isEmpty(item.getmGroupType()))
            mutableExtras.putString("GROUP_TYPE", item.getmGroupType());
        mutableExtras.putString("type", item.getType());
        Gson gson = new Gson();
        mutableExtras.putString("DATA", gson.toJson(mDashBoardDetails));
        if (!TextUtils.isEmpty(item.getmVideoDuration()))
            mutableExtras.putString("VIDEO_DURATION", item.getmVideoDuration());
        return mutableExtras;
    }

    /**
     * Events from the shared Fetch instance are matched to this mentor by the "ID" extra,
     * defaulting to "0" when absent, so another mentor's downloads leave this header untouched.
     */
    private final FetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {

        }

        @Override
        public void onCompleted(@NotNull Download download) {
            if (download.getExtras().getString("ID", "0").equals(mID)) {
                mDashBoardDetails.getProfile().setSavedVideoAddress(download.getFile());
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_complete, Toast.LENGTH_SHORT).show();
                Utils.callEventLogApi("downloading completed  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                mProgrssBarDownload.setVisibility(GONE);
                mDownloadOrange.setVisibility(GONE);
                mProgrssDownload.setVisibility(GONE);
                mDownloadGrey.setVisibility(VISIBLE);

            }
        }

        @Override
        public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
            // A failed download is deleted straight away, so the next tap on the orange icon
            // queues it from scratch.
            if (download.getExtras().getString("ID", "0").equals(mID)) {
                mDashBoardDetails.getProfile().setSavedVideoAddress(download.getFile());
                mFetch.delete(download.getId());
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                Utils.callEventLogApi("downloading failed  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                mDownloadOrange.setVisibility(VISIBLE);
                mProgrssBarDownload.setVisibility(GONE);
                mProgrssDownload.setVisibility(GONE);
                mDownloadGrey.setVisibility(GONE);
            }
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            if (download.getExtras().getString("ID", "0").equals(mID)) {
                mDashBoardDetails.getProfile().setSavedVideoAddress(download.getFile());
                updateProgress(download);
            }

        }

        @Override
        public void onRemoved(@NotNull Download download) {
            if (download.getExtras().getString("ID", "0").equals(mID)) {
                mDashBoardDetails.getProfile().setSavedVideoAddress(null);
                mProgrssBarDownload.setVisibility(GONE);
                mDownloadOrange.setVisibility(VISIBLE);
                mDownloadGrey.setVisibility(GONE);
                mProgrssDownload.setVisibility(GONE);
            }
        }

        @Override
        public void onDeleted(@NotNull Download download) {
            if (download.getExtras().getString("ID", "0").equals(mID)) {
                mDashBoardDetails.getProfile().setSavedVideoAddress(null);
                mProgrssBarDownload.setVisibility(GONE);
                mDownloadOrange.setVisibility(VISIBLE);
                mDownloadGrey.setVisibility(GONE);
                mProgrssDownload.setVisibility(GONE);
            }
        }
    };

    /**
     * Swaps the spinner for the progress bar on the first progress event and keeps both icons
     * hidden while the download runs.
     */
    private void updateProgress(Download download) {
        mProgrssDownload.setVisibility(GONE);
        mProgrssBarDownload.setVisibility(VISIBLE);
        mDownloadOrange.setVisibility(GONE);
        mDownloadGrey.setVisibility(GONE);
        mProgrssBarDownload.setProgress(download.getProgress());
    }


}
