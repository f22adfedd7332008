/*
 * Drives a RecyclerView of one chapter's lessons (set through setItems), binding each row by type
 * as a video with download controls, an inline audio player, a quiz or a plain item. Row selection
 * and audio state live in instance fields plus static flags, so every adapter instance shares the
 * audio activation. Clicks update that state, report through OnEClassesClick and broadcast a local
 * "refresh_list" intent. A video download runs in two steps: startImageDownload saves the course
 * banner, then queues the row's Fetch request with extras from getExtrasForRequest. fetchListener
 * matches Fetch events to rows by the "ID" extra and updates each row's status and visible holder.
 */
package com.velreria.wealthdragons.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.TextView;
import android.widget.Toast;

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
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.DownloadFile;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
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
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declared with the generic RecyclerView.ViewHolder type, but onBindViewHolder and every download
 * callback cast holders to MyViewHolder, so onCreateViewHolder must keep returning MyViewHolder.
 */
public class EClassesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives each tap on a row body, a play icon or the audio cancel button, along with the
     * course-level values given to the constructor, so the receiver does not need its own copy of
     * them.
     */
    public interface OnEClassesClick {
        void onEClassesClick(Chapters.EClasses items, int position, String price, String courseId, String itemId, String courseTitle, boolean isProgramme, boolean isDowloaded);

    }

    /**
     * Highlighted row position, or -1 for none; onBindViewHolder forces it to -1 while audio is
     * active, and MyViewHolder.bind compares it with each row's position.
     */
    private int selectedRowIndex = -1;
    private OnEClassesClick mOnItemClickListener;
    private List<Chapters.EClasses> mEClassesList;
    private Context mContext;
    /**
     * Position of the row whose inline audio player is open, or -1. The constructor resets it, so
     * a new adapter starts with no open player even if the static audio flags are still set.
     */
    private int selectedAudio = -1;
    private DownloadFile mDownLoadTask;
    /**
     * Course-level values copied into every click report and download. mBannerImagePath is written
     * by startImageDownload on its background thread and read in onPostExecute on the main thread.
     */
    private String mCoursePrice, mCourseId, mItemType, mCourseTitle, mBannerImageUrl, mPunchLine, mMentorName, mBannerImagePath;
    private boolean mIsProgramme, mIsDownloaded, mIsEclassesEnabled;
    /**
     * Static, so shared by every adapter instance: set when a free audio row is started and
     * cleared by the cancel button, disableAudio or a tap on any other kind of row.
     */
    private static boolean isAuidoActivated;
    /**
     * Static guard set when an audio row starts; while it is true, deselectRow and non-audio
     * selectRow calls do nothing, so a selection change from outside does not close the playing
     * row.
     */
    private static boolean isNotifiedOnce;
    /**
     * Expanded state of each row's description, keyed by position. setItems seeds every position
     * with false, and the bind and click code unbox the value, so each bound position needs an
     * entry.
     */
    private HashMap<Integer, Boolean> expandingListData = new HashMap<>();
    /**
     * Static id of the playing audio lesson, checked together with selectedAudio so a row opens
     * the player only when both its position and its id match.
     */
    private static String selectedAudioId;
    /**
     * Latest snapshot of all Fetch downloads, replaced on each getDownloads callback and shared by
     * every row's checkForCourse.
     */
    private List<Download> mDownLoadItemList;
    private Fetch mFetch;
    /**
     * Source of the lesson list and of isAllChaptersDownloaded, whose string result goes to
     * mShowDownloadIcon after each download change.
     */
    private Chapters mChapter;
    private ShowDownlaodIcon mShowDownloadIcon;
    private DashBoardCourseDetails mDashBaordCourseDetails;
    public interface startVideoDownload {
        void onStartDownload();
    }

    /**
     * Registers fetchListener on the shared Fetch instance, so download events for any request
     * reach this adapter from the moment it is constructed until its list leaves the window. The
     * recyclerView is kept to look up bound holders by position when download callbacks arrive.
     */
    public EClassesListAdapter(OnEClassesClick onItemClickListener, Context context, int id, boolean isEclassesEnabled, String coursePrice, String courseId, String itemId, String courseTitle, boolean isProgramme, String bannerImageUrl, String punchLine,
                               String menrotName, RecyclerView recyclerView, ShowDownlaodIcon showDownload, DashBoardCourseDetails dashBaord, boolean isDownloaded) {
        this.mOnItemClickListener = onItemClickListener;
        this.mContext = context;
        // Initial highlighted row chosen by the caller; -1 highlights none.
        this.selectedRowIndex = id;
        selectedAudio = -1;
        this.mIsEclassesEnabled = isEclassesEnabled;
        this.mCoursePrice = coursePrice;
        this.mCourseId = courseId;
        this.mItemType = itemId;
        this.mCourseTitle = courseTitle;
        this.mIsProgramme = isProgramme;
        this.mBannerImageUrl = bannerImageUrl;
        this.mPunchLine = punchLine;
        this.mMentorName = menrotName;
        this.mRecycleview = recyclerView;
        // Registered before setItems can run; every callback iterates mEClassesList, so the list
        // must be set before downloads report events.
        this.mFetch = Utils.getFetchInstance();
        this.mFetch.addListener(fetchListener);
        this.mRecycleview.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps one registration when the list is attached again,
                // because the constructor has already added the listener once.
                mFetch.removeListener(fetchListener);
                mFetch.addListener(fetchListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Stops callbacks while the list is off-screen; Fetch keeps the download state,
                // and rows read it again through getDownloads when they are next bound.
                mFetch.removeListener(fetchListener);
            }
        });
        this.mShowDownloadIcon = showDownload;
        this.mDashBaordCourseDetails = dashBaord;
        this.mIsDownloaded = isDownloaded;
    }

    /**
     * Sets the download controls of a video row. A row with an empty play URL, the "NoVideoExist"
     * marker or a paid lesson gets all four controls hidden. Otherwise the download list is
     * fetched and checkForCourse sets the row when it arrives. bind passes the holder's
     * mProgressBar as mProgressBar, mDownloadprogresBar as progrssBar, the grey icon as
     * downloadIcon and the orange icon as downloadOrangeIcon.
     */
    private void showDonwloadIcon(final Chapters.EClasses items, final ProgressBar mProgressBar, final ProgressBar progrssBar,
                                  final ImageView downloadIcon, final ImageView downloadOrangeIcon) {
        if (TextUtils.isEmpty(items.getPlay_url()) || items.getPlay_url().equals("NoVideoExist") || items.getFree_paid().equals("Paid")) {
            progrssBar.setVisibility(View.GONE);
            downloadOrangeIcon.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);

        } else {
            // Fetch delivers the list later through this callback, so the row's controls change
            // only when it runs, not during bind.
            mFetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(@NonNull List<Download> list) {
                    mDownLoadItemList = list;
                    checkForCourse(items, progrssBar, downloadIcon, downloadOrangeIcon, mProgressBar);
                    // Reports chapter-wide status after every video row's check; mChapter must
                    // already be set through setItems.
                    mShowDownloadIcon.onDownloaded(mChapter.isAllChaptersDownloaded());
                }
            });
        }

    }

    /**
     * <p>Checks for course in the download list.<p/>
     *
     * @param items
     */
    private void checkForCourse(Chapters.EClasses items, ProgressBar progrssBar,
                                ImageView downloadIcon, ImageView downloadOrangeIcon, ProgressBar mProgressBar) {
        // The determinate bar is always hidden here; live progress appears only through
        // onProgress.
        mProgressBar.setVisibility(View.GONE);
        if (mDownLoadItemList != null && mDownLoadItemList.size() > 0) {
            // Scans downloads in order: each non-matching download seen before the match puts the
            // row in the not-downloaded state, and a match overrides that and ends the scan.
            // Example: downloads with ID extras "7" then "9" and row id "9": the first pass sets
            // "STARTED", the second finds COMPLETED and sets "FINISH". With no match the row stays
            // not downloaded.
            for (Download download : mDownLoadItemList) {
                // A download with no "ID" extra compares as "1".
                if (download.getExtras().getString("ID", "1").equals(items.getId())) {
                    if (download.getStatus() == Status.COMPLETED) {
                        // Completed: the local file path is kept on the lesson, and the grey icon
                        // shows, which later opens the remove dialog.
                        items.setDownloadedVideoAddress(download.getFile());
                        items.setDownloadedStatus("FINISH");
                        progrssBar.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadOrangeIcon.setVisibility(View.GONE);

                    } else if (download.getStatus() == Status.FAILED || download.getStatus() == Status.CANCELLED || download.getStatus() == Status.DELETED ||
                            download.getStatus() == Status.REMOVED) {
                        // Failed, cancelled, deleted or removed downloads count as not downloaded;
                        // "STARTED" is the status used for that, and the orange icon lets the user
                        // start again.
                        items.setDownloadedStatus("STARTED");
                        items.setDownloadedVideoAddress(null);
                        progrssBar.setVisibility(View.GONE);
                        downloadOrangeIcon.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                    } else {
                        // Any other status (queued, downloading, paused and the like) counts as in
                        // progress: the waiting spinner shows until onProgress swaps in the
                        // determinate bar.
                        items.setDownloadedStatus("pending");
                        items.setDownloadedVideoAddress(download.getFile());
                        progrssBar.setVisibility(View.VISIBLE);
                        downloadOrangeIcon.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                    }
                    break;
                } else {
                    items.setDownloadedStatus("STARTED");
                    items.setDownloadedVideoAddress(null);
                    progrssBar.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.GONE);
                    downloadOrangeIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // An empty or missing download list leaves every video row not downloaded.
            items.setDownloadedVideoAddress(null);
            items.setDownloadedStatus("STARTED");
            progrssBar.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);
            downloadOrangeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the chapter, marks every description collapsed and redraws. This must run before
     * RecyclerView asks for the item count, since getItemCount reads mEClassesList directly. Keys
     * left over from a longer earlier list are never read, because positions stay below the new
     * size.
     */
    public void setItems(Chapters items) {
        this.mChapter = items;
        mEClassesList = mChapter.getE_classes();
        for (int i = 0; i < mChapter.getE_classes().size(); i++) {
            expandingListData.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * <p>Decelect a recyclerview row.<p/>
     *
     */
    public void deselectRow() {
        // Ignored while an audio row holds isNotifiedOnce, so an outside deselect does not close
        // the playing player.
        if (!isNotifiedOnce) {
            selectedRowIndex = -1;
            notifyDataSetChanged();
        }

    }

    /**
     * Clears all audio selection and redraws so any active audio row falls back to its inactive
     * layout, then releases the shared player.
     */
    public void disableAudio() {
        selectedAudio = -1;
        isAuidoActivated = false;
        notifyDataSetChanged();
        Utils.releaseAudioPlayer();

    }

    /**
     * Starts every bound video row that still shows the orange icon by clicking it, so the same
     * path as a user tap runs. Rows without a bound holder (findViewHolderForLayoutPosition
     * returns null) are skipped.
     */
    public void startDownload() {

        for (int i = 0; i < mEClassesList.size(); i++) {
            if (mEClassesList.get(i).getType().equals("Video")) {
                EClassesListAdapter.MyViewHolder viewHolder = (EClassesListAdapter.MyViewHolder) mRecycleview.findViewHolderForLayoutPosition(i);
                if (viewHolder != null && viewHolder.mProgressBar != null) {
                    if (viewHolder.ivDownloadOrangeIcon.getVisibility() == View.VISIBLE) {
                        mEClassesList.get(i).setDownloadedStopped(false);
                        viewHolder.ivDownloadOrangeIcon.performClick();

                    }
                }
            }
        }
    }

    /**
     * Cancels every video row whose status is "pending" or "STARTED"; since "STARTED" is also the
     * not-downloaded status, rows never queued are included and their request id is passed to
     * delete too. Rows marked "FINISH" keep their files.
     */
    public void cancelVideo() {
        for (int i = 0; i < mEClassesList.size(); i++) {
            Chapters.EClasses item = mEClassesList.get(i);
            if (item.getType().equals("Video") && (item.getDownloadedStatus().equals("pending") || item.getDownloadedStatus().equals("STARTED"))) {
                mFetch.delete(item.getmReuest().getId());
                // The stopped flag makes a late onProgress delete the download again instead of
                // showing it, and stops a pending banner task from queuing it.
                mEClassesList.get(i).setDownloadedStopped(true);
                mEClassesList.get(i).setDownloadedStatus("STARTED");
                mEClassesList.get(i).setDownloadedVideoAddress(null);
                mShowDownloadIcon.onDownloaded(mChapter.isAllChaptersDownloaded());
                // Only bound holders are redrawn here; other rows take their state from
                // checkForCourse on their next bind.
                EClassesListAdapter.MyViewHolder viewHolder = (EClassesListAdapter.MyViewHolder) mRecycleview.findViewHolderForLayoutPosition(i);
                if (viewHolder != null && viewHolder.mProgressBar != null) {
                    viewHolder.ivDownloadOrangeIcon.setVisibility(View.VISIBLE);
                    viewHolder.mProgressBar.setVisibility(View.GONE);
                    viewHolder.mDownloadprogresBar.setVisibility(View.GONE);
                    viewHolder.ivDownloadGreyIcon.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * <p>select a recyclerview row.<p/>
     *
     * @param row position to be selcet or deslect
     */
    public void selectRow(int row, boolean isAudio) {
        // An audio selection first clears the guard and releases the current player, so it is
        // never blocked by isNotifiedOnce.
        if (isAudio) {
            isNotifiedOnce = false;
            isAuidoActivated = false;
            Utils.releaseAudioPlayer();
        }
        if (isNotifiedOnce == false) {
            if (!isAudio) {
                // A non-audio selection while an audio row is open clears the highlight instead.
                // Example: with selectedAudio 2, selectRow(5, false) gives selectedRowIndex -1;
                // with selectedAudio -1 it gives 5.
                if (selectedAudio > -1) {
                    selectedRowIndex = -1;
                } else {
                    selectedRowIndex = row;
                }
            } else {
                selectedAudio = -1;
                selectedRowIndex = row;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.e_classes_list_item, parent, false);

        // The holder receives the adapter's context, not the parent's, and uses it for Glide loads
        // and colour lookups.
        return new MyViewHolder(itemView, mContext);
    }

    /**
     * Sets the row's play-active flag, binds its views, then attaches every click listener. The
     * listeners capture position and eClass as they were at this bind, so each acts on the row
     * last bound to that holder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final EClassesListAdapter.MyViewHolder viewHolder = (EClassesListAdapter.MyViewHolder) holder;
        final Chapters.EClasses eClass = mEClassesList.get(position);
        // No row is highlighted while audio plays.
        if (isAuidoActivated == true) {
            selectedRowIndex = -1;
        }
        if (position != selectedAudio) {
            eClass.setIsPlayActive(false);
        } else {
            // Position and id must both match; the id check keeps a changed list from opening the
            // player on another lesson. Example: selectedAudio 2 and selectedAudioId "a"; if row 2
            // now holds id "b", it stays inactive.
            if (isAuidoActivated == true && !TextUtils.isEmpty(selectedAudioId)) {
                if (eClass.getId().equals(selectedAudioId))
                    eClass.setIsPlayActive(true);
                else
                    eClass.setIsPlayActive(false);

            } else eClass.setIsPlayActive(false);

        }
        viewHolder.bind(eClass, position, selectedRowIndex);
        viewHolder.mLLEclassContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a description do not expand.
                if (!TextUtils.isEmpty(eClass.getDescription())) {

                    if (expandingListData.get(position)) {
                        viewHolder.mLlEclassDescription.setVisibility(View.GONE);

                    } else {
                        viewHolder.mLlEclassDescription.setVisibility(View.VISIBLE);
                        viewHolder.mEclassDescription.setText(eClass.getDescription());

                    }

                    // The stored state lets the expanded description survive recycling; the check
                    // further down reapplies it on each bind.
                    expandingListData.put(position, !expandingListData.get(position));
                }
            }
        });
        viewHolder.ivDownloadOrangeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a download only with network: it clears the stopped flag, shows the
                // waiting spinner in place of the icons and sets "pending" before launching
                // startImageDownload, which queues the video after the banner is saved.
                if (Utils.isNetworkAvailable(mContext)) {
                    eClass.setDownloadedStopped(false);
                    viewHolder.mProgressBar.setProgress(0);
                    viewHolder.mProgressBar.setVisibility(View.GONE);
                    viewHolder.mDownloadprogresBar.setVisibility(View.VISIBLE);
                    viewHolder.ivDownloadGreyIcon.setVisibility(View.GONE);
                    viewHolder.ivDownloadOrangeIcon.setVisibility(View.GONE);
                    eClass.setDownloadedStatus("pending");
                    Toast.makeText(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.download_added), Toast.LENGTH_SHORT).show();
                    // Event log messages wrap the lesson title in HTML bold tags.
                    Utils.callEventLogApi("downloading eclass started  " +
                            "<b>" + mEClassesList.get(position).getTitle() + " </b>from Course Detail eclass");

                    new startImageDownload().execute(eClass);

                } else {
                    Toast.makeText(mContext, R.string.error_api_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.mDownloadprogresBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Tapping the waiting spinner asks for confirmation before cancelling.
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog alertDialog, boolean isCheckedForever) {


                        Toast.makeText(mContext, R.string.download_canceled, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading eclass cancelled  " +
                                "<b>" + mEClassesList.get(position).getTitle() + " </b>from Course Detail eclass");
                        // Deleting from Fetch and setting the stopped flag together cover both
                        // phases: a request already queued is removed, and one still waiting on
                        // the banner task is not queued by onPostExecute.
                        mFetch.delete(eClass.getmReuest().getId());
                        eClass.setDownloadedStopped(true);
                        eClass.setDownloadedVideoAddress(null);
                        mShowDownloadIcon.onDownloaded(mChapter.isAllChaptersDownloaded());
                        eClass.setDownloadedStatus("STARTED");
                        alertDialog.dismiss();


                        viewHolder.mProgressBar.setVisibility(View.GONE);
                        viewHolder.mDownloadprogresBar.setVisibility(View.GONE);
                        viewHolder.ivDownloadGreyIcon.setVisibility(View.GONE);
                        viewHolder.ivDownloadOrangeIcon.setVisibility(View.VISIBLE);


                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alertDialog, boolean isChecked) {
                        alertDialog.dismiss();

                    }
                }, mContext, mContext.getString(R.string.cancel), mContext.getString(R.string.cancel_message), mContext.getString(R.string.yes), mContext.getString(R.string.no));

            }
        });
        viewHolder.mProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm-and-cancel flow for the determinate bar shown while bytes arrive.
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog alertDialog, boolean isCheckedForever) {
                        Toast.makeText(mContext, R.string.download_canceled, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading eclass cancelled  " +
                                "<b>" + mEClassesList.get(position).getTitle() + " </b>from Course Detail eclass");

                        mFetch.delete(eClass.getmReuest().getId());
                        eClass.setDownloadedStopped(true);
                        eClass.setDownloadedVideoAddress(null);
                        mShowDownloadIcon.onDownloaded(mChapter.isAllChaptersDownloaded());
                        eClass.setDownloadedStatus("STARTED");
                        alertDialog.dismiss();
                        viewHolder.mProgressBar.setVisibility(View.GONE);
                        viewHolder.ivDownloadGreyIcon.setVisibility(View.GONE);
                        viewHolder.ivDownloadOrangeIcon.setVisibility(View.VISIBLE);
                        viewHolder.mDownloadprogresBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alertDialog, boolean isChecked) {
                        alertDialog.dismiss();
                    }
                }, mContext, mContext.getString(R.string.cancel), mContext.getString(R.string.cancel_message), mContext.getString(R.string.yes), mContext.getString(R.string.no));

            }
        });
        viewHolder.ivDownloadGreyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grey icon shows only for finished downloads; confirming removes the download
                // from Fetch and returns the row to the orange icon. Chapter status is not
                // reported here; onDeleted reports it when Fetch signals the deletion.
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog alertDialog, boolean isCheckedForever) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_removed, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloaded eclass removed  " +
                                "<b>" + mEClassesList.get(position).getTitle() + " </b>from Course Detail eclass");
                        mFetch.delete(eClass.getmReuest().getId());
                        eClass.setDownloadedStopped(true);
                        eClass.setDownloadedVideoAddress(null);
                        eClass.setDownloadedStatus("STARTED");
                        alertDialog.dismiss();
                        viewHolder.mProgressBar.setVisibility(View.GONE);
                        viewHolder.ivDownloadGreyIcon.setVisibility(View.GONE);
                        viewHolder.mDownloadprogresBar.setVisibility(View.GONE);
                        viewHolder.ivDownloadOrangeIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alertDialog, boolean isChecked) {
                        alertDialog.dismiss();
                    }
                }, mContext, mContext.getString(R.string.remove), mContext.getString(R.string.remove_message), mContext.getString(R.string.yes), mContext.getString(R.string.no));

            }
        });
        // Reapplies the stored expanded state, since a recycled holder may still show another
        // row's description.
        if (!expandingListData.get(position)) {
            viewHolder.mLlEclassDescription.setVisibility(View.GONE);

        } else {
            viewHolder.mLlEclassDescription.setVisibility(View.VISIBLE);
            viewHolder.mEclassDescription.setText(eClass.getDescription());

        }


        viewHolder.mInactiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A free audio lesson becomes the active player and sets isNotifiedOnce; any other
                // row (video, quiz, other types or paid audio) clears all audio state, releases
                // the player and becomes the highlighted row. No notifyDataSetChanged runs here.
                if (eClass.getType().equals("Audio") && eClass.getFree_paid().equals("Free")) {
                    isNotifiedOnce = true;
                    selectedRowIndex = -1;
                    selectedAudio = position;
                    isAuidoActivated = true;
                    selectedAudioId = eClass.getId();
                    Utils.callEventLogApi("started<b> " + eClass.getTitle()
                            + "</b> audio player");
                } else {
                    isNotifiedOnce = false;
                    selectedAudio = -1;
                    selectedRowIndex = position;
                    Utils.releaseAudioPlayer();
                    isAuidoActivated = false;
                    selectedAudioId = null;
                }


                mOnItemClickListener.onEClassesClick(eClass, position, mCoursePrice, mCourseId
                        , mItemType, mCourseTitle, mIsProgramme, mIsDownloaded);
                // Refresh Lessons List
                Intent intent = new Intent("refresh_list");
                // Sent through LocalBroadcastManager, so only receivers in this process registered
                // for "refresh_list" get it.
                LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcast(intent);
            }
        });

        viewHolder.ivChapterPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same choice as the row-body tap, applied to the play icon.
                if (eClass.getType().equals("Audio") && eClass.getFree_paid().equals("Free")) {
                    isNotifiedOnce = true;
                    selectedRowIndex = -1;
                    selectedAudio = position;
                    isAuidoActivated = true;
                    selectedAudioId = eClass.getId();
                    Utils.callEventLogApi("started<b> " + eClass.getTitle()
                            + "</b> audio player");

                } else {
                    isNotifiedOnce = false;
                    selectedAudio = -1;
                    selectedRowIndex = position;
                    Utils.releaseAudioPlayer();
                    isAuidoActivated = false;
                    selectedAudioId = null;
                }


                mOnItemClickListener.onEClassesClick(eClass, position, mCoursePrice, mCourseId
                        , mItemType, mCourseTitle, mIsProgramme, mIsDownloaded);

                // Refresh Lessons List
                Intent intent = new Intent("refresh_list");
                LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcast(intent);
            }
        });

        viewHolder.cancelAudioPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the inline player: clears every selection and audio flag, reports the
                // click with this row's data, then releases the shared player.
                selectedRowIndex = -1;
                selectedAudio = -1;
                isNotifiedOnce = false;
                isAuidoActivated = false;
                selectedAudioId = null;
                mOnItemClickListener.onEClassesClick(eClass, position, mCoursePrice, mCourseId, mItemType, mCourseTitle, mIsProgramme, mIsDownloaded);


                Utils.releaseAudioPlayer();

                Utils.callEventLogApi("closed<b> " + eClass.getTitle() +
                        "</b> audio player");

                // Refresh Lessons List
                Intent intent = new Intent("refresh_list");
                LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcast(intent);


            }
        });


    }

    @Override
    public int getItemCount() {
        // Reads mEClassesList directly, so setItems must have run first.
        return mEClassesList.size();
    }

    /**
     * Holds one row's views and the lesson last bound to it, which the audio listener reads when
     * logging.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private Chapters.EClasses mEClassesItem;
        public TextView tvTitle, tvDuration;
        public ImageView ivChapterIcon, ivChapterPlayIcon;
        public LinearLayout mLLEclassContainer;
        private LinearLayout mInactiveLayout;
        public FrameLayout cancelAudioPlayer;
        private FrameLayout audioActiveLayout;
        private Context mContext;
        public ImageView ivDownloadGreyIcon, ivDownloadOrangeIcon;
        private PlayerView mPlayerView;
        private PlayerControlView controlView;
        /**
         * mProgressBar is the determinate download_bar fed by onProgress; mDownloadprogresBar is
         * the progressBar shown while a download waits to start. Both open the cancel dialog when
         * tapped.
         */
        private ProgressBar mProgressBar, mDownloadprogresBar;
        private TextView mEclassDescription;
        private LinearLayout mLlEclassDescription;


        public MyViewHolder(View view, Context context) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_e_classes_name);
            ivChapterIcon = (ImageView) view.findViewById(R.id.iv_e_classes_icon);
            ivChapterPlayIcon = (ImageView) view.findViewById(R.id.iv_e_classes_play_icon);
            tvDuration = (TextView) view.findViewById(R.id.tv_e_classes_duration);
            cancelAudioPlayer = (FrameLayout) view.findViewById(R.id.exo_cancel_button);
            mEclassDescription = (TextView) view.findViewById(R.id.tv_eclass_description);
            cancelAudioPlayer.setVisibility(View.VISIBLE);
            mPlayerView = (PlayerView) view.findViewById(R.id.exoplayer);
            mLlEclassDescription = (LinearLayout) view.findViewById(R.id.ll_eclass_detail);
            // The controller is looked up inside the PlayerView rather than in the row.
            controlView = (PlayerControlView) mPlayerView.findViewById(R.id.exo_controller);
            mInactiveLayout = (LinearLayout) view.findViewById(R.id.list_item_inactive);
            mLLEclassContainer = (LinearLayout) view.findViewById(R.id.ll_eclass_container);
            audioActiveLayout = (FrameLayout) view.findViewById(R.id.item_active);
            ivDownloadGreyIcon = view.findViewById(R.id.tv_download_grey);
            ivDownloadOrangeIcon = view.findViewById(R.id.tv_download_orange);
            mProgressBar = view.findViewById(R.id.download_bar);
            mDownloadprogresBar = view.findViewById(R.id.progressBar);
            this.mContext = context;
        }

        /**
         * Resets the row to the inactive layout first, because a recycled holder may carry another
         * row's state, then applies type-specific controls, the free or paid play icon, the
         * highlight colour and the duration. The URL check runs last, so a missing play URL hides
         * the play icon even after earlier steps showed it.
         */
        void bind(final Chapters.EClasses items, int position, int selectedRowIndex) {
            this.mEClassesItem = items;
            tvTitle.setText(items.getTitle());
            Glide.with(mContext).load(items.getIcon())
                    .into(ivChapterIcon);
            audioActiveLayout.setVisibility(View.GONE);
            mInactiveLayout.setVisibility(View.VISIBLE);
            mEclassDescription.setVisibility(View.VISIBLE);

            switch (items.getType()) {
                case "Video":
                    ivChapterPlayIcon.setVisibility(View.VISIBLE);
                    ivChapterPlayIcon.setImageResource(R.drawable.ic_play_icon);
                    showDonwloadIcon(items, mProgressBar, mDownloadprogresBar, ivDownloadGreyIcon, ivDownloadOrangeIcon);
                    break;
                case "Audio":
                    // Only the active audio row builds a player: each bind of it releases the
                    // shared player and initialises it again with this row's URL, so a redraw
                    // through notifyDataSetChanged repeats that setup.
                    if (items.isPlayAudioActive()) {
                        audioActiveLayout.setVisibility(View.VISIBLE);
                        mInactiveLayout.setVisibility(View.GONE);
                        Utils.releaseAudioPlayer();
                        Utils.initilizeAudioPlayer(mContext, items.getPlay_url());
                        initAudioPlayer();
                        initCancelButton();


                    } else {
                        audioActiveLayout.setVisibility(View.GONE);
                        mInactiveLayout.setVisibility(View.VISIBLE);
                    }

                    ivChapterPlayIcon.setVisibility(View.VISIBLE);
                    ivChapterPlayIcon.setImageResource(R.drawable.ic_play_icon);

                    // INVISIBLE keeps the orange icon's space reserved, while the other download
                    // controls are removed with GONE.
                    ivDownloadOrangeIcon.setVisibility(View.INVISIBLE);
                    ivDownloadGreyIcon.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mDownloadprogresBar.setVisibility(View.GONE);
                    // Audio rows hide their description text but keep its space.
                    mEclassDescription.setVisibility(View.INVISIBLE);
                    break;
                case "Quiz":
                    ivChapterPlayIcon.setVisibility(View.VISIBLE);
                    ivChapterPlayIcon.setImageResource(R.drawable.ic_quiz);
                    ivDownloadOrangeIcon.setVisibility(View.INVISIBLE);
                    ivDownloadGreyIcon.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mDownloadprogresBar.setVisibility(View.GONE);
                    mEclassDescription.setVisibility(View.INVISIBLE);
                    break;
                default:
                    // Other types get the view icon and keep the description visibility set at the
                    // top of bind.
                    ivChapterPlayIcon.setVisibility(View.VISIBLE);
                    ivChapterPlayIcon.setImageResource(R.drawable.view_icon);
                    ivDownloadOrangeIcon.setVisibility(View.INVISIBLE);
                    ivDownloadGreyIcon.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mDownloadprogresBar.setVisibility(View.GONE);
                    break;
            }
            // Paid lessons never show the play icon. Free ones show it tinted primary when
            // isAction holds, otherwise grey and disabled; the disabled branch leaves clickable as
            // it was.
            if (!items.getFree_paid().equals("Paid")) {
                ivChapterPlayIcon.setVisibility(View.VISIBLE);
                if (items.isAction()) {
                    ivChapterPlayIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    ivChapterPlayIcon.setEnabled(true);
                    ivChapterPlayIcon.setClickable(true);
                } else {
                    ivChapterPlayIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.backgroundGray));
                    ivChapterPlayIcon.setEnabled(false);
                }
            } else {
                ivChapterPlayIcon.setVisibility(View.GONE);
            }
            // Only a selected free row is highlighted; a paid row stays black even when selected.
            if (selectedRowIndex == position && !items.getFree_paid().equals("Paid")) {
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                tvDuration.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                ivChapterIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary));

            } else {
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.textColorblack));
                tvDuration.setTextColor(ContextCompat.getColor(mContext, R.color.textColorblack));
                ivChapterIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorblack));

            }
            tvDuration.setText(items.getDuration());


            if (items.getType().equals("Audio") || items.getType().equals("Video")) {
                // Audio and video rows with an empty URL or the "NoVideoExist" marker lose the
                // play icon, overriding the free or paid step above.
                if (TextUtils.isEmpty(items.getPlay_url()) || items.getPlay_url().equals("NoVideoExist")) {
                    ivChapterPlayIcon.setVisibility(View.GONE);

                }
            }

        }

        /**
         * Initilize the audio player and set callbacks for audio.
         */
        private void initAudioPlayer() {
            // Shows the shared player from Utils in this row's view and starts playback once it is
            // ready.
            SimpleExoPlayer audioPlayer = Utils.getAudioPlayer();
            mPlayerView.setPlayer(audioPlayer);
            audioPlayer.setPlayWhenReady(true);

            // A new listener is added on each call; only onPlayerStateChanged acts, logging play
            // or pause when the player is ready, with the title of whichever lesson the holder
            // holds at that moment.
            audioPlayer.addListener(new Player.EventListener() {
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
                    if (playbackState == Player.STATE_READY) {
                        if (playWhenReady) {
                            Utils.callEventLogApi("played <b>" + mEClassesItem.getTitle()
                                    + "</b> audio ");

                        } else {
                            Utils.callEventLogApi("paused <b>" + mEClassesItem.getTitle()
                                    + "</b> audio ");
                        }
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

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }
            });
        }

        /**
         * Initilize cancel button.
         */
        private void initCancelButton() {
            // A timeout of -1 keeps the controller on screen, and with the two flags below it
            // neither hides on touch nor shows on its own, so the cancel button inside it stays
            // reachable.
            mPlayerView.setControllerShowTimeoutMs(-1);
            mPlayerView.setControllerAutoShow(false);
            mPlayerView.setControllerHideOnTouch(false);
            // bind runs before onBindViewHolder attaches the cancel listener, so that listener
            // lands on this reference found inside the player view.
            cancelAudioPlayer = (FrameLayout) mPlayerView.findViewById(R.id.exo_cancel_button);
            cancelAudioPlayer.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Receives the chapter's isAllChaptersDownloaded string after each download change, so the
     * caller can reflect whether the whole chapter is downloaded.
     */
    public interface ShowDownlaodIcon {
        void onDownloaded(String isAll);
    }

    /**
     * First step of each video download: saves the course banner under the lesson id in
     * app-private storage, then on the main thread queues the lesson's Fetch request with extras
     * describing it.
     */
    private class startImageDownload extends AsyncTask<Chapters.EClasses, Integer, Void> {
        private Chapters.EClasses eClass;
        File outputFile;

        @Override
        protected Void doInBackground(Chapters.EClasses... items) {
            eClass = items[0];
            try {

                // Fetches mBannerImageUrl, the course banner, not the video.
                URL url = new URL(mBannerImageUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are grtting data
                c.connect();//connect the URL Connection
                // getFilesDir plus the id names the same file openFileOutput writes below, so
                // mBannerImagePath points at the saved banner.
                outputFile = new File(FacebookSdk.getApplicationContext().getFilesDir(), eClass.getId());
                if (!outputFile.exists())
                {
                    outputFile.createNewFile();
                    Log.e("Downlaod", "File Created");
                }
                mBannerImagePath = outputFile.getPath();
                // MODE_PRIVATE overwrites any banner saved earlier for this lesson.
                FileOutputStream fos = FacebookSdk.getApplicationContext().openFileOutput(eClass.getId(), Context.MODE_PRIVATE);//Get OutputStream for NewFile Location
                InputStream is = c.getInputStream();//Get InputStream for connection

                byte[] buffer = new byte[1024];//Set buffer type
                int len1 = 0;//init length
                // Copies 1024-byte chunks until read returns -1 at end of stream.
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);//Write new file
                }

                //Close all connection after doing task

                fos.close();
                is.close();


            } catch (Exception e) {

                //Read exception if something went wrong
                e.printStackTrace();
                // Any failure is logged and swallowed; onPostExecute still queues the video.
                outputFile = null;
                Log.e("Downlaod", "Download Error Exception " + e.getMessage());

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Skips queuing when the user cancelled while the banner was loading.
            if (!eClass.isDownloadedStopped()) {
                Request request = eClass.getmReuest();

                mDownLoadTask = new DownloadFile(request.getFile(), eClass.getTitle(), mPunchLine, mMentorName, 0L, null,
                        eClass.getPlay_url(), eClass.getId(), "Course", mBannerImageUrl, mBannerImagePath, eClass.getDuration(),
                        mCourseTitle, mBannerImagePath,
                        "Course"

                );
                // Groups downloads by course id; mCourseId must parse as a decimal int, or
                // Integer.valueOf throws NumberFormatException.
                request.setGroupId(Integer.valueOf(mCourseId));
                // The "ID" extra set here is what fetchListener and checkForCourse use to match
                // downloads to rows.
                request.setExtras(getExtrasForRequest(mDownLoadTask));
                Utils.addItemToFetchList(request);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Copies each non-empty DownloadFile value into Fetch extras under a fixed key, skipping empty
     * ones so readers fall back to their default instead of an empty string. "type" is always
     * written, and "DATA" always holds the dashboard course details as Gson JSON, which is the
     * string "null" when that field is null.
     */
    private Extras getExtrasForRequest(DownloadFile data) {
        final MutableExtras mutableExtras = new MutableExtras();
        if (!TextUtils.isEmpty(data.getTitle())) {
            mutableExtras.putString("TITLE", data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getId())) {
            mutableExtras.putString("ID", data.getId());
        }
        if (!TextUtils.isEmpty(data.getmBannerAddress())) {
            mutableExtras.putString("BANNER_PATH", data.getmBannerAddress());
        }
        if (!TextUtils.isEmpty(data.getDescription())) {
            mutableExtras.putString("PUNCH_LINE", data.getDescription());
        }
        if (!TextUtils.isEmpty(data.getMentorName())) {
            mutableExtras.putString("MENTOR_NAME", data.getMentorName());
        }
        if (!TextUtils.isEmpty(data.getVideoUrl())) {
            mutableExtras.putString("VIDEO_URL", data.getVideoUrl());
        }
        if (!TextUtils.isEmpty(data.getBanner())) {
            mutableExtras.putString("IMAGE_URL", data.getBanner());
        }
        if (!TextUtils.isEmpty(data.getVideo_address())) {
            mutableExtras.putString("VIDEO_PATH", data.getVideo_address());
        }
        if (!TextUtils.isEmpty(data.getmGroupBannerAddress())) {
            mutableExtras.putString("GROUP_IMAGE_PATH", data.getmGroupBannerAddress());
        }
        if (!TextUtils.isEmpty(data.getmGroupTitle())) {
            mutableExtras.putString("GROUP_TITLE", data.getmGroupTitle());
        }
        if (!TextUtils.isEmpty(data.getmGroupType())) {
            mutableExtras.putString("GROUP_TYPE", data.getmGroupType());
        }
        mutableExtras.putString("type", data.getType());
        Gson gsons = new Gson();
        String jsonInString = gsons.toJson(mDashBaordCourseDetails);
        mutableExtras.putString("DATA", jsonInString);
        if (!TextUtils.isEmpty(data.getmVideoDuration())) {
            mutableExtras.putString("VIDEO_DURATION", data.getmVideoDuration());
        }

        return mutableExtras;
    }

    /**
     * Used to find bound holders by layout position; findViewHolderForLayoutPosition returns null
     * for rows not laid out, and every caller checks for that.
     */
    private RecyclerView mRecycleview;
    /**
     * Each callback scans the whole list and acts on every row whose id equals the download's "ID"
     * extra, with "0" when it is absent, so duplicate ids update every match.
     */
    private final FetchListener fetchListener = new AbstractFetchListener() {
        // A queued download needs no change; the row already shows the waiting spinner from the
        // tap.
        @Override
        public void onQueued(@NotNull Download download, boolean waitingNetwork) {
        }

        // Marks the row finished with its local file, shows a toast, logs, switches a bound holder
        // to the grey remove icon and reports chapter status. The lesson fields change even when
        // the row is off-screen.
        @Override
        public void onCompleted(@NotNull Download download) {
            for (int i = 0; i < mEClassesList.size(); i++) {
                Chapters.EClasses eClassesItem = mEClassesList.get(i);
                if (download.getExtras().getString("ID", "0").equals(eClassesItem.getId())) {
                    mEClassesList.get(i).setDownloadedVideoAddress(download.getFile());
                    mEClassesList.get(i).setDownloadedStopped(false);
                    mEClassesList.get(i).setDownloadedStatus("FINISH");
                    MyViewHolder viewHolder = (MyViewHolder) mRecycleview.findViewHolderForLayoutPosition(i);
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_complete, Toast.LENGTH_SHORT).show();
                    Utils.callEventLogApi("downloading eclass completed  " +
                            "<b>" + mEClassesList.get(i).getTitle() + " </b>from Course Detail eclass");
                    if (viewHolder != null && viewHolder.mProgressBar != null) {
                        viewHolder.mProgressBar.setVisibility(View.GONE);
                        viewHolder.ivDownloadGreyIcon.setVisibility(View.VISIBLE);
                        viewHolder.ivDownloadOrangeIcon.setVisibility(View.GONE);
                        viewHolder.mDownloadprogresBar.setVisibility(View.GONE);

                    }
                    mShowDownloadIcon.onDownloaded(mChapter.isAllChaptersDownloaded());
                }
            }
        }

        // Deletes the failed download from Fetch, then resets the row to not downloaded and marks
        // it stopped so the orange icon can start it again.
        @Override
        public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
            for (int i = 0; i < mEClassesList.size(); i++) {
                Chapters.EClasses eClassesItem = mEClassesList.get(i);
                if (download.getExtras().getString("ID", "0").equals(eClassesItem.getId())) {
                    mFetch.delete(download.getId());
                    mEClassesList.get(i).setDownloadedStatus("STARTED");
                    mEClassesList.get(i).setDownloadedVideoAddress(null);
                    mEClassesList.get(i).setDownloadedStopped(true);
                    EClassesListAdapter.MyViewHolder viewHolder = (EClassesListAdapter.MyViewHolder) mRecycleview.findViewHolderForLayoutPosition(i);
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                    Utils.callEventLogApi("downloading eclass failed  " +
                            "<b>" + mEClassesList.get(i).getTitle() + " </b>from Course Detail eclass");
                    if (viewHolder != null && viewHolder.mProgressBar != null) {
                        viewHolder.mProgressBar.setVisibility(View.GONE);
                        viewHolder.ivDownloadOrangeIcon.setVisibility(View.VISIBLE);
                        viewHolder.ivDownloadGreyIcon.setVisibility(View.GONE);
                        viewHolder.mDownloadprogresBar.setVisibility(View.GONE);
                    }
                    mShowDownloadIcon.onDownloaded(mChapter.isAllChaptersDownloaded());
                }
            }
        }

        // Everything here runs only for rows with a bound holder; an off-screen row keeps its
        // status until checkForCourse runs on its next bind.
        @Override
        public void onProgress(@NotNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            for (int i = 0; i < mEClassesList.size(); i++) {
                Chapters.EClasses eClassesItem = mEClassesList.get(i);
                if (download.getExtras().getString("ID", "0").equals(eClassesItem.getId())) {
                    EClassesListAdapter.MyViewHolder viewHolder = (EClassesListAdapter.MyViewHolder) mRecycleview.findViewHolderForLayoutPosition(i);
                    if (viewHolder != null && viewHolder.mProgressBar != null) {
                        // A row the user stopped can still get progress events; instead of showing
                        // them, the download is deleted again and the row reset.
                        if (!eClassesItem.isDownloadedStopped()) {
                            mEClassesList.get(i).setDownloadedStopped(false);
                            mEClassesList.get(i).setDownloadedStatus("pending");
                            mEClassesList.get(i).setDownloadedVideoAddress(download.getFile());
                            viewHolder.mDownloadprogresBar.setVisibility(View.GONE);
                            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                            viewHolder.ivDownloadGreyIcon.setVisibility(View.GONE);
                            viewHolder.ivDownloadOrangeIcon.setVisibility(View.GONE);
                            // Fetch's progress percentage, or -1 when unknown, goes straight into
                            // the bar.
                            viewHolder.mProgressBar.setProgress(download.getProgress());
                            mShowDownloadIcon.onDownloaded(mChapter.isAllChaptersDownloaded());
                        } else {
                            mFetch.delete(download.getRequest().getId());
                            mEClassesList.get(i).setDownloadedStatus("STARTED");
                            mEClassesList.get(i).setDownloadedStopped(true);
                            viewHolder.mDownloadprogresBar.setVisibility(View.GONE);
                            viewHolder.mProgressBar.setVisibility(View.GONE);
                            viewHolder.ivDownloadGreyIcon.setVisibility(View.GONE);
                            viewHolder.ivDownloadOrangeIcon.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        }

        // Removal and deletion both return the row to not downloaded and report chapter status;
        // onDeleted below does the same.
        @Override
        public void onRemoved(@NotNull Download download) {
            for (int i = 0; i < mEClassesList.size(); i++) {
                Chapters.EClasses eClassesItem = mEClassesList.get(i);
                if (download.getExtras().getString("ID", "0").equals(eClassesItem.getId())) {
                    mEClassesList.get(i).setDownloadedStatus("STARTED");
                    mEClassesList.get(i).setDownloadedVideoAddress(null);
                    mEClassesList.get(i).setDownloadedStopped(true);
                    MyViewHolder viewHolder = (MyViewHolder) mRecycleview.findViewHolderForLayoutPosition(i);
                    if (viewHolder != null && viewHolder.mProgressBar != null) {
                        viewHolder.mProgressBar.setVisibility(View.GONE);
                        viewHolder.ivDownloadOrangeIcon.setVisibility(View.VISIBLE);
                        viewHolder.ivDownloadGreyIcon.setVisibility(View.GONE);
                        viewHolder.mDownloadprogresBar.setVisibility(View.GONE);
                    }
                    mShowDownloadIcon.onDownloaded(mChapter.isAllChaptersDownloaded());
                }
            }
        }

        // Reached after the remove and cancel dialogs delete a download, and for deletions made
        // anywhere else on the shared Fetch instance.
        @Override
        public void onDeleted(@NotNull Download download) {
            for (int i = 0; i < mEClassesList.size(); i++) {
                Chapters.EClasses eClassesItem = mEClassesList.get(i);
                if (download.getExtras().getString("ID", "0").equals(eClassesItem.getId())) {
                    mEClassesList.get(i).setDownloadedStatus("STARTED");
                    mEClassesList.get(i).setDownloadedStopped(true);
                    mEClassesList.get(i).setDownloadedVideoAddress(null);
                    MyViewHolder viewHolder = (MyViewHolder) mRecycleview.findViewHolderForLayoutPosition(i);
                    if (viewHolder != null && viewHolder.mProgressBar != null) {
                        viewHolder.mProgressBar.setVisibility(View.GONE);
                        viewHolder.ivDownloadOrangeIcon.setVisibility(View.VISIBLE);
                        viewHolder.ivDownloadGreyIcon.setVisibility(View.GONE);
                        viewHolder.mDownloadprogresBar.setVisibility(View.GONE);
                    }
                    mShowDownloadIcon.onDownloaded(mChapter.isAllChaptersDownloaded());
                }

            }
        }
    };


}
