/*
 * A header view for a digital coaching detail screen that shows an intro video banner, fetches a
 * playable video address and plays it inline with ExoPlayer, with a fullscreen dialog. The
 * four-argument constructor inflates the layout and then binds the details. Binding loads the
 * banner, reads the stored resume position and, when an intro video exists, calls the server for a
 * URL; every outcome of that request builds the player. Player events drive the buffering and
 * error handlers, which switch visibility between the banner, spinner, error frame and player
 * view. Fullscreen moves the one player instance between the inline view and the dialog's view and
 * forces the activity's orientation. getCurrentVideoData stores the resume position per mentor id,
 * which the next binding reads back.
 */
package com.velreria.wealthdragons.digitalCoachingDetailView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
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

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.BaseActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.interfaces.OpenFullScreenVideoListener;
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.models.DigitalCoachingDetails;
import com.velreria.wealthdragons.models.VideoData;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Inline video header added as a LinearLayout; all of its state lives in the fields below, shared
 * by the view setup, the player listener and the fullscreen dialog.
 */
public class DigitalCoachingHeader extends LinearLayout {

    private Context mContext;
    private Activity mActivity;
    private PlayerView mExoPlayerView;
    private PlayerView mDialogplayerView;
    private ImageView mIvCourseImage;
    private ImageView mIvVideoPlay;
    private ImageView mPlayIcon;
    private WealthDragonTextView mVideoError;
    private ImageButton mPlayImageButton;
    private ProgressBar mProgressBar;
    private RelativeLayout rlFrameError, mLlHeadingContainer;
    private LinearLayout nextVideoFrame;
    private ImageView dialogPosterImage;
    private WealthDragonTextView mTvCourseTitle, mTvCoursePunchLine, mTvCoursePreferance;
    private DigitalCoachingDetails mDashBoardDetails;
    private FrameLayout mVideoFrameLayout;
    private SimpleExoPlayer mPlayer;
    private boolean isTablet, isFromActivityResult = false;
    /**
     * Playback position in milliseconds: it is read from AppPreferences when binding, used by
     * seekTo in initExoPlayer, and updated and saved again by getCurrentVideoData.
     */
    private long mResumePosition;
    private int mResumeWindow;
    /**
     * True from just before the fullscreen dialog is shown until closeFullscreenDialog dismisses
     * it; openFullScreenVideo uses it to decide whether to open or close.
     */
    private boolean mExoPlayerFullscreen;
    private Dialog mFullScreenDialog;
    private ImageView mFullScreenIcon;
    private FrameLayout mFullScreenButton, mShareBtn, mDialogFullScreenButton;
    private boolean isPaused = false;
    private TextView mNextVideo;

    private String mVideoNameForListenerLog;
    private String mVideoUrl, imageUrl, thumbUrl;
    private List<String> mVideoUrls = new ArrayList<>();
    private List<Chapters.EClasses> eClassesArrayList = new ArrayList<>();

    private TextView mTvEClassNameSmallVideo;

    /**
     * Set only by videoErrorListener and not cleared in this class, so once it is set every later
     * non-buffering state shows the error layout.
     */
    private boolean mIsVideoError = false;
    private boolean isBufferering = true;
    /**
     * Record the last fullscreen transition; both start false, so the first openFullScreenVideo
     * call passes its guard.
     */
    private boolean isPotrait, isLandScape;
    private MediaSource mVideoSource;
    private Utils.DialogInteraction mDialogListener;
    private OpenFullScreenVideoListener mOpenFullScreenVideoListener;


