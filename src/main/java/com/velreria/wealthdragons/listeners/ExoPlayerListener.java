/*
 * Listens to a SimpleExoPlayer and turns its events into activity log lines via
 * Utils.callEventLogApi and into local broadcasts that other components receive. When a list of
 * EClasses is given, the player's current window index is used directly as an index into that
 * list, so the playlist windows must line up one-to-one with list entries; when the list is null
 * or empty the single mVideoName is used instead. Two flags carry state between callbacks:
 * isVideoPlaying decides whether a ready-state change is logged as play or pause, and
 * isVideoLoaded, set only when the repeat mode changes, gates seek logging. Broadcasts use
 * sendBroadcastSync, so receivers run before each callback returns.
 */
package com.velreria.wealthdragons.listeners;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayerListener implements Player.EventListener {

    private SimpleExoPlayer mExoplayer;
    /**
     * The constructor replaces this empty list with the caller's list, which may be null, so every
     * use checks for null and size first.
     */
    private List<Chapters.EClasses> mEclasses = new ArrayList<>();
    /**
     * Last window index announced with mark_running_track; starting at -1 makes the first position
     * discontinuity always send it, because window indexes start at 0.
     */
    private int pos = -1;
    private boolean mIsAutoPlay = false;
    private String mType;
    private String mVideoName;
    /**
     * Becomes true once the player is ready with playWhenReady set, and is reset while that
     * request waits on a non-ready state, so only play/pause toggles in the ready state are
     * logged.
     */
    private boolean isVideoPlaying = false;
    /**
     * Only onRepeatModeChanged sets this, so seeks are not logged until the repeat mode has been
     * changed at least once.
     */
    private boolean isVideoLoaded = false;
    private boolean mIsIntroVideo = false;

    /**
     * The list is held by reference, not copied, so later changes the caller makes to it are seen
     * here.
     */
    public ExoPlayerListener(SimpleExoPlayer mExoplayer,
                             List<Chapters.EClasses> mEclasses,
                             boolean mIsAutoPlay,
                             String mType,
                             String mVideoName,
                             boolean mIsIntroVideo) {
        this.mExoplayer = mExoplayer;
        this.mEclasses = mEclasses;
        this.mIsAutoPlay = mIsAutoPlay;
        this.mType = mType;
        this.mVideoName = mVideoName;
        this.mIsIntroVideo = mIsIntroVideo;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        trackSelections.get(0);

        // without autoplay, pause when the player stays on the same window
        if (!mIsAutoPlay && (mExoplayer.getCurrentWindowIndex() == mExoplayer.getNextWindowIndex())) {
            if (mExoplayer.getPlaybackState() == Player.STATE_READY && mExoplayer.getPlayWhenReady()) {
                mExoplayer.setPlayWhenReady(false);
            }
        }

        // Only the ready state is logged, so tracks changing while buffering or idle produce no
        // entry.
        if (mExoplayer.getPlaybackState() == Player.STATE_READY) {
            if (mEclasses != null && mEclasses.size() > 0) {
                // Throws if the player has more windows than the list has entries.
                Chapters.EClasses model = mEclasses.get(mExoplayer.getCurrentWindowIndex());
                if (!mIsAutoPlay) {
                    String seekTime = "0";
                    // Seek times are stored as strings of whole seconds; an empty value is treated
                    // as "0" before Long.parseLong.
                    if (!TextUtils.isEmpty(model.getSeek_time())) {
                        seekTime = model.getSeek_time();
                    }
                    Utils.callEventLogApi("watched <b>" + model.getTitle() + "</b> " + mType + " from <b> " + Utils.getMinHourSecFromSeconds(Long.parseLong(seekTime)) + "</b> to <b>" + model.getDuration() + "</b>");
                } else if (mExoplayer.getCurrentWindowIndex() == mExoplayer.getNextWindowIndex()) {
                    String seekTime = "0";
                    if (!TextUtils.isEmpty(model.getSeek_time())) {
                        seekTime = model.getSeek_time();
                    }
                    Utils.callEventLogApi("clicked <b>Replay</b> for <b> " + Utils.getMinHourSecFromSeconds(Long.parseLong(seekTime)) + "</b> of <b> " + mType + "</b> ");
                }
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Example: first ready-and-playing call logs nothing and sets the flag; a pause while
        // ready logs "paused"; resuming logs "played"; buffering while playing clears the flag, so
        // the return to ready is not logged again.
        if (playWhenReady && playbackState != Player.STATE_READY) {
            isVideoPlaying = false;
        }
        if (isVideoPlaying && playbackState == Player.STATE_READY) {
            String title = null;
            if (mEclasses != null && mEclasses.size() > 0) {
                title = mEclasses.get(mExoplayer.getCurrentWindowIndex()).getTitle();

            } else if (!TextUtils.isEmpty(mVideoName)) {
                if ("Video".equals(mType)) {
                    title = mVideoName;
                } else {
                    title = mVideoName;
                }
            }
            if (playWhenReady) {
                Utils.callEventLogApi("played <b>" + title + "</b> video ");
            } else {
                Utils.callEventLogApi("paused <b>" + title + "</b> video ");
            }
        }
        if (playWhenReady && playbackState == Player.STATE_READY) {
            isVideoPlaying = true;
        }
        // Sent on every transition to the ended state, independently of the play/pause logging
        // above.
        if (playbackState == Player.STATE_ENDED) {
            LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("video_ended"));
        }

        // Every state other than buffering, including ready, idle and ended, sends
        // video_buffering_stop.
        if (playbackState == (Player.STATE_BUFFERING)) {
            LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("video_buffering"));
        } else {
            LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("video_buffering_stop"));
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        isVideoLoaded = true;
        if (mEclasses != null) {
            if (mEclasses.size() > 0) {
                Chapters.EClasses model = mEclasses.get(mExoplayer.getCurrentWindowIndex());
                // An empty seek time falls back to "0" so parsing cannot fail on it.
                String seekTime = TextUtils.isEmpty(model.getSeek_time()) ? "0" : model.getSeek_time();
                Utils.callEventLogApi("watching  <b>" + model.getTitle() + " </b> " + mType + " from <b>" + Utils.getMinHourSecFromSeconds(Long.parseLong(seekTime)) + "</b> to <b>" + model.getDuration() + "</b>");
            } else if (!TextUtils.isEmpty(mVideoName)) {
                if ("Video".equals(mType)) {
                    Utils.callEventLogApi("watching <b>" + mVideoName + "</b>");
                } else {
                    Utils.callEventLogApi("watching <b> intro video </b> of <b>" + mVideoName + "</b>");
                }
            }
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (error != null) {
            try {
                // getSourceException throws IllegalStateException for non-source errors
                Utils.callEventLogApi(error.getSourceException().getMessage() + " in " + mVideoName + "</b>");
                LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("video_error"));
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        Log.e("playerror", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_RENDERER:
                        Log.e("playerror", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        Log.e("playerror", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                        break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // video_error is sent on both paths so receivers hear about the failure whether or
                // not its message could be read.
                LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("video_error"));
            }
        }

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        switch (reason) {
            // A null list logs nothing here, while an empty list logs the plain video name.
            case Player.DISCONTINUITY_REASON_AUTO_TRANSITION:
                if (mEclasses != null) {
                    if (mEclasses.size() > 0) {
                        Chapters.EClasses model = mEclasses.get(mExoplayer.getCurrentWindowIndex());
                        String seekTime = TextUtils.isEmpty(model.getSeek_time()) ? "0" : model.getSeek_time();
                        Utils.callEventLogApi("started new video  " + model.getTitle() + " " + mType + " from <b> " + Utils.getMinHourSecFromSeconds(Long.parseLong(seekTime)) + " </b> to <b>" + model.getDuration() + "</b>");
                    } else {
                        Utils.callEventLogApi("started new video  " + mVideoName);
                    }
                }
                break;


            case Player.DISCONTINUITY_REASON_SEEK:
                // Seeks are skipped before the player is ready or before isVideoLoaded has been
                // set.
                if (mExoplayer.getPlaybackState() == Player.STATE_READY && isVideoLoaded) {
                    if (mEclasses != null && mEclasses.size() > 0) {
                        // getContentPosition is in milliseconds; dividing by 1000 truncates to
                        // whole seconds, e.g. 125400 ms becomes 125.
                        Utils.callEventLogApi("scrolled to  <b>" + Utils.getMinHourSecFromSeconds(mExoplayer.getContentPosition() / 1000) + "</b> from<b> " + mEclasses.get(mExoplayer.getCurrentWindowIndex()).getTitle() + "</b>");
                    } else {
                        Utils.callEventLogApi("scrolled to  <b>" + Utils.getMinHourSecFromSeconds(mExoplayer.getContentPosition() / 1000) + "</b> from<b> " + mVideoName + "</b>");
                    }
                }
                break;

            default:
                break;

        }
        // Runs for every discontinuity reason, so mark_running_track is sent once per change of
        // window, not once per seek.
        if (pos != mExoplayer.getCurrentWindowIndex()) {
            pos = mExoplayer.getCurrentWindowIndex();
            if (mEclasses != null && mEclasses.size() > 0) {

                String video_id = mEclasses.get(mExoplayer.getCurrentWindowIndex()).getId();
                Intent intent = new Intent("mark_running_track");
                intent.putExtra("ECLASSES_VIDEO_ID", video_id);
                // IS_VIDEO_PLAYED is always false here; only the video id varies.
                intent.putExtra("IS_VIDEO_PLAYED", false);
                LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(intent);
            } else {
                LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("mark_running_track"));
            }
        }
        if (mEclasses != null && mEclasses.size() > 0) {
            // With an intro video, window 0 is never checked, so the free/paid check starts at the
            // second window.
            if (mIsIntroVideo) {
                if (mExoplayer.getCurrentWindowIndex() > 0) {
                    checkFreePaid();
                }
            } else {
                checkFreePaid();
            }
        }
    }

    /**
     * Asks listeners to check access for the current item when it is not marked "Free" and the
     * player is set to play; a paused player sends nothing.
     */
    private void checkFreePaid() {
        Chapters.EClasses model = mEclasses.get(mExoplayer.getCurrentWindowIndex());
        if (!model.getFree_paid().equals("Free") && mExoplayer.getPlayWhenReady()) {
            String video_id = model.getId();
            Intent intent = new Intent("check_free_paid");
            intent.putExtra("ECLASSES_VIDEO_ID", video_id);
            LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(intent);
        }
    }

    @Override
    public void onSeekProcessed() {
        // Sent on every processed seek, before the buffering state is reported.
        LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("BROADCAST_VIDEO_POSITION_CHANGED"));
        if (mExoplayer.getPlaybackState() == (Player.STATE_BUFFERING)) {
            LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("video_buffering"));
        } else {
            LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("video_buffering_stop"));
        }
    }
}
