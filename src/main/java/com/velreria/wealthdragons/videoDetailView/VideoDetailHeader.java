/*
 * Shows a video detail screen header with a banner, title, punch line, category text, share and
 * wishlist buttons, and an inline ExoPlayer that can be moved into a full-screen landscape dialog.
 * The four-argument constructor inflates the layout and registers a local broadcast receiver in
 * initViews, then fills content and wires listeners in bindView. Tapping play creates the
 * full-screen dialog, fetches a playback URL in callVideoUrl, and on any outcome builds the shared
 * detail-screen player in initExoPlayer, whose state callbacks switch between progress bar,
 * banner, player and error text. Resume window and position are stored in AppPreferences, keyed by
 * the video URL, when the broadcast arrives and on detach. Detaching also releases the players and
 * unregisters the receiver.
 */
package com.velreria.wealthdragons.videoDetailView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.velreria.wealthdragons.models.DashBoardVideoDetails;
import com.velreria.wealthdragons.models.VideoData;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoDetailHeader extends LinearLayout {

    private ImageView mIvCourseImage;
    private WealthDragonTextView mTvCourseTitle, mTvCoursePunchLine, mTvCoursePreferance;
    private FrameLayout mShareBtn, mFullScreenButton, mVideoFrameLayout, mDialogFullScreenButton;
    private WealthDragonTextView mVideoError;
    private ProgressBar mProgressBar;
    private DashBoardVideoDetails mDashBoardDetails;
    private ImageView mArticleWishlist, mFullScreenIcon, mIvVideoPlay, dialogPosterImage;
    /**
     * mIsItemAdded mirrors the wishlist state shown by the heart icon, and mExoPlayerFullscreen is
     * true while the dialog holds the player.
     */
    private boolean mIsItemAdded, mExoPlayerFullscreen;

    private Utils.DialogInteraction mDialogListener;
    private PlayerView mExoPlayerView, mDialogplayerView;
    private TextView mNextVideo, mTvEClassNameSmallVideo, mDialogVideoError;

    private RelativeLayout mLlHeadingContainer;
    private long mResumePosition;
    private int mResumeWindow;

    private Dialog mFullScreenDialog;
    /**
     * Both flags are read and then reset to false by each save_video_position broadcast, so each
     * one affects a single broadcast.
     */
    private boolean isFromActivityResult = false, isPaused = false;

    private ImageButton mPlayImageButton;
    private SimpleExoPlayer mPlayer;
    private MediaSource mVideoSource;
    private LinearLayout nextVideoFrame;
    private String mVideoUrl;
    private List<String> mVideoUrls = new ArrayList<>();
    private List<Chapters.EClasses> eClassesArrayList = new ArrayList<>();
    private String imageUrl, thumbUrl;
    private boolean mIsVideoError = false;
    /**
     * Set to false by bufferingStopListener once a non-buffering state arrives.
     */
    private boolean isBufferering = true;

    private OpenFullScreenVideoListener mOpenFullScreenVideoListener;
    private String mVideoNameForListenerLog;
    /**
     * isPotrait and isLandScape are set together in openFullscreenDialog and closeFullscreenDialog
     * and guard openFullScreenVideo against repeating the same switch.
     */
    private boolean isPotrait, isLandScape, isTablet;

    private Activity mActivity;
    private Context mContext;

    // Stores the playback position and hides the player when the screen goes to the background
    private BroadcastReceiver mSaveVideoPosition = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as not the top fragment, which leads to the shared players
            // being released below.
            boolean isTopFragment = intent.getBooleanExtra("IS_TOP_FRAGMENT", false);

            if (mExoPlayerView != null && mPlayer != null) {
                // The window index and position are read from the live player and saved under the
                // current URL. A null URL is used as the key as it stands.
                mResumeWindow = mPlayer.getCurrentWindowIndex();
                AppPreferences.setVideoResumeWindow(mVideoUrl, mResumeWindow);

                // Clamped so a negative content position is never stored; for example -5 becomes
                // 0.
                mResumePosition = Math.max(0, mPlayer.getContentPosition());
                AppPreferences.setVideoResumePosition(mVideoUrl, mResumePosition);
            }
            // When this screen is not on top, both shared players from Utils are released, on top
            // of saving the position.
            if (!isTopFragment) {
                Utils.releaseDetailScreenPlayer();
                Utils.releaseFullScreenPlayer();
            }

            // After a pauseVideo call, isPaused is true and the views stay as they are for this
            // one broadcast. Otherwise the player, banner, play icon and error text are all
            // hidden.
            if (!isFromActivityResult) {
                if (!isPaused) {

                    mExoPlayerView.setVisibility(INVISIBLE);
                    mIvCourseImage.setVisibility(INVISIBLE);
                    mIvVideoPlay.setVisibility(INVISIBLE);
                    mVideoError.setVisibility(INVISIBLE);
                }
            }

            isFromActivityResult = false;
            isPaused = false;
        }
    };

    /**
     * This constructor and the next two only store the context. Inflating and binding happen only
     * in the four-argument constructor.
     */
    public VideoDetailHeader(Context context) {
        super(context);
        mContext = context;
    }

    public VideoDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public VideoDetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public VideoDetailHeader(Context context, DashBoardVideoDetails details, Activity activity) {
        super(context);
        mActivity = activity;
        // The is_tablet resource decides which banner and size bindView loads.
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
        initViews(context);
        bindView(details);
    }

    private void bindView(DashBoardVideoDetails details) {
        mDashBoardDetails = details;

        if (details.isSocial_sharing())
            mShareBtn.setVisibility(VISIBLE);
        else
            mShareBtn.setVisibility(GONE);

        if (details.isWishlist())
            mArticleWishlist.setVisibility(VISIBLE);
        else
            mArticleWishlist.setVisibility(GONE);

        // The wishlist value is compared with the "no" string resource. Equal means not added and
        // shows the empty heart; any other value counts as added.
        if (mDashBoardDetails.getVideoDetail().getWishlist().equals(mContext.getString(R.string.no))) {
            mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
            mIsItemAdded = false;
        } else {
            mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
            mIsItemAdded = true;
        }

        // The icon and mIsItemAdded flip at once, before the server replies. callWishListApi runs
        // before the flip, so it still sees the old state and picks remove when the item was
        // added.
        mArticleWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsItemAdded) {
                    mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                    callWishListApi(mDashBoardDetails.getVideoDetail().getId());

                } else {
                    mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                    callWishListApi(mDashBoardDetails.getVideoDetail().getId());
                }
                mIsItemAdded = !mIsItemAdded;
            }
        });

        // mVideoUrl is kept only for a non-empty URL other than "NoVideoExist"; otherwise it stays
        // null until callVideoUrl replaces it.
        if (!TextUtils.isEmpty(mDashBoardDetails.getVideoDetail().getPlay_url()) && !(TextUtils.isEmpty(details.getVideoDetail().getPlay_url()) || details.getVideoDetail().getPlay_url().equals("NoVideoExist"))) {
            mVideoUrl = mDashBoardDetails.getVideoDetail().getPlay_url();
        }

        // Tablets request a fixed 924 by 549 banner. Phones use the screen width and detail image
        // height, which needs mContext to be an Activity. The low-quality banner loads as a
        // thumbnail until the full one arrives, and an error drawable replaces both on failure.
        if (isTablet) {
            imageUrl = Utils.getImageUrl(details.getVideoDetail().getMobile_big_banner(), 924, 549);
            thumbUrl = Utils.getImageUrl(details.getVideoDetail().getLow_qty_mobile_big_banner(), 924, 549);

            Glide.with(mContext).load(imageUrl).thumbnail(Glide.with(mContext).load(thumbUrl).dontAnimate()).dontAnimate()
                    .error(R.drawable.no_img_tab).into(mIvCourseImage);
        } else {
            imageUrl = Utils.getImageUrl(details.getVideoDetail().getMobile_small_banner(), Utils.getScreenWidth((Activity) mContext), Utils.getDetailScreenImageHeight((Activity) mContext));
            thumbUrl = Utils.getImageUrl(details.getVideoDetail().getLow_qty_mobile_small_banner(), Utils.getScreenWidth((Activity) mContext), Utils.getDetailScreenImageHeight((Activity) mContext));
            Glide.with(mContext).load(imageUrl).thumbnail(Glide.with(mContext).load(thumbUrl).dontAnimate()).dontAnimate().error(R.drawable.no_img_mob)
                    .into(mIvCourseImage);
        }

        if (!TextUtils.isEmpty(mDashBoardDetails.getVideoDetail().getTitle())) {
            mTvCourseTitle.setVisibility(VISIBLE);
            mTvCourseTitle.setText(mDashBoardDetails.getVideoDetail().getTitle());
            mVideoNameForListenerLog = mDashBoardDetails.getVideoDetail().getTitle();
            mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
        } else
            mTvCourseTitle.setVisibility(GONE);

        if (!TextUtils.isEmpty(details.getVideoDetail().getPunch_line())) {
            mTvCoursePunchLine.setVisibility(VISIBLE);
            mTvCoursePunchLine.setText(details.getVideoDetail().getPunch_line());
        } else
            mTvCoursePunchLine.setVisibility(GONE);
        // The colour is set even when the punch line is hidden.
        mTvCoursePunchLine.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        if (!TextUtils.isEmpty(details.getVideoDetail().getTaste_prefrence())) {
            mTvCoursePreferance.setVisibility(VISIBLE);
            // Shown as "label: preference", with the category label first.
            mTvCoursePreferance.setText(mDashBoardDetails.getVideoDetail().getCategory_label() + ": " + details.getVideoDetail().getTaste_prefrence());
        } else
            mTvCoursePreferance.setVisibility(GONE);

        // With no playable URL the play icon is hidden, so playback can't start. Otherwise the
        // player and error text stay hidden until play is tapped, and the inline full-screen
        // button is wired.
        if (TextUtils.isEmpty(details.getVideoDetail().getPlay_url()) || TextUtils.isEmpty(details.getVideoDetail().getPlay_url()) || details.getVideoDetail().getPlay_url().equals("NoVideoExist")) {
            mIvVideoPlay.setVisibility(INVISIBLE);
        } else {
            mIvVideoPlay.setVisibility(VISIBLE);
            mExoPlayerView.setVisibility(INVISIBLE);
            mVideoError.setVisibility(INVISIBLE);
            initFullscreenButton();
        }

        mShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Share</b> from " + mDashBoardDetails.getVideoDetail().getTitle() + "<b> </b>Video type");
                Utils.shareArticleUrl(mDashBoardDetails.getVideoDetail().getShare_url(), mContext, mContext.getString(R.string.share_event));
            }
        });

        // Replaces the controller listener set in initViews, so the wishlist icon now shows with
        // the controls only when the details allow a wishlist.
        mExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    if (mDashBoardDetails.isWishlist())
                        mArticleWishlist.setVisibility(VISIBLE);
                    else
                        mArticleWishlist.setVisibility(GONE);
                } else {
                    mArticleWishlist.setVisibility(GONE);
                }
            }
        });

        mIvVideoPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only the connection error is shown and the play icon stays
                // visible.
                if (!Utils.isNetworkAvailable(mContext)) {
                    Utils.showNetworkError(mContext, new NoConnectionError());
                    return;
                }
                // A new full-screen dialog is created on each play tap. openFullscreenDialog needs
                // this dialog to exist.
                initFullscreenDialog();

                boolean isWifiEnable = AppPreferences.getWifiState();
                // The Wi-Fi-only preference blocks playback on other networks and shows a
                // two-button alert handled by mDialogListener, which may be null if the context
                // doesn't implement it.
                if (isWifiEnable && !Utils.IsWifiConnected()) {
                    Utils.showTwoButtonAlertDialog(mDialogListener, mContext, mContext.getString(R.string.notification),
                            mContext.getString(R.string.check_wifi_status), mContext.getString(R.string.okay_text), mContext.getString(R.string.go_to_setting));
                } else {
                    // Hiding the play icon prevents a second tap while the URL request is pending.
                    mIvVideoPlay.setVisibility(GONE);
                    callVideoUrl(mDashBoardDetails.getVideoDetail().getId());
                    Utils.callEventLogApi("clicked play button of <b>" + mVideoNameForListenerLog + "</b> in video detail");
                }
            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both listeners are taken from the context only when it implements them; otherwise they
        // stay null.
        if (context instanceof OpenFullScreenVideoListener)
            mOpenFullScreenVideoListener = (OpenFullScreenVideoListener) context;
        if (context instanceof Utils.DialogInteraction)
            mDialogListener = (Utils.DialogInteraction) context;
        // Inflating with this as the root attaches the layout to the header, so findViewById on
        // this finds the same views.
        View view = inflater.inflate(R.layout.course_detail_header, this);
        this.mContext = context;
        mTvCourseTitle = view.findViewById(R.id.tv_course_detail_title);
        mTvCoursePunchLine = view.findViewById(R.id.tv_course_detail_punch_line);
        mTvCoursePreferance = view.findViewById(R.id.txt_course_detail_taste_preferance);
        mShareBtn = view.findViewById(R.id.fl_btn_full_details);
        mVideoError = view.findViewById(R.id.video_error);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mArticleWishlist = view.findViewById(R.id.iv_add_wishlist);
        mVideoFrameLayout = view.findViewById(R.id.frame_video);
        // The context is cast to Activity here, so this view must be built with an Activity
        // context.
        mVideoFrameLayout.getLayoutParams().height = (int) Utils.getDetailScreenImageHeight((Activity) mContext);
        mIvVideoPlay = view.findViewById(R.id.iv_video_play);
        mIvCourseImage = view.findViewById(R.id.iv_video_image);
        mExoPlayerView = findViewById(R.id.exoplayer);
        // The title view sits inside the player's controller layout, so it shows only with the
        // controls.
        mTvEClassNameSmallVideo = mExoPlayerView.findViewById(R.id.tv_eclasses_title);
        mExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    mArticleWishlist.setVisibility(VISIBLE);
                } else {
                    mArticleWishlist.setVisibility(GONE);
                }
            }
        });
        // Registered here and unregistered in onDetachedFromWindow, so each inflated header
        // listens only while attached.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mSaveVideoPosition, new IntentFilter("save_video_position"));
    }

    /**
     * Shows the progress bar over the banner only while the player view is still invisible, before
     * the first non-buffering state has revealed it.
     */
    private void bufferingListener() {

        if (mExoPlayerView.getVisibility() == INVISIBLE || mExoPlayerView.getVisibility() == INVISIBLE) {
            mProgressBar.setVisibility(VISIBLE);
            mIvCourseImage.setVisibility(VISIBLE);
        }
    }

    private void bufferingStopListener() {
        // After videoErrorListener sets mIsVideoError, every later non-buffering state takes this
        // branch, because nothing in this class clears the flag. mPlayImageButton is set in
        // initFullscreenButton, which bindView calls only when a play URL exists.
        if (mIsVideoError) {
            mPlayImageButton.setActivated(false);
            mIvCourseImage.setVisibility(GONE);
            mIvVideoPlay.setVisibility(GONE);
            mVideoError.setVisibility(VISIBLE);
            mExoPlayerView.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
            return;
        }

        isBufferering = false;
        // Reveals the player and its controller only on the first non-buffering state after it was
        // hidden. Later states leave the views alone.
        if (mExoPlayerView.getVisibility() == INVISIBLE || mExoPlayerView.getVisibility() == INVISIBLE) {
            mProgressBar.setVisibility(GONE);
            mExoPlayerView.setVisibility(VISIBLE);
            mExoPlayerView.setControllerAutoShow(true);
            mExoPlayerView.setUseController(true);
            mIvCourseImage.setVisibility(INVISIBLE);
        }
    }

    private void videoErrorListener() {
        mIsVideoError = true;

        // With a network, the error text shows only if the player was meant to play. Without one,
        // the full-screen dialog is closed and a network error is shown.
        if (Utils.isNetworkAvailable(mContext)) {

            if (mPlayer != null && mPlayer.getPlayWhenReady()) {
                try {
                    // Leaving full screen first puts the player back in the inline view before the
                    // error text replaces it.
                    if (isLandScape)
                        closeFullscreenDialog();
                    mPlayImageButton.setActivated(false);
                    mIvCourseImage.setVisibility(View.INVISIBLE);
                    mIvVideoPlay.setVisibility(View.INVISIBLE);
                    mVideoError.setVisibility(View.VISIBLE);
                    mExoPlayerView.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (isLandScape)
                closeFullscreenDialog();
            Utils.showNetworkError(mContext, new NoConnectionError());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Saving and releasing happen only when a player exists and is attached to the view.
        // mPlayer is set to null so later calls such as pauseVideo skip it.
        if (mExoPlayerView != null && mPlayer != null && mExoPlayerView.getPlayer() != null) {
            mResumeWindow = mPlayer.getCurrentWindowIndex();
            AppPreferences.setVideoResumeWindow(mVideoUrl, mResumeWindow);
            mResumePosition = Math.max(0, mExoPlayerView.getPlayer().getContentPosition());
            AppPreferences.setVideoResumePosition(mVideoUrl, mResumePosition);
            mPlayer.release();
            mPlayer = null;
            Utils.releaseFullScreenPlayer();
            Utils.releaseDetailScreenPlayer();
        }
        // Runs even when no player was created, matching the registration in initViews.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSaveVideoPosition);
    }

    private void initFullscreenButton() {
        // These views come from the inline player's controller layout. mPlayImageButton is later
        // deactivated on errors.
        mFullScreenIcon = mExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        mPlayImageButton = mExoPlayerView.findViewById(R.id.exo_play);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        mFullScreenButton = mExoPlayerView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always passes index 0.
                openFullScreenVideo(0);
            }
        });
    }

    /**
     * Toggles full screen. For example, with mExoPlayerFullscreen false and isLandScape false it
     * opens the dialog; with mExoPlayerFullscreen true and isPotrait false it closes it.
     */
    public void openFullScreenVideo(int currentIndex) {
        if (!mExoPlayerFullscreen) {
            if (!isLandScape)
                openFullscreenDialog(currentIndex);
        } else {
            if (!isPotrait)
                closeFullscreenDialog();
        }
    }

    /**
     * Needs a live player; mPlayer is null before play and after detach.
     */
    public boolean getPlayBackState() {
        return mPlayer.getPlayWhenReady();
    }

    public void pauseVideo() {
        if (mPlayer != null)
            mPlayer.setPlayWhenReady(false);
        // Set even with no player, so the next save_video_position broadcast leaves the views
        // visible.
        isPaused = true;
    }

    public VideoData getCurrentVideoData() {
        VideoData videoData = new VideoData();
        try {
            if (mPlayer != null) {

                // The position is sent in whole seconds as text; for example 95500 ms becomes
                // "95". Without a player the returned VideoData has none of these fields set.
                videoData.setTime(Long.toString(mPlayer.getContentPosition() / 1000));
                videoData.setType("Video");
                videoData.setVideoId(mDashBoardDetails.getVideoDetail().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoData;
    }

    private void initFullscreenDialog() {

        // A full-screen black theme with no title bar holds the player in landscape.
        mFullScreenDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

            @Override
            public void onBackPressed() {
                // Back leaves full screen first, restoring portrait and moving the player back
                // inline, then lets the dialog's default back handling run.
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    private void openFullscreenDialog(int index) {
        Utils.callEventLogApi("clicked <b>Full Screen Video Mode</b> in Player from " + mDashBoardDetails.getVideoDetail().getTitle());
        isPotrait = false;
        isLandScape = true;

        // Needs mActivity, which only the four-argument constructor sets.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because addContentView attaches it later with match-parent
        // sizes.
        @SuppressLint ("InflateParams") View view = inflater.inflate(R.layout.activity_video_fullscreen, null);
        mDialogplayerView = view.findViewById(R.id.exoplayer_fullScreen);
        mNextVideo = view.findViewById(R.id.tv_nxtvideo);

        // The next-video text and frame start hidden. The dialog's controller listener hides the
        // text again whenever the controls appear.
        mNextVideo.setVisibility(View.GONE);
        mDialogVideoError = view.findViewById(R.id.video_error);
        dialogPosterImage = view.findViewById(R.id.iv_poster_image);
        // Reloads the inline banner with full disk caching so it is cached when the player returns
        // inline.
        Glide.with(mContext).load(imageUrl).thumbnail(Glide.with(mContext).load(thumbUrl).dontAnimate()).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.no_img_video).into(mIvCourseImage);
        mLlHeadingContainer = view.findViewById(R.id.header_holder);

        mNextVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // initExoPlayer builds a one-source player with repeat off, so no next window
                // exists and getNextWindowIndex returns -1, making this tap do nothing.
                if (mPlayer.getNextWindowIndex() != -1)
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
            }
        });

        nextVideoFrame = view.findViewById(R.id.next_video_image_holder);
        nextVideoFrame.setVisibility(View.GONE);

        TextView tvTitle = view.findViewById(R.id.tv_eclasses_title);
        tvTitle.setText(mDashBoardDetails.getVideoDetail().getTitle());

        ImageView next_eclass_image = view.findViewById(R.id.iv_video_image);
        Glide.with(mContext).load(imageUrl).into(next_eclass_image);

        nextVideoFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.getNextWindowIndex() != -1)
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
            }
        });

        initDialogFullScreenButton();

        // Moves the existing player's output from the inline view to the dialog view without
        // rebuilding the player, so playback carries on.
        PlayerView.switchTargetView(mExoPlayerView.getPlayer(), mExoPlayerView, mDialogplayerView);

        mFullScreenDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        // Set before show so a back press in the dialog sees full-screen mode and closes it
        // properly.
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
        Log.d("orientation", "lanscape");
    }

    public void closeFullscreenDialog() {
        Utils.callEventLogApi("clicked <b>Compact Screen Video Mode</b> in Player from " + mDashBoardDetails.getVideoDetail().getTitle());

        isPotrait = true;
        isLandScape = false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Moves the player back from the dialog view to the inline view before the dialog is
        // dismissed.
        PlayerView.switchTargetView(mDialogplayerView.getPlayer(), mDialogplayerView, mExoPlayerView);
        mFullScreenDialog.dismiss();
        mExoPlayerFullscreen = false;
        // mFullScreenIcon was last set to the dialog's icon in initDialogFullScreenButton, so this
        // icon is the one that gets reset.
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        Log.d("orientation", "potrait");
    }

    private void initDialogFullScreenButton() {
        // The dialog's heading shows only with the controls, and showing the controls hides the
        // next-video text.
        mDialogplayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    mLlHeadingContainer.setVisibility(VISIBLE);
                    mNextVideo.setVisibility(GONE);
                } else {
                    mLlHeadingContainer.setVisibility(GONE);
                }
            }
        });

        // Reassigns mFullScreenIcon from the inline icon to the dialog's icon and shows the shrink
        // image there.
        mFullScreenIcon = mDialogplayerView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_skrink));
        mDialogFullScreenButton = mDialogplayerView.findViewById(R.id.exo_fullscreen_button);
        mDialogFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFullscreenDialog();
            }
        });
    }

    /**
     * Works only after openFullscreenDialog has set mDialogFullScreenButton; the click then runs
     * closeFullscreenDialog.
     */
    public void pressFullScreenDialogButton() {
        mDialogFullScreenButton.performClick();
    }

    public void callWishListApi(final String mItemId) {
        String wishListUrl;
        // Reads mIsItemAdded before the caller flips it, so true means the item is currently added
        // and gets removed.
        if (mIsItemAdded) {
            wishListUrl = Api.REMOVE_WISHLIST_API;
        } else {
            wishListUrl = Api.ADD_WISHLIST_API;
        }

        StringRequest stringRequestWishList = new StringRequest(Request.Method.POST, wishListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A maintenance-mode reply redirects to the maintenance screen and
                            // leaves the icon and flag as they are.
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                            } else {
                                JSONObject jsonObject = new JSONObject(response);
                                String success = jsonObject.optString("success");
                                // By now the flag has already flipped, so true here means the tap
                                // was an add, and only adds show a toast. A reply without success
                                // flips the icon and the flag back.
                                if (TextUtils.isEmpty(success)) {
                                    mArticleWishlist.setImageResource(mIsItemAdded ? R.drawable.ic_wishlist_heart : R.drawable.ic_wishlist_heart_filled);
                                    mIsItemAdded = !mIsItemAdded;
                                } else if (mIsItemAdded) {
                                    Toast.makeText(mContext, "Added to Wishlist", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e) {
                            // Unparseable replies are treated like network errors: icon and flag
                            // return to their state before the tap. With the flag true, meaning
                            // the tap added, the empty heart comes back and the flag becomes
                            // false.
                            if (mIsItemAdded) {
                                Utils.callEventLogApi("remove <b>Wishlist </b> error in api ");
                                mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                            } else {
                                Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                                mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                            }
                            mIsItemAdded = !mIsItemAdded;
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reverts the earlier change the same way. For example, a failed add
                        // leaves the flag true, so the empty heart is restored and the flag
                        // becomes false.
                        if (mIsItemAdded) {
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
                // Shared request params from Utils, plus the item id and a fixed type of "Event".
                Map<String, String> params = Utils.getParams(false);
                params.put("item_id", mItemId);
                params.put("type", "Event");
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequestWishList);

    }

    private void initExoPlayer() {
        // Any earlier shared detail player is released before a new one is built, so only one
        // exists at a time.
        Utils.releaseDetailScreenPlayer();
        mPlayer = null;
        ArrayList<String> mSourceUrl = new ArrayList<>();
        mSourceUrl.add(mVideoUrl);
        // Builds a playlist from the single URL, so window 0 is the only window.
        Utils.initilizeDetailScreenConcatinatedPlayer(mContext, mSourceUrl, null, false
                , "Expert", "Digital Coaching", false);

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

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // At the end, the inline view goes back to banner and play icon so the video can
                // be started again. In full screen the dialog player stays visible and its poster
                // and error text are hidden.
                if (playbackState == Player.STATE_ENDED) {
                    Utils.callEventLogApi("watched video of<b>" + mVideoNameForListenerLog + " </b>from Video Detail");

                    if (mExoPlayerFullscreen) {
                        dialogPosterImage.setVisibility(View.INVISIBLE);
                        mDialogplayerView.setVisibility(VISIBLE);
                        mDialogVideoError.setVisibility(INVISIBLE);
                    }
                    mExoPlayerView.setVisibility(GONE);
                    mVideoError.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mIvCourseImage.setVisibility(VISIBLE);
                    mIvVideoPlay.setVisibility(VISIBLE);
                }
                // Logs a pause on every state change while playWhenReady is false, including
                // buffering and the end.
                if (!playWhenReady) {
                    Utils.callEventLogApi("paused <b>" + mVideoNameForListenerLog + "</b> mentor profile ");
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    bufferingListener();

                } else {
                    bufferingStopListener();
                }
                // Checked on every state change: once the detail fragment is no longer in the back
                // stack, the shared player is released.
                if (!((BaseActivity) mActivity).isFragmentInBackStack(new DashBoardDetailFragment()))
                    Utils.releaseDetailScreenPlayer();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                try {
                    // The message is read inside try because getSourceException throws when the
                    // error is not a source error, and the error UI must still run.
                    Utils.callEventLogApi(error.getSourceException().getMessage() + " in " + mVideoNameForListenerLog + "</b>");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videoErrorListener();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    // Only user seeks are logged, with the position turned from milliseconds to
                    // seconds before formatting.
                    Utils.callEventLogApi("scrolled to  <b>" + Utils.getMinHourSecFromSeconds(mPlayer.getContentPosition() / 1000)
                            + "</b> from<b> " + mVideoNameForListenerLog + "</b>");
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

                // A finished seek may leave the player buffering or ready, so the same buffering
                // dispatch as state changes is used.
                if (mPlayer.getPlaybackState() == Player.STATE_BUFFERING) {
                    bufferingListener();

                } else {
                    bufferingStopListener();
                }
            }
        });

        // Clears any surface left from the earlier player before the view attaches its own.
        mPlayer.clearVideoSurface();

        Utils.callEventLogApi("started new video  <b>" + mVideoNameForListenerLog + " </b>in Video Detail");

        mExoPlayerView.setVisibility(View.VISIBLE);
        mExoPlayerView.setPlayer(mPlayer);
        // Playback starts at the server's seek time converted to milliseconds, not at the position
        // saved in AppPreferences.
        mResumePosition = Utils.getTimeInMilliSeconds(mDashBoardDetails.getVideoDetail().getSeek_time());
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        mPlayer.seekTo(0, mResumePosition);
        mVideoError.setVisibility(View.INVISIBLE);
        mIvCourseImage.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        // Starts playback once prepared. The listener above handles buffering and errors from here
        // on.
        mPlayer.setPlayWhenReady(true);
    }

    private void callVideoUrl(final String mItemId) {
        StringRequest stringRequestWishList = new StringRequest(Request.Method.POST, Api.NEW_VIDEO_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when video_url is missing, so the catch below
                            // starts the player with the URL from bindView instead.
                            mVideoUrl = jsonObject.getString("video_url");
                            initExoPlayer();
                        } catch (Exception e) {
                            e.printStackTrace();
                            initExoPlayer();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request still starts the player, using whatever mVideoUrl
                        // bindView set.
                        initExoPlayer();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Shared request params from Utils, plus the item id and a fixed item type of
                // "Video".
                Map<String, String> params = Utils.getParams(false);
                params.put("item_id", mItemId);
                params.put("item_type", "Video");
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequestWishList);

    }

}
