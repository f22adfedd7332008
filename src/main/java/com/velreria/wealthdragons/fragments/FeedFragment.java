/*
 * Shows a mentor's feed as a grid of cards with one video player above it. It loads the feed list,
 * looks up each feed's playable URL and keeps track of how far each video was watched. A feeds
 * POST fills mFeedsList. callVideoUrl then asks the server for the chosen feed's stream URL, and
 * initExoPlayer builds the shared player through Utils and attaches it to either the inline
 * PlayerView or the full-screen dialog's view. mPosition is the shared index into mFeedsList that
 * item clicks, autoplay and the seek-time reporter all read. Resume positions live in
 * AppPreferences per feed id, and a Timer posts the current position to the server every second.
 */
package com.velreria.wealthdragons.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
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
import com.velreria.wealthdragons.adapters.FeedDetailListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.interfaces.OpenFullScreenVideoListener;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.models.Feeds;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's item-click callback and as its paging callback, so card taps and page
 * requests come back here.
 */
public class FeedFragment extends BaseFragment implements FeedDetailListAdapter.OnListItemClicked, PagingListener {


    private RecyclerView mRecycleview;
    private LinearLayout mFragmentProgressBar;

    private WealthDragonTextView mLoaderTitle;
    private String mMentorId;
    private TextView mVideoError;
    /**
     * Kept in the same order as the adapter's items so an adapter position can index it directly;
     * the first page replaces it and each later page is appended.
     */
    private List<Feeds.Feed> mFeedsList = new ArrayList<>();
    private FeedDetailListAdapter mFeedListAdapter;
    private NestedScrollView mNestedScrollView;

    private TextView mTvEClassNameSmallVideo;

    private TextView tvEClassName;
    private ProgressBar mProgressBar;
    private TextView mNextVideo;
    private boolean isFromActivityResult = false;
    private FrameLayout mFullScreenButton;
    private FrameLayout mDialogFullScreenButton;
    private ImageView mFullScreenIcon;
    /**
     * True from openFullscreenDialog until closeFullscreenDialog; it decides whether
     * openFullScreenVideo opens or closes the dialog and whether back press restores the inline
     * view.
     */
    private boolean mExoPlayerFullscreen;
    private Dialog mFullScreenDialog;
    private SimpleExoPlayer mPlayer;
    private PlayerView mExoPlayerView;
    private PlayerView mDialogplayerView;
    private MediaSource mVideoSource;
    private boolean isPaused = false;
    /**
     * Milliseconds into the current feed's video where playback starts; read from AppPreferences
     * in initExoPlayer and refreshed by getCurrentVideoData.
     */
    private long mResumePosition;
    private int mResumeWindow;
    private String mVideoUrl;
    private OpenFullScreenVideoListener mOpenFullScreenVideoListener;
    private List<String> mVideoUrls = new ArrayList<>();

    private List<Chapters.EClasses> eClassesArrayList = new ArrayList<>();
    private boolean mIsVideoError = false;
    private boolean isBufferering = true;
    private Activity mActivity;
    private LinearLayout nextVideoFrame;
    /**
     * One-shot flag: when set, the next initExoPlayer starts from 0 instead of the stored resume
     * position, then clears it.
     */
    private boolean isNextVideoTapped;
    /**
     * isPotrait and isLandScape are both false at first and are set as a pair by the dialog open
     * and close methods; isLandScape also picks which PlayerView receives the player.
     */
    private boolean isPotrait;
    private boolean isLandScape;
    private RelativeLayout mLlHeadingContainer;
    private ImageView dialogPosterImage;
    private FrameLayout mShareBtn;
    private ImageView mPlayIcon;
    private String mVideoNameForListenerLog;
    private ImageButton mPlayImageButton;
    /**
     * Comes from the feed response; when true a finished video moves on to the next feed and the
     * "Next Feed Video" label may show.
     */
    private boolean isAutoPlay;
    private ImageView mIvVideoPlay;
    private ImageView mIvCourseImage;
    private FrameLayout mVideoFrameLayout;
    private TextView mTvCourseTitle;
    private TextView mTvCoursePunchLine;
    private TextView mTvCoursePreferance;
    private  Context  mContext;
   private SwipeRefreshLayout mSwipeRefershLayout;

