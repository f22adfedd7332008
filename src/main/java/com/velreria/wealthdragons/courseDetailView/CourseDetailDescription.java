/*
 * Shows a course's or programme's description and runs the offline download controls for its intro
 * video and its e-classes. The four-argument constructor inflates the layout, takes the shared
 * Fetch instance and binds the course data. Binding builds one Fetch request for the video, asks
 * Fetch for its current downloads to pick the starting icon, and wires click handlers that start,
 * cancel or remove downloads behind yes/no dialogs. Starting a download first saves the banner
 * image on a background task, then queues the video with extras that carry the course id. Fetch
 * callbacks match on that ID extra to switch icons and the stored local video path, while e-class
 * downloads go to the OnAllDownload listener and report back through onDownloaded.
 */
package com.velreria.wealthdragons.courseDetailView;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.DownloadFile;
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
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CourseDetailDescription extends LinearLayout {

    private FrameLayout mBtShare, mBtFullDetails;
    private WealthDragonTextView mTvCourseShortDescription, mTvCourseFullDescription, mTvFullDetailBtn;
    private WealthDragonTextView mTvCourseDescriptionTitle;
    private boolean mIsTablet;
    /**
     * True while the long description is expanded. It is flipped after each Full Details click, so
     * the button label and the long text's visibility change together.
     */
    private boolean isFullVisible = false;
    private Context mContext;
    /**
     * Shared Fetch instance from Utils. It stays null when one of the three framework constructors
     * is used, which is why the attach and detach hooks check it before touching the listener.
     */
    private Fetch mFetch;
    /**
     * Request for the intro video, built once in bindView. Its id is what every cancel and remove
     * handler passes to Fetch.delete, and this same object is later given a group id and extras
     * and queued.
     */
    private Request mRequset;
    private ImageView mIvDownloadGrey, mIvDownloadOrange;
    private ProgressBar mProgressBar, mDownloadProgresBar, mEclassDownloadProgressBar;
    /**
     * Course id. It is the Fetch group id (parsed as an integer), the banner file name and the ID
     * extra that every listener callback compares against.
     */
    private String mID;
    /**
     * Read from AppPreferences as part of field initialisation, before any constructor body runs.
     */
    List<DownloadFile> list = AppPreferences.getDownloadList();
    private Handler mProgressBarHandler = new Handler();
    private Thread mProgreeBarThread;
    private int mProgressBarPosition;
    private boolean mShowProgressBarDefinite = true;
    private TextView mPercentage;
    /**
     * Snapshot of all Fetch downloads, filled by the callback in showDonwloadIcon and read by
     * checkForCourse.
     */
    private List<Download> mDownLoadItemList;
    private CourseDetailEClassesview.OnAllDownload mOnAllDownloadLIstener;
    private ImageView mIvEclassDownloadGrey, mIvEclassDownloadOrange;
    /**
     * mIsDelete is set true each time a video download starts and set false by onDeleted for this
     * course; while it is false, updateProgress deletes the request instead of showing progress.
     * mIsDownloaded hides the share button.
     */
    private boolean mIsDelete = true, mIsDownloaded;
    private String imageUrl;
    /**
     * Local path of the saved banner. The background task sets it before writing the bytes, and it
     * then goes into the DownloadFile and the request extras.
     */
    private String mBannerImagePath;
    private DownloadFile mDownLoadTask;
    /**
     * "Chapter", "Programme" or "Course", chosen in bindView and used in the share event log text.
     */
    private String mType;
    private DashBoardCourseDetails dashBoardCourseDetails;

    /**
     * The framework constructors only keep the context. They neither inflate the layout nor bind
     * data, so the view fields and mFetch stay null.
     */
    public CourseDetailDescription(Context context) {
        super(context);
        mContext = context;
    }

    public CourseDetailDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CourseDetailDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * The only constructor that builds a working view. mFetch must be set before bindView, which
     * registers the listener and queries downloads through it. initViews must run first because it
     * inflates the children and also stores the context into mContext, which bindView reads.
     */
    public CourseDetailDescription(Context context, DashBoardCourseDetails dashBoardCourseDetails, CourseDetailEClassesview.OnAllDownload onAllDownload, boolean isDownloaded) {
        super(context);
        this.dashBoardCourseDetails = dashBoardCourseDetails;
        this.mFetch = Utils.getFetchInstance();
        mOnAllDownloadLIstener = onAllDownload;
        mIsDownloaded = isDownloaded;
        initViews(context);
        bindView(dashBoardCourseDetails);

    }

    /**
     * Fills the texts, wires every button and sets the initial download state. The e-class icons
     * are set at once; the video icons are set only when Fetch answers the downloads query.
     */
    private void bindView(final DashBoardCourseDetails dashBoardDetails) {
        mID = dashBoardDetails.getCourseDetail().getId();
        // The target path depends only on the course id, not on the URL. For example, id 42
        // downloads to the app files directory plus /video/42.
        mRequset = new Request(dashBoardDetails.getCourseDetail().getPlay_url(), mContext.getApplicationContext().getFilesDir() + "/video/" + dashBoardDetails.getCourseDetail().getId());
        imageUrl = dashBoardDetails.getCourseDetail().getBanner();
        // Returns before Fetch answers, and checkForCourse sets the video icons later from the
        // callback.
        showDonwloadIcon();
        // onAttachedToWindow removes and re-adds this same listener, so attaching the view does
        // not register it twice.
        mFetch.addListener(fetchListener);
        // The e-class download icon is offered only when e-classes are visible and the first
        // chapter has at least one e-class. Later chapters are not checked, and in both branches
        // the e-class progress bar starts hidden.
        if (dashBoardDetails.isEclassVisible() && dashBoardDetails.getCourseDetail().getChapters() != null && dashBoardDetails.getCourseDetail().getChapters().size() > 0 && dashBoardDetails.getCourseDetail().getChapters().get(0).getE_classes().size() > 0) {
            mIvEclassDownloadGrey.setVisibility(GONE);
            mIvEclassDownloadOrange.setVisibility(View.VISIBLE);
            mEclassDownloadProgressBar.setVisibility(GONE);
        } else {
            mIvEclassDownloadGrey.setVisibility(GONE);
            mIvEclassDownloadOrange.setVisibility(GONE);
            mEclassDownloadProgressBar.setVisibility(GONE);
        }
        // Download-all for e-classes asks for confirmation and checks the network. It then swaps
        // the icon for the progress bar and hands the downloading to the OnAllDownload listener.
        // With no network, only a toast is shown and the dialog stays open.
        mIvEclassDownloadOrange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        if (Utils.isNetworkAvailable(mContext)) {
                            mIvEclassDownloadOrange.setVisibility(GONE);
                            mIvEclassDownloadGrey.setVisibility(GONE);
                            alertDialog.dismiss();
                            mEclassDownloadProgressBar.setVisibility(VISIBLE);
                            mOnAllDownloadLIstener.onDownnloadClick();
                        } else {
                            Toast.makeText(getContext(), R.string.error_api_no_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        alertDialog.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.download), getContext().getString(R.string.all_download), getContext().getString(R.string.yes), getContext().getString(R.string.no));
            }
        });
        // Tapping the e-class progress bar offers to cancel. On yes, the listener cancels and the
        // download icon returns.
        mEclassDownloadProgressBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        Toast.makeText(getContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                        mOnAllDownloadLIstener.onCancelDownloadClick();
                        mEclassDownloadProgressBar.setVisibility(GONE);
                        mIvEclassDownloadOrange.setVisibility(VISIBLE);
                        mIvEclassDownloadGrey.setVisibility(GONE);
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        alertDialog.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.cancel), getContext().getString(R.string.cancel_message), getContext().getString(R.string.yes), getContext().getString(R.string.no));
            }
        });
        // Removes downloaded e-classes by deleting the Fetch group whose id is the course id. mID
        // must be numeric, or Integer.valueOf throws NumberFormatException.
        mIvEclassDownloadGrey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        Toast.makeText(getContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                        // The video request is also given this group id in startImageDownload, so
                        // any video download for this course is in the same group.
                        Utils.getFetchInstance().deleteGroup(Integer.valueOf(mID));
                        mEclassDownloadProgressBar.setVisibility(GONE);
                        mIvEclassDownloadOrange.setVisibility(VISIBLE);
                        mIvEclassDownloadGrey.setVisibility(GONE);
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        alertDialog.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.remove), getContext().getString(R.string.remove_all_download), getContext().getString(R.string.yes), getContext().getString(R.string.no));
            }
        });
        // Starts the intro video download. The busy progress bar shows until the first onProgress
        // replaces it with the determinate bar. Nothing is queued here: startImageDownload saves
        // the banner first and queues the video in its onPostExecute.
        mIvDownloadOrange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(mContext)) {
                    // Must be reset before queuing. A previous onDeleted leaves it false, and
                    // updateProgress would then delete the new download on its first progress
                    // event.
                    mIsDelete = true;
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(GONE);
                    mDownloadProgresBar.setVisibility(VISIBLE);
                    mIvDownloadGrey.setVisibility(GONE);
                    mIvDownloadOrange.setVisibility(GONE);

                    Toast.makeText(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.download_added), Toast.LENGTH_SHORT).show();
                    Utils.callEventLogApi("downloading course started  <b>" + dashBoardCourseDetails.getCourseDetail().getTitle() + " </b>from Course Detail");
                    new startImageDownload().execute();

                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.error_api_no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel from the busy bar, shown before any progress has arrived. Fetch reports the
        // deletion through onDeleted, which clears the stored path and sets mIsDelete to false.
        mDownloadProgresBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        Toast.makeText(getContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading course cancelled  <b>" + dashBoardCourseDetails.getCourseDetail().getTitle() + " </b>from Course Detail");
                        mFetch.delete(mRequset.getId());
                        alertDialog.dismiss();
                        mProgressBar.setVisibility(GONE);
                        mDownloadProgresBar.setVisibility(GONE);
                        mIvDownloadGrey.setVisibility(GONE);
                        mIvDownloadOrange.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        alertDialog.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.cancel), getContext().getString(R.string.cancel_message), getContext().getString(R.string.yes), getContext().getString(R.string.no));
            }
        });
        // Same cancel as the busy bar, for the determinate bar shown while progress arrives.
        mProgressBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        Toast.makeText(getContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading course cancelled  <b>" + dashBoardCourseDetails.getCourseDetail().getTitle() + " </b>from Course Detail");
                        mFetch.delete(mRequset.getId());
                        alertDialog.dismiss();
                        mProgressBar.setVisibility(GONE);
                        mIvDownloadGrey.setVisibility(GONE);
                        mIvDownloadOrange.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        alertDialog.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.cancel), getContext().getString(R.string.cancel_message), getContext().getString(R.string.yes), getContext().getString(R.string.no));

            }
        });
        // Removes a completed video download. onDeleted then clears the stored video path for this
        // course.
        mIvDownloadGrey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        mFetch.delete(mRequset.getId());
                        alertDialog.dismiss();
                        mProgressBar.setVisibility(GONE);
                        mIvDownloadGrey.setVisibility(GONE);
                        mIvDownloadOrange.setVisibility(VISIBLE);
                        Utils.callEventLogApi("removed downloaded course  <b>" + dashBoardCourseDetails.getCourseDetail().getTitle() + " </b>from Course Detail");
                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog alertDialog, boolean checkBoxState) {
                        alertDialog.dismiss();
                    }
                }, getContext(), getContext().getString(R.string.remove), getContext().getString(R.string.remove_message), getContext().getString(R.string.yes), getContext().getString(R.string.no));

            }
        });
        // When e-classes are shown, both programmes and courses use "Chapter"; otherwise the label
        // follows the programme/course split.
        if (dashBoardDetails.isProgrammes()) {
            mTvCourseDescriptionTitle.setText(R.string.programme_description);
            if (dashBoardDetails.isEclassVisible()) {
                mType = "Chapter";
            } else {
                mType = "Programme";
            }
        } else {
            mTvCourseDescriptionTitle.setText(R.string.course_description);
            if (dashBoardDetails.isEclassVisible()) {
                mType = "Chapter";
            } else {
                mType = "Course";
            }
        }
        // This decision is replaced by the isSocial_sharing check further down, which sets the
        // final visibility.
        if (!TextUtils.isEmpty(dashBoardDetails.getCourseDetail().getShare_url()) && !mIsDownloaded) {
            mBtShare.setVisibility(VISIBLE);
        } else {
            mBtShare.setVisibility(GONE);
        }
        // A long description shows the Full Details button, but it is hidden again below if the
        // short description is empty.
        if (!TextUtils.isEmpty(dashBoardDetails.getCourseDetail().getLong_description())) {
            mBtFullDetails.setVisibility(VISIBLE);
        } else {
            mBtFullDetails.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(dashBoardDetails.getCourseDetail().getShort_description())) {
            mTvCourseShortDescription.setVisibility(VISIBLE);
            // On API 24 and up, the flags overload of Html.fromHtml is used because the
            // one-argument form is deprecated there. FROM_HTML_MODE_LEGACY keeps the older
            // paragraph spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvCourseShortDescription.requestFocus();
                mTvCourseShortDescription.setText(Html.fromHtml(dashBoardDetails.getCourseDetail().getShort_description(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvCourseShortDescription.setText(Html.fromHtml(dashBoardDetails.getCourseDetail().getShort_description()));
            }
        } else {
            // Without a short description, the Full Details button is hidden too, so the long text
            // can't be opened even when it exists.
            mTvCourseShortDescription.setVisibility(GONE);
            mBtFullDetails.setVisibility(GONE);
        }
        // Makes links in the parsed HTML respond to taps.
        mTvCourseShortDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // Toggles the long description. It is parsed from HTML again each time it is expanded, and
        // the button label switches between Full Details and Show Less.
        mBtFullDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                if (!isFullVisible) {
                    Utils.callEventLogApi("clicked <b>Full detail button</b> from <b>" + dashBoardDetails.getCourseDetail().getTitle());
                    mTvCourseFullDescription.setVisibility(VISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTvCourseFullDescription.requestFocus();
                        mTvCourseFullDescription.setText(Html.fromHtml(dashBoardDetails.getCourseDetail().getLong_description(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        mTvCourseFullDescription.setText(Html.fromHtml(dashBoardDetails.getCourseDetail().getLong_description()));

                    }
                    mTvFullDetailBtn.setText(mContext.getString(R.string.show_less));
                } else {
                    Utils.callEventLogApi("clicked <b>Show Less button</b> from <b>" + dashBoardDetails.getCourseDetail().getTitle());
                    mTvCourseFullDescription.setVisibility(GONE);
                    mTvFullDetailBtn.setText(mContext.getString(R.string.full_details));
                }

                // Flipped after the branch, so the branch reads the state before the click.
                isFullVisible = !isFullVisible;
            }
        });
        mTvCourseFullDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // Final share visibility: shown only when social sharing is on and mIsDownloaded is false,
        // whatever share_url held above.
        if (dashBoardDetails.isSocial_sharing() && !mIsDownloaded)
            mBtShare.setVisibility(VISIBLE);
        else
            mBtShare.setVisibility(GONE);

        mBtShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled to block repeated taps while sharing starts. onWindowFocusChanged
                // enables it again when the window regains focus.
                mBtShare.setEnabled(false);
                Utils.callEventLogApi("clicked <b>Share</b> from <b>" + dashBoardDetails.getCourseDetail().getTitle() + "</b> " + mType + " type");
                Utils.shareArticleUrl(dashBoardDetails.getCourseDetail().getShare_url(), mContext, mContext.getString(R.string.share_article));
            }
        });

    }

    /**
     * Asks Fetch for all its downloads. The callback stores the list and runs checkForCourse, so
     * the video icon state follows Fetch's reply.
     */
    private void showDonwloadIcon() {
        mFetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(@NotNull List<Download> result) {
                mDownLoadItemList = result;
                checkForCourse();
            }
        });


    }

    /**
     * Picks the video download icon from this course's Fetch record. A download is offered only
     * for an intro video with no e-classes shown, a non-empty video and play URL, and a play URL
     * other than the marker "NoVideoExist". Otherwise every video icon is hidden and the stored
     * path is cleared.
     */
    private void checkForCourse() {
        if (dashBoardCourseDetails.isIs_intro_video() && !dashBoardCourseDetails.isEclassVisible() && !TextUtils.isEmpty(dashBoardCourseDetails.getCourseDetail().getVideo()) && !TextUtils.isEmpty(dashBoardCourseDetails.getCourseDetail().getPlay_url()) && !dashBoardCourseDetails.getCourseDetail().getPlay_url().equals("NoVideoExist")) {
            if (mDownLoadItemList != null && mDownLoadItemList.size() > 0) {
                // If the list has records but none for this course, the loop ends without changing
                // any icon or the stored path.
                for (Download download : mDownLoadItemList) {
                    // A record without an ID extra reads as "1", so it matches only a course whose
                    // id is "1". The first matching record decides and returns.
                    if (download.getExtras().getString("ID", "1").equals(mID)) {
                        // A finished file shows the remove icon and becomes the course's local
                        // video address.
                        if (download.getStatus() == Status.COMPLETED) {
                            dashBoardCourseDetails.getCourseDetail().setDownLoadedVideoAddress(download.getFile());
                            mProgressBar.setVisibility(GONE);
                            mIvDownloadGrey.setVisibility(VISIBLE);
                            mIvDownloadOrange.setVisibility(GONE);
                            return;
                        } else if (download.getStatus() == Status.FAILED || download.getStatus() ==
                                Status.CANCELLED || download.getStatus() == Status.DELETED || download.getStatus() == Status.REMOVED) {
                            dashBoardCourseDetails.getCourseDetail().setDownLoadedVideoAddress(null);

                            mProgressBar.setVisibility(GONE);
                            mIvDownloadGrey.setVisibility(GONE);
                            mIvDownloadOrange.setVisibility(VISIBLE);

                            return;
                        } else {
                            dashBoardCourseDetails.getCourseDetail().setDownLoadedVideoAddress(download.getFile());
                            mProgressBar.setVisibility(VISIBLE);
                            mIvDownloadGrey.setVisibility(GONE);
                            mIvDownloadOrange.setVisibility(GONE);
                            return;
                        }
                    }

                }
            } else {
                // An empty or missing list means nothing was downloaded, so the download icon is
                // offered.
                dashBoardCourseDetails.getCourseDetail().setDownLoadedVideoAddress(null);
                mProgressBar.setVisibility(GONE);
                mIvDownloadGrey.setVisibility(GONE);
                mIvDownloadOrange.setVisibility(VISIBLE);
            }
        } else {
            dashBoardCourseDetails.getCourseDetail().setDownLoadedVideoAddress(null);
            mProgressBar.setVisibility(GONE);
            mIvDownloadGrey.setVisibility(GONE);
            mIvDownloadOrange.setVisibility(GONE);
        }

    }

    /**
     * Re-enables the share button that its click handler disabled once the window has focus again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            mBtShare.setEnabled(true);
        }

    }

    /**
     * Inflates the layout into this view and looks up every child. The parameter shadows the field
     * and is then copied into it.
     */
    private void initViews(Context mContext) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIsTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
        View inflater1 = inflater.inflate(R.layout.course_detail_description, this);
        this.mContext = mContext;
        mBtShare = (FrameLayout) inflater1.findViewById(R.id.fl_btn_share);
        mBtFullDetails = (FrameLayout) inflater1.findViewById(R.id.fl_btn_full_details);
        // mIvDownloadGrey comes from iv_download and mIvDownloadOrange from iv_download_grey. The
        // rest of the class uses the field names, so keep this pairing when editing the layout.
        mIvDownloadGrey = (ImageView) inflater1.findViewById(R.id.iv_download);
        mIvDownloadOrange = (ImageView) inflater1.findViewById(R.id.iv_download_grey);
        mProgressBar = (ProgressBar) inflater1.findViewById(R.id.download_bar);
        mTvCourseFullDescription = (WealthDragonTextView) inflater1.findViewById(R.id.tv_course_full_description);
        mTvCourseShortDescription = (WealthDragonTextView) inflater1.findViewById(R.id.tv_course_small_description);
        mTvFullDetailBtn = (WealthDragonTextView) inflater1.findViewById(R.id.tv_full_detail_btn);
        mTvCourseDescriptionTitle = (WealthDragonTextView) inflater1.findViewById(R.id.tv_detail_title);
        mPercentage = (TextView) inflater1.findViewById(R.id.tv_progress);
        mDownloadProgresBar = (ProgressBar) inflater1.findViewById(R.id.progressBar);
        mIvEclassDownloadGrey = (ImageView) inflater1.findViewById(R.id.eclass_grey_icon);
        mIvEclassDownloadOrange = (ImageView) inflater1.findViewById(R.id.eclass_orange_icon);
        mEclassDownloadProgressBar = (ProgressBar) inflater1.findViewById(R.id.eclass_download_bar);
    }

    /**
     * Removing before adding keeps the listener from being held twice after bindView registered
     * it. Re-attaching after a detach registers it again.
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
     * Unregisters so that Fetch callbacks stop updating the widgets of a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFetch != null) {
            mFetch.removeListener(fetchListener);
        }
    }

    /**
     * Called from outside with the e-class download state. "STARTED" shows the download icon,
     * "FINISH" the remove icon, and any other string shows the progress bar. All three are hidden
     * first, so exactly one is visible afterwards. msg must not be null, because switching on a
     * null String throws NullPointerException.
     */
    public void onDownloaded(String msg) {
        mIvEclassDownloadGrey.setVisibility(GONE);
        mIvEclassDownloadOrange.setVisibility(GONE);
        mEclassDownloadProgressBar.setVisibility(GONE);
        switch (msg) {
            case "STARTED":
                mIvEclassDownloadOrange.setVisibility(VISIBLE);
                break;
            case "FINISH":
                mIvEclassDownloadGrey.setVisibility(VISIBLE);
                break;
            default:
                mEclassDownloadProgressBar.setVisibility(VISIBLE);
                break;
        }

    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread. The video is
     * therefore queued only after the banner save attempt ends, whether or not it succeeded.
     */
    private class startImageDownload extends AsyncTask<Void, Integer, Void> {
        File outputFile;

        @Override
        protected void onPostExecute(Void result) {
            // Takes the first mentor's name, so the course needs at least one mentor or get(0)
            // throws. mBannerImagePath is passed in two positions.
            mDownLoadTask = new DownloadFile(mRequset.getFile(), dashBoardCourseDetails.getCourseDetail().getTitle(), dashBoardCourseDetails.getCourseDetail().getPunch_line(), dashBoardCourseDetails.getCourseDetail().getMentors().get(0).getName(), 0, null, dashBoardCourseDetails.getCourseDetail().getPlay_url(), dashBoardCourseDetails.getCourseDetail().getId(), "Course", dashBoardCourseDetails.getCourseDetail().getBanner(), mBannerImagePath, null, dashBoardCourseDetails.getCourseDetail().getTitle(), mBannerImagePath, "Course");
            // The course id, parsed as an integer, is the same group id that the e-class remove
            // handler deletes.
            mRequset.setGroupId(Integer.valueOf(mID));
            // The extras carry the ID that every listener callback and checkForCourse match
            // against.
            mRequset.setExtras(getExtrasForRequest(mDownLoadTask));
            Utils.addItemToFetchList(mRequset);
            super.onPostExecute(result);
        }


        // Saves the banner image into the app's files directory before the video is queued
        protected Void doInBackground(Void... params) {

            try {
                URL url = new URL(imageUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();


                int fileLength = c.getContentLength();

                // The banner is stored in the files directory under the course id. openFileOutput
                // with MODE_PRIVATE opens that same file and truncates it, so a saved banner is
                // overwritten on each download.
                outputFile = new File(FacebookSdk.getApplicationContext().getFilesDir(), mID);
                if (!outputFile.exists()) {

                    outputFile.createNewFile();
                    Log.e("Downlaod", "File Created");
                }

                // Set before the copy, so it holds the path even if reading the stream fails
                // afterwards.
                mBannerImagePath = outputFile.getPath();

                FileOutputStream fos = FacebookSdk.getApplicationContext().openFileOutput(mID, Context.MODE_PRIVATE);
                InputStream is = c.getInputStream();

                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();

            } catch (Exception e) {
                // On failure the error is only logged. onPostExecute still queues the video, and
                // mBannerImagePath keeps its earlier value, which is null if the failure came
                // before it was set.
                e.printStackTrace();
                outputFile = null;
                Log.e("Downlaod", "Download Error Exception " + e.getMessage());
            }

            return null;
        }
    }

    /**
     * Copies the DownloadFile fields into Fetch extras and skips null or empty strings, so readers
     * must give defaults, as the listener does with "0". "type" is written without that check. The
     * whole course object is also stored as Gson JSON under DATA.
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
        if (!TextUtils.isEmpty(downloadFile.getmVideoDuration())) {
            extras.putString("VIDEO_DURATION", downloadFile.getmVideoDuration());
        }
        Gson gson = new Gson();
        // Serialises dashBoardCourseDetails, the full course data, not the DownloadFile argument.
        extras.putString("DATA", gson.toJson(dashBoardCourseDetails));
        return extras;
    }

    /**
     * While mIsDelete is true, shows the determinate bar at Fetch's progress value and hides both
     * icons. Once onDeleted has set it false, any later progress event for this course deletes the
     * request again and restores the download icon.
     */
    private void updateProgress(@NotNull final Download download) {
        if (mIsDelete) {
            mDownloadProgresBar.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.setProgress(download.getProgress());
            mIvDownloadOrange.setVisibility(GONE);
            mIvDownloadGrey.setVisibility(GONE);
        } else {
            mFetch.delete(mRequset.getId());
            mDownloadProgresBar.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
            mIvDownloadOrange.setVisibility(VISIBLE);
            mIvDownloadGrey.setVisibility(GONE);

        }
    }

    /**
     * A single instance held for the view's lifetime, so the remove and add calls in the attach
     * hooks refer to the same object. Each callback ignores downloads whose ID extra differs from
     * mID, and a missing extra reads as "0".
     */
    private final FetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {

        }

        // Also hides the busy bar and sets mIsDelete false, which makes any later progress event
        // delete the request.
        @Override
        public void onDeleted(@NotNull Download download) {
            if (download.getExtras().getString("ID", "0").equals(mID)) {
                dashBoardCourseDetails.getCourseDetail().setDownLoadedVideoAddress(null);

                mProgressBar.setVisibility(GONE);
                mIvDownloadOrange.setVisibility(VISIBLE);
                mIvDownloadGrey.setVisibility(GONE);
                mDownloadProgresBar.setVisibility(GONE);
                mIsDelete = false;
            }
        }

        // The finished file becomes the course's local video address, and the remove icon is
        // shown.
        @Override
        public void onCompleted(@NotNull Download download) {
            if (download.getExtras().getString("ID", "0").equals(mID)) {
                dashBoardCourseDetails.getCourseDetail().setDownLoadedVideoAddress(download.getFile());
                mProgressBar.setVisibility(GONE);
                mIvDownloadGrey.setVisibility(VISIBLE);
                mIvDownloadOrange.setVisibility(GONE);
                Toast.makeText(getContext(), R.string.download_complete, Toast.LENGTH_SHORT).show();
                Utils.callEventLogApi("downloading course completed  <b>" + dashBoardCourseDetails.getCourseDetail().getTitle() + " </b>from Course Detail");
            }
        }

        // Unlike onDeleted, leaves mIsDelete and the busy bar unchanged.
        @Override
        public void onRemoved(@NotNull Download download) {
            if (download.getExtras().getString("ID", "0").equals(mID)) {
                dashBoardCourseDetails.getCourseDetail().setDownLoadedVideoAddress(null);
                mProgressBar.setVisibility(GONE);
                mIvDownloadOrange.setVisibility(VISIBLE);
                mIvDownloadGrey.setVisibility(GONE);
            }
        }

        // Clears the stored path and offers the download again.
        @Override
        public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
            if (download.getExtras().getString("ID", "0").equals(mID)) {
                dashBoardCourseDetails.getCourseDetail().setDownLoadedVideoAddress(null);
                Toast.makeText(getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                Utils.callEventLogApi("downloading course failed  <b>" + dashBoardCourseDetails.getCourseDetail().getTitle() + " </b>from Course Detail");
                mProgressBar.setVisibility(GONE);
                mIvDownloadOrange.setVisibility(VISIBLE);
                mIvDownloadGrey.setVisibility(GONE);
            }
        }

        // Stores the file path on every progress event, so the course data points at the partial
        // file while it downloads.
        @Override
        public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            if (download.getExtras().getString("ID", "0").equals(mID)) {
                updateProgress(download);
                dashBoardCourseDetails.getCourseDetail().setDownLoadedVideoAddress(download.getFile());
            }
        }
    };
}