    /**
     * The layout constructors only store the context; they do not inflate the layout or bind data,
     * since only the four-argument constructor calls initViews.
     */
    public DigitalCoachingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public DigitalCoachingHeader(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public DigitalCoachingHeader(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The context must be an Activity, because initViews casts it to size the video frame;
     * mActivity is needed later to change orientation and check the back stack.
     */
    public DigitalCoachingHeader(Context context, DigitalCoachingDetails dashBoardDetails, Activity activity) {
        super(context);
        mActivity = activity;
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
        initViews(context);
        bindView(dashBoardDetails);

    }

    /**
     * A video counts as present only when the intro field is non-empty and is not the literal
     * "NoVideoExist"; the same test is repeated below to choose the layout.
     */
    private void bindView(DigitalCoachingDetails dashBoardDetails) {
        mDashBoardDetails = dashBoardDetails;
        if (!TextUtils.isEmpty(mDashBoardDetails.getDigi_intro_video()) && !dashBoardDetails.getDigi_intro_video().equals("NoVideoExist")) {
                mVideoUrl = mDashBoardDetails.getDigi_intro_video();
                mVideoUrls.add(mVideoUrl);

        }
        // Returning false from both callbacks lets Glide go on with its normal handling; the
        // listener only adds showing the error frame when the banner fails to load.
        Glide.with(mContext).load(dashBoardDetails.getIntro_video_banner()).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                rlFrameError.setVisibility(VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(mIvCourseImage);
        // The resume position is keyed by mentor id, the same key getCurrentVideoData uses when it
        // saves.
        mResumePosition = AppPreferences.getVideoResumePosition(mDashBoardDetails.getMentor_id());
        mVideoNameForListenerLog = "VIP CLUB";
        mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);

        // With a video, playback starts at once through callVideoUrl, and the fullscreen button
        // and dialog are created only on this path. Without one, the banner and play icon are
        // hidden and the error frame is shown.
        if (!TextUtils.isEmpty(dashBoardDetails.getDigi_intro_video()) && !dashBoardDetails.getDigi_intro_video().equals("NoVideoExist")) {
            mIvVideoPlay.setVisibility(GONE);
            mExoPlayerView.setVisibility(VISIBLE);
            mVideoError.setVisibility(INVISIBLE);
            rlFrameError.setVisibility(INVISIBLE);
            callVideoUrl(dashBoardDetails.getMentor_id());
            initFullscreenButton();
            initFullscreenDialog();
        } else {
            mIvCourseImage.setVisibility(INVISIBLE);
            mIvVideoPlay.setVisibility(INVISIBLE);
            rlFrameError.setVisibility(VISIBLE);
        }

        // Tapping the play icon hides the banner and fetches the URL again, and initExoPlayer then
        // builds a new player. closeFullscreenDialog shows this icon again after playback ends.
        mIvVideoPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIvCourseImage.setVisibility(INVISIBLE);
                mIvVideoPlay.setVisibility(INVISIBLE);
                mExoPlayerView.setVisibility(VISIBLE);
                callVideoUrl(mDashBoardDetails.getMentor_id());
            }
        });
    }

    /**
     * isPaused is set even when no player exists yet.
     */
    public void pauseVideo() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
        isPaused = true;
    }

    /**
     * The fullscreen and dialog listeners are taken from the context only if it implements those
     * interfaces. Inflating with this as root attaches the layout directly to the header.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (context instanceof OpenFullScreenVideoListener){
            mOpenFullScreenVideoListener = (OpenFullScreenVideoListener) context;
        }
        if (context instanceof Utils.DialogInteraction){
            mDialogListener = (Utils.DialogInteraction) context;
        }
        View mRoot = layoutInflater.inflate(R.layout.digital_detail_header, this);
        mContext = context;

        mVideoError = mRoot.findViewById(R.id.video_error);
        mProgressBar = mRoot.findViewById(R.id.progress_bar);
        rlFrameError = mRoot.findViewById(R.id.frame_error);
        mVideoFrameLayout = mRoot.findViewById(R.id.frame_video);

        // The video frame height comes from Utils and is based on the hosting activity, so every
        // detail header gets the same height.
        mVideoFrameLayout.getLayoutParams().height = (int) Utils.getDetailScreenImageHeight((Activity) mContext);

        mIvVideoPlay = (ImageView) mRoot.findViewById(R.id.iv_video_play);
        mIvVideoPlay.setVisibility(INVISIBLE);
        mIvCourseImage = mRoot.findViewById(R.id.iv_video_image);
        mIvCourseImage.setVisibility(INVISIBLE);
        mExoPlayerView = mRoot.findViewById(R.id.exoplayer);

        // The title is looked up inside the player view, because it belongs to that view's
        // controller layout rather than to the header layout.
        mTvEClassNameSmallVideo = mExoPlayerView.findViewById(R.id.tv_eclasses_title);
    }

    /**
     * Acts only while the player view is invisible, that is, after an error hid it; it then shows
     * the spinner and banner in its place.
     */
    private void bufferingListener() {
        if (mExoPlayerView.getVisibility() == INVISIBLE) {
            mProgressBar.setVisibility(VISIBLE);
            mIvCourseImage.setVisibility(VISIBLE);
        }
    }

    /**
     * In the error case it replaces the player with the error frame. Otherwise it clears the
     * buffering flag and, if the player was hidden, reveals it with its controller enabled.
     */
    private void bufferingStopListener() {
        if (mIsVideoError) {

            mPlayImageButton.setActivated(false);
            mVideoError.setVisibility(VISIBLE);
            rlFrameError.setVisibility(VISIBLE);
            mExoPlayerView.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(INVISIBLE);

        } else {
            isBufferering = false;
            if (mExoPlayerView.getVisibility() == INVISIBLE) {
                mProgressBar.setVisibility(INVISIBLE);
                mExoPlayerView.setVisibility(VISIBLE);
                mExoPlayerView.setControllerAutoShow(true);
                mExoPlayerView.setUseController(true);
                mIvCourseImage.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * With network, the UI changes only when the player was trying to play. It leaves fullscreen
     * first so the error shows in the inline layout. Without network, a connection error is shown
     * whatever the player state.
     */
    private void videoErrorListener() {
        mIsVideoError = true;
        if (Utils.isNetworkAvailable(mContext)) {
            if (mPlayer != null && mPlayer.getPlayWhenReady()) {
                try {
                    if (isLandScape)
                        closeFullscreenDialog();

                    mPlayImageButton.setActivated(false);
                    mIvCourseImage.setVisibility(INVISIBLE);

                    mVideoError.setVisibility(VISIBLE);
                    rlFrameError.setVisibility(VISIBLE);
                    mExoPlayerView.setVisibility(INVISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            if (isLandScape){
                closeFullscreenDialog();
            }
            Utils.showNetworkError(mContext, new NoConnectionError());
        }
    }

    /**
     * Releases the player
     */
    @Override
    protected void onDetachedFromWindow() {
        // Releases only when a player is attached to the view; the local player is released and
        // nulled, then the shared fullscreen and detail players kept by Utils are released.
        super.onDetachedFromWindow();
        if (mExoPlayerView != null && mPlayer != null && mExoPlayerView.getPlayer() != null) {
            mPlayer.release();
            mPlayer = null;
            Utils.releaseFullScreenPlayer();

            Utils.releaseDetailScreenPlayer();

        }
    }

    /**
     * The controls are looked up in the inline player's controller layout; mPlayImageButton is
     * later deactivated by both error paths.
     */
    private void initFullscreenButton() {

        mFullScreenIcon = mExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        mPlayImageButton = mExoPlayerView.findViewById(R.id.exo_play);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        mFullScreenButton = mExoPlayerView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openFullScreenVideo(0);
            }
        });

    }

    /**
     * Toggles fullscreen. For example, on the first call both flags are false, so the dialog opens
     * and isLandScape becomes true. On the next call mExoPlayerFullscreen is true and isPotrait is
     * false, so it closes.
     */
    public void openFullScreenVideo(int time) {
            if (!mExoPlayerFullscreen) {
                if (!isLandScape) {
                    openFullscreenDialog(time);
                }
            } else {
                if (!isPotrait) {
                    closeFullscreenDialog();
                }
            }
    }

    /**
     * Back press first closes fullscreen, which restores the inline player and portrait
     * orientation, and then lets the dialog dismiss normally.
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
     * Logs the event, forces landscape, inflates a new fullscreen layout each time, wires its
     * controls and then moves the player into it.
     */
    private void openFullscreenDialog(int time) {
        Utils.callEventLogApi("clicked <b>Full Screen Video Mode</b> in Player from Digital Coaching");
        isPotrait = false;
        isLandScape = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.activity_video_fullscreen, null, false);
        mDialogplayerView = dialogView.findViewById(R.id.exoplayer_fullScreen);
        mNextVideo = dialogView.findViewById(R.id.tv_nxtvideo);
        mNextVideo.setVisibility(GONE);
        dialogPosterImage = dialogView.findViewById(R.id.iv_poster_image);
        // Loads imageUrl into the inline banner, with thumbUrl as a quick thumbnail and a fallback
        // drawable if loading fails.
        Glide.with(mContext)
                .load(imageUrl)
                .thumbnail(
                        Glide.with(mContext)
                                .load(thumbUrl)
                                .dontAnimate())
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.no_img_video).into(mIvCourseImage);
        mLlHeadingContainer = (RelativeLayout) dialogView.findViewById(R.id.header_holder);
        mNextVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A next index of -1 means there is no later window in the player's timeline, so
                // the tap does nothing.
                if (mPlayer.getNextWindowIndex() != -1) {
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
                }
            }
        });
        nextVideoFrame = dialogView.findViewById(R.id.next_video_image_holder);
        nextVideoFrame.setVisibility(GONE);
        TextView tvTitle = dialogView.findViewById(R.id.tv_eclasses_title);
        tvTitle.setText("VIP CLUB");
        ImageView tempCourseImage = dialogView.findViewById(R.id.iv_video_image);
        Glide.with(mContext)
                .load(imageUrl)
                .into(tempCourseImage);
        nextVideoFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer.getNextWindowIndex() != -1) {
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
                }
            }
        });

        initDialogFullScreenButton();

        // switchTargetView hands the existing player from the inline view to the dialog's view
        // without rebuilding it, so playback continues from the same position.
        PlayerView.switchTargetView(mExoPlayerView.getPlayer(), mExoPlayerView, mDialogplayerView);
        mFullScreenDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
        Log.d("orientation", "lanscape");

    }

    /**
     * Reverses openFullscreenDialog: it forces portrait, moves the player back inline and
     * dismisses the dialog.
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
        // When playback had ended, the inline area is reset to the banner with the play icon, so a
        // tap starts the video again through callVideoUrl.
        if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
            mExoPlayerView.setVisibility(GONE);
            mVideoError.setVisibility(INVISIBLE);
            rlFrameError.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(INVISIBLE);
            mIvCourseImage.setVisibility(VISIBLE);
            Glide.with(mContext).load(mDashBoardDetails.getIntro_video_banner()).dontAnimate().error(R.drawable.no_img_mob).into(mIvCourseImage);
            mIvVideoPlay.setVisibility(VISIBLE);
        }
    }

    private void initDialogFullScreenButton() {
        mDialogplayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // A value of 0 is View.VISIBLE: the heading bar is shown together with the
                // controller and hidden with it.
                if (visibility == 0) {
                    mLlHeadingContainer.setVisibility(VISIBLE);
                    mNextVideo.setVisibility(GONE);
                } else {
                    mLlHeadingContainer.setVisibility(GONE);
                }
            }
        });
        // mFullScreenIcon is reassigned here to the dialog's icon, which shows the shrink drawable
        // while in fullscreen.
        mFullScreenIcon = mDialogplayerView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_skrink));
        mDialogFullScreenButton = mDialogplayerView.findViewById(R.id.exo_fullscreen_button);
        mDialogFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closeFullscreenDialog();
            }
        });

    }

    /**
     * Closes fullscreen through the dialog's button; this works only after openFullscreenDialog
     * has created that button.
     */
    public void pressFullScreenDialogButton(){
        mDialogFullScreenButton.performClick();
    }

    /**
     * Releases the previous shared player, builds a new concatenated player through Utils from a
     * one-element list holding mVideoUrl, attaches it to the inline view, registers the listener,
     * and starts playback from the resume position.
     */
    private void initExoPlayer() {
        // Create the player
        Utils.releaseDetailScreenPlayer();
        mPlayer = null;
        // Initialize simple exoPlayerView player

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(mVideoUrl);
        Utils.initilizeDetailScreenConcatinatedPlayer(mContext, arrayList, null, false, "Expert", "Digital Coaching", false);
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

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Logs a pause on every state change while playWhenReady is false, including
                // buffering changes, not just the moment of pausing.
                if (playWhenReady == false) {
                    Utils.callEventLogApi("paused <b>" + mVideoNameForListenerLog + "</b>" + " mentor profile video ");
                }
                // Buffering shows the spinner and banner; every other state (ready, idle or ended)
                // goes to bufferingStopListener, which shows either the error layout or the
                // player.
                if (playbackState == Player.STATE_BUFFERING) {
                    bufferingListener();
                } else {
                    bufferingStopListener();
                }
                // On each state change the shared detail player is released if
                // DashBoardDetailFragment is not in the activity's back stack.
                if (!((BaseActivity) mActivity).isFragmentInBackStack(new DashBoardDetailFragment())) {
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
                // getSourceException throws IllegalStateException for errors that are not source
                // errors; catching it keeps videoErrorListener running in every case.
                try {
                    Utils.callEventLogApi(error.getSourceException().getMessage() + " in " + mVideoNameForListenerLog + "</b>");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                videoErrorListener();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // Only seeks are logged. Content position is in milliseconds and is divided to
                // whole seconds, so 95000 ms is reported as 95 s and then formatted by Utils.
                if (reason == Player.DISCONTINUITY_REASON_SEEK)
                    Utils.callEventLogApi("scrolled to  <b>" + Utils.getMinHourSecFromSeconds(mPlayer.getContentPosition() / 1000) +  "</b> from<b> " + mVideoNameForListenerLog + "</b>");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {
                // After a seek the same buffering routing as onPlayerStateChanged is applied to
                // the current state.
                if (mPlayer.getPlaybackState() == Player.STATE_BUFFERING) {
                    bufferingListener();
                } else {
                    bufferingStopListener();
                }
            }

        });
        // The video plays once from window 0 at mResumePosition milliseconds and starts as soon as
        // it is ready.
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        mPlayer.seekTo(0, mResumePosition);
        mPlayer.setPlayWhenReady(true);

    }

    /**
     * Posts item_id and item_type to the video address endpoint. On success "video_url" replaces
     * mVideoUrl; if parsing fails or the request errors, the existing mVideoUrl from the details
     * is kept. The player is built in each case.
     */
    private void callVideoUrl(String itemId) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Api.NEW_VIDEO_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            mVideoUrl = jsonObject.getString("video_url");
                            initExoPlayer();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mVideoUrl = mVideoUrl;
                            initExoPlayer();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        mVideoUrl = mVideoUrl;
                        initExoPlayer();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The shared base parameters come from Utils.getParams(false), and the two item
                // fields are added to them.
                Map<String, String> parms = Utils.getParams(false);
                parms.put("item_id", itemId);
                parms.put("item_type", "DigitalVideoIntro");
                return parms;
            }
        };
        // Sent on the application's shared Volley queue; Volley delivers the callbacks on the main
        // thread, where the views can be changed.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(postRequest);
    }

    /**
     * Returns an empty VideoData when no player exists. Otherwise it works out the resume time,
     * stores it in AppPreferences under the mentor id, and returns it in seconds.
     */
    public VideoData getCurrentVideoData(){
        VideoData data = new VideoData();
        try {
            if (mPlayer != null){
                String time = "0";
                // Positions within the last 5 seconds count as finished. For example, with a
                // duration of 600000 ms, a position of 597000 is greater than 595000, so the time
                // is "0" and the resume position is reset to 0. A position of 120500 gives "120"
                // and a resume position of 120500 ms.
                if ((mPlayer.getContentPosition() > (mPlayer.getDuration() - 5000))) {
                    mResumePosition = 0;
                    data.setTime("0");
                } else {
                    data.setTime(Long.toString(mPlayer.getContentPosition()/ 1000));
                    time = Long.toString(mPlayer.getContentPosition()/ 1000);
                    mResumePosition =
                            Math.max(0, mPlayer.getContentPosition());
                }
                // Sets the same value again: time is still "0" in the finished branch and equals
                // the seconds string otherwise.
                data.setTime(time);
                data.setType("DigiIntro");
                data.setVideoId(mDashBoardDetails.getMentor_id());
                AppPreferences.setVideoResumePosition(mDashBoardDetails.getMentor_id(), mResumePosition);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        return data;
    }
}
