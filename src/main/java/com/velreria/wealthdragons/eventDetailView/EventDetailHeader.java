/*
 * Builds the header of an event detail screen: a banner image loaded with Glide, the event's text
 * fields, and an inline ExoPlayer for the event video that can move into a full-screen landscape
 * dialog. The four-argument constructor inflates the layout and binds the event data, and the
 * player then waits paused until the play icon is tapped. A tap checks the Wi-Fi preference, shows
 * either the player or an error label, starts playback and starts a 500 ms timer that shows a
 * "next video" frame near the end of a clip. Two local broadcasts, "save_video_position" and
 * "video_error", save the playback position or switch to the error state. Detaching from the
 * window saves the position to AppPreferences, releases the players and unregisters both
 * receivers.
 */
package com.velreria.wealthdragons.eventDetailView;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.OpenFullScreenVideoListener;
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.models.DashBoardEventDetails;
import com.velreria.wealthdragons.models.VideoData;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EventDetailHeader extends LinearLayout {

    private WealthDragonTextView mTvEventTitle;
    private WealthDragonTextView mTvEventPunchLine;
    private WealthDragonTextView mTvEventPreferance;
    private WealthDragonTextView mTvEventMentorName;
    private WealthDragonTextView mVideoError;
    private FrameLayout mVideoFrameLayout;
    private PlayerView mExoPlayerView, mDialogplayerView;
    private SimpleExoPlayer mPlayer;
    /**
     * Playlist window index and position in milliseconds used for seeking on start, and
     * overwritten with the live values whenever the position is saved.
     */
    private int mResumeWindow = 0;
    private long mResumePosition = 0L;
    /**
     * Set by initExoPlayer(int, long) and cleared by the next "save_video_position" broadcast, so
     * it only marks a single pending resume.
     */
    private boolean isFromActivityResult = false;
    private View mBtShare;
    private Context mContext;
    private ImageView mIvVideoPlay, mIvEventImage;
    /**
     * Set by pauseVideo and cleared by the next "save_video_position" broadcast; while either flag
     * is set, that broadcast leaves the header's views visible.
     */
    private boolean isPaused = false;
    /**
     * One URL is added per bound event; the full-screen dialog indexes it by the player's current
     * window to look up a chapter title.
     */
    private List<String> mVideoUrls = new ArrayList<>();
    private List<Chapters.EClasses> eClassesArrayList = new ArrayList<>();
    private ImageButton mPlayImageButton;
    private DashBoardEventDetails mDashBoardDetails;
    private OpenFullScreenVideoListener mOpenFullScreenVideoListener;
    private boolean mExoPlayerFullscreen;//for full screen dialog
    private Dialog mFullScreenDialog;//for full screen dialog
    private Activity mActivity;//for full screen dialog
    /**
     * Guards for openFullScreenVideo, so that a repeated request for the orientation already in
     * effect is ignored.
     */
    private boolean isPotrait, isLandScape;//for full screen dialog
    private LinearLayout nextVideoFrame;
    private TextView mTvNextVideoLabelDialog;
    private RelativeLayout mLlHeadingContainer;
    private ImageView mPlayIcon;
    private String imageUrl;
    private boolean mIsVideoError = false;
    private String mVideoUrl;
    private MediaSource mVideoSource;
    private TextView mNextVideo;
    /**
     * Replaced by a new Timer on every start, since a cancelled one cannot be reused.
     */
    private Timer mTimerNextVideo = new Timer();
    /**
     * Created on the thread that builds the view, so the timer's background ticks are posted back
     * to that thread before they touch views.
     */
    final Handler mNextVideoHandler = new Handler();
    private Utils.DialogInteraction mDialogListener;

    /**
     * The three standard constructors only store the context; they neither inflate the layout nor
     * bind data, so the view stays empty unless built with the four-argument constructor.
     */
    public EventDetailHeader(Context context) {
        super(context);
        this.mContext = context;

    }

    public EventDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

    }

    public EventDetailHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

    }

    /**
     * The order matters: initViews must find the child views before bindView fills them. The
     * context is later cast to Activity, so it must be one.
     */
    public EventDetailHeader(Context context, DashBoardEventDetails dashBoardEventDetails, Activity activity) {
        super(context);
        this.mActivity = activity;
        initViews(context);
        bindView(dashBoardEventDetails);

    }

    /**
     * Fills the header from the event and, when the event has a video, prepares a paused player;
     * without a video, mPlayer stays null.
     */
    private void bindView(DashBoardEventDetails dashBoardEventDetails) {
        mDashBoardDetails = dashBoardEventDetails;

        imageUrl = Utils.getImageUrl(dashBoardEventDetails.getEvent().getBanner(), Utils.getScreenWidth((Activity) mContext), Utils.getDetailScreenImageHeight((Activity) mContext));
        String imageUrllow = Utils.getImageUrl(dashBoardEventDetails.getEvent().getLow_qty_banner(), Utils.getScreenWidth((Activity) mContext), Utils.getDetailScreenImageHeight((Activity) mContext));
        // Both images are sized to the screen width and the detail image height; the low-quality
        // banner is shown as a thumbnail until the full one loads, and dontAnimate stops a
        // cross-fade between them.
        Glide.with(mContext).load(imageUrl).
                thumbnail(Glide.with(mContext).load(imageUrllow).
                        dontAnimate()).dontAnimate().
                diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvEventImage);
        if (!TextUtils.isEmpty(dashBoardEventDetails.getEvent().getTitle())) {
            mTvEventTitle.setVisibility(VISIBLE);
            mTvEventTitle.setText(dashBoardEventDetails.getEvent().getTitle());

        } else {
            mTvEventTitle.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(dashBoardEventDetails.getEvent().getPunch_line())) {
            mTvEventPunchLine.setVisibility(VISIBLE);
            mTvEventPunchLine.setText(dashBoardEventDetails.getEvent().getPunch_line());

        } else {
            mTvEventPunchLine.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(dashBoardEventDetails.getEvent().getTaste_prefrence())) {
            mTvEventPreferance.setVisibility(VISIBLE);
            mTvEventPreferance.setText(dashBoardEventDetails.getEvent().getTaste_prefrence());

        } else {
            mTvEventPreferance.setVisibility(GONE);
        }

        // The mentor name is set without an emptiness check, unlike the three fields above.
        mTvEventMentorName.setText(dashBoardEventDetails.getEvent().getMentors_name());
        if (!TextUtils.isEmpty(dashBoardEventDetails.getEvent().getVideo())) {
            mIvVideoPlay.setVisibility(VISIBLE);
            mExoPlayerView.setVisibility(VISIBLE);
            mVideoError.setVisibility(INVISIBLE);
            // This must run before any error handling, since it finds the control bar's play
            // button, which the error paths deactivate.
            initFullscreenButton();
            mVideoUrls.add(dashBoardEventDetails.getEvent().getVideo());
            initExoPlayer();
        } else {
            mIvVideoPlay.setVisibility(INVISIBLE);
            mExoPlayerView.setVisibility(INVISIBLE);
            mVideoError.setVisibility(INVISIBLE);
        }

    }

    /**
     * Inflating with this view as the root attaches the layout to it and returns it, so
     * view.findViewById and findViewById search the same tree.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The listeners are only set when the context implements their interfaces; otherwise they
        // stay null.
        if (context instanceof OpenFullScreenVideoListener)
            mOpenFullScreenVideoListener = (OpenFullScreenVideoListener) context;
        if (context instanceof Utils.DialogInteraction)
            mDialogListener = (Utils.DialogInteraction) context;
        View view = inflater.inflate(R.layout.event_detail_header, this);
        mContext = context;
        mTvEventTitle = (WealthDragonTextView) view.findViewById(R.id.tv_event_detail_title);
        mTvEventPunchLine = (WealthDragonTextView) view.findViewById(R.id.tv_event_detail_punch_line);
        mTvEventPreferance = (WealthDragonTextView) view.findViewById(R.id.tv_event_detail_taste_preferance);
        mTvEventMentorName = (WealthDragonTextView) view.findViewById(R.id.tv_event_detail_mentor);
        mVideoError = (WealthDragonTextView) view.findViewById(R.id.video_error);
        mVideoFrameLayout = (FrameLayout) view.findViewById(R.id.frame_video);
        // Gives the video frame the same height as the banner image, so switching between image
        // and player keeps the layout stable.
        mVideoFrameLayout.getLayoutParams().height =
                (int) Utils.getDetailScreenImageHeight((Activity) mContext);
        mBtShare = view.findViewById(R.id.fl_btn_share);
        mIvVideoPlay = (ImageView) view.findViewById(R.id.iv_video_play);
        mExoPlayerView = (PlayerView) findViewById(R.id.exoplayer);
        mIvEventImage = (ImageView) view.findViewById(R.id.iv_video_image);

        // The play icon creates a fresh full-screen dialog on each tap; openFullscreenDialog
        // depends on it, so full screen can only open after at least one tap.
        mIvVideoPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initFullscreenDialog();

                // When the Wi-Fi-only preference is on and Wi-Fi is not connected, only a dialog
                // is shown and playback does not start.
                if (AppPreferences.getWifiState() && !Utils.IsWifiConnected()) {
                    Utils.showTwoButtonAlertDialog(mDialogListener, mContext, mContext.getString(R.string.notification),
                            mContext.getString(R.string.check_wifi_status),
                            mContext.getString(R.string.okay_text), mContext.getString(R.string.go_to_setting));
                } else {
                    // An error received earlier through the "video_error" broadcast sends every
                    // later tap straight to the error label. Either way, the player is still told
                    // to play.
                    if (mIsVideoError) {
                        mPlayImageButton.setActivated(false);
                        mIvEventImage.setVisibility(INVISIBLE);
                        mIvVideoPlay.setVisibility(INVISIBLE);
                        mVideoError.setVisibility(VISIBLE);
                        mExoPlayerView.setVisibility(INVISIBLE);
                    } else {
                        mIvEventImage.setVisibility(INVISIBLE);
                        mIvVideoPlay.setVisibility(INVISIBLE);
                        mExoPlayerView.setVisibility(VISIBLE);
                        mVideoError.setVisibility(INVISIBLE);
                    }
                    mPlayer.setPlayWhenReady(true);
                    startNextVideoTimer();


                }
            }
        });

        // Both receivers are registered here and unregistered in onDetachedFromWindow, so their
        // lifetime matches the view's attachment.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mSaveVideoPosition, new IntentFilter("save_video_position"));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mVideoErrorListener, new IntentFilter("video_error"));
    }

    /**
     * Resumes playback at a given window and position, reusing the existing player if there is
     * one. A window of C.INDEX_UNSET skips the seek and plays from the player's current position.
     */
    private void initExoPlayer(int resumeWindow, long resumePosition) {
        isFromActivityResult = true;
        mResumePosition = resumePosition;
        mResumeWindow = resumeWindow;
        if (mPlayer == null) {
            mPlayer = Utils.getDetailScreePlayer();
            mExoPlayerView.setPlayer(mPlayer);
            this.mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            boolean haveResumePosition = this.mResumeWindow != C.INDEX_UNSET;

            if (haveResumePosition) {
                this.mPlayer.seekTo(this.mResumeWindow, this.mResumePosition);
            }
            this.mPlayer.setPlayWhenReady(true);
        } else {
            boolean haveResumePosition = this.mResumeWindow != C.INDEX_UNSET;

            if (haveResumePosition) {
                this.mPlayer.seekTo(this.mResumeWindow, this.mResumePosition);
            }
            this.mPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * The position is read before release, because a released player no longer reports it.
     * Math.max clamps a negative content position to 0 before it is stored.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelNextVideoTimer();
        if (mExoPlayerView != null && mPlayer != null) {
            mResumeWindow = mPlayer.getCurrentWindowIndex();
            AppPreferences.setVideoResumeWindow(mVideoUrl, mResumeWindow);
            mResumePosition = Math.max(0, mPlayer.getContentPosition());
            AppPreferences.setVideoResumePosition(mVideoUrl, mResumePosition);
            mPlayer.release();
            mPlayer = null;
            Utils.releaseFullScreenPlayer();
            Utils.releaseDetailScreenPlayer();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSaveVideoPosition);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mVideoErrorListener);

    }

    /**
     * Saves the current window and position; when the intent's "IS_TOP_FRAGMENT" extra is false or
     * absent, it also releases the shared detail and full-screen players.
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
            }
            // The player, banner and play icon are hidden only when neither a resume nor a pause
            // happened since the previous broadcast. Both flags are then cleared, so each
            // suppresses a single broadcast.
            if (!isFromActivityResult && !isPaused) {
                mExoPlayerView.setVisibility(INVISIBLE);
                mIvEventImage.setVisibility(View.INVISIBLE);
                mIvVideoPlay.setVisibility(View.INVISIBLE);
            }
            isFromActivityResult = false;
            isPaused = false;
        }
    };

    /**
     * Only looks up the control bar's play button, which the error paths use to show it as not
     * active.
     */
    private void initFullscreenButton() {

        PlayerControlView controlView = mExoPlayerView.findViewById(R.id.exo_controller);
        mPlayImageButton = controlView.findViewById(R.id.exo_play);


    }


    /**
     * Toggles full screen. Example: the first call sees mExoPlayerFullscreen false and isLandScape
     * false and opens the dialog, which sets isLandScape; a second call then sees
     * mExoPlayerFullscreen true and isPotrait false and closes it.
     */
    public void openFullScreenVideo(int resumeWindow) {
        if (!mExoPlayerFullscreen) {
            if (!isLandScape)
                openFullscreenDialog(resumeWindow);
        } else {
            if (!isPotrait)
                closeFullscreenDialog();
        }
    }


    /**
     * Returns whether the player is set to play, which can be true while it is still buffering.
     * Requires a player to exist.
     */
    public boolean getPlayBackState() {
        return mPlayer.getPlayWhenReady();

    }


    /**
     * Finds the player view lazily in case the standard constructors were used, then resumes at
     * the given window and position.
     */
    public void setExoPlayer(int resumeWindow, long resumePosition) {
        if (mExoPlayerView == null) {
            mExoPlayerView = (PlayerView) findViewById(R.id.exoplayer);
            initFullscreenButton();
        }
        initExoPlayer(resumeWindow, resumePosition);

    }


    /**
     * Prepares the shared player paused, at the event's seek time if one is set and otherwise at
     * 0. Because mResumeWindow starts at 0, not C.INDEX_UNSET, the seek to window 0 always runs.
     */
    private void initExoPlayer() {
        if (!TextUtils.isEmpty(mDashBoardDetails.getEvent().getSeek_time())) {
            mResumePosition = Utils.getTimeInMilliSeconds(mDashBoardDetails.getEvent().getSeek_time());
        } else {
            mResumePosition = 0;
        }
        mPlayer = Utils.getDetailScreenConcatinatedPlayer();
        mExoPlayerView.setPlayer(mPlayer);
        boolean haveResumePosition = mResumeWindow != C.INDEX_UNSET;

        if (haveResumePosition) {
            mPlayer.seekTo(0, mResumePosition);
        }
        mPlayer.setPlayWhenReady(false);
    }

    /**
     * The flag is set even when there is no player, so the next save broadcast still keeps the
     * views visible.
     */
    public void pauseVideo() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
        isPaused = true;

    }


    /**
     * Reports the position in whole seconds. Example: 75,500 ms / 1000 gives "75". With no player,
     * the returned VideoData has no fields set.
     */
    public VideoData getCurrentEventVideoData() {
        VideoData videoData = new VideoData();
        try {
            if (mPlayer != null) {
                videoData.setTime(Long.toString(mPlayer.getContentPosition() / 1000));
                videoData.setType("Event");
                videoData.setVideoId(mDashBoardDetails.getEvent().getId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoData;
    }

    /**
     * Back in full screen first returns the player to the inline view and restores portrait, then
     * lets the dialog's default back handling dismiss it.
     */
    private void initFullscreenDialog() {


        mFullScreenDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }


    /**
     * Sets landscape orientation, builds the dialog's content, and moves the video surface into
     * it. Requires mFullScreenDialog, which only the play-icon tap creates.
     */
    private void openFullscreenDialog(int resumeWindow) {
        Utils.callEventLogApi("clicked <b>]Full Screen Video Mode</b> in Player from " + mDashBoardDetails.getEvent().getTitle());
        isPotrait = false;
        isLandScape = true;

        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        String eClassesTitle = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mDialogView = inflater.inflate(R.layout.activity_video_fullscreen, null);
        mDialogplayerView = (PlayerView) mDialogView.findViewById(R.id.exoplayer_fullScreen);
        mNextVideo = (TextView) mDialogView.findViewById(R.id.tv_nxtvideo);
        mLlHeadingContainer = (RelativeLayout) mDialogView.findViewById(R.id.header_holder);
        // Both this label and the thumbnail jump to the start of the next playlist window, and do
        // nothing when there is none.
        mNextVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.getNextWindowIndex() != C.INDEX_UNSET)
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
            }
        });
        nextVideoFrame = (LinearLayout) mDialogView.findViewById(R.id.next_video_image_holder);
        TextView mTvChapterTitle = mDialogView.findViewById(R.id.tv_eclasses_title);
        // The current window's URL is matched against each chapter's play URL, and the last match
        // wins. With no match, the title text is set to null.
        String title = mVideoUrls.get(mExoPlayerView.getPlayer().getCurrentWindowIndex());
        for (Chapters.EClasses eClass : eClassesArrayList
        ) {
            if (title.equals(eClass.getPlay_url())) {
                eClassesTitle = eClass.getTitle();
            }
        }
        mTvChapterTitle.setText(eClassesTitle);
        ImageView mIvthumbnail = mDialogView.findViewById(R.id.iv_video_image);
        Glide.with(mContext).load(imageUrl).into(mIvthumbnail);
        mIvthumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.getNextWindowIndex() != C.INDEX_UNSET)
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
            }
        });
        // The control-bar listener must be attached before the player moves to the dialog view.
        initDialogFullScreenButton();
        // Moves the same player's output from the inline view to the dialog view without
        // recreating it, so playback continues without a new load.
        PlayerView.switchTargetView(mExoPlayerView.getPlayer(), mExoPlayerView, mDialogplayerView);
        mFullScreenDialog.addContentView(mDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
        Log.d("orientation", "lanscape");
    }

    /**
     * Reverses openFullscreenDialog: portrait, player back to the inline view, dialog dismissed.
     * Requires the dialog views to have been created by an earlier open.
     */
    public void closeFullscreenDialog() {
        Utils.callEventLogApi("clicked <b>]Compact Screen Video Mode</b> in Player from " + mDashBoardDetails.getEvent().getTitle());
        isPotrait = true;
        isLandScape = false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayerView.switchTargetView(mDialogplayerView.getPlayer(), mDialogplayerView, mExoPlayerView);
        mFullScreenDialog.dismiss();
        mExoPlayerFullscreen = false;
        Log.d("orientation", "potrait");
    }

    /**
     * Shows the heading while the controls are visible, and the next-video label only when a next
     * window exists under repeat-all mode.
     */
    private void initDialogFullScreenButton() {

        PlayerControlView controlView = mDialogplayerView.findViewById(R.id.exo_controller);
        controlView.addVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // 0 is View.VISIBLE.
                if (visibility == 0) {
                    mLlHeadingContainer.setVisibility(View.VISIBLE);
                    if (mPlayer.getNextWindowIndex() != C.INDEX_UNSET && mPlayer.
                            getRepeatMode() == Player.REPEAT_MODE_ALL)
                        mNextVideo.setVisibility(View.VISIBLE);
                    else
                        mNextVideo.setVisibility(View.GONE);

                } else
                    mLlHeadingContainer.setVisibility(View.GONE);
            }
        });

    }

    private void startNextVideoTimer(){
        // a cancelled Timer cannot be scheduled again
        mTimerNextVideo.cancel();
        mTimerNextVideo = new Timer();
        // Polls immediately and then every 500 ms, and hands each tick to the handler so the check
        // runs on the view's thread.
        mTimerNextVideo.schedule(new TimerTask() {
            @Override
            public void run() {
                mNextVideoHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayer != null) {
                            // Shows the next-video frame during the last 10 seconds of a clip.
                            // Example: with a 120,000 ms duration, the threshold is 110,000 ms, so
                            // a position of 112,000 shows it, provided there is a next window and
                            // repeat-all mode is on.
                            if (mPlayer.getContentPosition() > (mPlayer.getDuration() - 10000) && mPlayer
                                    .getNextWindowIndex() != C.INDEX_UNSET && mPlayer.getRepeatMode() == Player
                                    .REPEAT_MODE_ALL) {
                                showNextVideoLabel();
                            } else {
                                disableNextVideoLabel();
                            }
                        }
                    }
                });
            }
        }, 0, 500);
    }

    /**
     * Stops polling and hides the next-video frame in case it was showing.
     */
    private void cancelNextVideoTimer(){
        mTimerNextVideo.cancel();
        disableNextVideoLabel();
    }

    /**
     * The full-screen check comes first, so nextVideoFrame, which only exists once the dialog has
     * been inflated, is never read before then.
     */
    private void showNextVideoLabel(){
        if (mExoPlayerFullscreen && nextVideoFrame.getVisibility() == View.GONE){
            nextVideoFrame.setVisibility(View.VISIBLE);
        }
    }

    private void disableNextVideoLabel(){
        if (mExoPlayerFullscreen && nextVideoFrame.getVisibility() == View.VISIBLE){
            nextVideoFrame.setVisibility(View.GONE);
        }
    }


    /**
     * Marks the error for good, stops the timer, and switches to the error label only if playback
     * is requested; otherwise the next play tap applies the error state.
     */
    private BroadcastReceiver mVideoErrorListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsVideoError = true;
            cancelNextVideoTimer();
            if (mPlayer != null && mPlayer.getPlayWhenReady()) {
                try {
                    mPlayImageButton.setActivated(false);
                    mIvEventImage.setVisibility(INVISIBLE);
                    mIvVideoPlay.setVisibility(INVISIBLE);
                    mVideoError.setVisibility(VISIBLE);
                    mExoPlayerView.setVisibility(INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
