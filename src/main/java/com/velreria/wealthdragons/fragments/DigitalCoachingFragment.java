/*
 * Shows a mentor's digital-coaching videos as a list with one inline video player above it, plus a
 * fullscreen dialog that reuses the same player. Each way of choosing a video (list tap, play
 * button, next-video label, autoplay at the end of a video, the delayed start after setup) sets
 * mPosition, mSelectedId and mSelectedUrl. Saved videos then play straight from their stored
 * address, while online ones go through callVideoUrl, which applies the paid check and fetches a
 * playable address before initExoPlayer builds the shared player. Resume positions are kept per
 * video id in AppPreferences, seeded from server seek times in setData and posted back every
 * second by a Timer. Paging requests append items to the list and adapter, and a payment broadcast
 * reloads the page data and runs setData again.
 */
package com.velreria.wealthdragons.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.adapters.DigitalDetailListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.PayDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PaymentCardListDialog;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.models.DigitalCoaching;
import com.velreria.wealthdragons.models.VideoData;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.ItemDecorater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the adapter's item-click listener and its paging listener; setDataInList passes
 * this fragment to the adapter in both roles.
 */
public class DigitalCoachingFragment extends BaseFragment implements DigitalDetailListAdapter.OnListItemClicked, PagingListener {

    private TextView mTvCourseTitle;
    private TextView mTvCoursePreferance;
    private ImageView mIvCourseImage;
    private PlayerView mExoPlayerView;
    private ProgressBar mProgressBar;
    private Context mContext;
    private DigitalDetailListAdapter mDigitalCoachingAdapter;
    /**
     * Current videos, indexed by mPosition. Paging appends to this list, and showDataOnView
     * replaces it with the reloaded server list.
     */
    private List<DigitalCoaching> digitalCoachingArrayList = new ArrayList<>();
    /**
     * Id of the video to show first; setData looks it up to set mPosition.
     */
    private String mSelectedId;
    /**
     * Address handed to the player: a list item's video_url, a saved file address, or the
     * video_url returned by the video-address request.
     */
    private String mSelectedUrl;
    /**
     * Index of the current video in digitalCoachingArrayList; playNextVideo wraps it back to 0
     * after the last item.
     */
    private int mPosition = 0;
    /**
     * Only the exact string "Yes" counts as subscribed when isPaid is derived in onCreateView.
     */
    private String mIsSubscribed;
    /**
     * Only the exact text "Auto Play" turns on isAutoPlay in setDataInList.
     */
    private String mIsAutoPlay;
    private String mMentorImageUrl;
    private ImageView mIvVideoPlay;
    private TextView mVideoError;
    /**
     * When false, items marked "Paid" open a payment dialog instead of playing.
     */
    private boolean isPaid;
    private String mMentorName;
    private String mMentorId;
    private RecyclerView mRecycleview;
    /**
     * Next page number for paging; 0 means the paging request carries no page_no or mentor_id.
     */
    private int mNextPage;
    private int mTotalServerItem;
    private String mDescription;
    /**
     * Repeating timer that posts the playback position; it is cancelled and replaced on each setup
     * and cancelled in onDestroy.
     */
    private Timer saveSeekTime;
    /**
     * Title of the playing video, used only inside event-log messages.
     */
    private String mVideoNameForListenerLog;
    //full screen related
    private boolean mExoPlayerFullscreen = false;
    /**
     * Fullscreen toggle inside the inline player's control layout.
     */
    private FrameLayout mFullScreenButton;
    private ImageView mFullScreenIcon;
    /**
     * Created once in initFullscreenDialog; a freshly inflated layout is added to it on every
     * open.
     */
    private Dialog mFullScreenDialog;
    private TextView mTvEClassNameSmallVideo;
    private String mBannerImage;
    private String mGroupImage;
    private FrameLayout mVideoFrameLayout;
    // landscape scenario
    private ImageView dialogPosterImage;
    private TextView tvEClassName;
    private FrameLayout mDialogFullScreenButton;
    /**
     * Player view inside the fullscreen dialog; null until openFullscreenDialog has run once.
     */
    private PlayerView mDialogplayerView;
    private TextView mNextVideo;
    private boolean isAutoPlay;
    private RelativeLayout mLlHeadingContainer;
    /**
     * Set together with isLandScape in openFullscreenDialog and closeFullscreenDialog; both start
     * false, which lets the first toggle open fullscreen.
     */
    private boolean isPotrait;
    private boolean isLandScape;
    private LinearLayout nextVideoFrame;
    /**
     * When true, videos play from getmSavedVideoAddress with no network request and no paid check.
     */
    private boolean mIsDownloaded;
    private DashBoardMentorDetails mDashBoardDetails;
    private LinearLayout mApiProgressBar;
    /**
     * Makes the next initExoPlayer start at 0 instead of at the stored resume position;
     * initExoPlayer clears it again.
     */
    private boolean isNextVideoTapped;
    /**
     * Resume position in milliseconds, loaded from AppPreferences per video and updated by
     * getCurrentVideoData.
     */
    private long mResumePosition;
    /**
     * Player obtained from Utils.getDetailScreenConcatinatedPlayer for the current video; set to
     * null before a new one is built and released in onDestroy.
     */
    private SimpleExoPlayer mPlayer;

