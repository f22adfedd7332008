/*
 * Shows an episode's banner image, title, punch line and taste preference from a
 * DashBoardEpisodeDetails, and plays its videos through a player obtained from Utils. The
 * three-argument constructor runs initViews, which inflates the layout, picks up listener
 * interfaces from the context and registers two local broadcast receivers. It then runs bindView,
 * which fills the text, loads the image with Glide and prepares the player paused. Tapping the
 * play image reveals the player and starts a 500 ms timer that toggles a next-video frame near the
 * end of each item while in fullscreen, and openFullScreenVideo moves the player between the
 * inline view and a fullscreen Dialog while switching the Activity's orientation. On detach, or on
 * a "save_video_position" broadcast, the current window and position are written to
 * AppPreferences.
 */
package com.velreria.wealthdragons.episodeDetailView;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.OpenFullScreenVideoListener;
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.models.DashBoardEpisodeDetails;
import com.velreria.wealthdragons.models.VideoData;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.google.android.exoplayer2.Player.REPEAT_MODE_ALL;

/**
 * A view that displays course description along with image and play button to
 * play video.
 */
public class EpisodeDetailHeader extends LinearLayout {

	private WealthDragonTextView  mTvCoursePreferance;

	private WealthDragonTextView mTvCoursePunchLine;
	private WealthDragonTextView mTvCourseTitle;

	private WealthDragonTextView mVideoError;
	private FrameLayout mVideoFrameLayout;
	private ImageView mIvVideoPlay;
	private ImageView mIvCourseImage;
	private ImageView mPlayIcon;
	private OpenFullScreenVideoListener mOpenFullScreenVideoListener;
	private DashBoardEpisodeDetails mDashBoardDetails;
	/**
	 * Set by every constructor; initViews and bindView cast it to Activity, so the context passed
	 * in must be an Activity.
	 */
	private Context mContext;
	/**
	 * Set only by the three-argument constructor and used to request landscape or portrait when
	 * the fullscreen dialog opens or closes.
	 */
	private Activity mActivity;
	// for handling full screen view video

	private Dialog mFullScreenDialog;

	// ExoPlayer

	private PlayerView mExoPlayerView;

	private SimpleExoPlayer mPlayer;

	/**
	 * Resume position in milliseconds, taken from the episode's seek time, from setExoPlayer, or
	 * read back from the player before release.
	 */
	private long mResumePosition;
	private int mResumeWindow;
	/**
	 * True from openFullscreenDialog until closeFullscreenDialog; it gates the back-press handling
	 * and every change to the next-video frame.
	 */
	private boolean mExoPlayerFullscreen;

	private PlayerControlView controlView;
	/**
	 * The last orientation requested; both start false, so the first openFullScreenVideo call
	 * always opens the dialog.
	 */
	private boolean isLandScape, isPotrait;
	private ImageButton mPlayImageButton;
	private PlayerView mDialogplayerView;

	private boolean isFromActivityResult = false;
	/**
	 * Set by pauseVideo and cleared by the save-position receiver, which leaves the views visible
	 * when it is set.
	 */
	private boolean isPaused = false;
	/**
	 * Index 0 is the main video, followed by each related video with a non-empty URL in response
	 * order, so a player window index can be used directly as an index here.
	 */
	private List<String> mVideoUrls = new ArrayList<>();


	private String mVideoUrl;
	private Utils.DialogInteraction mDialogListener;
	private RelativeLayout mLlHeadingContainer;
	private TextView mNextVideo,mTvEClassName,mTvNextVideoLabelDialog;
	/**
	 * Searched by play URL in openFullscreenDialog to find the title of the e-class being played.
	 */
	private List<Chapters.EClasses> eClassesArrayList = new ArrayList<>();
	/**
	 * Holds the same related entries as mVideoUrls from index 1 onward. For related videos [A with
	 * an empty URL, B, C], mVideoUrls is [main, B, C] and this list is [B, C], so window 2 maps to
	 * get(1), which is C.
	 */
	private List<DashBoardEpisodeDetails.VideoUrl> mEpisodeUrl = new ArrayList<>();

