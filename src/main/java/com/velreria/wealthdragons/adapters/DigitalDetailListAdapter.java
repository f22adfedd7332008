/*
 * Adapter for a paged list of digital coaching items, each row with controls for downloading the
 * item's video for offline use. Rows use a tablet or phone layout chosen by Utils.isTablet(), and,
 * unless the list shows already downloaded items, one extra trailing row is either a paging footer
 * or an empty placeholder. Binding the footer asks the PagingListener for the next page; addItems
 * appends the result and setServerError switches the footer to a retry state. Tapping a row's
 * orange icon runs two AsyncTasks that save the mentor's group banner and the item's banner into
 * internal storage, after which the item's Fetch request is queued with its metadata as extras.
 * fetchListener, registered on the shared Fetch instance while the RecyclerView is attached, finds
 * rows by the "ID" extra and switches their icons and progress bars as downloads advance, finish,
 * fail or are deleted.
 */
package com.velreria.wealthdragons.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.models.DigitalCoaching;
import com.velreria.wealthdragons.models.DownloadFile;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.ReviewFooterViewHolder;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DigitalDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for a phone-layout item row; it is the default branch in onCreateViewHolder, so
     * any type not listed there also gets the phone layout.
     */
    private static final int TYPE_MOBILE = 3;
    private static final int TYPE_TABLET = 4;
    /**
     * View type for the trailing paging row, returned by getItemViewType only while fewer items
     * are held than the server reports.
     */
    private static final int TYPE_FOOTER = 1;
    /**
     * View type for the trailing placeholder row, used when the list is empty or every server item
     * is already held.
     */
    private static final int TYPE_EMPTY = 2;
    /**
     * Also passed to the view holders, whose bind casts it to Activity, so the adapter must be
     * built with an Activity context.
     */
    private Context mContext;
    /**
     * The adapter's own list: the constructor copies the caller's items into it and addItems
     * appends each later page, so changes to the caller's list do not reach the adapter.
     */
    private List<DigitalCoaching> mDigitalCoaching = new ArrayList<>();
    private OnListItemClicked mOnItemClicked;
    /**
     * Set only by setServerError and cleared by the footer's retry tap; while true the footer
     * shows the error instead of requesting a page.
     */
    private boolean mServerError;
    private PagingListener mPagingListener;
    /**
     * Total item count reported by the server; the footer row appears and keeps requesting pages
     * only while the held list is smaller than this.
     */
    private int mItemsCountOnServer;
    /**
     * Page number to request next; 0 stops paging, because showFooterViewHolder requires it to be
     * non-zero.
     */
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    /**
     * Width of a banner ImageView measured in a posted Runnable after binding; as one field shared
     * by all rows, each bind uses the width measured after an earlier bind, and the first bind
     * sees 0.
     */
    private float mImageWidth;
    private int mCurrentSize;
    private String mSelectedUrl;
    private Fetch mFetch;
    /**
     * Latest list returned by Fetch.getDownloads, overwritten by each row's query and then read by
     * checkForCourse for that row.
     */
    private List<Download> mDownLoadItemList;
    /**
     * Id of the highlighted row; bind paints a row grey when its item id equals this.
     */
    private String mSelectedId;
    private String mDescription;
    private String mMentorName;
    /**
     * Internal-storage path written by the latest item banner task, passed into the DownloadFile
     * built in its onPostExecute.
     */
    private String mBannerImagePath;
    /**
     * Banner URL given to the constructor, stored in each queued download's DownloadFile.
     */
    private String mBannerImageUrl;
    private RecyclerView mRecycleView;
    private String mMentorId;
    /**
     * Internal-storage path of the saved group banner, set by startGroupImageDownload and read
     * when startImageDownload builds the download's extras.
     */
    private String mGroupBannerImagePath;
    /**
     * URL the group banner is fetched from by startGroupImageDownload.
     */
    private String mGroupBannerImage;
    /**
     * When true the list shows saved items: no trailing footer or placeholder row is counted and
     * banners load from local storage.
     */
    private boolean mIsDownloaded;
    private DashBoardMentorDetails mDashBoardMentorDetails;
    /**
     * Lets subscribers see download controls on paid items, checked in bind and in
     * showDonwloadIcon.
     */
    private boolean mIsSubscribed;


    /**
     * Registering fetchListener here is possible because field initializers run before any
     * constructor body, so the listener declared further down is already built at this point.
     */
    public DigitalDetailListAdapter(Context context, PagingListener pagingListener, List<DigitalCoaching> digitalCoachingList,
                                    OnListItemClicked onListItemClicked, int itemsCountOnServer, int nextPage,
                                    String selectedId, String description, String mentorName, String bannerImage,
                                    String mentorId, String groupImage, RecyclerView recyclerView, boolean isDownloaded,
                                    DashBoardMentorDetails dashBoardMentorDetails, boolean isSubscribed) {
        mContext = context;
        mOnItemClicked = onListItemClicked;
        // The items are copied rather than the list kept, so the adapter alone decides when rows
        // are added and notified.
        mDigitalCoaching.addAll(digitalCoachingList);
        mPagingListener = pagingListener;
        mItemsCountOnServer = itemsCountOnServer;
        mNextPage = nextPage;
        mSelectedId = selectedId;
        mDescription = description;
        mMentorName = mentorName;
        mBannerImageUrl = bannerImage;
        mRecycleView = recyclerView;
        // Utils.getFetchInstance() supplies the Fetch object that every download in this adapter
        // is queued on, deleted from and listened to.
        mFetch = Utils.getFetchInstance();
        mFetch.addListener(fetchListener);
        // Ties the Fetch listener to the RecyclerView's window attachment, so row updates stop
        // while the list is off screen and resume when it returns.
        mRecycleView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps the listener registered once, since the constructor
                // has already added it before the first attach.
                mFetch.removeListener(fetchListener);
                mFetch.addListener(fetchListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mFetch.removeListener(fetchListener);
            }
        });
        mMentorId = mentorId;
        mGroupBannerImage = groupImage;
        mIsDownloaded = isDownloaded;
        mDashBoardMentorDetails = dashBoardMentorDetails;
        mIsSubscribed = isSubscribed;
    }

    /**
     * Called when a page request fails; clearing mRequestedPage lets the same page be asked for
     * again after the user taps retry on the footer.
     */
    public void setServerError() {
        mServerError = true;
        mRequestedPage = 0;
        notifyDataSetChanged();
    }

    /**
     * Stores the given id as the highlighted item id, then redraws every row so the grey
     * background moves to the matching item.
     */
    public void setSelectedUrl(String selectedId) {
        mSelectedId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * Appends a fetched page. mRequestedPage is cleared first so the next footer bind may request
     * the following page, even when the page is rejected.
     */
    public void addItems(List<DigitalCoaching> digitalCoachingList, int itemsCountOnServer, int nextPage) {
        mRequestedPage = 0;
        // Accepts the page only when the server's count is at least the number held: with 20 held
        // and a reported total of 40 it appends, with a total of 10 it ignores the page.
        if (itemsCountOnServer >= mDigitalCoaching.size()) {
            // Logs the held count and next page run together, for example "202" for 20 items and
            // page 2.
            Log.e("Digital", String.valueOf(mDigitalCoaching.size()) + String.valueOf(nextPage));
            mDigitalCoaching.addAll(digitalCoachingList);
            mCurrentSize = mDigitalCoaching.size();
            mNextPage = nextPage;
            mItemsCountOnServer = itemsCountOnServer;
            notifyDataSetChanged();

        }
    }

    /**
     * Picks a layout for each view type from getItemViewType; the placeholder row gets an
     * EmptyViewHolder that onBindViewHolder never binds.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.review_footer_item, parent, false);
                viewHolder = new ReviewFooterViewHolder(footerView);
                break;

            case TYPE_EMPTY:
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.review_footer_list_item_empty, parent, false);
                viewHolder = new EmptyViewHolder(emptyView);
                break;

            case TYPE_TABLET:
                View layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.digital_coaching_tablet_list_item, parent, false);
                viewHolder = new MyTabletViewHolder(layoutView, mContext);
                break;

            default:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.digital_coaching_mobile_list_item, parent, false);
                viewHolder = new MyMobileViewHolder(layoutView, mContext);
                break;
        }
        return viewHolder;
    }


    /**
     * Binds the footer through showFooterViewHolder and item rows through their holder's bind,
     * then attaches click handlers for selection and each download control; the handlers capture
     * this bind's position and item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReviewFooterViewHolder) {
            showFooterViewHolder(position, (ReviewFooterViewHolder) holder);
        } else if (holder instanceof MyTabletViewHolder) {


            final MyTabletViewHolder viewHolder = (MyTabletViewHolder) holder;
            final DigitalCoaching digitalCoaching = mDigitalCoaching.get(position);
            // The Runnable runs after layout, when the banner has a real width; that width is kept
            // for later binds to size the requested banner image.
            viewHolder.mIvBannerImage.post(new Runnable() {
                @Override
                public void run() {
                    mImageWidth = viewHolder.mIvBannerImage.getWidth();
                    mImageWidth = viewHolder.mIvBannerImage.getMeasuredWidth();
                }
            });
            // A row is highlighted when its item id matches mSelectedId; bind also sets its
            // banner, text and download controls.
            if (mDigitalCoaching.get(position).getId().equals(mSelectedId)) {
                viewHolder.bind(mDigitalCoaching.get(position), position, mContext, true, mImageWidth, mIsDownloaded);
            } else {
                viewHolder.bind(mDigitalCoaching.get(position), position, mContext, false, mImageWidth, mIsDownloaded);
            }
            // A tap keeps the item's video URL, hands the item to the click callback and redraws
            // every row.
            viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectedUrl = mDigitalCoaching.get(position).getVideo_url();
                    mOnItemClicked.onItemClicked(mDigitalCoaching.get(position), position);
                    notifyDataSetChanged();

                }
            });

            // Starting a download: only with a network connection, and the row switches to the
            // indeterminate spinner while the banners are fetched and the request is queued.
            viewHolder.mDownloadIconOrange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        // Both tasks use AsyncTask.execute, which runs tasks one at a time in
                        // submission order, so the group banner path is set before
                        // startImageDownload builds the request.
                        new startGroupImageDownload().execute();
                        // Clearing the stopped flag lets startImageDownload queue the request; a
                        // cancel tap before it finishes sets the flag again and the request is
                        // never queued.
                        digitalCoaching.setDownloadedStopped(false);
                        viewHolder.mProgressDownloadBar.setProgress(0);
                        viewHolder.mProgressDownloadBar.setVisibility(View.GONE);
                        viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                        viewHolder.mDownloadIconGrey.setVisibility(View.GONE);
                        viewHolder.mDownloadIconOrange.setVisibility(View.GONE);
                        Toast.makeText(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.download_added), Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading started  <b>" + mDigitalCoaching.get(position).getTitle() + " </b>from Digital Coaching list");
                        // The item banner task reads the banner URL that bind stored on the item,
                        // then queues the video request in onPostExecute.
                        new startImageDownload().execute(digitalCoaching);
                    } else {
                        Toast.makeText(mContext, R.string.error_api_no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // The spinner is shown while a download is being prepared; tapping it asks the user to
            // confirm cancelling.
            viewHolder.mProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                                                       @Override
                                                       public void onPositiveButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                                                           Utils.callEventLogApi("downloading cancelled  <b>" + mDigitalCoaching.get(position).getTitle() + " </b>from Digital Coaching list");
                                                           // Deletes the item's request from Fetch by id and
                                                           // sets the stopped flag, so a banner task still
                                                           // running will not queue the request afterwards.
                                                           mFetch.delete(digitalCoaching.getmReuest().getId());
                                                           digitalCoaching.setDownloadedStopped(true);
                                                           dialog.dismiss();
                                                           // The row is reset here to the orange start icon,
                                                           // without waiting for the Fetch delete callback.
                                                           viewHolder.mProgressDownloadBar.setVisibility(View.GONE);
                                                           viewHolder.mProgressBar.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconGrey.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconOrange.setVisibility(View.VISIBLE);

                                                       }

                                                       @Override
                                                       public void onNegativeButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           dialog.dismiss();
                                                       }
                                                   },
                            mContext,
                            mContext.getString(R.string.cancel),
                            mContext.getString(R.string.cancel_message),
                            mContext.getString(R.string.yes),
                            mContext.getString(R.string.no)
                    );
                }
            });

            // The determinate bar is shown while Fetch downloads the video; tapping it offers the
            // same cancel as the spinner.
            viewHolder.mProgressDownloadBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                                                       @Override
                                                       public void onPositiveButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                                                           Utils.callEventLogApi("downloading cancelled  <b>" + mDigitalCoaching.get(position).getTitle() + " </b>from Digital Coaching list");
                                                           mFetch.delete(digitalCoaching.getmReuest().getId());
                                                           digitalCoaching.setDownloadedStopped(true);
                                                           dialog.dismiss();
                                                           viewHolder.mProgressDownloadBar.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconGrey.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconOrange.setVisibility(View.VISIBLE);
                                                           viewHolder.mProgressBar.setVisibility(View.GONE);

                                                       }

                                                       @Override
                                                       public void onNegativeButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           dialog.dismiss();
                                                       }
                                                   },
                            mContext,
                            mContext.getString(R.string.cancel),
                            mContext.getString(R.string.cancel_message),
                            mContext.getString(R.string.yes),
                            mContext.getString(R.string.no)
                    );
                }
            });

            // The grey icon marks a completed download; confirming removal deletes it from Fetch
            // and shows the orange icon so it can be downloaded again.
            viewHolder.mDownloadIconGrey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                                                       @Override
                                                       public void onPositiveButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_removed, Toast.LENGTH_SHORT).show();
                                                           Utils.callEventLogApi("download removed  <b>" + mDigitalCoaching.get(position).getTitle() + " </b>from Digital Coaching list");
                                                           mFetch.delete(digitalCoaching.getmReuest().getId());
                                                           digitalCoaching.setDownloadedStopped(true);
                                                           dialog.dismiss();
                                                           viewHolder.mProgressDownloadBar.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconGrey.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconOrange.setVisibility(View.VISIBLE);
                                                           viewHolder.mProgressBar.setVisibility(View.GONE);

                                                       }

                                                       @Override
                                                       public void onNegativeButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           dialog.dismiss();
                                                       }
                                                   },
                            mContext,
                            mContext.getString(R.string.remove),
                            mContext.getString(R.string.remove_message),
                            mContext.getString(R.string.yes),
                            mContext.getString(R.string.cancel)
                    );
                }
            });


        } else if (holder instanceof MyMobileViewHolder) {
            // Phone rows get the same selection and download handling as tablet rows, except that
            // a tap records the selected item's id.
            final MyMobileViewHolder viewHolder = (MyMobileViewHolder) holder;
            final DigitalCoaching digitalCoaching = mDigitalCoaching.get(position);
            // Posted on the row container, the Runnable reads the banner's width once the row has
            // been laid out.
            viewHolder.mCardView.post(new Runnable() {
                @Override
                public void run() {
                    mImageWidth = viewHolder.mIvBannerImage.getWidth();
                    mImageWidth = viewHolder.mIvBannerImage.getMeasuredWidth();
                }
            });
            if (mDigitalCoaching.get(position).getId().equals(mSelectedId)) {
                viewHolder.bind(mDigitalCoaching.get(position), position, mContext, true, mImageWidth, mIsDownloaded);
            } else {
                viewHolder.bind(mDigitalCoaching.get(position), position, mContext, false, mImageWidth, mIsDownloaded);
            }
            viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recording the id makes the tapped row the highlighted one when
                    // notifyDataSetChanged rebinds the list.
                    mSelectedId = mDigitalCoaching.get(position).getId();
                    mOnItemClicked.onItemClicked(mDigitalCoaching.get(position), position);
                    notifyDataSetChanged();

                }
            });

            viewHolder.mDownloadIconOrange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts a download only with a network connection; on success the row shows
                    // the spinner until Fetch reports progress.
                    if (Utils.isNetworkAvailable(mContext)) {
                        // Both tasks go through AsyncTask.execute, so they run one after the other
                        // and the group banner path is ready before the item request is built.
                        new startGroupImageDownload().execute();
                        digitalCoaching.setDownloadedStopped(false);
                        viewHolder.mProgressDownloadBar.setProgress(0);
                        viewHolder.mProgressDownloadBar.setVisibility(View.GONE);
                        viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                        viewHolder.mDownloadIconGrey.setVisibility(View.GONE);
                        viewHolder.mDownloadIconOrange.setVisibility(View.GONE);
                        Toast.makeText(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.download_added), Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading started  <b>" + mDigitalCoaching.get(position).getTitle() + " </b>from Digital Coaching list");
                        // The item banner task fetches the URL that bind saved on the item, then
                        // queues the video request unless the stopped flag was set meanwhile.
                        new startImageDownload().execute(digitalCoaching);
                    } else {
                        Toast.makeText(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.error_api_no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // Tapping the spinner while the download is being prepared asks whether to cancel it.
            viewHolder.mProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                                                       @Override
                                                       public void onPositiveButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                                                           Utils.callEventLogApi("downloading cancelled  <b>" + mDigitalCoaching.get(position).getTitle() + " </b>from Digital Coaching list");
                                                           // Deleting by request id and setting the stopped
                                                           // flag together cancel both an active download and
                                                           // one not yet queued.
                                                           mFetch.delete(digitalCoaching.getmReuest().getId());
                                                           digitalCoaching.setDownloadedStopped(true);
                                                           dialog.dismiss();
                                                           viewHolder.mProgressDownloadBar.setVisibility(View.GONE);
                                                           viewHolder.mProgressBar.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconGrey.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconOrange.setVisibility(View.VISIBLE);

                                                       }

                                                       @Override
                                                       public void onNegativeButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           dialog.dismiss();
                                                       }
                                                   },
                            mContext,
                            mContext.getString(R.string.cancel),
                            mContext.getString(R.string.cancel_message),
                            mContext.getString(R.string.yes),
                            mContext.getString(R.string.no)
                    );
                }
            });

            // The determinate progress bar offers the same cancel confirmation as the spinner.
            viewHolder.mProgressDownloadBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                                                       @Override
                                                       public void onPositiveButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
                                                           Utils.callEventLogApi("downloading cancelled  <b>" + mDigitalCoaching.get(position).getTitle() + " </b>from Digital Coaching list");
                                                           mFetch.delete(digitalCoaching.getmReuest().getId());
                                                           digitalCoaching.setDownloadedStopped(true);
                                                           dialog.dismiss();
                                                           viewHolder.mProgressDownloadBar.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconGrey.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconOrange.setVisibility(View.VISIBLE);
                                                           viewHolder.mProgressBar.setVisibility(View.GONE);

                                                       }

                                                       @Override
                                                       public void onNegativeButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           dialog.dismiss();
                                                       }
                                                   },
                            mContext,
                            mContext.getString(R.string.cancel),
                            mContext.getString(R.string.cancel_message),
                            mContext.getString(R.string.yes),
                            mContext.getString(R.string.no)
                    );
                }
            });
            // Tapping the grey completed icon asks whether to remove the saved download.
            viewHolder.mDownloadIconGrey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                                                       @Override
                                                       public void onPositiveButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_removed, Toast.LENGTH_SHORT).show();
                                                           Utils.callEventLogApi("download removed  <b>" + mDigitalCoaching.get(position).getTitle() + " </b>from Digital Coaching list");
                                                           // Removes the download from Fetch and marks the item
                                                           // stopped; the row goes back to the orange start
                                                           // icon.
                                                           mFetch.delete(digitalCoaching.getmReuest().getId());
                                                           digitalCoaching.setDownloadedStopped(true);
                                                           dialog.dismiss();
                                                           viewHolder.mProgressDownloadBar.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconGrey.setVisibility(View.GONE);
                                                           viewHolder.mDownloadIconOrange.setVisibility(View.VISIBLE);
                                                           viewHolder.mProgressBar.setVisibility(View.GONE);
                                                       }

                                                       @Override
                                                       public void onNegativeButtonClick(AlertDialog dialog, boolean dontShow) {
                                                           dialog.dismiss();
                                                       }
                                                   },
                            mContext,
                            mContext.getString(R.string.remove),
                            mContext.getString(R.string.remove_message),
                            mContext.getString(R.string.yes),
                            mContext.getString(R.string.no)
                    );
                }
            });

        }
    }

    /**
     * Shows download controls only for items with a real video URL that the user may download:
     * subscribers, or items not marked "Paid". The subscription check comes first, so
     * getFree_paid() is not read for subscribers.
     */
    private void showDonwloadIcon(final DigitalCoaching items, final ProgressBar progrssBar, final ImageView mDownloadIconGrey, final ImageView mDownloadIconOrange, final ProgressBar mProgressBar) {

        // An empty URL or the "NoVideoExist" marker means there is nothing to download, so the
        // progress bar and orange icon stay hidden.
        if (!TextUtils.isEmpty(items.getVideo_url()) && !items.getVideo_url().equals("NoVideoExist")) {
            if (mIsSubscribed || !items.getFree_paid().equals("Paid")) {
                // Fetch returns every known download through the callback; checkForCourse then
                // finds this item's entry, if any, and sets the row's controls.
                mFetch.getDownloads(new Func<List<Download>>() {
                    @Override
                    public void call(@NotNull List<Download> downloads) {
                        mDownLoadItemList = downloads;
                        checkForCourse(items, progrssBar, mDownloadIconGrey, mDownloadIconOrange, mProgressBar);

                    }
                });
            } else {
                // Paid items for non-subscribers show neither the progress bar nor the orange
                // icon.
                progrssBar.setVisibility(View.GONE);
                mDownloadIconOrange.setVisibility(View.GONE);
            }

        } else {
            progrssBar.setVisibility(View.GONE);
            mDownloadIconOrange.setVisibility(View.GONE);
        }

    }

    // Shows the download control matching the item's state in the Fetch download list
    private void checkForCourse(DigitalCoaching items, ProgressBar progressDownloadBar, ImageView mDownloadIconGrey, ImageView mDownloadIconOrange, ProgressBar mProgressBar) {
        // Each non-matching download resets the row to the orange icon and a matching one sets its
        // final state and returns, so with [other, match COMPLETED] the row ends grey, and with no
        // match it ends orange.
        if (mDownLoadItemList != null && mDownLoadItemList.size() > 0) {
            for (Download download : mDownLoadItemList) {
                // A download without an "ID" extra reads as "1", so it matches only an item whose
                // id is "1".
                if (download.getExtras().getString("ID", "1").equals(items.getId())) {
                    // A completed download shows the grey icon, which leads to the remove dialog.
                    if (download.getStatus() == Status.COMPLETED) {

                        progressDownloadBar.setVisibility(View.GONE);
                        mDownloadIconGrey.setVisibility(View.VISIBLE);
                        mDownloadIconOrange.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);

                    } else if (download.getStatus() == Status.FAILED ||
                            download.getStatus() == Status.CANCELLED ||
                            download.getStatus() == Status.DELETED ||
                            download.getStatus() == Status.REMOVED) {
                        // A failed, cancelled, deleted or removed download shows the orange icon
                        // so the user can start it again.
                        progressDownloadBar.setVisibility(View.GONE);
                        mDownloadIconGrey.setVisibility(View.GONE);
                        mDownloadIconOrange.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);

                    } else {
                        // Any other status, such as queued or downloading, shows the determinate
                        // bar that onProgress keeps filling.
                        progressDownloadBar.setVisibility(View.VISIBLE);
                        mDownloadIconGrey.setVisibility(View.GONE);
                        mDownloadIconOrange.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    progressDownloadBar.setVisibility(View.GONE);
                    mDownloadIconGrey.setVisibility(View.GONE);
                    mDownloadIconOrange.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // With no downloads known to Fetch, the item can only be started, so just the orange
            // icon shows.
            progressDownloadBar.setVisibility(View.GONE);
            mDownloadIconGrey.setVisibility(View.GONE);
            mDownloadIconOrange.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);


        }
    }

    /**
     * Counts one slot beyond the items for the footer or placeholder unless the list shows saved
     * items: 20 items give 21 rows, or 20 when mIsDownloaded is true.
     */
    @Override
    public int getItemCount() {
        int size;
        if (!mIsDownloaded) {
            size = mDigitalCoaching.size() + 1;
        } else {
            size = mDigitalCoaching.size();
        }
        return size;

    }


    /**
     * Binds the trailing row in one of three states: server error with a retry tap, loading while
     * the next page is requested, or no connection with a retry tap.
     */
    private void showFooterViewHolder(int position, ReviewFooterViewHolder holder) {
        // The footer only requests the next page when mNextPage is non-zero, a listener exists,
        // and fewer items are held than the server reports. Binding the footer is what triggers
        // the load; a rebind while that page is still loading does not request it again.
        if (mDigitalCoaching != null && mPagingListener != null && mNextPage != 0 && position >= mDigitalCoaching.size() && mDigitalCoaching.size() < mItemsCountOnServer) {
            // The network check uses the application context, so it does not depend on the row's
            // own context.
            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                if (mServerError) {
                    // Shows the server error; the tap below clears the flag and redraws, and the
                    // rebind then re-requests the page because setServerError cleared
                    // mRequestedPage.
                    holder.showServerError();
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                // The flag is cleared only when online, so a tap without a
                                // connection leaves the error showing.
                                mServerError = false;
                                notifyDataSetChanged();
                                Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                            }
                        }
                    });
                } else {
                    // Removes any retry handler left from an earlier state, since the same holder
                    // is reused.
                    holder.itemView.setOnClickListener(null);
                    holder.showLoading();
                    // Requests the page only once: a second bind for page 3 while page 3 is
                    // loading sees mRequestedPage equal to 3 and skips the call.
                    if (mRequestedPage != mNextPage) {
                        mRequestedPage = mNextPage;
                        // Hands the page number to the listener, which is expected to answer
                        // through addItems on success or setServerError on failure.
                        mPagingListener.onGetItemFromApi(mNextPage, null, "search", null);
                    }
                }
            } else {
                // A request in flight when the connection dropped is given up, so the tap below
                // can request the page again.
                mRequestedPage = 0;
                holder.showNoInternetError();
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry redraws only when the connection is back, so the rebind goes
                        // on to the loading state and requests the page.
                        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                            notifyDataSetChanged();
                            Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                        }
                    }
                });

            }
        }
    }

    // Updates the download controls of the row whose item id matches the download's "ID" extra
    private final FetchListener fetchListener = new AbstractFetchListener() {
        // Nothing changes when a download is queued; the row already shows the spinner from the
        // start tap.
        @Override
        public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
        }

        // On completion, the row holding the matching item, if on screen, switches to the grey
        // icon; the toast and event log happen even when the row is off screen.
        @Override
        public void onCompleted(@NotNull Download download) {

            // Every item is checked, so each row whose id equals the download's "ID" extra is
            // updated.
            for (int i = 0, size = mDigitalCoaching.size(); i < size; i++) {
                if (download.getExtras().getString("ID", "0").equals(mDigitalCoaching.get(i).getId())) {
                    // A null holder means the row is not currently laid out; its state is set
                    // later by bind, which asks Fetch for the current status.
                    RecyclerView.ViewHolder itemHolder = mRecycleView.findViewHolderForAdapterPosition(i);
                    // The holder is cast by the same Utils.isTablet() test getItemViewType uses,
                    // so the class matches the layout the row was created with.
                    if (!Utils.isTablet()) {
                        MyMobileViewHolder itemHolder1 = (MyMobileViewHolder) itemHolder;
                        if (itemHolder1 != null && itemHolder1.mProgressDownloadBar != null) {
                            itemHolder1.mProgressDownloadBar.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconGrey.setVisibility(View.VISIBLE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.GONE);
                            itemHolder1.mProgressBar.setVisibility(View.GONE);

                        }
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_complete, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading completed  <b>" + mDigitalCoaching.get(i).getTitle() + " </b>from Digital Coaching list");
                    } else {
                        MyTabletViewHolder itemHolder1 = (MyTabletViewHolder) itemHolder;
                        if (itemHolder1 != null && itemHolder1.mProgressDownloadBar != null) {
                            itemHolder1.mProgressDownloadBar.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconGrey.setVisibility(View.VISIBLE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.GONE);
                            itemHolder1.mProgressBar.setVisibility(View.GONE);

                        }
                        Utils.callEventLogApi("downloading completed  <b>" + mDigitalCoaching.get(i).getTitle() + " </b>from Digital Coaching list");
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_complete, Toast.LENGTH_SHORT).show();


                    }

                }
            }

        }

        // On failure, the matching on-screen row goes back to the orange icon so the download can
        // be retried, and a failure toast is shown.
        @Override
        public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
            for (int i = 0, size = mDigitalCoaching.size(); i < size; i++) {
                if (download.getExtras().getString("ID", "0").equals(mDigitalCoaching.get(i).getId())) {
                    RecyclerView.ViewHolder itemHolder = mRecycleView.findViewHolderForLayoutPosition(i);
                    if (!Utils.isTablet()) {
                        MyMobileViewHolder itemHolder1 = (MyMobileViewHolder) itemHolder;
                        if (itemHolder1 != null && itemHolder1.mProgressDownloadBar != null) {
                            itemHolder1.mProgressDownloadBar.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.VISIBLE);
                            itemHolder1.mDownloadIconGrey.setVisibility(View.GONE);
                            itemHolder1.mProgressBar.setVisibility(View.GONE);
                        }
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading failed  <b>" + mDigitalCoaching.get(i).getTitle() + " </b>from Digital Coaching list");
                    } else {
                        MyTabletViewHolder itemHolder1 = (MyTabletViewHolder) itemHolder;
                        if (itemHolder1 != null && itemHolder1.mProgressDownloadBar != null) {
                            itemHolder1.mProgressDownloadBar.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.VISIBLE);
                            itemHolder1.mDownloadIconGrey.setVisibility(View.GONE);
                            itemHolder1.mProgressBar.setVisibility(View.GONE);
                        }
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                        Utils.callEventLogApi("downloading failed  <b>" + mDigitalCoaching.get(i).getTitle() + " </b>from Digital Coaching list");
                    }
                }
            }
        }

        // Each progress report shows the determinate bar on the matching row and sets it to the
        // percentage Fetch reports.
        @Override
        public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            for (int i = 0, size = mDigitalCoaching.size(); i < size; i++) {
                if (download.getExtras().getString("ID", "0").equals(mDigitalCoaching.get(i).getId())) {
                    RecyclerView.ViewHolder itemHolder = mRecycleView.findViewHolderForLayoutPosition(i);
                    if (!Utils.isTablet()) {
                        MyMobileViewHolder itemHolder1 = (MyMobileViewHolder) itemHolder;
                        if (itemHolder1 != null && itemHolder1.mProgressDownloadBar != null) {
                            // The spinner shown since the start tap is replaced by the determinate
                            // bar once Fetch reports progress.
                            itemHolder1.mProgressBar.setVisibility(View.GONE);
                            itemHolder1.mProgressDownloadBar.setVisibility(View.VISIBLE);
                            itemHolder1.mDownloadIconGrey.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.GONE);
                            itemHolder1.mProgressDownloadBar.setProgress(download.getProgress());
                        }
                    } else {
                        MyTabletViewHolder itemHolder1 = (MyTabletViewHolder) itemHolder;
                        if (itemHolder1 != null && itemHolder1.mProgressDownloadBar != null) {
                            itemHolder1.mProgressBar.setVisibility(View.GONE);
                            itemHolder1.mProgressDownloadBar.setVisibility(View.VISIBLE);
                            itemHolder1.mDownloadIconGrey.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.GONE);
                            itemHolder1.mProgressDownloadBar.setProgress(download.getProgress());

                        }
                    }

                }
            }
        }

        // A removed download resets the matching row to the orange icon; the orange icon is hidden
        // first and then shown, so it ends visible.
        @Override
        public void onRemoved(@NotNull Download download) {
            for (int i = 0, size = mDigitalCoaching.size(); i < size; i++) {
                if (download.getExtras().getString("ID", "0").equals(mDigitalCoaching.get(i).getId())) {
                    RecyclerView.ViewHolder itemHolder = mRecycleView.findViewHolderForLayoutPosition(i);
                    if (!Utils.isTablet()) {
                        MyMobileViewHolder itemHolder1 = (MyMobileViewHolder) itemHolder;
                        if (itemHolder1 != null && itemHolder1.mProgressDownloadBar != null) {
                            itemHolder1.mProgressDownloadBar.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconGrey.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.VISIBLE);
                        }
                    } else {
                        MyTabletViewHolder itemHolder1 = (MyTabletViewHolder) itemHolder;
                        if (itemHolder1 != null && itemHolder1.mProgressDownloadBar != null) {
                            itemHolder1.mProgressDownloadBar.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconGrey.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
        }

        // A deleted download resets the row the same way, which also follows the delete calls made
        // by the cancel and remove dialogs.
        @Override
        public void onDeleted(@NotNull Download download) {
            for (int i = 0, size = mDigitalCoaching.size(); i < size; i++) {
                if (download.getExtras().getString("ID", "0").equals(mDigitalCoaching.get(i).getId())) {
                    RecyclerView.ViewHolder itemHolder = mRecycleView.findViewHolderForLayoutPosition(i);
                    if (!Utils.isTablet()) {
                        MyMobileViewHolder itemHolder1 = (MyMobileViewHolder) itemHolder;
                        if (itemHolder1 != null && itemHolder1.mProgressDownloadBar != null) {
                            itemHolder1.mProgressDownloadBar.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconGrey.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.VISIBLE);
                        }
                    } else {
                        MyTabletViewHolder itemHolder1 = (MyTabletViewHolder) itemHolder;
                        if (itemHolder1 != null && itemHolder1.mProgressDownloadBar != null) {
                            itemHolder1.mProgressDownloadBar.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconGrey.setVisibility(View.GONE);
                            itemHolder1.mDownloadIconOrange.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

    };

    /**
     * Rows below the item count are items, laid out for tablet or phone; the trailing row is a
     * footer while more server items exist and a placeholder otherwise. With 20 of 45 held,
     * position 20 is a footer; with 45 of 45, it is a placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDigitalCoaching != null) {
            int size = mDigitalCoaching.size();
            if (position >= size) {
                // An empty list always gets the placeholder, even when the server reports more
                // items, so no footer appears to start paging.
                if (size == 0) {
                    return TYPE_EMPTY;
                }

                if (size < mItemsCountOnServer) {
                    return TYPE_FOOTER;
                }
                return TYPE_EMPTY;
            }
            if (Utils.isTablet()) {
                return TYPE_TABLET;
            } else {
                return TYPE_MOBILE;
            }
        }
        return super.getItemViewType(position);
    }


    /**
     * Receives the tapped item and its adapter position.
     */
    public interface OnListItemClicked {

        void onItemClicked(DigitalCoaching digitalCoaching, int position);
    }

    /**
     * Holds the views of one tablet row; bind fills them and onBindViewHolder attaches their click
     * handlers.
     */
    private class MyTabletViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mDescription;
        private Context mContext;
        private int mPosition;
        private ImageView mIvBannerImage;
        private LinearLayout mCardView;
        private TextView mStripFreePaid;
        private ImageView mDownloadIconGrey;
        private ProgressBar mProgressDownloadBar;
        private ImageView mDownloadIconOrange;
        private ProgressBar mProgressBar;

        public MyTabletViewHolder(View view, Context context) {
            super(view);
            mContext = context;
            mTitle = (TextView) view.findViewById(R.id.tv_title);
            mDescription = (TextView) view.findViewById(R.id.tv_desc);
            mIvBannerImage = (ImageView) view.findViewById(R.id.iv_banner_image);
            mCardView = (LinearLayout) view.findViewById(R.id.ll_payment_contatiner);
            mStripFreePaid = (TextView) view.findViewById(R.id.tv_strip_detail);
            mDownloadIconGrey = (ImageView) view.findViewById(R.id.tv_download_grey_icon);
            mProgressDownloadBar = (ProgressBar) view.findViewById(R.id.download_bar);
            mDownloadIconOrange = (ImageView) view.findViewById(R.id.tv_download_icon);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        }

        /**
         * Sizes the banner to the height from Utils.getVideoImageHeight, loads it, sets the
         * free/paid strip, download controls, text and highlight. mContext must be an Activity
         * because of the cast.
         */
        void bind(final DigitalCoaching items, final int position, Context mContext, boolean isSelected, double imageWidth, boolean isDownloaded) {
            mPosition = position;
            mIvBannerImage.getLayoutParams().height = (int) Utils.getVideoImageHeight((Activity) mContext);
            double height = mIvBannerImage.getLayoutParams().height;
            // The banner URL is built from the item's banner and the requested width and height,
            // with width 0 until a row has been measured.
            final String imageUrl = Utils.getImageUrl(items.getBanner(), imageWidth, height);
            if (isDownloaded) {
                // Saved items load the banner from the path stored on the item.
                Glide.with(mContext).load(items.getmDownloadBanner())
                        .error(R.drawable.no_img_video)
                        .dontAnimate()
                        .into(mIvBannerImage);
            } else {
                // Storing the sized URL on the item is what lets startImageDownload later fetch
                // the same image.
                items.setmDownloadBanner(imageUrl);
                Glide.with(mContext).load(imageUrl)
                        .error(R.drawable.no_img_video)
                        .dontAnimate()
                        .into(mIvBannerImage);
            }


            // Free items show the strip with its text and get download controls; other items have
            // every control hidden, and only subscribers get them back through showDonwloadIcon.
            if (!TextUtils.isEmpty(items.getFree_paid()) && items.getFree_paid().equals("Free")) {
                mStripFreePaid.setVisibility(View.VISIBLE);
                mStripFreePaid.setText(items.getFreePaidText());
                showDonwloadIcon(items, mProgressDownloadBar, mDownloadIconGrey, mDownloadIconOrange, mProgressBar);
            } else {
                // INVISIBLE keeps the strip's space, so free and paid rows keep the same layout.
                mStripFreePaid.setVisibility(View.INVISIBLE);
                mDownloadIconGrey.setVisibility(View.GONE);
                mDownloadIconOrange.setVisibility(View.GONE);
                mProgressDownloadBar.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                if (mIsSubscribed) {
                    showDonwloadIcon(items, mProgressDownloadBar, mDownloadIconGrey, mDownloadIconOrange, mProgressBar);
                }
            }
            if (!TextUtils.isEmpty(items.getTitle())) {
                mTitle.setText(items.getTitle());
            }
            // A description of a single "." is treated like an empty one and hidden.
            if (!TextUtils.isEmpty(items.getDescription()) && !items.getDescription().equals(".")) {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(items.getDescription());
            } else {
                mDescription.setVisibility(View.GONE);
            }
            if (isSelected) {
                mCardView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selected_background_gray));
            } else {
                mCardView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            }
        }
    }

    /**
     * Holds the views of one phone row; the banner height is set when the holder is made and again
     * on every bind.
     */
    private class MyMobileViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mDescription;
        private Context mContext;
        private int mPosition;
        private ImageView mIvBannerImage;
        private LinearLayout mCardView;
        private TextView mStripFreePaid;
        private ImageView mDownloadIconGrey;
        private ProgressBar mProgressDownloadBar;
        private ImageView mDownloadIconOrange;
        private ProgressBar mProgressBar;
        private TextView mTvVideoError;

        public MyMobileViewHolder(View view, Context context) {
            super(view);
            mContext = context;
            mTitle = (TextView) view.findViewById(R.id.tv_title);
            mDescription = (TextView) view.findViewById(R.id.tv_desc);
            mIvBannerImage = (ImageView) view.findViewById(R.id.iv_banner_image);
            // Uses the Activity cast, so the adapter's context must be an Activity when phone rows
            // are created.
            mIvBannerImage.getLayoutParams().height = (int) Utils.getVideoImageHeight((Activity) mContext);
            mCardView = (LinearLayout) view.findViewById(R.id.ll_payment_contatiner);
            mStripFreePaid = (TextView) view.findViewById(R.id.tv_strip_detail);
            mDownloadIconGrey = (ImageView) view.findViewById(R.id.tv_download_icon);
            mProgressDownloadBar = (ProgressBar) view.findViewById(R.id.download_progres_bar);
            mDownloadIconOrange = (ImageView) view.findViewById(R.id.tv_download_orange);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        }

        /**
         * Fills a phone row: banner from a local file for saved items, or from a sized URL stored
         * back on the item, then text, free/paid strip, download controls and highlight.
         */
        void bind(final DigitalCoaching items, final int position, Context mContext, boolean isSelected, double imageWidth, boolean isDownloaded) {
            mPosition = position;
            mIvBannerImage.getLayoutParams().height = (int) Utils.getVideoImageHeight((Activity) mContext);
            double height = mIvBannerImage.getLayoutParams().height;
            final String imageUrl = Utils.getImageUrl(items.getBanner(), imageWidth, height);
            if (isDownloaded) {
                // For saved items the stored banner value is a file path, turned into a file Uri
                // for Glide.
                Uri imageuri = Uri.fromFile(new File(items.getmDownloadBanner()));
                Glide.with(mContext)
                        .load(imageuri)
                        .error(R.drawable.no_img_video)
                        .dontAnimate()
                        .into(mIvBannerImage);
            } else {
                // The sized URL saved here is the one startImageDownload downloads when the user
                // starts a video download.
                items.setmDownloadBanner(imageUrl);
                Glide.with(mContext).load(imageUrl)
                        .error(R.drawable.no_img_video)
                        .dontAnimate()
                        .into(mIvBannerImage);
            }

            mTitle.setText(items.getTitle());
            if (!TextUtils.isEmpty(items.getDescription()) && !items.getDescription().equals(".")) {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(items.getDescription());
            } else {
                mDescription.setVisibility(View.GONE);
            }
            // Free items show the strip and get download controls; for the rest the controls are
            // hidden first, and shown again through showDonwloadIcon only for subscribers.
            if (!TextUtils.isEmpty(items.getFree_paid()) && items.getFree_paid().equals("Free")) {
                mStripFreePaid.setVisibility(View.VISIBLE);
                mStripFreePaid.setText(items.getFreePaidText());
                showDonwloadIcon(items, mProgressDownloadBar, mDownloadIconGrey, mDownloadIconOrange, mProgressBar);
            } else {
                mStripFreePaid.setVisibility(View.INVISIBLE);
                mDownloadIconGrey.setVisibility(View.GONE);
                mDownloadIconOrange.setVisibility(View.GONE);
                mProgressDownloadBar.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                if (mIsSubscribed) {
                    showDonwloadIcon(items, mProgressDownloadBar, mDownloadIconGrey, mDownloadIconOrange, mProgressBar);
                }
            }
            // Grey marks the item whose id matched mSelectedId; every other row is reset to white,
            // since holders are reused.
            if (isSelected) {
                mCardView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selected_background_gray));
            } else {
                mCardView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            }

        }

    }

    // Saves the item's banner image locally, then queues the video download if it wasn't cancelled meanwhile
    private class startImageDownload extends AsyncTask<DigitalCoaching, Void, Void> {
        /**
         * Set to null when the banner download throws.
         */
        File outputFile;
        private DigitalCoaching digitalCoaching;

        @Override
        protected Void doInBackground(DigitalCoaching... params) {
            // Only the first argument is used; onPostExecute needs it later, so it is kept in a
            // field.
            digitalCoaching = params[0];
            try {

                // The URL is the sized banner address that bind stored on the item.
                URL url = new URL(digitalCoaching.getmDownloadBanner());
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                // The file lives in internal storage, named by the item id, so a later download of
                // the same item overwrites it.
                outputFile = new File(FacebookSdk.getApplicationContext().getFilesDir(), digitalCoaching.getId());
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e("Downlaod", "File Created");
                }
                // The path is recorded before the copy starts, so it stays set even if the copy
                // later throws.
                mBannerImagePath = outputFile.getPath();
                // openFileOutput writes into the same files directory as outputFile, so the bytes
                // land at the recorded path; MODE_PRIVATE replaces any earlier content.
                FileOutputStream fos = FacebookSdk.getApplicationContext().openFileOutput(digitalCoaching.getId(), Context.MODE_PRIVATE);
                InputStream is = c.getInputStream();

                // Copies the response in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                outputFile = null;
                Log.e("Downlaod", "Download Error Exception " + e.getMessage());
            }


            return null;
        }

        /**
         * Runs on the UI thread after the banner copy, and queues the video only if no cancel or
         * remove tap set the stopped flag meanwhile.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (!digitalCoaching.isDownloadedStopped()) {
                // Uses the Fetch request the item already carries, so the cancel dialogs can
                // delete it by the same id.
                Request request = digitalCoaching.getmReuest();
                DownloadFile downloadFile = new DownloadFile(request.getFile(), digitalCoaching.getTitle(), mDescription, mMentorName, 0L, null, digitalCoaching.getVideo_url(),
                        digitalCoaching.getId(), "mentor_detail_digital_coaching", mBannerImageUrl, mBannerImagePath,
                        digitalCoaching.getVideo_duration(), mMentorName, mGroupBannerImagePath, "Mentor");
                // The mentor id must be a decimal integer string, since Integer.valueOf throws on
                // anything else.
                request.setGroupId(Integer.valueOf(mMentorId));
                // The "ID" extra written here is what checkForCourse and fetchListener match rows
                // by.
                request.setExtras(getExtrasForRequest(downloadFile));
                Utils.addItemToFetchList(request);
            }
            super.onPostExecute(result);
        }

        /**
         * Copies the DownloadFile's fields into Fetch extras, writing each field only when
         * non-empty.
         */
        private Extras getExtrasForRequest(DownloadFile downloadFile) {
            final MutableExtras extras = new MutableExtras();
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
            // The mentor details are always stored as Gson JSON under "DATA"; Gson turns a null
            // object into the text "null".
            String json = new Gson().toJson(mDashBoardMentorDetails);
            extras.putString("DATA", json);

            // Written without an emptiness check, unlike the fields above.
            extras.putString("type", downloadFile.getType());

            if (!TextUtils.isEmpty(downloadFile.getmVideoDuration())) {
                extras.putString("VIDEO_DURATION", downloadFile.getmVideoDuration());
            }
            return extras;
        }
    }

    // Saves the mentor's group banner image locally under the mentor id
    private class startGroupImageDownload extends AsyncTask<Void, Void, Void> {
        /**
         * Set to null when the group banner download throws; nothing reads it afterwards.
         */
        File outputFile = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(mGroupBannerImage);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                // Named by the mentor id, so every item of the same mentor shares one group banner
                // file.
                outputFile = new File(FacebookSdk.getApplicationContext().getFilesDir(), mMentorId);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e("Downlaod", "File Created");
                }
                // Recorded before the copy, so startImageDownload can put this path into the
                // download's extras.
                mGroupBannerImagePath = outputFile.getPath();
                // MODE_PRIVATE replaces the file's contents each time a download is started.
                FileOutputStream fos = FacebookSdk.getApplicationContext().openFileOutput(mMentorId, Context.MODE_PRIVATE);
                InputStream is = c.getInputStream();
                // Copies the response in 1024-byte chunks until end of stream.
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();

            } catch (Exception e) {
                e.printStackTrace();
                outputFile = null;
                Log.e("Downlaod", "Download Error Exception " + e.getMessage());
            }


            return null;
        }

    }
}