    /**
     * Packs every argument into a Bundle under fixed keys that onCreate reads back; the list and
     * mentor details must be Serializable to go in the Bundle.
     */
    public static DigitalCoachingFragment newInstance(ArrayList<DigitalCoaching> arrayList, int totalItem, int nextPage, String isAutoPlay,
                                                      String isSubscribed, String mentorName, String mentorImageUrl, String mentorId, String mSelectedId, String description, String bannerImage, String mGroupImage, boolean isDownloaded, DashBoardMentorDetails dashBoardMentorDetails) {
        DigitalCoachingFragment fragment = new DigitalCoachingFragment();
        Bundle args = new Bundle();
        args.putString("SUBSCRIPTION", isSubscribed);
        args.putString("IS_AUTOPLAY", isAutoPlay);
        args.putString("POSTER_IMAGE_URL", mentorImageUrl);
        args.putString("CATEGORY_NAME", mentorName);
        args.putString("all_mentors", mentorId);
        args.putString("SELECTED_TAB", mSelectedId);
        args.putString("PUNCH_LINE", description);
        args.putString("BANNER_PATH", bannerImage);
        // The list is stored under the key "5"; onCreate reads it back from the same key and casts
        // it to a List.
        args.putSerializable("5", arrayList);
        args.putInt("NEXT_PAGE", nextPage);
        args.putInt("TOTAL_ITEM", totalItem);
        args.putString("GROUP_IMAGE_PATH", mGroupImage);
        args.putBoolean("IS_DOWNLOADED", isDownloaded);
        args.putSerializable("DASHBOARD_VIDEO_DATA", dashBoardMentorDetails);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for Glide, preferences and dialogs; it is later cast to Activity for the frame
        // height and to MainActivity in openDialog, so the host must be that activity.
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created through newInstance.
        mIsSubscribed = getArguments().getString("SUBSCRIPTION");
        mIsAutoPlay = getArguments().getString("IS_AUTOPLAY");
        mMentorImageUrl = getArguments().getString("POSTER_IMAGE_URL");
        mMentorName = getArguments().getString("CATEGORY_NAME");
        mMentorId = getArguments().getString("all_mentors");
        mSelectedId = getArguments().getString("SELECTED_TAB");
        digitalCoachingArrayList = (List<DigitalCoaching>) getArguments().getSerializable("5");
        mNextPage = getArguments().getInt("NEXT_PAGE");
        mTotalServerItem = getArguments().getInt("TOTAL_ITEM");
        mDescription = getArguments().getString("PUNCH_LINE");
        mBannerImage = getArguments().getString("BANNER_PATH");
        mGroupImage = getArguments().getString("GROUP_IMAGE_PATH");
        mIsDownloaded = getArguments().getBoolean("IS_DOWNLOADED");
        mDashBoardDetails = (DashBoardMentorDetails) getArguments().getSerializable("DASHBOARD_VIDEO_DATA");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.digital_coaching_detail, container, false);
        // mIsSubscribed must not be null here, or equals throws.
        isPaid = mIsSubscribed.equals("Yes");
        mRecycleview = rootView.findViewById(R.id.listView);
        // The list sits inside a scrolling parent, so its own nested scrolling is turned off.
        mRecycleview.setNestedScrollingEnabled(false);
        mRecycleview.setHasFixedSize(true);
        mApiProgressBar = rootView.findViewById(R.id.progressBar);
        mTvCourseTitle = rootView.findViewById(R.id.tv_course_detail_title);
        mTvCoursePreferance = rootView.findViewById(R.id.tv_course_desc);
        TextView tvMentorName = rootView.findViewById(R.id.tv_mentor_name);
        ImageView ivMentor = rootView.findViewById(R.id.civ_mentor);
        mVideoError = rootView.findViewById(R.id.video_error);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mVideoFrameLayout = rootView.findViewById(R.id.frame_video);
        // The video frame gets a height computed by Utils from the activity, so the poster, player
        // and error text all share that height.
        mVideoFrameLayout.getLayoutParams().height = (int) Utils.getDetailScreenImageHeight((Activity) mContext);
        mIvCourseImage = rootView.findViewById(R.id.iv_video_image);
        mExoPlayerView = rootView.findViewById(R.id.exoplayer);
        mIvVideoPlay = rootView.findViewById(R.id.iv_video_play);
        mTvEClassNameSmallVideo = mExoPlayerView.findViewById(R.id.tv_eclasses_title);
        tvMentorName.setText(mMentorName);
        Glide.with(mContext)
                .load(mMentorImageUrl).error(R.drawable.no_img_mentor).into(ivMentor);
        GridLayoutManager os;
        // Tablets get three columns with a margin decoration, phones a single column.
        if (Utils.isTablet()) {
            os = new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false);
            mRecycleview.addItemDecoration(new ItemDecorater(getResources().getDimensionPixelSize((R.dimen.margin_default)), 3));
        } else {
            os = new GridLayoutManager(getContext(), 1, LinearLayoutManager.VERTICAL, false);
        }
        mRecycleview.setLayoutManager(os);
        // Any payment-finished broadcast reloads the page through callDcApi; onDestroy unregisters
        // this receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReloadPayResponseListener, new IntentFilter("BROADCAST_PAY_FINSIH"));
        // fullscreen related
        initFullscreenDialog();
        initFullscreenButton();
        // Whenever the back stack changes while the inline player is playing, playback pauses and
        // the poster and play button come back. The listener is registered on the activity's
        // fragment manager each time a view is created.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Checks each link in turn because the inline view has no player until
                // initExoPlayer has run.
                if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null && mExoPlayerView.getPlayer().getPlayWhenReady()) {
                    mExoPlayerView.getPlayer().setPlayWhenReady(false);
                    mExoPlayerView.setVisibility(View.GONE);
                    mIvCourseImage.setVisibility(View.VISIBLE);
                    mIvVideoPlay.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);

                }
            }
        });
        // setData needs the views found above, because it writes the title and description and
        // then builds the adapter.
        setData();
        return rootView;
    }

    /**
     * The intent's contents are not read; receiving the action alone triggers the reload.
     */
    private BroadcastReceiver mReloadPayResponseListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callDcApi();
        }
    };

    /**
     * First run after 100 ms, then every 1000 ms on the Timer's own thread; each tick queues one
     * save request whether or not a video is playing.
     */
    private void startTimerToSendVideoSeekTime() {
        if (saveSeekTime != null)
            saveSeekTime.cancel();
        saveSeekTime = new Timer();
        //Set the schedule function and rate
        saveSeekTime.schedule(new TimerTask() {

            @Override
            public void run() {
                saveSeekTime();
            }

        }, 100, 1000);
    }

    private void setDataInList() {
        // Recomputed on every setup, so a reload keeps the same autoplay setting.
        isAutoPlay = "Auto Play".equals(mIsAutoPlay);
        mDigitalCoachingAdapter = new DigitalDetailListAdapter(getContext(), this, digitalCoachingArrayList, this, mTotalServerItem,
                mNextPage, mSelectedId, mDescription, mMentorName, mBannerImage, mMentorId, mGroupImage, mRecycleview, mIsDownloaded, mDashBoardDetails, isPaid);
        mRecycleview.setAdapter(mDigitalCoachingAdapter);
        // Each call to setDataInList cancels the Timer in saveSeekTime and starts a new one. setData
        // runs both from onCreateView and after a payment refresh.
        startTimerToSendVideoSeekTime();
        // start the selected video after a short delay
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The screen may have been left during the delay.
                if (!isAdded())
                    return;
                // Saved videos start straight from their stored address; online ones go through
                // callVideoUrl so the paid check and the address request apply.
                if (mIsDownloaded) {
                    mSelectedId = digitalCoachingArrayList.get(mPosition).getId();
                    mSelectedUrl = digitalCoachingArrayList.get(mPosition).getmSavedVideoAddress();
                    initExoPlayer();
                    showNextVideo();
                } else {
                    // mPosition was set by setData, so this starts the video matched to
                    // mSelectedId, or the item at the previous mPosition if none matched.
                    callVideoUrl(digitalCoachingArrayList.get(mPosition).getId(), mPosition);
                }
            }
        }, 1500);
    }


    @Override
    public void onDestroy() {
        // Releases the receiver, this fragment's player reference, both players held by Utils and
        // the timer, so nothing keeps posting after the screen is gone.
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReloadPayResponseListener);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        Utils.releaseFullScreenPlayer();
        Utils.releaseDetailScreenPlayer();
        if (saveSeekTime != null)
            saveSeekTime.cancel();
    }

    @Override
    public void onItemClicked(DigitalCoaching digitalCoaching, int position) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (mPlayer != null) {
                if (mPlayer.getContentPosition() > mPlayer.getDuration() - 5000) {
                    AppPreferences.setVideoResumePosition(digitalCoachingArrayList.get(mPosition).getId(), 0);
                } else {
                    AppPreferences.setVideoResumePosition(digitalCoachingArrayList.get(mPosition).getId(), mPlayer.getContentPosition());
                }
                // Logged only when a player already exists; the first tap before any playback logs
                // nothing.
                Utils.callEventLogApi("clicked <b>" + digitalCoaching.getTitle() + " </b>in digital coaching");
            }
            // mPosition must change before callVideoUrl, because that method reads title,
            // description and paid flag at the index it is given.
            mPosition = position;
            mIvVideoPlay.setVisibility(View.GONE);
            mIvCourseImage.setVisibility(View.GONE);
            mSelectedId = digitalCoaching.getId();
            if (mIsDownloaded) {
                mSelectedUrl = digitalCoaching.getmSavedVideoAddress();
                initExoPlayer();
                showNextVideo();
            } else {
                // Acts as the fallback address if the video-address request fails or returns no
                // usable JSON.
                mSelectedUrl = digitalCoaching.getVideo_url();
                callVideoUrl(digitalCoachingArrayList.get(mPosition).getId(), mPosition);
            }
        } else {
            // Offline, only saved videos can play; online items show the network error instead.
            if (mIsDownloaded) {
                mPosition = position;
                mIvVideoPlay.setVisibility(View.GONE);
                mIvCourseImage.setVisibility(View.GONE);
                mSelectedId = digitalCoaching.getId();
                mSelectedUrl = digitalCoaching.getmSavedVideoAddress();
                initExoPlayer();
                showNextVideo();
            } else {
                Utils.showNetworkError(mContext, new NoConnectionError());
            }
        }
    }


    private void initFullscreenButton() {
        // Looks the icon and button up inside the inline player's control layout, so the player
        // view must already be found.
        mFullScreenIcon = mExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        mFullScreenButton = mExoPlayerView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button opens or closes fullscreen, depending on mExoPlayerFullscreen.
                openFullScreenVideo(0);
            }
        });
    }

    /**
     * Toggles fullscreen. The isLandScape and isPotrait guards stop a second open while already in
     * landscape or a close while already in portrait.
     */
    public void openFullScreenVideo(int mPosition) {
        if (!mExoPlayerFullscreen) {
            if (!isLandScape)
                openFullscreenDialog(mPosition);
        } else {
            if (!isPotrait)
                closeFullscreenDialog();
        }
    }

    private void initFullscreenDialog() {
        // Back in fullscreen first moves the player back to the inline view and restores portrait,
        // then lets the dialog dismiss as usual.
        mFullScreenDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (mExoPlayerFullscreen) {
                    closeFullscreenDialog();
                }
                super.onBackPressed();
            }
        };
    }

    /**
     * Locks landscape, inflates a fresh fullscreen layout, moves the existing player into it
     * without rebuilding, and shows the dialog.
     */
    private void openFullscreenDialog(int position) {
        Utils.callEventLogApi("clicked <b>Full Screen Video Mode</b> in Player from in digital coaching");
        isPotrait = false;
        isLandScape = true;
        // getActivity must be non-null here, so this only works while the fragment is attached.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_video_fullscreen, null);
        mDialogplayerView = view.findViewById(R.id.exoplayer_fullScreen);
        mNextVideo = view.findViewById(R.id.tv_nxtvideo);
        mNextVideo.setText("Next Video >");
        // The next-video label appears only when there is more than one video to move to.
        if (digitalCoachingArrayList != null && digitalCoachingArrayList.size() > 1)
            mNextVideo.setVisibility(View.VISIBLE);
        else {
            mNextVideo.setVisibility(View.GONE);
        }
        dialogPosterImage = view.findViewById(R.id.iv_poster_image);
        dialogPosterImage.setVisibility(View.GONE);
        mLlHeadingContainer = view.findViewById(R.id.header_holder);
        mNextVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the next video start at 0 rather than at its saved position.
                isNextVideoTapped = true;
                Utils.callEventLogApi("clicked <b>Next Digital Coaching Video </b> in digital coaching");
                playNextVideo();
            }
        });
        nextVideoFrame = view.findViewById(R.id.next_video_image_holder);
        nextVideoFrame.setVisibility(View.GONE);
        tvEClassName = view.findViewById(R.id.tv_eclasses_title);
        // Uses the field mPosition for the title, so the dialog shows the video currently
        // selected.
        tvEClassName.setText(digitalCoachingArrayList.get(mPosition).getTitle());
        ImageView dialogCourseImage = view.findViewById(R.id.iv_video_image);
        dialogCourseImage.setVisibility(View.GONE);
        nextVideoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the next window of the player's own playlist only when the player
                // reports one; -1 means there is none.
                if (mPlayer.getNextWindowIndex() != -1) {
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
                }
            }
        });
        initDialogFullScreenButton();
        // switchTargetView moves the running player's output from the inline view to the dialog
        // view, so playback keeps going. It must run after mDialogplayerView is found.
        PlayerView.switchTargetView(mExoPlayerView.getPlayer(), mExoPlayerView, mDialogplayerView);
        mFullScreenDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
        Log.d("orientation", "lanscape");
    }

    /**
     * Reverses openFullscreenDialog: restores portrait, moves the player back to the inline view
     * and dismisses the dialog.
     */
    public void closeFullscreenDialog() {
        Utils.callEventLogApi("clicked <b>Compact Screen Video Mode</b> in Player from in digital coaching");
        isPotrait = true;
        isLandScape = false;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Needs mDialogplayerView to be set; the callers check isLandScape first, which only
        // becomes true once openFullscreenDialog has assigned it.
        PlayerView.switchTargetView(mDialogplayerView.getPlayer(), mDialogplayerView, mExoPlayerView);
        mFullScreenDialog.dismiss();
        mExoPlayerFullscreen = false;
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        Log.d("orientation", "potrait");
    }

    private void initDialogFullScreenButton() {
        // Visibility 0 is View.VISIBLE. The title header shows and hides with the controls, and
        // the next-video label shows with them only when autoplay is on and there is more than one
        // video.
        mDialogplayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == 0) {
                    mLlHeadingContainer.setVisibility(View.VISIBLE);
                    if (isAutoPlay && (digitalCoachingArrayList != null && digitalCoachingArrayList.size() > 1))
                        mNextVideo.setVisibility(View.VISIBLE);
                    else {
                        mNextVideo.setVisibility(View.GONE);
                    }
                } else {
                    mLlHeadingContainer.setVisibility(View.GONE);
                }
            }
        });
        // Points mFullScreenIcon at the dialog's own icon and sets it to the shrink image, so the
        // same field now refers to the fullscreen view.
        mFullScreenIcon = mDialogplayerView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_skrink));
        mDialogFullScreenButton = mDialogplayerView.findViewById(R.id.exo_fullscreen_button);
        mDialogFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFullscreenDialog();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isLandScape) {
            if (Utils.isNetworkAvailable(mContext)) {
                if (mDialogplayerView != null && mDialogplayerView.getPlayer() != null && mDialogplayerView.getPlayer().getPlayWhenReady()) {
                    mDialogplayerView.getPlayer().setPlayWhenReady(false);
                }
            } else {
                closeFullscreenDialog();
            }
        } else {
            if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null && mExoPlayerView.getPlayer().getPlayWhenReady()) {
                mExoPlayerView.getPlayer().setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (digitalCoachingArrayList.size() > 0 && mPlayer == null) {
            mExoPlayerView.setVisibility(View.GONE);
            mIvCourseImage.setVisibility(View.VISIBLE);
            mIvVideoPlay.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        } else {
            if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null && (mExoPlayerView.getVisibility() == View.VISIBLE)) {
                mExoPlayerView.getPlayer().setPlayWhenReady(true);
            }
        }
    }


    @Override
    public void onGetItemFromApi(int currentItem, String can_id, String mTagName, String mBottomUrl) {
        String url = Api.MENTOR_DETAIL_DIGITAL_PAGINATION;
        callPaginationApi(currentItem, can_id, url, mTagName);
    }

    /**
     * POSTs for the next page. A maintenance-mode reply redirects to the maintenance screen, and
     * any other reply is parsed and appended. Parse failures go to Utils.setErrorDialog, and when
     * that shows nothing the adapter is marked with a server error.
     */
    public void callPaginationApi(int position, String candidateItem, final String apiUrl, final String mTag) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if (Utils.checkForMaintainceMode(response)) {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getActivity());
                    } else {
                        addDataInAdapter(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // setErrorDialog can itself throw JSONException on a reply that is not
                        // JSON; that path also logs an event and marks the adapter.
                        if (!Utils.setErrorDialog(response, getContext())) {
                            setErrorMessage(mTag);
                        }
                    } catch (JSONException e1) {
                        Utils.callEventLogApi("getting <b>Pagination</b> error in api");
                        e1.printStackTrace();
                        setErrorMessage(mTag);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.callEventLogApi("getting <b>Pagination</b> error in api");
                error.printStackTrace();
                // A lost connection shows the network error. Every other failure marks the adapter
                // with a server error so it can stop waiting for items.
                if (error instanceof NoConnectionError) {
                    Utils.showNetworkError(mContext, new NoConnectionError());
                } else {
                    setErrorMessage(mTag);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                // With mNextPage at 0, only the common params from Utils.getParams are sent.
                if (mNextPage != 0) {
                    params.put("page_no", String.valueOf(mNextPage));
                    params.put("mentor_id", mMentorId);
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Appends a page only when it has items and the reported total is at least the current list
     * size. Example: total 12, list size 10, page of 2 gives both items added to the list and the
     * adapter, and mNextPage taken from the reply. An empty page marks a server error instead.
     */
    private void addDataInAdapter(String response) {
        Gson gson = new Gson();
        DashBoardMentorDetails dcObject = gson.fromJson(response, DashBoardMentorDetails.class);
        if (dcObject.getDigitalCoaching().getCoachings().size() > 0 && dcObject.getDigitalCoaching().getTotal_items() >= digitalCoachingArrayList.size()) {
            List<DigitalCoaching> dcList = new ArrayList<>();
            for (DigitalCoaching dc : dcObject.getDigitalCoaching().getCoachings()) {
                dcList.add(dc);
                digitalCoachingArrayList.add(dc);
            }
            // Stored so the next paging request asks for the page the server named.
            mNextPage = dcObject.getDigitalCoaching().getNext_page();
            mDigitalCoachingAdapter.addItems(dcList, dcObject.getDigitalCoaching().getTotal_items(), dcObject.getDigitalCoaching().getNext_page());
        } else {
            mDigitalCoachingAdapter.setServerError();
        }
    }

    private void setErrorMessage(String mTag) {
        mDigitalCoachingAdapter.setServerError();
    }

    /**
     * Only acts in landscape, because mNextVideo exists only after the fullscreen layout has been
     * inflated.
     */
    private void showNextVideo() {
        if (isLandScape) {
            if (isAutoPlay) {
                mNextVideo.setVisibility(View.VISIBLE);
            } else {
                mNextVideo.setVisibility(View.GONE);
            }
        }

    }

    private void initExoPlayer() {
        // A video address that arrives after the screen is left builds no player.
        if (!isAdded())
            return;
        // Releases the previous shared player before a new one is built, so only one detail-screen
        // player exists at a time.
        Utils.releaseDetailScreenPlayer();
        mPlayer = null;
        ArrayList<String> arrayList = new ArrayList<>();
        // The player gets a single address, the current mSelectedUrl.
        arrayList.add(mSelectedUrl);
        mVideoNameForListenerLog = digitalCoachingArrayList.get(mPosition).getTitle();
        mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
        // Stored resume position for this video id, seeded by setData from the server and updated
        // on each switch.
        mResumePosition = AppPreferences.getVideoResumePosition(digitalCoachingArrayList.get(mPosition).getId());
        Glide.with(mContext)
                .load(digitalCoachingArrayList.get(mPosition).getBanner()).error(R.drawable.no_img_course).into(mIvCourseImage);
        // The player is built and held by Utils; the reference is read back right after.
        Utils.initilizeDetailScreenConcatinatedPlayer(mContext, arrayList, null,
                false, "Expert", "Digital Coaching", false);
        mPlayer = Utils.getDetailScreenConcatinatedPlayer();
        // Drops any old surface before the player is attached to a view below.
        mPlayer.clearVideoSurface();
        Utils.callEventLogApi("started new video  <b>" + digitalCoachingArrayList.get(mPosition).getTitle()
                + " </b>in digital coaching");
        // The player is attached to the dialog view in fullscreen and to the inline view
        // otherwise, and the poster and play button are hidden only in the inline case.
        if (isLandScape) {
            mDialogplayerView.setVisibility(View.VISIBLE);
            mDialogplayerView.setPlayer(mPlayer);
            tvEClassName.setText(digitalCoachingArrayList.get(mPosition).getTitle());

        } else {
            mExoPlayerView.setVisibility(View.VISIBLE);
            mIvCourseImage.setVisibility(View.INVISIBLE);
            mIvVideoPlay.setVisibility(View.INVISIBLE);
            mExoPlayerView.setPlayer(mPlayer);
        }
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                int state = mPlayer.getPlaybackState();

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            // When a video ends, it is logged. With autoplay, a playing state and more than one
            // video, the next one starts. Otherwise fullscreen closes when needed and the poster
            // and play button return.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    Utils.callEventLogApi("watched video <b>" + digitalCoachingArrayList.get(mPosition).getTitle()
                            + " </b>in digital coaching");

                    if (isAutoPlay) {
                        if (playWhenReady && digitalCoachingArrayList != null && digitalCoachingArrayList.size() > 1) {
                            isNextVideoTapped = true;
                            playNextVideo();
                        } else {
                            if (isLandScape)
                                closeFullscreenDialog();
                            mExoPlayerView.setVisibility(View.GONE);
                            mVideoError.setVisibility(View.INVISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                            mIvCourseImage.setVisibility(View.VISIBLE);
                            mIvVideoPlay.setVisibility(View.VISIBLE);

                        }
                    } else {
                        if (mExoPlayerFullscreen) {
                            dialogPosterImage.setVisibility(View.INVISIBLE);
                            mDialogplayerView.setVisibility(View.VISIBLE);
                        }
                        mExoPlayerView.setVisibility(View.GONE);
                        mVideoError.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mIvCourseImage.setVisibility(View.VISIBLE);
                        mIvVideoPlay.setVisibility(View.VISIBLE);

                    }
                }
                // Runs on every state change, so a buffering change also logs a played or paused
                // event.
                if (playWhenReady) {
                    Utils.callEventLogApi("played <b>" + mVideoNameForListenerLog + "</b> in digital coaching");
                } else {
                    Utils.callEventLogApi("paused <b>" + mVideoNameForListenerLog + "</b> in digital coaching");
                }

                // The spinner shows only while buffering. Any other state hides it and turns the
                // inline controls on.
                if (playbackState == Player.STATE_BUFFERING) {
                    mProgressBar.setVisibility(View.VISIBLE);

                } else {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mExoPlayerView.setVisibility(View.VISIBLE);
                    mExoPlayerView.setControllerAutoShow(true);
                    mExoPlayerView.setUseController(true);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException exoError) {
                try {
                    Utils.callEventLogApi(exoError.getSourceException().getMessage() + " in " + mVideoNameForListenerLog + "</b>");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no network in fullscreen, the dialog closes and the network error shows.
                // Otherwise the error text replaces the player view that was in use.
                if (isLandScape) {
                    if (!Utils.isNetworkAvailable(mContext)) {
                        closeFullscreenDialog();
                        Utils.showNetworkError(mContext, new NoConnectionError());
                    } else {
                        mVideoError.setVisibility(View.VISIBLE);
                        mDialogplayerView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (!Utils.isNetworkAvailable(mContext)) {
                        Utils.showNetworkError(mContext, new NoConnectionError());
                    }
                    mVideoError.setVisibility(View.VISIBLE);
                    mExoPlayerView.setVisibility(View.INVISIBLE);

                }
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    Utils.callEventLogApi("scrolled to  <b>" + Utils.getMinHourSecFromSeconds
                            (mPlayer.getContentPosition() / 1000) + "</b> <b> " + mVideoNameForListenerLog + "</b> in digital coaching");
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
                int state = mPlayer.getPlaybackState();
                if (state == Player.STATE_BUFFERING) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mDialogplayerView.setVisibility(View.VISIBLE);
                    mDialogplayerView.setControllerAutoShow(true);
                    mDialogplayerView.setUseController(true);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }
        });
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        // A next-video start ignores the stored position and begins at 0, and the flag is cleared
        // so later starts resume as normal.
        if (isNextVideoTapped) {
            mResumePosition = 0;
            isNextVideoTapped = false;
        }
        // Seeks window 0 of the player to the resume position in milliseconds before playback
        // begins.
        mPlayer.seekTo(0, mResumePosition);
        mVideoError.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mPlayer.setPlayWhenReady(true);

    }

    /**
     * Saves the leaving video's position with the same rule as onItemClicked: under 5000 ms from
     * the end it stores 0. It then moves to the next index, wrapping: with 3 videos, index 2
     * becomes 3 and then 0.
     */
    private void playNextVideo() {
        if (mPlayer.getContentPosition() > mPlayer.getDuration() - 5000) {
            AppPreferences.setVideoResumePosition(digitalCoachingArrayList.get(mPosition).getId(), 0);
        } else {
            AppPreferences.setVideoResumePosition(digitalCoachingArrayList.get(mPosition).getId(), mPlayer.getContentPosition());
        }
        mPosition = mPosition + 1;
        if (mPosition >= digitalCoachingArrayList.size()) {
            mPosition = 0;
        }
        // After the wrap the index is inside the list, so isAutoPlay decides whether the next
        // video starts or the poster and play button return.
        if (mPosition < digitalCoachingArrayList.size() && isAutoPlay) {
            mVideoNameForListenerLog = digitalCoachingArrayList.get(mPosition).getTitle();
            mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
            mSelectedId = digitalCoachingArrayList.get(mPosition).getId();
            if (mIsDownloaded) {
                mSelectedUrl = digitalCoachingArrayList.get(mPosition).getmSavedVideoAddress();
                initExoPlayer();
                showNextVideo();
            } else {
                // Online items keep the list address as a fallback, and callVideoUrl then asks the
                // server for the playable one.
                mSelectedUrl = digitalCoachingArrayList.get(mPosition).getVideo_url();
                callVideoUrl(digitalCoachingArrayList.get(mPosition).getId(), mPosition);
            }
        } else {
            Utils.releaseDetailScreenPlayer();
            if (mDialogplayerView != null) {
                mDialogplayerView.setVisibility(View.INVISIBLE);
            }
            mVideoError.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mIvCourseImage.setVisibility(View.VISIBLE);
            mIvVideoPlay.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the chosen item's title and description (blank values leave the old text in place) and
     * highlights it in the adapter. Paid items for a user without access stop playback and open
     * payment. Items with no address show an error. All others request a playable address.
     */
    private void callVideoUrl(final String mDigitalCoachingId, final int mPosition) {
        if (!TextUtils.isEmpty(digitalCoachingArrayList.get(mPosition).getTitle()))
            mTvCourseTitle.setText(digitalCoachingArrayList.get(mPosition).getTitle());
        if (!TextUtils.isEmpty(digitalCoachingArrayList.get(mPosition).getDescription()))
            mTvCoursePreferance.setText(digitalCoachingArrayList.get(mPosition).getDescription());
        mDigitalCoachingAdapter.setSelectedUrl(digitalCoachingArrayList.get(mPosition).getId());
        // getFree_paid must be non-null, and only the exact value "Paid" is gated.
        if (!isPaid && (digitalCoachingArrayList.get(mPosition).getFree_paid().equals("Paid"))) {
            // Fullscreen is closed first so the payment dialog opens over the portrait screen.
            if (!isPotrait && isLandScape) {
                closeFullscreenDialog();
            }
            if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null) {
                mExoPlayerView.getPlayer().setPlayWhenReady(false);
            }
            if (mDialogplayerView != null) {
                mDialogplayerView.setVisibility(View.INVISIBLE);
            }
            mVideoError.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mIvCourseImage.setVisibility(View.VISIBLE);
            mIvVideoPlay.setVisibility(View.VISIBLE);
            // if user is not having card then directly open pay dialog else open card list dialog
            if (AppPreferences.getCreditCardList().size() > 0) {
                openDialog(PaymentCardListDialog.newInstance(mMentorId, "Expert", null));
            } else {
                openDialog(PayDialogFragment.newInstance("Ruppee", false, false, mMentorId, "Expert", null));
            }
        } else {
            // An empty address or the value "NoVideoExist" means there is nothing to play, so the
            // error text shows in place of the poster and play button.
            if (TextUtils.isEmpty(digitalCoachingArrayList.get(mPosition).getVideo_url()) || digitalCoachingArrayList.get(mPosition).getVideo_url().equals("NoVideoExist") || (!isPaid && digitalCoachingArrayList.get(mPosition).getFree_paid().equals("Paid"))) {
                mVideoError.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mIvCourseImage.setVisibility(View.INVISIBLE);
                mIvVideoPlay.setVisibility(View.INVISIBLE);
                if (isLandScape) {
                    closeFullscreenDialog();
                }
                Toast.makeText(FacebookSdk.getApplicationContext(), "Video not available", Toast.LENGTH_SHORT).show();
            } else {
                // POSTs the item id and type; the reply's video_url becomes the address to play.
                final String mUrl = Api.NEW_VIDEO_URL;
                StringRequest stringRequest = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not JSON or has no video_url, and any request error,
                            // both fall through to playing whatever mSelectedUrl already holds.
                            JSONObject object = new JSONObject(response);
                            mSelectedUrl = object.getString("video_url");
                            initExoPlayer();
                            showNextVideo();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mSelectedUrl = mSelectedUrl;
                            initExoPlayer();
                            showNextVideo();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSelectedUrl = mSelectedUrl;
                        initExoPlayer();
                        showNextVideo();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = Utils.getParams(false);
                        params.put("item_id", mDigitalCoachingId);
                        params.put("item_type", "DigitalCoaching");
                        return params;
                    }
                };
                WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, and it is shown on MainActivity's
     * fragment manager, so the host must be that activity.
     */
    private void openDialog(DialogFragment dialogFragment) {
        dialogFragment.setCancelable(false);
        dialogFragment.show(((MainActivity) mContext).getSupportFragmentManager(), "dialog");
    }

    /**
     * Builds the position report for the save request. The time is in whole seconds as a string,
     * for example 125400 ms gives "125", and it is "0" within the last 5000 ms. mResumePosition is
     * updated at the same time. With no player, the VideoData comes back with nothing set.
     */
    private VideoData getCurrentVideoData() {
        VideoData videoData = new VideoData();
        try {
            if (mPlayer != null) {
                if (mPlayer.getContentPosition() > mPlayer.getDuration() - 5000) {
                    videoData.setTime("0");
                    mResumePosition = 0;
                } else {
                    videoData.setTime(Long.toString(mPlayer.getContentPosition() / 1000));
                    mResumePosition = mPlayer.getContentPosition();
                }
                videoData.setType("DigiCoaching");
                videoData.setVideoId(digitalCoachingArrayList.get(mPosition).getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoData;

    }

    /**
     * Queues one save request per call; the reply and any error are ignored. The params are built
     * when Volley sends the request, so they carry the position at that moment.
     */
    public void saveSeekTime() {
        String url = Api.SAVE_VIDEO_TIME_API;
        StringRequest stringRequestRegister = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                // getCurrentVideoData also updates mResumePosition while the params are built.
                VideoData videoData = getCurrentVideoData();
                if (videoData != null) {
                    params.put("video_id", videoData.getVideoId());
                    params.put("country", videoData.getCountry());
                    params.put("time", videoData.getTime());
                    params.put("type", videoData.getType());
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequestRegister);
    }

    /**
     * Method to call digital coaching api on pay sucessed so that dc subscription become true and video play
     */
    public void callDcApi() {
        // Shows the page-level progress bar; both the success and the error path hide it again.
        mApiProgressBar.setVisibility(View.VISIBLE);
        String url = Api.MENTOR_DETAIL_DIGITAL_COACHING_PAGE;
        StringRequest stringRequestRegister = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mApiProgressBar.setVisibility(View.GONE);
                try {
                    // The reply goes to the base class handler; a failure there is logged as an
                    // event.
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.callEventLogApi("getting <b>Digital Coaching</b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mApiProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>Digital Coaching</b> error in api");
                error.printStackTrace();
                // Utils shows the error that matches the Volley failure.
                Utils.showNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                params.put("mentor_id", mMentorId);
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequestRegister);
    }
    @Override
    public void showDataOnView(String result) {
        super.showDataOnView(result);
        Gson gson = new Gson();
        DashBoardMentorDetails dashBoardMentorDetails = gson.fromJson(result, DashBoardMentorDetails.class);
        mNextPage = dashBoardMentorDetails.getDigitalCoaching().getNext_page();
        mTotalServerItem = dashBoardMentorDetails.getDigitalCoaching().getTotal_page();
        // The paid flag comes from the server after a reload, so a completed payment unlocks paid
        // items without rebuilding the fragment.
        isPaid = dashBoardMentorDetails.getDigitalCoaching().getIs_subscribed().equals("Yes");
        digitalCoachingArrayList = dashBoardMentorDetails.getDigitalCoaching().getCoachings();
        setData();
    }
    /**
     * Finds the item whose id matches mSelectedId and takes its address and index. If none
     * matches, mPosition keeps its value, 0 at first. The list must not be empty, because the item
     * at mPosition is read right after the loop.
     */
    private void setData() {
        for (int i = 0; i < digitalCoachingArrayList.size(); i++) {
            DigitalCoaching digitalCoaching = digitalCoachingArrayList.get(i);
            if (digitalCoaching.getId().equals(mSelectedId)) {
                mSelectedUrl = digitalCoaching.getVideo_url();
                mPosition = i;
            }
            // Every item's stored resume position is overwritten with the server's seek time
            // converted to milliseconds, so server progress wins over local progress on each
            // setup.
            AppPreferences.setVideoResumePosition(digitalCoaching.getId(), Utils.getTimeInMilliSeconds(digitalCoaching.getVideo_seektime()));
        }
        mTvCourseTitle.setText(digitalCoachingArrayList.get(mPosition).getTitle());
        mTvCoursePreferance.setText(digitalCoachingArrayList.get(mPosition).getDescription());
        // The play button and poster stay hidden while the delayed start in setDataInList brings
        // up the player.
        mIvVideoPlay.setVisibility(View.INVISIBLE);
        // The play button restarts the current item. Saved videos play directly, and online ones
        // need a connection and go through callVideoUrl.
        mIvVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsDownloaded) {
                    mIvVideoPlay.setVisibility(View.GONE);
                    mIvCourseImage.setVisibility(View.GONE);
                    mSelectedUrl = digitalCoachingArrayList.get(mPosition).getmSavedVideoAddress();
                    initExoPlayer();
                    showNextVideo();
                } else {
                    if (Utils.isNetworkAvailable(mContext)) {
                        mIvVideoPlay.setVisibility(View.GONE);
                        mIvCourseImage.setVisibility(View.GONE);
                        callVideoUrl(digitalCoachingArrayList.get(mPosition).getId(), mPosition);
                    } else {
                        Utils.showNetworkError(mContext, new NoConnectionError());
                    }
                }
            }
        });
        mIvCourseImage.setVisibility(View.INVISIBLE);
        setDataInList();
    }

}
