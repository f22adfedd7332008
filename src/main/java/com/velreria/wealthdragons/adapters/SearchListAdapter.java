/*
 * Feeds a RecyclerView with one kind of result (articles, mentors, videos or events), followed by
 * one trailing row that is either a paging footer or an empty/end row. setItems installs copies of
 * the lists and the paging state, and addItems appends each further page. Each method picks the
 * list to show as the first non-null one in its own check order. Binding the footer makes
 * showFooterViewHolder ask the PagingListener for mNextPage, with mRequestedPage guarding against
 * repeat requests, or show a server or no-network error with tap-to-retry. getItemCount also
 * pushes the header title, image and count to the OnItemClickListener each time it runs.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.Article;
import com.velreria.wealthdragons.models.Event;
import com.velreria.wealthdragons.models.Mentors;
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.ArticleView;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.EventView;
import com.velreria.wealthdragons.views.FooterViewHolder;
import com.velreria.wealthdragons.views.MentorView;
import com.velreria.wealthdragons.views.VideoView;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives item taps and header updates. It must be non-null once any list is set, because
     * getItemCount calls setHeader on it without a null check.
     */
    private final OnItemClickListener mOnItemClickListener;
    /**
     * May be null, in which case the footer never requests another page and stays blank.
     */
    private final PagingListener mPagingListener;
    private Context mContext;
    /**
     * Each list stays null until setItems passes one of that kind. clearData empties a list but
     * keeps it non-null, so it still counts as the list being shown.
     */
    private List<Article> mItemsArticle;
    private List<Mentors> mItemsMentors;
    private List<Video> mItemsVideos;
    private List<Event> mItemsEvents;

    /**
     * Only forwarded to ArticleView.bind for article rows.
     */
    private boolean mIsProgrammeType;
    /**
     * Total result count reported by the server. A loaded list shorter than this gets a footer row
     * instead of an end row. It is also passed to the row holders as itemCount for their last-card
     * margin.
     */
    private int mItemsCountOnServer;
    /**
     * Passed to setHeader only while the shown list is non-empty; an empty list sends nulls
     * instead.
     */
    private String mTitle, mHeaderImage;
    /**
     * Page number to request next. 0 stops paging, since every footer branch requires it to be
     * non-zero.
     */
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    private String mSearchKey;
    /**
     * Sent to the paging listener only with the article ("Course") request; the other kinds send
     * null.
     */
    private String mSeeAllApiType;
    /**
     * Set by setServerError and cleared only by the footer's retry tap. While it is true, the
     * footer shows the error instead of requesting a page. setItems does not reset it.
     */
    private boolean mServerError = false;

    /**
     * View type codes returned by getItemViewType and mapped back to layouts in
     * onCreateViewHolder. Any unknown code also inflates the empty row.
     */
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_MENTOR = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_EVENT = 3;
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_EMPTY = 5;


    /**
     * The context is kept for reading dimension resources when row holders set the last card's
     * margins.
     */
    public SearchListAdapter(OnItemClickListener listener, PagingListener pagingListener, Context context) {
        this.mOnItemClickListener = listener;
        this.mContext = context;
        this.mPagingListener = pagingListener;
    }

    /**
     * Replaces the adapter state for a fresh result set. A null list argument leaves any earlier
     * list of that kind in place, and that list still wins the type checks in getItemViewType and
     * getItemCount.
     */
    public void setItems(List<Article> items,
                         List<Mentors> mentorsItems,
                         List<Video> videosItems,
                         List<Event> events,
                         String title,
                         String headerImage,
                         int nextPage,
                         int totalItemOnServer,
                         String searchKey,
                         String apiType,
                         boolean isProgrammeType) {

        // The list is copied, so later changes to the caller's list do not alter the rows without
        // a notify.
        if (items != null) {
            this.mItemsArticle = new ArrayList<>();
            this.mItemsArticle.addAll(items);
        }
        if (mentorsItems != null) {
            this.mItemsMentors = new ArrayList<>();
            this.mItemsMentors.addAll(mentorsItems);
        }
        if (videosItems != null) {
            this.mItemsVideos = new ArrayList<>();
            this.mItemsVideos.addAll(videosItems);
        }
        if (events != null) {
            this.mItemsEvents = new ArrayList<>();
            this.mItemsEvents.addAll(events);
        }

        this.mTitle = title;
        this.mHeaderImage = headerImage;
        this.mNextPage = nextPage;
        // Clears any in-flight page marker so the footer bound after this refresh may request
        // nextPage, even if it equals the page requested before.
        this.mRequestedPage = 0;
        this.mSearchKey = searchKey;
        this.mItemsCountOnServer = totalItemOnServer;
        this.mSeeAllApiType = apiType;
        this.mIsProgrammeType = isProgrammeType;
        // A full refresh is used because list lengths and the footer/empty decision may all change
        // at once.
        notifyDataSetChanged();
    }

    /**
     * Appends a fetched page to the lists that are passed. Each non-null argument needs a list of
     * that kind already created by setItems, because its current size is read first and a null
     * list would throw.
     */
    public void addItems(List<Article> itemsArticle, List<Mentors> mentorsItems, List<Video> videosItems, List<Event> items, int nextPage, int totalItemOnServer, String searchKey) {
        if (itemsArticle != null) {
            // The new rows start at the old size, which is where the footer sat. For example, with
            // 10 loaded and 5 added, rows 10 to 14 are inserted and the trailing row moves to
            // position 15.
            int startIndex = mItemsArticle.size();
            this.mItemsArticle.addAll(itemsArticle);
            notifyItemRangeInserted(startIndex, itemsArticle.size());
        }

        if (mentorsItems != null) {
            int startIndex = mItemsMentors.size();
            this.mItemsMentors.addAll(mentorsItems);
            notifyItemRangeInserted(startIndex, mentorsItems.size());
        }

        if (videosItems != null) {
            int startIndex = mItemsVideos.size();
            this.mItemsVideos.addAll(videosItems);
            notifyItemRangeInserted(startIndex, videosItems.size());
        }

        if (items != null) {
            int startIndex = mItemsEvents.size();
            this.mItemsEvents.addAll(items);
            notifyItemRangeInserted(startIndex, items.size());
        }

        this.mNextPage = nextPage;
        // The page that was in flight has arrived, so the guard is reset and the next footer bind
        // can request the new mNextPage.
        this.mRequestedPage = 0;
        this.mSearchKey = searchKey;
        this.mItemsCountOnServer = totalItemOnServer;
    }

    /**
     * Called when a page request fails. It also clears the in-flight page so that, after a retry,
     * the rebind can request the same page again.
     */
    public void setServerError() {
        mServerError = true;
        mRequestedPage = 0;
        // Rebinds everything so the footer picks up the error state through showFooterViewHolder.
        notifyDataSetChanged();
    }

    /**
     * Empties the lists but keeps them non-null. The adapter then shows a single row: getItemCount
     * returns 0 + 1, and getItemViewType returns TYPE_EMPTY for position 0 because the size is 0.
     * Paging state is left as it was.
     */
    public void clearData() {
        if (mItemsArticle != null) {
            mItemsArticle.clear();
        }
        if (mItemsMentors != null) {
            mItemsMentors.clear();
        }
        if (mItemsVideos != null) {
            mItemsVideos.clear();
        }
        if (mItemsEvents != null) {
            mItemsEvents.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list, or null before setItems supplied one. A caller that changes
     * it must notify the adapter itself.
     */
    public List<Article> getArticleItems() {
        if (mItemsArticle != null) {
            return mItemsArticle;
        }
        return null;
    }

    public List<Mentors> getMentorsItems() {
        if (mItemsMentors != null) {
            return mItemsMentors;
        }
        return null;
    }

    public List<Video> getVideoItems() {
        if (mItemsVideos != null) {
            return mItemsVideos;
        }
        return null;
    }

    public List<Event> getEventItems() {
        if (mItemsEvents != null) {
            return mItemsEvents;
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row type inflates its own layout without attaching it to the parent, as
        // RecyclerView requires. Footer and empty holders get no click listener here.
        switch (viewType) {
            case TYPE_ARTICLE:
                View articleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_banner_layout, parent, false);
                return new ArticleViewHolder(articleView, mOnItemClickListener);

            case TYPE_MENTOR:
                View mentorsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mentor_list_item, parent, false);
                return new MentorViewHolder(mentorsView, mOnItemClickListener);

            case TYPE_VIDEO:
                View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
                return new VideoViewHolder(videoView, mOnItemClickListener);

            case TYPE_EVENT:
                View eventsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_banner_layout, parent, false);
                return new EventViewHolder(eventsView, mOnItemClickListener);

            case TYPE_FOOTER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_list_item_footer, parent, false);
                return new FooterViewHolder(view);

            case TYPE_EMPTY:
            default:
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_list_item_empty, parent, false);
                return new EmptyViewHolder(emptyView);
        }
    }

    /**
     * Dispatches on the holder class rather than the view type. Position indexes the data list
     * directly because nothing precedes the items. The trailing row uses position == list size. An
     * EmptyViewHolder falls through every branch and is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            Article currentItem = mItemsArticle.get(position);
            ((ArticleViewHolder) holder).bind(currentItem, position, mItemsCountOnServer, mContext, mIsProgrammeType);

        } else if (holder instanceof VideoViewHolder) {
            Video currentItem = mItemsVideos.get(position);
            ((VideoViewHolder) holder).bind(currentItem, position, mItemsCountOnServer, mContext);

        } else if (holder instanceof EventViewHolder) {
            Event currentItem = mItemsEvents.get(position);
            ((EventViewHolder) holder).bind(currentItem, position, mItemsCountOnServer, mContext);

        } else if (holder instanceof FooterViewHolder) {
            showFooterViewHolder(position, (FooterViewHolder) holder);

        } else if (holder instanceof MentorViewHolder) {
            Mentors currentItem = mItemsMentors.get(position);
            ((MentorViewHolder) holder).bind(currentItem, position, mItemsCountOnServer, mContext);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Lists are checked in the order mentors, videos, events, articles, and the first non-null
        // one decides every position. Example: with 10 mentors and 25 on the server, positions 0
        // to 9 are TYPE_MENTOR and position 10 is TYPE_FOOTER. With 25 of 25 loaded, position 25
        // is TYPE_EMPTY.
        if (mItemsMentors != null) {
            if (position >= mItemsMentors.size()) {
                // An empty list always gets the empty row, even if the server count is above zero.
                if (mItemsMentors.size() == 0) {
                    return TYPE_EMPTY;
                } else {
                    if (mItemsMentors.size() < mItemsCountOnServer) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_EMPTY;
                    }
                }
            } else {
                return TYPE_MENTOR;
            }

        } else if (mItemsVideos != null) {
            if (position >= mItemsVideos.size()) {
                if (mItemsVideos.size() == 0) {
                    return TYPE_EMPTY;
                } else {
                    if (mItemsVideos.size() < mItemsCountOnServer) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_EMPTY;
                    }
                }
            } else {
                return TYPE_VIDEO;
            }

        } else if (mItemsEvents != null) {
            if (position >= mItemsEvents.size()) {
                if (mItemsEvents.size() == 0) {
                    return TYPE_EMPTY;
                } else {
                    if (mItemsEvents.size() < mItemsCountOnServer) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_EMPTY;
                    }
                }
            } else {
                return TYPE_EVENT;
            }

        } else {
            // This is reached only when mentors, videos and events are all null, and it expects
            // mItemsArticle to be set. It is called only when getItemCount returned more than 0,
            // which requires some list to be set.
            if (position >= mItemsArticle.size()) {
                if (mItemsArticle.size() == 0) {
                    return TYPE_EMPTY;
                } else {
                    if (mItemsArticle.size() < mItemsCountOnServer) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_EMPTY;
                    }
                }
            } else {
                return TYPE_ARTICLE;
            }
        }
    }

    /**
     * Always reports the list size plus one for the trailing footer/empty row. Lists are checked
     * in the order mentors, articles, videos, events. As a side effect, each call sends the header
     * title, image and count to the listener, or nulls when the list is empty.
     */
    @Override
    public int getItemCount() {
        if (mItemsMentors != null) {
            if (mItemsMentors.size() > 0) {
                mOnItemClickListener.setHeader(mTitle, mHeaderImage, mItemsMentors.size());
            } else {
                mOnItemClickListener.setHeader(null, null, mItemsMentors.size());
            }
            // Example: 10 mentors gives 11 rows, and the extra row is the one getItemViewType
            // turns into a footer or an empty row.
            return mItemsMentors.size() + 1;
        } else if (mItemsArticle != null) {
            if (mItemsArticle.size() > 0) {
                mOnItemClickListener.setHeader(mTitle, mHeaderImage, mItemsArticle.size());
            } else {
                mOnItemClickListener.setHeader(null, null, mItemsArticle.size());
            }
            return mItemsArticle.size() + 1;
        } else if (mItemsVideos != null) {
            if (mItemsVideos.size() > 0) {
                mOnItemClickListener.setHeader(mTitle, mHeaderImage, mItemsVideos.size());
            } else {
                mOnItemClickListener.setHeader(null, null, mItemsVideos.size());
            }
            return mItemsVideos.size() + 1;
        } else if (mItemsEvents != null) {
            if (mItemsEvents.size() > 0) {
                mOnItemClickListener.setHeader(mTitle, mHeaderImage, mItemsEvents.size());
            } else {
                mOnItemClickListener.setHeader(null, null, mItemsEvents.size());
            }
            return mItemsEvents.size() + 1;

        } else {
            // With no list set nothing is drawn, and setHeader is not called.
            return 0;
        }
    }

    /**
     * Decides what the footer shows and may start the next page request. Lists are checked in the
     * order events, videos, articles, mentors. Nothing happens unless a paging listener exists,
     * mNextPage is non-zero, the footer position is at or past the list end, and fewer items are
     * loaded than the server reports. Otherwise the holder keeps whatever state it last showed.
     */
    private void showFooterViewHolder(int position, FooterViewHolder footerViewHolder) {

        if (mItemsEvents != null) {
            // The footer sits at position mItemsEvents.size(), which also satisfies this looser
            // size - 2 bound.
            if (mPagingListener != null && mNextPage != 0 && position >= mItemsEvents.size() - 2) {
                if (mItemsEvents.size() < mItemsCountOnServer) {
                    // Connectivity is checked against the application context, so the result does
                    // not depend on the activity holding mContext.
                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                        // A failed request is not retried automatically. The footer shows the
                        // error until the user taps it.
                        if (mServerError) {
                            footerViewHolder.showServerError(0);
                            footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                        // The flag is cleared before the rebind so the next footer
                                        // bind takes the loading branch and requests the page
                                        // again. setServerError had already reset mRequestedPage,
                                        // so the guard lets the request through.
                                        mServerError = false;
                                        notifyDataSetChanged();
                                        Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                    }
                                }
                            });
                        } else {
                            // Drops any retry listener left on this recycled holder from an
                            // earlier error bind, so tapping a loading footer does nothing.
                            footerViewHolder.itemView.setOnClickListener(null);
                            footerViewHolder.showLoading(0);
                            // The string tells the paging listener which kind of list to load. The
                            // article branch sends "Course" together with mSeeAllApiType. A rebind
                            // while that page is still loading does not request it again.
                            if (mRequestedPage != mNextPage) {
                                mRequestedPage = mNextPage;
                                mPagingListener.onGetItemFromApi(mNextPage, mSearchKey, "Event", null);
                            }
                        }
                    } else {
                        // Without a network, no request is made. The retry tap only rebinds once
                        // the network is back, and the rebind then starts the fetch. A request in
                        // flight when the connection dropped is given up, so that fetch happens.
                        mRequestedPage = 0;
                        footerViewHolder.showNoInternetError(0);
                        footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                    notifyDataSetChanged();
                                    Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                }
                            }
                        });
                    }
                }
            }
        } else if (mItemsVideos != null) {
            // Same flow as the event branch, with the footer expected at position
            // mItemsVideos.size() and the request tagged "Video".
            if (mPagingListener != null && mNextPage != 0 && position >= mItemsVideos.size()) {
                if (mItemsVideos.size() < mItemsCountOnServer) {
                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                        if (mServerError) {
                            footerViewHolder.showServerError(0);
                            footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                        mServerError = false;
                                        notifyDataSetChanged();
                                        Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                    }
                                }
                            });
                        } else {
                            footerViewHolder.itemView.setOnClickListener(null);
                            footerViewHolder.showLoading(0);
                            if (mRequestedPage != mNextPage) {
                                mRequestedPage = mNextPage;
                                mPagingListener.onGetItemFromApi(mNextPage, mSearchKey, "Video", null);
                            }
                        }
                    } else {
                        // Gives up any in-flight page, as in the event branch, so that the rebind
                        // after reconnection requests it again.
                        mRequestedPage = 0;
                        footerViewHolder.showNoInternetError(0);
                        footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                    notifyDataSetChanged();
                                    Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                }
                            }
                        });
                    }
                }
            }
        } else if (mItemsArticle != null) {
            // Same flow, with the request tagged "Course" and the only branch that passes
            // mSeeAllApiType along.
            if (mPagingListener != null && mNextPage != 0 && position >= mItemsArticle.size()) {
                if (mItemsArticle.size() < mItemsCountOnServer) {
                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                        if (mServerError) {
                            footerViewHolder.showServerError(0);
                            footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                        mServerError = false;
                                        notifyDataSetChanged();
                                        Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                    }
                                }
                            });
                        } else {
                            footerViewHolder.itemView.setOnClickListener(null);
                            footerViewHolder.showLoading(0);
                            if (mRequestedPage != mNextPage) {
                                mRequestedPage = mNextPage;
                                mPagingListener.onGetItemFromApi(mNextPage, mSearchKey, "Course", mSeeAllApiType);
                            }
                        }
                    } else {
                        mRequestedPage = 0;
                        footerViewHolder.showNoInternetError(0);
                        footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                    notifyDataSetChanged();
                                    Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                }
                            }
                        });
                    }
                }
            }
        } else {
            // Reached only when events, videos and articles are all null. mItemsMentors is then
            // the list whose size produced this footer row, so it is non-null here.
            if (mPagingListener != null && mNextPage != 0 && position >= mItemsMentors.size()) {
                if (mItemsMentors.size() < mItemsCountOnServer) {
                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                        if (mServerError) {
                            footerViewHolder.showServerError(0);
                            footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                        mServerError = false;
                                        notifyDataSetChanged();
                                        Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                    }
                                }
                            });
                        } else {
                            footerViewHolder.itemView.setOnClickListener(null);
                            footerViewHolder.showLoading(0);
                            if (mRequestedPage != mNextPage) {
                                mRequestedPage = mNextPage;
                                // The mentor request sends the "Mentor" tag and a null api type.
                                mPagingListener.onGetItemFromApi(mNextPage, mSearchKey, "Mentor", null);
                            }
                        }
                    } else {
                        mRequestedPage = 0;
                        footerViewHolder.showNoInternetError(0);
                        footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                    notifyDataSetChanged();
                                    Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Holds one article row. The whole item view is the click target, and it reports the article
     * and position captured at the last bind.
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final ArticleView mArticleBannerLayout;
        private Article mCurrentItem;
        private int mPosition;

        ArticleViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            mOnItemClickListener = listener;
            itemView.setOnClickListener(this);
            mArticleBannerLayout = itemView.findViewById(R.id.dashboard_article_banner);
        }

        @Override
        public void onClick(View view) {
            // A tap before the first bind, or with no listener, is ignored.
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onArticleClick(mCurrentItem, mPosition);
            }
        }

        /**
         * itemCount is the server total, not the loaded size, so the extra margin applies only to
         * the very last result on the server.
         */
        void bind(Article currentItem, int position, int itemCount, Context context, boolean isProgrammeType) {
            mCurrentItem = currentItem;
            mPosition = position;

            // Example: with 12 results on the server, position 11 gets margin_default on its left
            // and right and wrap_content size. A total of 1 is excluded by the second test.
            if (itemCount - 1 == position && itemCount > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(params);
            }
            // The remaining arguments are fixed for search rows: no extra object, 0, and false for
            // the last flag. Only isProgrammeType varies.
            mArticleBannerLayout.bind(currentItem, null, 0, isProgrammeType, false);
        }
    }

    /**
     * Mentor row holder with the same click and last-card margin rules as the article holder. It
     * reports taps through onMentorClick.
     */
    private static class MentorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final MentorView mMentorBannerLayout;
        private Mentors mCurrentItem;
        private int mPosition;

        MentorViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            mOnItemClickListener = listener;
            itemView.setOnClickListener(this);
            mMentorBannerLayout = itemView.findViewById(R.id.dashboard_mentor_banner);
        }

        @Override
        public void onClick(View view) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onMentorClick(mCurrentItem, mPosition);
            }
        }

        void bind(Mentors currentItem, int position, int itemCount, Context context) {
            mCurrentItem = currentItem;
            mPosition = position;

            // Example: with 5 mentors on the server, only position 4 gets the horizontal margins.
            if (itemCount - 1 == position && itemCount > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(params);
            }

            mMentorBannerLayout.bind(currentItem, null, 0, false);
        }
    }

    /**
     * Video row holder with the same click and margin rules. It reports taps through onVideoClick.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final VideoView mVideoBannerLayout;
        private Video mCurrentItem;
        private int mPosition;

        VideoViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            mOnItemClickListener = listener;
            itemView.setOnClickListener(this);
            mVideoBannerLayout = itemView.findViewById(R.id.dashboard_video_banner);
        }

        @Override
        public void onClick(View view) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onVideoClick(mCurrentItem, mPosition);
            }
        }

        void bind(Video currentItem, int position, int itemCount, Context context) {
            mCurrentItem = currentItem;
            mPosition = position;

            if (itemCount - 1 == position && itemCount > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(params);
            }

            // The holder passes null and 0 for the extra arguments.
            mVideoBannerLayout.bind(currentItem, null, 0);
        }
    }

    /**
     * Event row holder with the same click and margin rules. It reports taps through onEventClick.
     */
    private static class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final EventView mEventBannerLayout;
        private Event mCurrentItem;
        private int mPosition;

        EventViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            mOnItemClickListener = listener;
            itemView.setOnClickListener(this);
            mEventBannerLayout = itemView.findViewById(R.id.dashboard_event_banner);
        }

        @Override
        public void onClick(View view) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onEventClick(mCurrentItem, mPosition);
            }
        }

        void bind(Event currentItem, int position, int itemCount, Context context) {
            mCurrentItem = currentItem;
            mPosition = position;

            if (itemCount - 1 == position && itemCount > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(params);
            }

            mEventBannerLayout.bind(currentItem, null);
        }
    }


    /**
     * Implemented by the hosting screen. Each click method receives the bound item and the adapter
     * position saved when the row was last bound.
     */
    public interface OnItemClickListener {
        void onArticleClick(Article item, int position);

        void onMentorClick(Mentors item, int position);

        void onVideoClick(Video item, int position);

        void onEventClick(Event event, int position);

        /**
         * Called from getItemCount on each layout pass with the current shown-list size. Title and
         * image are null when that list is empty, so an implementation should tolerate repeated
         * calls and null values.
         */
        void setHeader(String title, String headerImage, int count);
    }
}
