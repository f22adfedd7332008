/*
 * Builds a compound view for a mentor's detail page that shows the intro-video banner, plays a
 * video in ExoPlayer either inline or in a full-screen dialog, and keeps an offline copy of the
 * digital intro video through a Fetch download. The five-argument constructor must run initViews
 * before bindView, because bindView reads the profile, registers fetchListener, asks Fetch for
 * existing downloads to pick which download control to show, and wires every click handler.
 * Playing either opens the saved local file or posts a Volley request for a fresh URL, and both
 * paths end in initExoPlayer. Starting a download runs two AsyncTasks that save banner images, and
 * the second task's onPostExecute enqueues the Fetch request. fetchListener then updates the
 * controls for any download whose "ID" extra equals the profile id followed by "Digital".
 */
package com.velreria.wealthdragons.mentorDetailview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.BaseActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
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
 * Four download controls share one slot: mDownloadIcon starts a download, mDownloadBar shows while
 * images are fetched before Fetch reports progress, mDownloadProgressBar shows Fetch progress, and
 * mDownloadGrey marks a finished download that can be removed. The handlers below keep at most one
 * of them visible at a time.
 */
public class MentorDigitalVideo extends LinearLayout {
    /**
     * Receives only the expert intro video URL, when the profile has one; stopVideo uses a
     * non-empty list as its gate.
     */
    private List<String> mVideoUrls = new ArrayList<>();
    private ImageView mFullScreenIcon;
    private FrameLayout mVideoFrameLayout;
    private ProgressBar mProgressBar;
    private ProgressBar mDownloadBar;
    private ImageButton mPlayImageButton;
    /**
     * Player obtained from Utils in initExoPlayer; it stays null until the first play and is set
     * back to null on detach.
     */
    private SimpleExoPlayer mPlayer;
    private Dialog mFullScreenDialog;
    private FrameLayout mFullScreenButton;
    private FrameLayout mDialogFullScreenButton;
    /**
     * True while the player is shown in mFullScreenDialog; openFullScreenVideo reads it to choose
     * between opening and closing.
     */
    private boolean mExoPlayerFullscreen;
    private PlayerView mDialogplayerView;
    private PlayerView mExoPlayerView;
    private ImageView mIvVideoPlay;
    private TextView mTvEClassNameSmallVideo;
    private ImageView mIvCourseImage;
    private ImageView mDownloadIcon;
    private ImageView mDownloadGrey;
    private LinearLayout nextVideoFrame;
    private RelativeLayout mLlHeadingContainer;
    private WealthDragonTextView mTitle;

    private TextView mNextVideo;
    /**
     * Set together by openFullscreenDialog and closeFullscreenDialog, so they are always opposites
     * once either has run; both start false.
     */
    private boolean isPotrait, isLandScape;
    /**
     * Playback start in milliseconds; initExoPlayer overwrites the stored preference value with
     * the profile's seek time before seeking.
     */
    private long mResumePosition;
    /**
     * Single Fetch request for this mentor's video, stored under filesDir/video/<profile id>;
     * enqueue and every delete use this same object.
     */
    private Request mRequset;
    private Context mContext;
    private DashBoardMentorDetails mDashBoardDetails;
    private List<Download> mDownLoadItemList;
    private ProgressBar mDownloadProgressBar;
    private boolean mIsVideoDownloading;
    private boolean mIsVideoDownloaded;
    private RelativeLayout rlFrameError;

    private String mImageUrl;

    private WealthDragonTextView mVideoError;
    private String mID;
    private String mBannerImagePath;
    private Fetch mFetch;

    private String mVideoUrl;
    private String mVideoNameForListenerLog;
    private List<Chapters.EClasses> eClassesArrayList = new ArrayList<>();
    private boolean mIsVideoError = false;
    private Utils.DialogInteraction mDialogListener;

    private Activity mActivity;
    private boolean isBufferering;
    private OnVideoPlayListener onVideoPlayListener = null;
    /**
     * Set by stopVideo so the next onPlayerStateChanged callback skips its logging and view
     * updates; the callback clears it again.
     */
    private boolean mVideoStoppped;
    private String mGroupImageUrl;
    private String mSavedGroupImage;

    /**
     * Passed in by the caller; when true, play clicks may use the saved local file instead of
     * asking the server for a URL.
     */
    private boolean mIsDownloaded;


    /**
     * The three view-framework constructors only store the context; they never inflate the layout
     * or bind data, so every view field stays null.
     */
    public MentorDigitalVideo(Context context) {
        super(context);
        mContext = context;
    }

    public MentorDigitalVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MentorDigitalVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Order matters here: mFetch must exist before bindView adds the listener, and initViews must
     * fill the view fields that bindView touches.
     */
    public MentorDigitalVideo(Context context, DashBoardMentorDetails dashboardMentorDetails, Activity activity, OnVideoPlayListener onVideoPlayListener,
                              boolean isDownloaded) {
        super(context);
        this.mActivity = activity;
        this.onVideoPlayListener = onVideoPlayListener;
        mFetch = Utils.getFetchInstance();
        this.mIsDownloaded = isDownloaded;
        initViews(context);
        bindView(dashboardMentorDetails);
    }