    /**
     * The context kept here is later cast to Activity in onCreateView, so the fragment has to be
     * hosted by an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    /**
     * The mentor id travels as a Serializable under "all_mentors" and comes back in onCreate,
     * where it becomes the mentor_id request field.
     */
    public  static  FeedFragment newInstance( String mentor_id ) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("all_mentors", mentor_id);
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is read without a null check, so the fragment is expected to be
        // built through newInstance.
        mMentorId = (String) getArguments().getSerializable("all_mentors");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_list, container, false);
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        mRecycleview = (RecyclerView) view.findViewById(R.id.listView);
        // Nested scrolling is turned off so the grid scrolls as part of the NestedScrollView,
        // which onItemClicked scrolls back to the top.
        mRecycleview.setNestedScrollingEnabled(false);
        mRecycleview.setHasFixedSize(true);
        mLoaderTitle = (WealthDragonTextView) view.findViewById(R.id.tv_search);
        mFragmentProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mSwipeRefershLayout =(SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        mLoaderTitle.setText(getString(R.string.loading_feeds));
        Utils.callEventLogApi("opened <b>Feed Detail</b> page");

        GridLayoutManager gridLayoutManager;
        // Tablets get three columns and phones two.
        if(Utils.isTablet()) {
         gridLayoutManager =  new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        } else {
         gridLayoutManager =  new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        }
        mRecycleview.setLayoutManager(gridLayoutManager);
        // A pull-to-refresh re-runs the feed request; because the layout is already refreshing
        // then, callFeedsApi keeps the full-page loader hidden.
        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callFeedsApi();
                Utils.callEventLogApi("refreshed <b>Feed Detail</b> screen");
            }
        });
        // The request is only queued here; Volley delivers its response later on the main thread,
        // after the views looked up below have been assigned.
        callFeedsApi();

        mTvCourseTitle = (TextView) view.findViewById(R.id.tv_course_detail_title);
        mTvCourseTitle.setVisibility(View.GONE);
        mTvCoursePunchLine = (TextView) view.findViewById(R.id.tv_course_detail_punch_line);
        mTvCoursePunchLine.setVisibility(View.GONE);
        mTvCoursePreferance = (TextView) view.findViewById(R.id.txt_course_detail_taste_preferance);
        mTvCoursePreferance.setVisibility(View.GONE);
        mShareBtn = (FrameLayout) view.findViewById(R.id.fl_btn_full_details);
        mShareBtn.setVisibility(View.GONE);
        mVideoError = (TextView) view.findViewById(R.id.video_error);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mVideoFrameLayout = (FrameLayout) view.findViewById(R.id.frame_video);


        ViewGroup.LayoutParams lp = mVideoFrameLayout.getLayoutParams();
        // The video frame height comes from a Utils helper that needs the hosting Activity.
        lp.height = (int) (Utils.getDetailScreenImageHeight((Activity) mContext));
        mIvVideoPlay = (ImageView) view.findViewById(R.id.iv_video_play);
        mIvVideoPlay.setVisibility(View.INVISIBLE);

        // The play icon shows after a stop or after a video ended without autoplay. Tapping it
        // hides the poster and reloads the current feed through callVideoUrl, so a fresh player
        // starts at the saved resume position.
        mIvVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvVideoPlay.setVisibility(View.GONE);
                mIvCourseImage.setVisibility(View.GONE);
                callVideoUrl(mFeedsList.get(mPosition).getId());
            }
        });
        mIvCourseImage = (ImageView) view.findViewById(R.id.iv_video_image);
        mIvCourseImage.setVisibility(View.INVISIBLE);
        mExoPlayerView = (PlayerView) view.findViewById(R.id.exoplayer);
        // The small title lives inside the player view's layout, so initExoPlayer and
        // playNextVideo can update it in place.
        mTvEClassNameSmallVideo = (TextView) mExoPlayerView.findViewById(R.id.tv_eclasses_title);

        // The dialog is created once per view and reused for every full-screen entry; the
        // fullscreen button is wired only after the player view has been found.
        initFullscreenDialog();
        initFullscreenButton();

        return view;
    }

    /**
     * Sends the current seek time every second, starting after 100 ms. The task runs on the Timer
     * thread, not the UI thread, and stops when onDestroy cancels the timer or a new timer replaces it.
     */
    private void startTimerToSendVideoSeekTime() {
        if (saveSeekTime != null) {
            saveSeekTime.cancel();
        }
        saveSeekTime = new Timer();
        saveSeekTime.schedule(new TimerTask() {
            @Override
            public void run() {
                saveSeekTime();
            }
        }, 100, 1000);
    }

    /**
     * Posts the common params plus mentor_id. On success it hides both loaders and passes the raw
     * body to the inherited onGetDataAPIServerResponse. A thrown exception only hides the loaders
     * and logs an event. A Volley error also shows a network error message.
     */
    private void callFeedsApi() {

        // Chooses one loader: the swipe spinner when the user pulled to refresh, otherwise the
        // full-page progress bar with the "loading feeds" title.
        if (mSwipeRefershLayout.isRefreshing()) {
           mSwipeRefershLayout.setRefreshing(true);
            mFragmentProgressBar.setVisibility(View.GONE);
        } else {
          mSwipeRefershLayout.setRefreshing(false);
            mFragmentProgressBar.setVisibility(View.VISIBLE);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Api.FEEDS_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mFragmentProgressBar.setVisibility(View.GONE);

                            mSwipeRefershLayout.setRefreshing(false);
                            onGetDataAPIServerResponse(response);

                        } catch (Exception e) {
                            mFragmentProgressBar.setVisibility(View.GONE);
                            mSwipeRefershLayout.setRefreshing(false);
                            Utils.callEventLogApi("getting <b>Feeds </b> error in api");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mFragmentProgressBar.setVisibility(View.GONE);
                mSwipeRefershLayout.setRefreshing(false);
                Utils.callEventLogApi("getting <b>Feeds </b> error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);
                mSwipeRefershLayout.setRefreshing(false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Utils.getParams(false) supplies the shared request fields; this request adds
                // only the mentor id.
                Map<String, String> params = Utils.getParams(false);
                params.put("mentor_id", mMentorId);
                return params;
            }
        };
      WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        handleDashBoardResponse(response);
    }

    private void handleDashBoardResponse(String response) {
        // Parses with Gson and reads the first feed without a size check, so the response is
        // expected to hold at least one feed.
        Feeds feeds = new Gson().fromJson(response, Feeds.class);
        // The list is replaced with the new results, matching the adapter built from the same
        // page, and playback starts again from the first feed.
        mFeedsList.clear();
        mPosition = 0;
        mFeedsList.addAll(feeds.getFeeds().getFeeds());
        // Seeds every feed's local resume position from the server's seektime, converted to
        // milliseconds, so progress saved on the server takes over any local value.
        for (Feeds.Feed feed : mFeedsList) {
            AppPreferences.setVideoResumePosition(feed.getId(), Utils.getTimeInMilliSeconds(feed.getSeektime()));
        }
        // The feed's own video link is stored first because callVideoUrl falls back to whatever
        // mVideoUrl holds when the URL lookup fails.
        mVideoUrl = mFeedsList.get(0).getVideo();
        callVideoUrl(mFeedsList.get(0).getId());
        isAutoPlay = feeds.getFeeds().isAutoPlay();
       // The adapter is built from the response's list, total item count and next page so it can
       // request more pages; the fragment is passed twice because it implements both listener
       // interfaces.
       mFeedListAdapter = new FeedDetailListAdapter(getContext(), this, feeds.getFeeds().getFeeds(), this,feeds.getFeeds().getTotal_items(), feeds.getFeeds().getNext_page());

        mRecycleview.setAdapter(mFeedListAdapter);
            // A new timer starts on every successful load, including a swipe refresh; the older
            // one is cancelled by startTimerToSendVideoSeekTime first.
            startTimerToSendVideoSeekTime();

    }

    /**
     * Null until the first successful feed load; each load replaces it through
     * startTimerToSendVideoSeekTime.
     */
    private Timer saveSeekTime;


    /**
     * Cancelling stops any further scheduled saves; a save already running on the timer thread
     * still finishes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveSeekTime != null) {
            saveSeekTime.cancel();
        }
    }


    /**
     * Saves the outgoing feed's position before switching, using the old mPosition. A position
     * within the last 5 seconds counts as finished and is stored as 0. For example, with a 120000
     * ms video, 116000 is past 115000 and stores 0, while 60000 stores 60000. It then resolves and
     * plays the tapped feed and scrolls up so the player is visible.
     */
    @Override
    public void onItemClicked(Feeds.Feed feed, int position) {
        if (mPlayer != null) {
            if (mPlayer.getContentPosition() > mPlayer.getDuration() - 5000) {
                AppPreferences.setVideoResumePosition(mFeedsList.get(mPosition).getId(), 0);
            } else {
                AppPreferences.setVideoResumePosition(mFeedsList.get(mPosition).getId(), mPlayer.getContentPosition());
            }
        }
        // mPosition changes only after the save, so the saved position belongs to the previous
        // feed and not the tapped one.
        mPosition = position;
        mIvVideoPlay.setVisibility(View.GONE);
        mIvCourseImage.setVisibility(View.GONE);
        mVideoUrl = mFeedsList.get(mPosition).getVideo();
        callVideoUrl(mFeedsList.get(mPosition).getId());

        // The scroll-to-top animation is posted to the scroll view and runs over 100 ms, after the
        // click handling finishes.
        mNestedScrollView.post(new Runnable() {
            public void run() {
                ObjectAnimator.ofInt(mNestedScrollView, "scrollY", 0).setDuration(100).start();
            }
        });
    }

    /**
     * Wires the inline player's controller: the expand icon is set, and the fullscreen button
     * toggles through openFullScreenVideo.
     */
    private void initFullscreenButton() {
        mFullScreenIcon = (ImageView) mExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        mPlayImageButton = (ImageButton) mExoPlayerView.findViewById(R.id.exo_play);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        mFullScreenButton = (FrameLayout) mExoPlayerView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreenVideo(0);
            }
        });
    }

    /**
     * Acts as a toggle guarded by the orientation flags. It opens only when not fullscreen and not
     * already landscape, and closes only when fullscreen and not already portrait, so repeated
     * taps during a transition do nothing.
     */
    public void openFullScreenVideo(int position) {
        if (!mExoPlayerFullscreen) {
            if (!isLandScape) {
                openFullscreenDialog(position);
            }

        } else {
            if (!isPotrait) {
                closeFullscreenDialog();
            }
        }
    }

    private void initFullscreenDialog() {

        // A full-screen themed dialog whose back press first moves the player back inline and
        // restores portrait when fullscreen, then lets the default back handling dismiss it.
        mFullScreenDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    /**
     * Requests landscape, inflates a new full-screen layout each time and wires its title, next
     * label and controller listener. It then moves the player's output from the inline view to the
     * dialog view without rebuilding the player, and finally shows the dialog.
     */
    private void openFullscreenDialog(final int position) {
        Utils.callEventLogApi("clicked <b>Full Screen Video Mode</b> in Player from Feeds");
        isPotrait = false;
        isLandScape = true;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.activity_video_fullscreen, null);
        mDialogplayerView = (PlayerView) view.findViewById(R.id.exoplayer_fullScreen);
        mNextVideo = (TextView) view.findViewById(R.id.tv_nxtvideo);
        // The next label starts visible here; the controller listener and showNextVideo hide it
        // whenever autoplay is off.
        mNextVideo.setText("Next Feed Video >");
        dialogPosterImage = (ImageView) view.findViewById(R.id.iv_poster_image);
        dialogPosterImage.setVisibility(View.GONE);
        mLlHeadingContainer = (RelativeLayout) view.findViewById(R.id.header_holder);
        mNextVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNextVideoTapped = true;
                Utils.callEventLogApi("clicked <b>Next Feed Video </b> in feed");
                playNextVideo();
            }
        });

        nextVideoFrame = (LinearLayout) view.findViewById(R.id.next_video_image_holder);
        nextVideoFrame.setVisibility(View.GONE);
        tvEClassName = (TextView) view.findViewById(R.id.tv_eclasses_title);
        // Shows the current feed's title; initExoPlayer updates the same view when a new feed
        // starts while in landscape.
        tvEClassName.setText(mFeedsList.get(mPosition).getTitle());
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_video_image);
        imageView.setVisibility(View.GONE);

        // The next-video tile is hidden, but if tapped it jumps to the next item in the player's
        // own playlist, and only when the player reports one.
        nextVideoFrame.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.getNextWindowIndex() != C.INDEX_UNSET) {
                    mPlayer.seekToDefaultPosition(mPlayer.getNextWindowIndex());
                }
            }
        }));

        initDialogFullScreenButton();

        // switchTargetView detaches the player from the inline view and attaches it to the dialog
        // view, so playback continues without a new player.
        PlayerView.switchTargetView(mExoPlayerView.getPlayer(), mExoPlayerView, mDialogplayerView);
        mFullScreenDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
        Log.d("orientation", "lanscape");
    }

    /**
     * Undoes openFullscreenDialog in reverse: it requests portrait, moves the player back to the
     * inline view, dismisses the dialog and resets the fullscreen flag.
     */
    public void closeFullscreenDialog() {
        Utils.callEventLogApi("clicked <b>Compact Screen Video Mode</b> in Player from Feeds");
        isPotrait = true;
        isLandScape = false;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayerView.switchTargetView(mDialogplayerView.getPlayer(), mDialogplayerView, mExoPlayerView);
        mFullScreenDialog.dismiss();
        mExoPlayerFullscreen = false;
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_expand));
        Log.d("orientation", "potrait");
    }

    /**
     * Sets up the dialog's controller. While the controls show, the header is visible, and the
     * next label is visible only with autoplay. The dialog's fullscreen button closes the dialog.
     */
    private void initDialogFullScreenButton() {

        mDialogplayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // 0 is the value of View.VISIBLE, so this branch runs when the controls appear.
                if (visibility == 0) {
                    mLlHeadingContainer.setVisibility(View.VISIBLE);
                    if(isAutoPlay) {
                        mNextVideo.setVisibility(View.VISIBLE);
                    }else {
                        mNextVideo.setVisibility(View.GONE);
                    }
                } else {
                    mLlHeadingContainer.setVisibility(View.GONE);
                }
            }
        });
        // From here on mFullScreenIcon refers to the dialog's icon, which gets the shrink
        // drawable.
        mFullScreenIcon = (ImageView) mDialogplayerView.findViewById(R.id.exo_fullscreen_icon);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fullscreen_skrink));
        mDialogFullScreenButton = (FrameLayout) mDialogplayerView.findViewById(R.id.exo_fullscreen_button);

        mDialogFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFullscreenDialog();
            }
        });
    }

    /**
     * Releases the player when either view still holds it, then has Utils release both shared
     * players. mPlayer is set to null so that onResume can tell the player is gone.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mExoPlayerView != null && mPlayer != null && (mExoPlayerView.getPlayer() != null
                || (mDialogplayerView != null && mDialogplayerView.getPlayer() != null))) {
            mPlayer.release();
            mPlayer = null;

            Utils.releaseFullScreenPlayer();
            Utils.releaseDetailScreenPlayer();
        }

    }

    /**
     * After a stop has released the player, this shows the poster and play icon instead of
     * restarting on its own; the size check skips it when no feed has loaded yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mFeedsList.size() > 0) {
            if (mPlayer == null) {
                mExoPlayerView.setVisibility(View.GONE);
                mIvCourseImage.setVisibility(View.VISIBLE);
                mIvVideoPlay.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only the "search" view type triggers a page request; other view types are ignored.
     */
    @Override
    public void onGetItemFromApi(int offset, String s, String viewType, String onGetResponse) {
        if (viewType.equals("search")) {
            callPaginationApi(offset, s, Api.FEEDS_API_PAGINATION, viewType);
        }
    }

    /**
     * Loads another page. A maintenance-mode response redirects the activity and stops. A parse
     * failure first tries Utils.setErrorDialog, and if no dialog was shown the adapter is told
     * about a server error. A NoConnectionError does not mark the adapter.
     */
    public void callPaginationApi(final int leadOffset, final String query, String url, final String fromClassName) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getActivity());
                                return;
                            }
                            addDataInAdapter(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                boolean isError = Utils.setErrorDialog(response, getContext());
                                if (isError) {

                                } else {
                                    setErrorMessage(fromClassName);
                                }
                            } catch (JSONException e1) {
                                Utils.callEventLogApi("getting <b>Pagination</b> error in api");
                                e1.printStackTrace();
                                setErrorMessage(fromClassName);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.callEventLogApi("getting <b>Pagination</b> error in api");
                error.printStackTrace();
                    if (!(error instanceof NoConnectionError)) setErrorMessage(fromClassName);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                // page_no and mentor_id are sent only for a non-zero offset; an offset of 2, for
                // example, sends page_no "2", while 0 sends only the common fields.
                if (leadOffset != 0) {
                    params.put("page_no", String.valueOf(leadOffset));
                    params.put("mentor_id", mMentorId);
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Appends the new page to both mFeedsList and the adapter in the same order, which keeps
     * adapter positions valid as indexes into mFeedsList. An empty page calls setServerError
     * instead.
     */
    private void addDataInAdapter(String response) {
        Feeds feeds = new Gson().fromJson(response, Feeds.class);
        if (feeds.getFeeds().getFeeds().size() > 0) {
            mFeedsList.addAll(feeds.getFeeds().getFeeds());
            mFeedListAdapter.addItems(feeds.getFeeds().getFeeds(), feeds.getFeeds().getTotal_items(),feeds.getFeeds().getNext_page());
        } else {
            mFeedListAdapter.setServerError();
        }

    }

    private void setErrorMessage(final String fromClassName) {
        mFeedListAdapter.setServerError();

    }

    /**
     * Runs after every player build and follows the controller listener's rule: the next label
     * shows only in landscape and only with autoplay.
     */
    private void showNextVideo() {
        if (isLandScape) {
            if(isAutoPlay) {
                mNextVideo.setVisibility(View.VISIBLE);
            }else {
                mNextVideo.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds a new player for each feed. It releases the previous shared player, creates one for
     * the single mVideoUrl, loads the banner into the poster and attaches the player to the dialog
     * or inline view according to isLandScape. It then registers the event listener and seeks to
     * the resume position before playing. Every callVideoUrl outcome ends here.
     */
    private void initExoPlayer() {
        Utils.releaseDetailScreenPlayer();
        mPlayer = null;
        ArrayList<String> mvideoList = new ArrayList<String>();
        mvideoList.add(mVideoUrl);
        mVideoNameForListenerLog = mFeedsList.get(mPosition).getTitle();
        mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
        // Reads the per-feed resume position seeded by handleDashBoardResponse and updated on feed
        // switches and timer saves.
        mResumePosition = AppPreferences.getVideoResumePosition(mFeedsList.get(mPosition).getId());
        Glide.with(mContext)
                .load(mFeedsList.get(mPosition).getBanner())
                .error(R.drawable.no_img_course)
                .into(mIvCourseImage);

        Utils.initilizeDetailScreenConcatinatedPlayer(mContext, mvideoList, null, false, "Expert", "Digital Coaching", false);
        mPlayer = Utils.getDetailScreenConcatinatedPlayer();
        // Clears any surface the shared player still has before one of the views below attaches
        // its own.
        mPlayer.clearVideoSurface();
        Utils.callEventLogApi("started new video  <b>" + mFeedsList.get(mPosition).getTitle() + " </b>in Feeds");
        if (isLandScape) {
            mDialogplayerView.setVisibility(View.VISIBLE);
            mDialogplayerView.setPlayer(mPlayer);
            tvEClassName.setText(mFeedsList.get(mPosition).getTitle());
        } else {

            mExoPlayerView.setVisibility(View.VISIBLE);
            mExoPlayerView.setPlayer(mPlayer);
        }
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                mPlayer.getPlaybackState();
                mPlayer.getPlaybackState();
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // At the end of a video, autoplay advances to the next feed starting at 0. Without
                // autoplay, the inline player is hidden and the poster and play icon return so the
                // user can replay.
                if (playbackState == mPlayer.STATE_ENDED) {
                    Utils.callEventLogApi("watched video <b>" + mFeedsList.get(mPosition).getTitle() + " </b>from Feeds");

                    if (isAutoPlay) {
                        isNextVideoTapped = true;
                        playNextVideo();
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
                // Logs a pause for any state change that arrives while playWhenReady is false, not
                // only for the pause tap itself.
                if (!playWhenReady) {
                    Utils.callEventLogApi("paused <b>" + mVideoNameForListenerLog + "</b> in Feeds");
                }
                // Buffering shows the spinner; any other state hides it and makes the inline view
                // and its controller available.
                if (playbackState == mPlayer.STATE_BUFFERING) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mExoPlayerView.setVisibility(View.VISIBLE);
                    mExoPlayerView.setControllerAutoShow(true);
                    mExoPlayerView.setUseController(true);

                }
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
            public void onPlayerError(ExoPlaybackException playbackException) {
                // getSourceException throws when the error is not a source error, so the log call
                // is wrapped to keep the error UI below running.
                try {
                    Utils.callEventLogApi(playbackException.getSourceException().getMessage() + " in " + mVideoNameForListenerLog + "</b>");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mVideoError.setVisibility(View.VISIBLE);
                // Only the view currently showing the player is hidden, leaving the error text
                // visible in its place.
                if (isLandScape) {
                    mDialogplayerView.setVisibility(View.INVISIBLE);
                } else {
                    mExoPlayerView.setVisibility(View.INVISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // Only user seeks are logged; the position is turned into seconds before
                // formatting, so 95000 ms is logged as the text for 95 seconds.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    Utils.callEventLogApi("scrolled to  " + "<b>" + Utils.getMinHourSecFromSeconds(mPlayer.getContentPosition() / 1000) + "</b> <b>" + " " + mVideoNameForListenerLog + "</b> in Feeds");
                }
            }


            // After a seek completes, the spinner follows the buffering state, and the dialog view
            // is made visible with its controller enabled.
            @Override
            public void onSeekProcessed() {
                if (mPlayer.getPlaybackState() == mPlayer.STATE_BUFFERING) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mDialogplayerView.setVisibility(View.VISIBLE);
                    mDialogplayerView.setControllerAutoShow(true);
                    mDialogplayerView.setUseController(true);
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }
        });
        // Repeat is off so STATE_ENDED is reached and autoplay can move to the next feed.
        mPlayer.setRepeatMode(ExoPlayer.REPEAT_MODE_OFF);
        // A next-video request overrides the stored position: with 42000 saved, playback starts at
        // 42 s unless this flag was set, in which case it starts at 0.
        if (isNextVideoTapped) {
            mResumePosition = 0;
            isNextVideoTapped = false;
        }
        // Window 0 is the only one, since the player was built from a single-URL list.
        mPlayer.seekTo(0, mResumePosition);
        mVideoError.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mPlayer.setPlayWhenReady(true);
    }

    private int mPosition = 0;

    /**
     * Saves the current feed's position under the same 5-second rule as onItemClicked, then
     * advances with wraparound. With 5 feeds, index 4 becomes 5 and wraps to 0. After the wrap the
     * index is always in range for a non-empty list, so the else branch runs when autoplay is off.
     */
    private void playNextVideo() {
        if (mPlayer.getContentPosition() > mPlayer.getDuration() - 5000) {
            AppPreferences.setVideoResumePosition(mFeedsList.get(mPosition).getId(), 0);
        } else {
            AppPreferences.setVideoResumePosition(mFeedsList.get(mPosition).getId(), mPlayer.getContentPosition());
        }
        mPosition++;
        if (mPosition >= mFeedsList.size()) {
            mPosition = 0;
        }
        if (mPosition < mFeedsList.size() && isAutoPlay) {
            mVideoNameForListenerLog = mFeedsList.get(mPosition).getTitle();
            mTvEClassNameSmallVideo.setText(mVideoNameForListenerLog);
            mVideoUrl = mFeedsList.get(mPosition).getVideo();
            callVideoUrl(mFeedsList.get(mPosition).getId());
        } else {
            Utils.releaseDetailScreenPlayer();
            mDialogplayerView.setVisibility(View.INVISIBLE);
            mVideoError.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Asks the server for a playable URL for the feed id, sent with item_type "Announcements". On
     * success video_url replaces mVideoUrl. On a JSON error or a network failure, the current
     * mVideoUrl is kept. Either way the player is rebuilt and the next label is updated.
     */
    private void callVideoUrl(final String mItemId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , Api.NEW_VIDEO_URL
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    mVideoUrl = jsonObject.getString("video_url");
                    initExoPlayer();
                    showNextVideo();

                } catch (Exception e) {
                    e.printStackTrace();
                    mVideoUrl = mVideoUrl;
                    initExoPlayer();
                    showNextVideo();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mVideoUrl = mVideoUrl;
                initExoPlayer();
                showNextVideo();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                params.put("item_id", mItemId);
                params.put("item_type", "Announcements");
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Turns the player position into whole seconds for the server: 83500 ms becomes "83", while a
     * position in the last 5 seconds is sent as "0". It also updates mResumePosition. With no
     * player it returns an empty VideoData, never null.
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
                    videoData.setTime(Long.toString(mPlayer.getContentPosition() / 1000));
                    mResumePosition = mPlayer.getContentPosition();
                }

                videoData.setType("Feeds");
                videoData.setVideoId(mFeedsList.get(mPosition).getId());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return videoData;
    }

    /**
     * Called from the timer thread every second. Its fields are filled in getParams, which Volley
     * calls when it sends the request, so the position is read at send time. The response and any
     * error are ignored.
     */
    public void saveSeekTime() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Api.SAVE_VIDEO_TIME_API,
                new Response.Listener<String>() {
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
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }


}