	/**
	 * initViews must run before bindView because bindView uses mContext and the views that
	 * initViews looks up.
	 */
	public EpisodeDetailHeader(Context context, DashBoardEpisodeDetails dashboardCoursesData, Activity activity) {
		super(context);
		this.mActivity = activity;
		initViews(context);
		bindView(dashboardCoursesData);
	}

	private void bindView(final DashBoardEpisodeDetails dashboardCoursesData) {

		this.mDashBoardDetails = dashboardCoursesData;
		// Added without an emptiness check so that window 0 always stands for the main video, and
		// related items keep their offset of one.
		mVideoUrls.add(mDashBoardDetails.getVideoDetail().getVideo());
			if (mDashBoardDetails.getRelatedVideosUrls() != null && mDashBoardDetails.getRelatedVideosUrls().size() > 0) {
				for (DashBoardEpisodeDetails.VideoUrl urll : mDashBoardDetails.getRelatedVideosUrls()) {
					if (!TextUtils.isEmpty(urll.getVideo())) {
						mVideoUrls.add(urll.getVideo());
						mEpisodeUrl.add(urll);
					}
				}

		}

		// Bind course image
		String url = Utils.getImageUrl(dashboardCoursesData.getVideoDetail().getMobile_big_banner(),
				Utils.getScreenWidth((Activity) mContext), Utils.getDetailScreenImageHeight((Activity) mContext));
		// The low-quality banner is passed as a Glide thumbnail and shows until the full image
		// arrives. Both are requested at screen width by detail image height.
		String lowQtyImgUrl = Utils.getImageUrl(dashboardCoursesData.getVideoDetail().getLow_qty_banner(),
				Utils.getScreenWidth((Activity) mContext), Utils.getDetailScreenImageHeight((Activity) mContext));
		// Kept for the image shown in the fullscreen dialog.
		this.imageUrl = url;
		Glide.with(mContext).load(url)
				.thumbnail(Glide.with(mContext).load(lowQtyImgUrl).dontAnimate()).dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvCourseImage);

		// Bind course title
		if (!TextUtils.isEmpty(dashboardCoursesData.getVideoDetail().getTitle())) {
			mTvCourseTitle.setVisibility(VISIBLE);
			mTvCourseTitle.setText((dashboardCoursesData.getVideoDetail().getTitle()));
		} else {
			mTvCourseTitle.setVisibility(GONE);
		}