    /**
     * Reads the profile once and wires all state; the "NoVideoExist" marker and an empty digital
     * URL are treated the same, hiding the title, play button and banner and showing the error
     * frame.
     */
    private void bindView(DashBoardMentorDetails dashboardMentorDetails) {
        this.mDashBoardDetails = dashboardMentorDetails;
        mID = mDashBoardDetails.getProfile().getId();

        // Target path lives under the app's private files directory, so the downloaded file is
        // keyed by the profile id alone.
        mRequset = new Request(dashboardMentorDetails.getProfile().getDigi_intro_video(),
                mContext.getApplicationContext().getFilesDir() + "/video" + "/" + dashboardMentorDetails.getProfile().getId());
        // Registration happens here and again in onAttachedToWindow, which removes the listener
        // before re-adding it so it is not registered twice.
        mFetch.addListener(fetchListener);
        // Asks Fetch for all downloads; the callback calls checkForCourse to decide which download
        // control is visible.
        showDonwloadIcon();

        mVideoNameForListenerLog = "VIP CLUB";
        mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
        if (!TextUtils.isEmpty(mDashBoardDetails.getProfile().getDigi_intro_video()) && !mDashBoardDetails.getProfile().getDigi_intro_video().equals("NoVideoExist")) {
            mTitle.setVisibility(VISIBLE);
            mTitle.setText("Download " + dashboardMentorDetails.getProfile().getName() + " Digital Intro Video");
        } else {
            mTitle.setVisibility(GONE);
        }
        // Only the expert video, not the digital one, goes into mVideoUrls and seeds mVideoUrl,
        // which callVideoUrl later falls back to if the server gives no URL.
        if (!TextUtils.isEmpty(dashboardMentorDetails.getProfile().getExpert_intro_video()) && !(dashboardMentorDetails.getProfile().getExpert_intro_video().equals("NoVideoExist"))) {
            mVideoUrl = dashboardMentorDetails.getProfile().getExpert_intro_video();
            mVideoUrls.add(mVideoUrl);
        }

        mImageUrl = dashboardMentorDetails.getProfile().getIntro_video_banner();
        mGroupImageUrl = dashboardMentorDetails.getProfile().getBanner();
        // Returning false from both callbacks lets Glide continue its default handling; the only
        // extra effect is showing the error frame when the banner fails to load.
        Glide.with(mContext).load(dashboardMentorDetails.getProfile().getIntro_video_banner()).dontAnimate().
                listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        rlFrameError.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(mIvCourseImage);

        if (!TextUtils.isEmpty(dashboardMentorDetails.getProfile().getDigi_intro_video()) && !dashboardMentorDetails.getProfile().getDigi_intro_video().equals("NoVideoExist")) {
            mIvVideoPlay.setVisibility(View.VISIBLE);
            mExoPlayerView.setVisibility(View.VISIBLE);
            mVideoError.setVisibility(View.INVISIBLE);
            rlFrameError.setVisibility(View.INVISIBLE);
            // The full-screen controls are looked up inside mExoPlayerView, so this runs only when
            // there is a digital video to play.
            initFullscreenButton();
            initFullscreenDialog();
        } else {
            mIvCourseImage.setVisibility(View.INVISIBLE);
            mIvVideoPlay.setVisibility(View.INVISIBLE);
            rlFrameError.setVisibility(View.VISIBLE);
        }
        mResumePosition = AppPreferences.getVideoResumePosition(mDashBoardDetails.getProfile().getId());
        // Online: if the Wi-Fi-only preference is on and Wi-Fi is off, only a dialog is shown;
        // otherwise a saved file plays directly when this view was built as downloaded, else the
        // server is asked for a URL. Offline: a download plays only while the grey "downloaded"
        // icon is visible.
        mIvVideoPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(mContext)) {
                    // Builds a fresh full-screen dialog on every play click, replacing the one
                    // made in bindView.
                    initFullscreenDialog();
                    if (AppPreferences.getWifiState() && !Utils.IsWifiConnected()) {
                        Utils.showTwoButtonAlertDialog(mDialogListener, mContext, mContext.getString(R.string.notification), mContext.getString(R.string.check_wifi_status),
                                mContext.getString(R.string.okay_text), mContext.getString(R.string.go_to_setting));

                    } else {

                        mIvVideoPlay.setVisibility(GONE);

                        // A downloaded view with no saved address falls through to the network
                        // request, so a missing local file still plays when online.
                        if (mIsDownloaded && !TextUtils.isEmpty(dashboardMentorDetails.getProfile().getSavedVideoAddress())) {
                            mVideoUrl = dashboardMentorDetails.getProfile().getSavedVideoAddress();
                            initExoPlayer();
                        } else {
                            callVideoUrl(dashboardMentorDetails.getProfile().getId());
                        }
                        Utils.callEventLogApi("clicked <b> play button </b> of  " + dashboardMentorDetails.getProfile().getName());
                    }
                } else {
                    if (mIsDownloaded) {
                        // mDownloadGrey is visible only after checkForCourse or onCompleted saw a
                        // finished download, so its visibility stands in for "file is on disk".
                        if (mDownloadGrey.getVisibility() == VISIBLE) {
                            mVideoUrl = dashboardMentorDetails.getProfile().getSavedVideoAddress();
                            mIvVideoPlay.setVisibility(GONE);
                            initExoPlayer();
                        } else {
                            Toast.makeText(FacebookSdk.getApplicationContext(), R.string.error_api_no_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (isLandScape) {
                            closeFullscreenDialog();
                        }
                        Utils.showNetworkError(mContext, new NoConnectionError());
                    }
                }
            }
        });

        // Starting a download swaps the orange icon for mDownloadBar; actual enqueueing waits
        // until startImageDownload finishes and calls Utils.addItemToFetchList.
        mDownloadIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(mContext)) {
                    mIsVideoDownloading = true;
                    mDownloadProgressBar.setProgress(0);
                    mDownloadProgressBar.setVisibility(View.GONE);
                    mDownloadIcon.setVisibility(View.GONE);
                    mDownloadBar.setVisibility(View.VISIBLE);
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_added, Toast.LENGTH_SHORT).show();
                    Utils.callEventLogApi("downloading started  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                    // Order of execute calls matters: on Android versions where AsyncTask.execute
                    // runs tasks one at a time, the group image finishes first, so
                    // mSavedGroupImage is set before startImageDownload builds the DownloadFile.
                    new startGroupImageDownload().execute();
                    new startImageDownload().execute();
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.error_api_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Removing a finished download deletes it through Fetch by request id;
        // fetchListener.onDeleted then repeats the same control reset.
        mDownloadGrey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {

                    @Override
                    public void onPositiveButtonClick(AlertDialog alert, boolean isChecked) {
                        Toast.makeText(getContext(), R.string.download_removed, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading removed  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                        mFetch.delete(mRequset.getId());
                        mDownloadIcon.setVisibility(View.VISIBLE);
                        mDownloadBar.setVisibility(View.GONE);
                        mDownloadProgressBar.setVisibility(View.GONE);
                        alert.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alert, boolean isChecked) {
                        alert.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.remove), getContext().getString(R.string.remove_message),
                        getContext().getString(R.string.yes), getContext().getString(R.string.no));

            }
        });
        // Tapping the waiting bar and tapping the progress bar both cancel through the same Fetch
        // delete, only the prompt and log texts differ from the removal handler.
        mDownloadBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {

                    @Override
                    public void onPositiveButtonClick(AlertDialog alert, boolean isChecked) {
                        Toast.makeText(getContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading cancelled  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                        mFetch.delete(mRequset.getId());
                        mDownloadIcon.setVisibility(View.VISIBLE);
                        mDownloadBar.setVisibility(View.GONE);
                        mDownloadProgressBar.setVisibility(View.GONE);
                        alert.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alert, boolean isChecked) {
                        alert.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.cancel), getContext().getString(R.string.cancel_message),
                        getContext().getString(R.string.yes), getContext().getString(R.string.no));
            }
        });
        mDownloadProgressBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {

                    @Override
                    public void onPositiveButtonClick(AlertDialog alert, boolean isChecked) {
                        Toast.makeText(getContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading cancelled  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                        mFetch.delete(mRequset.getId());
                        mDownloadIcon.setVisibility(View.VISIBLE);
                        mDownloadProgressBar.setVisibility(View.GONE);
                        mDownloadBar.setVisibility(View.GONE);
                        alert.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alert, boolean isChecked) {
                        alert.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.cancel), getContext().getString(R.string.cancel_message),
                        getContext().getString(R.string.yes), getContext().getString(R.string.no));
            }
        });
    }

    /**
     * The result arrives through Fetch's callback rather than a return value, so the controls may
     * be set after bindView returns.
     */
    private void showDonwloadIcon() {
        mFetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(@NotNull List<Download> downloads) {
                mDownLoadItemList = downloads;
                checkForCourse();
            }
        });
    }

    /**
     * Searches the download list for this mentor's entry. A non-matching entry resets the controls
     * to "not downloaded", and the first match sets its own state and returns, so a later match
     * overrides earlier resets. Example: [other, match COMPLETED] first shows the orange icon,
     * then switches to the grey icon. No match in a non-empty list leaves the orange icon showing.
     */
    private void checkForCourse() {
        if (!TextUtils.isEmpty(mDashBoardDetails.getProfile().getDigi_intro_video()) && !mDashBoardDetails.getProfile().getDigi_intro_video().equals("NoVideoExist")) {
            if (mDownLoadItemList != null && mDownLoadItemList.size() > 0) {
                for (Download download : mDownLoadItemList) {
                    // The default "1" can never equal the expected value, which always ends in
                    // "Digital", so downloads without an ID extra never match.
                    if (download.getExtras().getString("ID", "1").equals(mDashBoardDetails.getProfile().getId() + "Digital")) {
                        if (download.getStatus() == Status.COMPLETED) {
                            // A completed download also stores the file path on the profile, which
                            // the play button reads when offline.
                            mIsVideoDownloaded = true;
                            mDashBoardDetails.getProfile().setSavedVideoAddress(download.getFile());
                            mDownloadProgressBar.setVisibility(View.GONE);
                            mDownloadIcon.setVisibility(View.GONE);
                            mDownloadGrey.setVisibility(View.VISIBLE);
                        } else if (download.getStatus() == Status.FAILED || download.getStatus() == Status.CANCELLED || download.getStatus() == Status.DELETED || download.getStatus() == Status.REMOVED) {
                            mDashBoardDetails.getProfile().setSavedVideoAddress(null);
                            mDownloadProgressBar.setVisibility(View.GONE);
                            mDownloadIcon.setVisibility(View.VISIBLE);
                            mDownloadGrey.setVisibility(View.GONE);
                        } else {
                            mDashBoardDetails.getProfile().setSavedVideoAddress(download.getFile());
                            mIsVideoDownloading = true;
                            mDownloadProgressBar.setVisibility(View.VISIBLE);
                            mDownloadProgressBar.setProgress(download.getProgress());
                            mDownloadIcon.setVisibility(View.GONE);
                            mDownloadGrey.setVisibility(View.GONE);
                        }
                        return;
                    } else {
                        mDashBoardDetails.getProfile().setSavedVideoAddress(null);
                        mDownloadProgressBar.setVisibility(View.GONE);
                        mDownloadIcon.setVisibility(View.VISIBLE);
                        mDownloadGrey.setVisibility(View.GONE);
                    }
                }
            } else {
                mDashBoardDetails.getProfile().setSavedVideoAddress(null);
                mDownloadProgressBar.setVisibility(View.GONE);
                mDownloadIcon.setVisibility(View.VISIBLE);
                mDownloadGrey.setVisibility(View.GONE);
            }
        } else {
            mDashBoardDetails.getProfile().setSavedVideoAddress(null);
            mDownloadProgressBar.setVisibility(View.GONE);
            mDownloadIcon.setVisibility(View.GONE);
            mDownloadGrey.setVisibility(View.GONE);
        }
    }

    /**
     * Every callback first compares the "ID" extra with mID plus "Digital", because the Fetch
     * instance from Utils can report downloads that belong to other views; unmatched downloads are
     * ignored.
     */
    private final FetchListener fetchListener = new AbstractFetchListener() {

        @Override
        public void onDeleted(@NotNull Download download) {
            // Deletion and removal clear the saved path and return the controls to the orange
            // start icon.
            if (download.getExtras().getString("ID", "0").equals(mID + "Digital")) {
                mDashBoardDetails.getProfile().setSavedVideoAddress(null);
                mDownloadProgressBar.setVisibility(View.GONE);
                mDownloadIcon.setVisibility(View.VISIBLE);
                mDownloadGrey.setVisibility(View.GONE);
                mDownloadBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRemoved(@NotNull Download download) {
            if (download.getExtras().getString("ID", "0").equals(mID + "Digital")) {
                mDashBoardDetails.getProfile().setSavedVideoAddress(null);
                mDownloadProgressBar.setVisibility(View.GONE);
                mDownloadIcon.setVisibility(View.VISIBLE);
                mDownloadGrey.setVisibility(View.GONE);
                mDownloadBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {

        }

        @Override
        public void onCompleted(@NotNull Download download) {

            if (download.getExtras().getString("ID", "0").equals(mID + "Digital")) {
                // Stores the finished file so later play clicks can use it without the network.
                mDashBoardDetails.getProfile().setSavedVideoAddress(download.getFile());
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_complete, Toast.LENGTH_SHORT).show();
                Utils.callEventLogApi("downloading completed  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                mDownloadProgressBar.setVisibility(View.GONE);
                mDownloadIcon.setVisibility(View.GONE);
                mDownloadBar.setVisibility(View.GONE);
                mDownloadGrey.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
            if (download.getExtras().getString("ID", "0").equals(mID + "Digital")) {
                mDashBoardDetails.getProfile().setSavedVideoAddress(download.getFile());
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                Utils.callEventLogApi("downloading failed  <b>" + mDashBoardDetails.getProfile().getName() + " </b>from mentor detail");
                mDownloadIcon.setVisibility(View.VISIBLE);
                mDownloadProgressBar.setVisibility(View.GONE);
                mDownloadBar.setVisibility(View.GONE);
                mDownloadGrey.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            // Each progress event re-stores the file path and hands the download to updateProgress
            // to show the percentage.
            if (download.getExtras().getString("ID", "0").equals(mID + "Digital")) {
                mDashBoardDetails.getProfile().setSavedVideoAddress(download.getFile());
                updateProgress(download);
            }
        }
    };

    /**
     * The layout is inflated into this view itself, so findViewById on this and on the returned
     * view find the same children.
     */
    private void initViews(Context mContext) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.mentor_digital_video, this);
        this.mContext = mContext;
        mVideoError = view.findViewById(R.id.video_error);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mDownloadBar = view.findViewById(R.id.progressBar);
        mVideoFrameLayout = view.findViewById(R.id.frame_video);
        // Casts the context to Activity to size the video frame, so this view must be created with
        // an Activity context.
        mVideoFrameLayout.getLayoutParams().height = (int) Utils.getDetailScreenImageHeight((Activity) mContext);
        mIvVideoPlay = view.findViewById(R.id.iv_video_play);
        mIvCourseImage = view.findViewById(R.id.iv_video_image);
        mExoPlayerView = findViewById(R.id.exoplayer);
        rlFrameError = view.findViewById(R.id.frame_error);
        mDownloadIcon = view.findViewById(R.id.iv_download_orange);
        mDownloadGrey = view.findViewById(R.id.iv_download_grey);
        mDownloadProgressBar = view.findViewById(R.id.download_bar);
        mTitle = view.findViewById(R.id.tv_title);
        // The small title lives inside the player view's controller layout, so it is looked up
        // through mExoPlayerView.
        mTvEClassNameSmallVideo = (TextView) mExoPlayerView.findViewById(R.id.tv_eclasses_title);
    }

    /**
     * The value 4 is View.INVISIBLE; the spinner and banner are shown only while the player view
     * is still hidden, as before first playback.
     */
    private void bufferingListener() {
        if (mExoPlayerView.getVisibility() == 4) {
            mProgressBar.setVisibility(View.VISIBLE);
            mIvCourseImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * After a seek: if an error was recorded earlier the error frame is shown again, otherwise a
     * hidden player view is revealed with its controls and the banner hidden.
     */
    private void bufferingStopListener() {
        // mIsVideoError is set only by videoErrorListener and never cleared in this file, so once
        // an error happens every later seek shows the error frame.
        if (mIsVideoError) {
            mPlayImageButton.setActivated(false);
            mVideoError.setVisibility(View.VISIBLE);
            rlFrameError.setVisibility(View.VISIBLE);
            mExoPlayerView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        } else {
            isBufferering = false;
            if (mExoPlayerView.getVisibility() == 4) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mExoPlayerView.setVisibility(View.VISIBLE);
                mExoPlayerView.setControllerAutoShow(true);
                mExoPlayerView.setUseController(true);
                mIvCourseImage.setVisibility(View.INVISIBLE);
                mIvCourseImage.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * Records the error first so later seeks in bufferingStopListener keep showing it. With
     * network, the error views appear only if the player exists and wanted to play; without
     * network, a downloaded view gets a short toast and any other view leaves full screen and
     * shows the network error.
     */
    private void videoErrorListener() {
        mIsVideoError = true;
        if (Utils.isNetworkAvailable(mContext)) {
            if (mPlayer != null && mPlayer.getPlayWhenReady()) {
                try {
                    // Full screen is closed first so the error views appear in the inline layout
                    // the user will return to.
                    if (isLandScape) {
                        closeFullscreenDialog();
                    }
                    mPlayImageButton.setActivated(false);
                    mIvCourseImage.setVisibility(View.INVISIBLE);
                    mVideoError.setVisibility(View.VISIBLE);
                    rlFrameError.setVisibility(View.VISIBLE);
                    mExoPlayerView.setVisibility(View.INVISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mIsDownloaded) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            } else {

                if (isLandScape) {
                    closeFullscreenDialog();
                }
                Utils.showNetworkError(mContext, new NoConnectionError());
            }
        }
    }

    /**
     * Removing before adding keeps one registration when the view is re-attached, since bindView
     * has already added the listener once.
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
     * Releases the player only while it is still attached to the inline view, then also asks Utils
     * to release its full-screen and detail-screen players.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFetch != null) {
            mFetch.removeListener(fetchListener);
        }
        if (mExoPlayerView != null && mPlayer != null) {
            if (null != mExoPlayerView.getPlayer()) {
                mPlayer.release();
                mPlayer = null;
                Utils.releaseFullScreenPlayer();
                Utils.releaseDetailScreenPlayer();
            }
        }
    }

    //Full ScreenButton
    private void initFullscreenButton() {
        mFullScreenIcon = mExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        mPlayImageButton = mExoPlayerView.findViewById(R.id.exo_play);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        mFullScreenButton = mExoPlayerView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openFullScreenVideo(0);
            }
        });
    }

    /**
     * Toggles full screen; the isLandScape and isPotrait checks keep a repeated call from opening
     * or closing the dialog twice.
     */
    public void openFullScreenVideo(int statusBarHeight) {
        if (!mExoPlayerFullscreen) {
            if (!isLandScape)
                openFullscreenDialog(statusBarHeight);
        } else {
            if (!isPotrait)
                closeFullscreenDialog();
        }
    }

    /**
     * Overriding back press returns the player to the inline view and restores portrait before the
     * dialog's default back handling dismisses it.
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
     * Moves the same player instance from the inline view to a new full-screen view with
     * PlayerView.switchTargetView, so playback continues without rebuilding the player. The
     * content view is added before show, and the flag is set so the next toggle closes.
     */
    private void openFullscreenDialog(int statusBarHeight) {
        Utils.callEventLogApi("clicked <b>Full Screen Video Mode</b> in Player from Digital Coaching");
        isPotrait = false;
        isLandScape = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_video_fullscreen, null);
        mDialogplayerView = view.findViewById(R.id.exoplayer_fullScreen);
        mNextVideo = view.findViewById(R.id.tv_nxtvideo);
        mNextVideo.setVisibility(GONE);
        mLlHeadingContainer = view.findViewById(R.id.header_holder);
        // Both next-video controls are hidden at first; when tapped they only seek if the player
        // has a next window, which a single-URL playlist does not.
        mNextVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer.getNextWindowIndex() != C.INDEX_UNSET) {
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
                }

            }
        });
        nextVideoFrame = view.findViewById(R.id.next_video_image_holder);
        nextVideoFrame.setVisibility(GONE);
        TextView mTvDialogTitle = view.findViewById(R.id.tv_eclasses_title);
        mTvDialogTitle.setText("VIP CLUB");
        ImageView ivDialogImage = view.findViewById(R.id.iv_video_image);

        nextVideoFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer.getNextWindowIndex() != C.INDEX_UNSET) {
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
                }
            }
        });
        initDialogFullScreenButton();
        PlayerView.switchTargetView(mExoPlayerView.getPlayer(), mExoPlayerView, mDialogplayerView);
        mFullScreenDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
        Log.d("orientation", "lanscape");
    }

    /**
     * Restores portrait and moves the player back to the inline view before dismissing the dialog,
     * so the player is never left attached to a dismissed view. It expects mDialogplayerView and
     * mPlayer to be set.
     */
    public void closeFullscreenDialog() {
        Utils.callEventLogApi("clicked <b>Compact Screen Video Mode</b> in Player from Digital Coaching");
        isPotrait = true;
        isLandScape = false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayerView.switchTargetView(mDialogplayerView.getPlayer(), mDialogplayerView, mExoPlayerView);
        mFullScreenDialog.dismiss();
        mExoPlayerFullscreen = false;
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        Log.d("orientation", "potrait");

        // If the video had ended, the inline view returns to banner plus play button so the user
        // can start again.
        if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
            mExoPlayerView.setVisibility(GONE);
            mVideoError.setVisibility(4);
            rlFrameError.setVisibility(4);
            mProgressBar.setVisibility(4);
            mIvCourseImage.setVisibility(VISIBLE);
            Glide.with(mContext).load(mDashBoardDetails.getProfile().getIntro_video_banner()).dontAnimate().error(R.drawable.no_img_mob).into(mIvCourseImage);
            mIvVideoPlay.setVisibility(VISIBLE);

        }


    }

    /**
     * Sets mVideoStoppped before pausing so the state change caused by the pause is not logged as
     * a user pause.
     */
    public void stopVideo() {
        mVideoStoppped = true;
        pauseVideo();
        // The reset only runs when the profile has an expert intro video; 0 here is View.VISIBLE,
        // so the banner is restored only if the player was showing.
        if (mVideoUrls.size() > 0) {
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(false);
            }
            if (mExoPlayerView.getVisibility() == 0) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mExoPlayerView.setVisibility(View.INVISIBLE);
                mIvCourseImage.setVisibility(VISIBLE);
                mIvVideoPlay.setVisibility(VISIBLE);
                Glide.with(mContext).load(mDashBoardDetails.getProfile().getIntro_video_banner()).dontAnimate().error(R.drawable.no_img_mob).into(mIvCourseImage);
            }
        }
    }

    /**
     * Runs each time the dialog opens, because each open inflates new views; it also repoints
     * mFullScreenIcon at the dialog's icon with the shrink drawable.
     */
    private void initDialogFullScreenButton() {
        mDialogplayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // The header follows the controller: it shows with the controls and hides with
                // them, and the next-video label stays hidden either way.
                if (visibility == View.VISIBLE) {
                    mLlHeadingContainer.setVisibility(View.VISIBLE);
                    mNextVideo.setVisibility(GONE);
                } else {
                    mLlHeadingContainer.setVisibility(GONE);
                }
            }
        });

        mFullScreenIcon = mDialogplayerView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_skrink));
        mDialogFullScreenButton = mDialogplayerView.findViewById(R.id.exo_fullscreen_button);
        mDialogFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFullscreenDialog();
            }
        });

    }

    /**
     * mDialogFullScreenButton is only set by initDialogFullScreenButton, so this needs full screen
     * to have been opened at least once.
     */
    public void pressFullScreenDialogButton() {
        mDialogFullScreenButton.performClick();
    }

    //To PausePlayer
    public void pauseVideo() {
        if (mPlayer != null)
            mPlayer.setPlayWhenReady(false);
    }

    /**
     * Releases the shared detail-screen player before building a new one-URL player through Utils,
     * then attaches it to the inline view, adds the event listener, and starts at the profile's
     * saved seek time. mVideoUrl must already hold the local path or streaming URL.
     */
    private void initExoPlayer() {
        Utils.releaseDetailScreenPlayer();
        mPlayer = null;
        ArrayList<String> urls = new ArrayList<>();
        urls.add(mVideoUrl);
        Utils.initilizeDetailScreenConcatinatedPlayer(mContext, urls, null, false, "Expert", "Digital Coaching", false);
        // Converts the profile's digital intro seek time to milliseconds; this replaces the value
        // read from preferences in bindView.
        mResumePosition = Utils.getTimeInMilliSeconds(mDashBoardDetails.getProfile().getDigi_intro_video_seektime());
        mPlayer = Utils.getDetailScreenConcatinatedPlayer();
        mPlayer.clearVideoSurface();
        Utils.callEventLogApi("started video of <b>" + mVideoNameForListenerLog + "</b>");
        mExoPlayerView.setPlayer(mPlayer);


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

            // Unless a stop just happened, reports play to the caller or logs a pause, shows the
            // spinner only while buffering, and otherwise reveals the player view with its
            // controls. When BaseActivity reports no DashBoardDetailFragment in its back stack,
            // the shared detail player is released.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (!mVideoStoppped) {
                    if (playWhenReady) {
                        // onVideoPlayListener is called without a null check, so this view must be
                        // built with the five-argument constructor and a non-null listener.
                        onVideoPlayListener.onVideoPlayed();
                    } else {
                        Utils.callEventLogApi("paused <b>" + mVideoNameForListenerLog + "</b> mentor profile video ");
                    }
                    if (playbackState == Player.STATE_BUFFERING) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mExoPlayerView.setVisibility(View.VISIBLE);
                        mExoPlayerView.setControllerAutoShow(true);
                        mExoPlayerView.setUseController(true);
                        mIvCourseImage.setVisibility(View.INVISIBLE);
                    }
                    if (!((BaseActivity) mActivity).isFragmentInBackStack(new DashBoardDetailFragment())) {
                        Utils.releaseDetailScreenPlayer();
                    }
                }
                mVideoStoppped = false;

            }


            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            // ExoPlaybackException.getSourceException only applies to source errors and throws for
            // other types, which the catch absorbs so videoErrorListener still runs.
            @Override
            public void onPlayerError(final ExoPlaybackException e) {
                try {
                    Utils.callEventLogApi(e.getSourceException().getMessage() + " in " + mVideoNameForListenerLog + "</b>");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                videoErrorListener();


            }

            // Only user seeks are logged; the position is turned into whole seconds first, e.g.
            // 125400 ms becomes 125 before formatting.
            @Override
            public void onPositionDiscontinuity(int reason) {

                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    Utils.callEventLogApi("scrolled to  <b>" + Utils.getMinHourSecFromSeconds(mPlayer.getContentPosition() / 1000) + "</b> from<b> " + mVideoNameForListenerLog + "</b>");
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            // Chooses the buffering or the buffering-finished view state after each seek, based on
            // the player's state at that moment.
            @Override
            public void onSeekProcessed() {
                if (mPlayer.getPlaybackState() == Player.STATE_BUFFERING) {
                    bufferingListener();
                } else {
                    bufferingStopListener();
                }

            }
        });
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        // Seeks within window 0, the only item in the one-URL playlist built above.
        mPlayer.seekTo(0, mResumePosition);
        mPlayer.setPlayWhenReady(true);
    }

    /**
     * Saves the profile banner into the private files directory under the profile id and records
     * its path in mSavedGroupImage for the download record.
     */
    private class startGroupImageDownload extends AsyncTask<Void, Void, Void> {
        private File outputFile = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                //Create a new URL object
                URL url = new URL(mGroupImageUrl);

                //Create a new HTTP URL connection
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // openFileOutput with the same name writes into getFilesDir, so the stream below
                // fills this very file.
                outputFile = new File(FacebookSdk.getApplicationContext().getFilesDir(), mID);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e("Downlaod", "File Created");
                }
                // The path is recorded before the bytes are copied, so it stays set even if the
                // copy later throws.
                mSavedGroupImage = outputFile.getPath();
                FileOutputStream outputStream = FacebookSdk.getApplicationContext().openFileOutput(mID, Context.MODE_PRIVATE);
                InputStream is = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int byteRead = 0;
                while ((byteRead = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteRead);
                }
                outputStream.close();
                is.close();

            } catch (Exception ex) {
                ex.printStackTrace();
                outputFile = null;
                Log.e("Downlaod", "Download Error Exception " + ex.getMessage());
            }
            return null;
        }

    }

    /**
     * Saves the intro video banner under the profile id plus "Digital", then on the main thread
     * builds the download record and hands the Fetch request to Utils.
     */
    class startImageDownload extends AsyncTask<Void, Void, Void> {

        File outputFile;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                //Create a new URL object
                URL url = new URL(mImageUrl);

                //Create a new HTTP URL connection
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // The file name ends with "Digital", matching the suffix used for the download's
                // ID extra, so it does not collide with the group image saved under the bare id.
                outputFile = new File(FacebookSdk.getApplicationContext().getFilesDir(), mDashBoardDetails.getProfile().getId() + "Digital");
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e("Downlaod", "File Created");
                }


                mBannerImagePath = outputFile.getPath();
                FileOutputStream outputStream = FacebookSdk.getApplicationContext().openFileOutput(mDashBoardDetails.getProfile().getId() + "Digital", Context.MODE_PRIVATE);
                InputStream is = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int byteRead = 0;
                while ((byteRead = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteRead);
                }
                outputStream.close();
                is.close();

            } catch (Exception ex) {
                ex.printStackTrace();
                outputFile = null;
                Log.e("Downlaod", "Download Error Exception " + ex.getMessage());
            }
            return null;
        }

        /**
         * Runs even if the image copy failed, so the video download is still enqueued with
         * whatever banner paths are set.
         */
        @Override
        protected void onPostExecute(Void result) {
            final DownloadFile downloadedChapterFile = new DownloadFile(mRequset.getFile(), null, mDashBoardDetails.getProfile().getPunch_line(),
                    mDashBoardDetails.getProfile().getName(), 0, null, mDashBoardDetails.getProfile().getDigi_intro_video(), mDashBoardDetails.getProfile().getId() + "Digital",
                    "Mentor", mDashBoardDetails.getProfile().getIntro_video_banner(), mBannerImagePath, null, mDashBoardDetails.getProfile().getName(), mSavedGroupImage, "Mentor");
            // Integer.valueOf throws NumberFormatException unless the profile id is a plain
            // decimal integer, which this step requires.
            mRequset.setGroupId(Integer.valueOf(mDashBoardDetails.getProfile().getId()));
            // Extras carry the "ID" value that fetchListener and checkForCourse match, so this
            // must happen before the request is queued.
            mRequset.setExtras(getExtrasForRequest(downloadedChapterFile));
            Utils.addItemToFetchList(mRequset);
            super.onPostExecute(result);
        }
    }

    /**
     * Implemented by the host; onVideoPlayed fires each time the player reports playWhenReady as
     * true.
     */
    public interface OnVideoPlayListener {
        void onVideoPlayed();
    }

    /**
     * Posts the item id and the type "DigitalVideoIntro" and plays the returned "video_url". If
     * parsing fails or the request errors, mVideoUrl keeps its earlier value, which is the expert
     * video URL from bindView or null, and initExoPlayer runs anyway.
     */
    private void callVideoUrl(final String mItemId) {
        StringRequest jsonObjectRequest = new StringRequest(com.android.volley.Request.Method.POST, Api.NEW_VIDEO_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            mVideoUrl = responseObject.getString("video_url");
                            initExoPlayer();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mVideoUrl = mVideoUrl;
                            initExoPlayer();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mVideoUrl = mVideoUrl;
                        initExoPlayer();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the shared request parameters from Utils and adds the two item
                // fields this endpoint needs.
                Map<String, String> params = Utils.getParams(false);
                params.put("item_id", mItemId);
                params.put("item_type", "DigitalVideoIntro");
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reports the current position in whole seconds and saves it in milliseconds as this profile's
     * resume point. Inside the last five seconds both reset to 0: with duration 300000 ms,
     * position 296000 exceeds 295000 and gives "0", while position 120000 gives "120". With no
     * player it returns an empty VideoData and saves nothing.
     */
    public VideoData getCurrentVideoData() {
        VideoData videoData = new VideoData();
        String time = "0";
        try {
            if (mPlayer != null) {


                if (mPlayer.getContentPosition() > mPlayer.getDuration() - 5000) {
                    mResumePosition = 0;
                    videoData.setTime("0");
                } else {
                    videoData.setTime(Long.toString(mPlayer.getContentPosition() / 1000));
                    time = Long.toString(mPlayer.getContentPosition() / 1000);
                    // Math.max clamps a negative position to 0 before it is stored in preferences.
                    mResumePosition = Math.max(0, mPlayer.getContentPosition());
                }
                videoData.setTime(time);
                videoData.setType("DigiIntro");
                videoData.setVideoId(mDashBoardDetails.getProfile().getId());
                AppPreferences.setVideoResumePosition(mDashBoardDetails.getProfile().getId(), mResumePosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoData;
    }

    /**
     * Copies only non-empty DownloadFile fields into Fetch extras; "type" and "DATA" are always
     * written, and "DATA" holds the whole mentor details as JSON so they are stored with the
     * download record.
     */
    private Extras getExtrasForRequest(DownloadFile downloadFile) {
        MutableExtras extras = new MutableExtras();
        if (!TextUtils.isEmpty(downloadFile.getTitle())) {
            extras.putString("TITLE", downloadFile.getTitle());
        }
        if (!TextUtils.isEmpty(downloadFile.getId())) {
            extras.putString("ID", downloadFile.getId());
        }
        if (!TextUtils.isEmpty(downloadFile.getmBannerAddress())) {
            extras.putString("BANNER_PATH", downloadFile.getmBannerAddress());
        }
        if (!TextUtils.isEmpty(downloadFile.getDescription())) {
            extras.putString("PUNCH_LINE", downloadFile.getDescription());
        }
        if (!TextUtils.isEmpty(downloadFile.getMentorName())) {
            extras.putString("MENTOR_NAME", downloadFile.getMentorName());
        }

        if (!TextUtils.isEmpty(downloadFile.getVideoUrl())) {
            extras.putString("VIDEO_URL", downloadFile.getVideoUrl());
        }
        if (!TextUtils.isEmpty(downloadFile.getBanner())) {
            extras.putString("IMAGE_URL", downloadFile.getBanner());
        }
        if (!TextUtils.isEmpty(downloadFile.getVideo_address())) {
            extras.putString("VIDEO_PATH", downloadFile.getVideo_address());
        }
        if (!TextUtils.isEmpty(downloadFile.getmGroupBannerAddress())) {
            extras.putString("GROUP_IMAGE_PATH", downloadFile.getmGroupBannerAddress());
        }
        if (!TextUtils.isEmpty(downloadFile.getmGroupTitle())) {
            extras.putString("GROUP_TITLE", downloadFile.getmGroupTitle());
        }
        if (!TextUtils.isEmpty(downloadFile.getmGroupType())) {
            extras.putString("GROUP_TYPE", downloadFile.getmGroupType());
        }
        extras.putString("type", downloadFile.getType());
        extras.putString("DATA", new Gson().toJson(mDashBoardDetails));
        if (!TextUtils.isEmpty(downloadFile.getmVideoDuration())) {
            extras.putString("VIDEO_DURATION", downloadFile.getmVideoDuration());
        }
        return extras;
    }

    /**
     * Called from onProgress: hides the waiting bar and both icons and shows Fetch's percentage on
     * the progress bar.
     */
    private void updateProgress(Download download) {
        mDownloadBar.setVisibility(View.GONE);
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        mDownloadIcon.setVisibility(View.GONE);
        mDownloadGrey.setVisibility(View.GONE);
        mDownloadProgressBar.setProgress(download.getProgress());

    }
}