		// Bind course punch line
		if (!TextUtils.isEmpty(dashboardCoursesData.getVideoDetail().getPunch_line())) {
			mTvCoursePunchLine.setVisibility(VISIBLE);
			mTvCoursePunchLine.setText((dashboardCoursesData.getVideoDetail().getPunch_line()));
		} else {
			mTvCoursePunchLine.setVisibility(GONE);
		}
		mTvCoursePunchLine.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));

		// Bind course preferance.
		if (!TextUtils.isEmpty(dashboardCoursesData.getVideoDetail().getTaste_prefrence())) {
			mTvCoursePreferance.setVisibility(VISIBLE);
			mTvCoursePreferance.setText((dashboardCoursesData.getVideoDetail().getTaste_prefrence()));
		} else {
			mTvCoursePreferance.setVisibility(GONE);
		}
		mTvCoursePreferance.setTextColor(ContextCompat.getColor(mContext,R.color.textColorblack));

		// hide video play view if there no video url exist in response.
		if (!TextUtils.isEmpty(dashboardCoursesData.getVideoDetail().getVideo())) {
			mIvVideoPlay.setVisibility(View.VISIBLE);
			mExoPlayerView.setVisibility(VISIBLE);
			mVideoError.setVisibility(View.INVISIBLE);
			// The play button must be looked up first because the error paths deactivate it.
			initFullscreenButton();
			initExoPlayer();
		} else {
			mIvVideoPlay.setVisibility(View.INVISIBLE);
			mExoPlayerView.setVisibility(INVISIBLE);
			mVideoError.setVisibility(View.INVISIBLE);
		}
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each listener is taken only when the context implements its interface; otherwise the
		// field stays null.
		if (context instanceof OpenFullScreenVideoListener) {
			mOpenFullScreenVideoListener = (OpenFullScreenVideoListener) context;
		}

		if (context instanceof Utils.DialogInteraction) {
			mDialogListener = (Utils.DialogInteraction) context;
		}

		// Inflating with this as root and attaching returns this view itself, so rootView and this
		// are the same object.
		View rootView = layoutInflater.inflate(
				R.layout.course_detail_header, this);
		mContext = context;

		// initalize views
		mTvCourseTitle = (WealthDragonTextView) rootView.findViewById(R.id.tv_course_detail_title);
		mTvCoursePunchLine = (WealthDragonTextView) rootView.findViewById(R.id.tv_course_detail_punch_line);
		mTvCoursePreferance = (WealthDragonTextView) rootView.findViewById(R.id.txt_course_detail_taste_preferance);
		mVideoError = (WealthDragonTextView) rootView.findViewById(R.id.video_error);
		mVideoFrameLayout = (FrameLayout) rootView
				.findViewById(R.id.frame_video);
		// The frame uses the same height as the banner request, so the image and the player fill
		// the same box.
		mVideoFrameLayout.getLayoutParams().height = (int) Utils
				.getDetailScreenImageHeight((Activity) mContext);
		mIvVideoPlay = (ImageView) rootView.findViewById(R.id.iv_video_play);
		mIvCourseImage = (ImageView) rootView.findViewById(R.id.iv_video_image);
		mExoPlayerView = findViewById(R.id.exoplayer);
		controlView = mExoPlayerView.findViewById(R.id.exo_controller);

        // Add click listeners.
		mIvVideoPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// A fresh Dialog is built on every tap, so the play image must be tapped before
				// openFullScreenVideo, which adds content to this dialog.
				initFullscreenDialog();
				// When the Wi-Fi-only preference is on and there is no Wi-Fi, only the alert is
				// shown and playback is not started.
				if (AppPreferences.getWifiState() && !Utils.IsWifiConnected()) {
					Utils.showTwoButtonAlertDialog(mDialogListener,
							mContext, mContext.getString(R.string.notification),
							mContext.getString(R.string.check_wifi_status),
							mContext.getString(R.string.okay_text),
							mContext.getString(R.string.go_to_setting));
				} else {
					// After a video_error broadcast, the tap shows the error text in place of the
					// player, but playback is still requested below.
					if (mIsVideoError) {

						mPlayImageButton.setActivated(false);
						mIvCourseImage.setVisibility(View.INVISIBLE);
						mIvVideoPlay.setVisibility(View.INVISIBLE);
						mVideoError.setVisibility(View.VISIBLE);
						mExoPlayerView.setVisibility(INVISIBLE);
					} else {
						mExoPlayerView.setVisibility(VISIBLE);
						mIvCourseImage.setVisibility(View.INVISIBLE);
						mIvVideoPlay.setVisibility(View.INVISIBLE);
						mVideoError.setVisibility(View.INVISIBLE);
					}

					mPlayer.setPlayWhenReady(true);
					startNextVideoTimer();
				}
			}


		});

		// Both receivers are unregistered in onDetachedFromWindow through getContext(), which
		// returns this same context.
		LocalBroadcastManager.getInstance(context).registerReceiver(mSaveVideoPosition, new IntentFilter("save_video_position"));
		LocalBroadcastManager.getInstance(context).registerReceiver(mVideoErrorListener, new IntentFilter("video_error"));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping the timer first ends the 500 ms checks, which would otherwise keep reading the
		// player after it is released.
		cancelNextVideoTimer();
		if (mExoPlayerView != null && mPlayer != null) {
			// The window and position are read before release, because the player is set to null
			// right after.
			mResumeWindow = mPlayer.getCurrentWindowIndex();
			AppPreferences.setVideoResumeWindow(mVideoUrl, mResumeWindow);

			// A negative content position is clamped to 0 before it is stored.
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

	private void initFullscreenButton() {
		// This is the inline controller's play button, which the error paths deactivate.
		mPlayImageButton = controlView.findViewById(R.id.exo_play);

	}

    /**
     * Toggles the fullscreen mode. The orientation flags stop a repeat: while isLandScape is true
     * no second dialog opens, and while isPotrait is true no second close runs.
     */
    public void openFullScreenVideo(int position) {
        if (!mExoPlayerFullscreen) {
            if (!isLandScape)
                openFullscreenDialog(position);
        } else {
            if(!isPotrait)
            closeFullscreenDialog();

        }

    }

    /**
     * Requires a player from bindView or setExoPlayer. Returns whether playback is requested, not
     * whether frames are currently rendering.
     */
    public boolean getPlayBackState() {
        return mPlayer.getPlayWhenReady();
    }

    /**
     * The episode's seek_time string is converted to milliseconds by Utils. The window stored in
     * AppPreferences only decides whether to seek at all; the seek itself always targets window 0
     * at that position. The player is left paused so that it starts only on a tap.
     */
    private void initExoPlayer() {
        String currentSeekTime = mDashBoardDetails.getVideoDetail().getSeek_time();
        if (!TextUtils.isEmpty(currentSeekTime)) {
            mResumePosition = Utils.getTimeInMilliSeconds(currentSeekTime);
        } else
            mResumePosition = 0;
        boolean haveResumePosition = false;
        mResumeWindow = AppPreferences.getVideoResumeWindow(mVideoUrl);
        haveResumePosition = mResumeWindow != C.INDEX_UNSET;

        // This player comes from Utils and is released through Utils.releaseDetailScreenPlayer
        // rather than only here.
        mPlayer = Utils.getDetailScreenConcatinatedPlayer();

        mExoPlayerView.setPlayer(mPlayer);
        mPlayer.setRepeatMode(REPEAT_MODE_ALL);
        if (haveResumePosition) {
            mPlayer.seekTo(0, mResumePosition);
        }
        mPlayer.setPlayWhenReady(false);
    }

	/**
	 * Utils.getDetailScreePlayer is called for its effect and its result is discarded; mVideoUrls
	 * is empty only when the view was built by a constructor that skips bindView.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (mVideoUrls.size()>0) {
			Utils.getDetailScreePlayer();
		}
	}

	/**
	 * Looks up the PlayerView if it is not yet set, then resumes at the given window and position.
	 */
	public void setExoPlayer(int resumeWindow, long resumePosition) {
		if (mExoPlayerView==null){
			mExoPlayerView = findViewById(R.id.exoplayer);
			initFullscreenButton();
		}
		initExoPlayer(resumeWindow, resumePosition);
	}

	/**
	 * Set by the video_error broadcast and never cleared in this class, so it lasts for the life
	 * of the view.
	 */
	private boolean mIsVideoError = false;

	/**
	 * Unlike the no-argument version, this seeks to the given window and plays at once. For
	 * resumeWindow 1 and resumePosition 30000 it jumps to the second item at 30 s. The first
	 * branch also creates the player and attaches it with repeat-all before doing the same seek.
	 */
	private void initExoPlayer(int resumeWindow, long resumePosition) {
		mResumePosition = resumePosition;
		mResumeWindow = resumeWindow;
		if (mPlayer == null) {
			mPlayer = Utils.getDetailScreePlayer();

			mExoPlayerView.setPlayer(mPlayer);
			mPlayer.setRepeatMode(REPEAT_MODE_ALL);
			boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;

			if (haveResumePosition) {
				mPlayer.seekTo(resumeWindow, resumePosition);
			}
			mPlayer.setPlayWhenReady(true);
		} else {
			boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
			if (haveResumePosition) {
				mPlayer.seekTo(resumeWindow, resumePosition);
			}
			mPlayer.setPlayWhenReady(true);
		}
	}

	/**
	 * The short constructors only store the context; they inflate no views and register no
	 * receivers.
	 */
	public EpisodeDetailHeader(@NonNull Context context) {
		super(context);
		mContext = context;
	}

	public EpisodeDetailHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public EpisodeDetailHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	// Pause video
	public void pauseVideo() {
		if (mPlayer != null) {
			mPlayer.setPlayWhenReady(false);
		}
		// Marks the pause so the next save-position broadcast leaves the views visible.
		isPaused = true;
	}


	/**
	 * Builds a VideoData from the live player. The position is stored in whole seconds, so 95400
	 * ms becomes "95". On window 0 that time is also written back as the episode's seek time and
	 * no video id is set; on window n the id comes from the related entry at n-1. Any exception is
	 * swallowed, so a partly filled object can be returned, and with no player an empty one is
	 * returned.
	 */
	public @NonNull
	VideoData getCurrentVideoData() {

		VideoData mVideoData = new VideoData();
		try {
			if (mPlayer != null) {
				mVideoData.setTime(Long.toString(mPlayer.getContentPosition()/1000));

				mVideoData.setType("Episode");
				if (mPlayer.getCurrentWindowIndex()==0){
					mDashBoardDetails.getVideoDetail().getId();
					mDashBoardDetails.getVideoDetail().setSeek_time(Long.toString(mPlayer.getContentPosition()/1000));
				}else {
					mVideoData.setVideoId(mEpisodeUrl.get(mPlayer.getCurrentWindowIndex()-1).getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mVideoData;
	}

	private BroadcastReceiver mSaveVideoPosition = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// IS_TOP_FRAGMENT defaults to false, so a broadcast without it releases both shared
			// players below.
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
			// The player, banner and play button are hidden unless a pause preceded this
			// broadcast. Both flags are then reset, so each broadcast sees fresh state.
			if (!isFromActivityResult && !isPaused) {
				mExoPlayerView.setVisibility(INVISIBLE);
				mIvCourseImage.setVisibility(INVISIBLE);
				mIvVideoPlay.setVisibility(View.INVISIBLE);
			}

			isFromActivityResult = false;
			isPaused = false;
		}
	};

	private BroadcastReceiver mVideoErrorListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set even when playback was not requested, so the next tap on the play
			// image shows the error instead of the player.
			mIsVideoError = true;
			cancelNextVideoTimer();
			// Views switch to the error text only while playback is requested. The try block
			// covers mPlayImageButton, which is set only when bindView found a video URL.
			if (mPlayer != null && mPlayer.getPlayWhenReady()) {
				try {
					mPlayImageButton.setActivated(false);
					mIvCourseImage.setVisibility(INVISIBLE);
					mIvVideoPlay.setVisibility(View.INVISIBLE);
					mVideoError.setVisibility(VISIBLE);
					mExoPlayerView.setVisibility(INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private String imageUrl;

	private void initFullscreenDialog() {

		// On back press, the player and portrait orientation are restored first, and then the
		// default handling dismisses the dialog.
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
	 * Requests landscape, inflates the fullscreen layout, fills in the e-class title and banner,
	 * and then moves the player surface into the dialog's PlayerView. Playback continues because
	 * the same player instance is reattached.
	 */
	private void openFullscreenDialog(int position) {

		Utils.callEventLogApi("clicked <b>]Full Screen Video Mode</b> in Player from "+mDashBoardDetails.getEpisodeDetail().getTitle());

		isPotrait = false;
		isLandScape = true;
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		String eclassName = null;
		LayoutInflater inflater =
				(LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View convertView =inflater.inflate(R.layout.activity_video_fullscreen, null);
		mDialogplayerView = convertView.findViewById(R.id.exoplayer_fullScreen);
		mNextVideo = convertView.findViewById(R.id.tv_nxtvideo);
		mLlHeadingContainer = convertView.findViewById(R.id.header_holder);
		mNextVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.callEventLogApi("Clicked <b> Next E-Class</b> Video");
				// With REPEAT_MODE_ALL the last window's next index wraps to 0, so from the last
				// video this jumps back to the main one.
				if (mPlayer.getNextWindowIndex()!=C.INDEX_UNSET){
					mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
				}
			}
		});

		nextVideoFrame = convertView.findViewById(R.id.next_video_image_holder);
		mTvEClassName = convertView.findViewById(R.id.tv_eclasses_title);
		// Relies on window indexes lining up with mVideoUrls, as set up in bindView.
		String uriString= mVideoUrls.get(mExoPlayerView.getPlayer().getCurrentWindowIndex());
		for (Chapters.EClasses eClasses : eClassesArrayList ){

			// If several e-classes share the URL, the last one wins; if none match, the title is
			// set to null.
			if (uriString.equals(eClasses.getPlay_url())){
				eclassName= eClasses.getTitle();
			}
		}
		mTvEClassName.setText(eclassName);
		ImageView iv_video_image = convertView.findViewById(R.id.iv_video_image);
		Glide.with(mContext).load(imageUrl).into(iv_video_image);

		nextVideoFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.callEventLogApi("Clicked <b> Next Video</b> ");
				if (mPlayer.getNextWindowIndex()!=C.INDEX_UNSET){
					mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
				}
			}
		});

		initDialogFullScreenButton();

		// switchTargetView detaches the player from the inline view and attaches it to the dialog
		// view.
		PlayerView.switchTargetView(mExoPlayerView.getPlayer(), mExoPlayerView, mDialogplayerView);
		mFullScreenDialog.addContentView(convertView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Set before show so that timer ticks may toggle nextVideoFrame, which exists only from
		// this point on.
		mExoPlayerFullscreen = true;
		mFullScreenDialog.show();
		Log.d("orientation", "lanscape");
	}

    /**
     * Reverses openFullscreenDialog, so it needs the dialog and dialog player view that method
     * created.
     */
    public void closeFullscreenDialog() {

		Utils.callEventLogApi("clicked <b>]Compact Screen Video Mode</b> in Player from "+mDashBoardDetails.getEpisodeDetail().getTitle());

		isPotrait = true;
		isLandScape = false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayerView.switchTargetView(mDialogplayerView.getPlayer(), mDialogplayerView, mExoPlayerView);
        mFullScreenDialog.dismiss();
        mExoPlayerFullscreen = false;
        Log.d("orientation", "potrait");
    }
	private LinearLayout nextVideoFrame;
	/**
	 * A cancelled Timer cannot schedule again, so startNextVideoTimer replaces this instance each
	 * time.
	 */
	private Timer mTimerNextVideo = new Timer();
	/**
	 * The heading and the Next button appear and hide together with the fullscreen controls. Next
	 * appears only when a next window exists in repeat-all mode.
	 */
	private void initDialogFullScreenButton() {
		PlayerControlView controlView =  mDialogplayerView.findViewById(R.id.exo_controller);
		controlView.addVisibilityListener(new PlayerControlView.VisibilityListener() {
			@Override
			public void onVisibilityChange(int visibility) {
				if (visibility == View.VISIBLE) {
					mLlHeadingContainer.setVisibility(View.VISIBLE);


					if (mPlayer.getNextWindowIndex() != C.INDEX_UNSET && mPlayer.getRepeatMode() == REPEAT_MODE_ALL) {

						mNextVideo.setVisibility(VISIBLE);
					} else {
						mNextVideo.setVisibility(GONE);

					}
				} else {
					mLlHeadingContainer.setVisibility(View.GONE);
				}
			}
		});
	}



	/**
	 * The Handler binds to the thread that builds this view, so the timer thread posts its checks
	 * back there before touching views.
	 */
	final Handler mNextVideoHandler = new Handler();
	/**
	 * Starts checking at once and then every 500 ms. With a 600000 ms duration, a position of
	 * 592000 is past 590000, so the next-video frame is shown; at 580000 it is hidden.
	 */
	private void startNextVideoTimer() {
		mTimerNextVideo.cancel();
		mTimerNextVideo = new Timer();
		mTimerNextVideo.schedule(new TimerTask() {
			@Override
			public void run() {
				mNextVideoHandler.post(new Runnable() {
					@Override
					public void run() {

						if (mPlayer!=null) {
							if (mPlayer.getContentPosition() > (mPlayer.getDuration() - 10000) && mPlayer.getNextWindowIndex() != C.INDEX_UNSET && mPlayer.getRepeatMode() == REPEAT_MODE_ALL) {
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
	 * Called on detach, on the save-position broadcast and on a video error.
	 */
	private void cancelNextVideoTimer() {
		// A cancelled java.util.Timer cannot schedule again; startNextVideoTimer replaces it.
		mTimerNextVideo.cancel();
		disableNextVideoLabel();
	}

	private void showNextVideoLabel() {
		 // mExoPlayerFullscreen is tested first, so nextVideoFrame is never touched before the
		 // dialog has created it. The visibility test means repeated ticks change nothing once the
		 // frame is shown.
		 if (mExoPlayerFullscreen && nextVideoFrame.getVisibility() == GONE) {
			nextVideoFrame.setVisibility(View.VISIBLE);
		}
	}

	private void disableNextVideoLabel() {
		// Same guards as showNextVideoLabel: nothing happens outside fullscreen or when the frame
		// is already hidden.
		if (mExoPlayerFullscreen && nextVideoFrame.getVisibility() == VISIBLE) {
			nextVideoFrame.setVisibility(GONE);
		}
	}
}
