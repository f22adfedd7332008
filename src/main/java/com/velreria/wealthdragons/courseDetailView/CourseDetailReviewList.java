/*
 * Shows a course's reviews in a vertical RecyclerView and loads further pages of reviews from the
 * server. The constructor that takes course details inflates the layout. It then seeds a
 * ReviewListAdapter with the first page of reviews and passes this view to the adapter as its
 * PagingListener. onGetItemFromApi posts to the rating pagination endpoint with the stored course
 * id and appends the parsed page to the same adapter. Request and parse failures switch the
 * adapter to its server-error state. Only that constructor builds the child views; the other three
 * leave the recycler view and adapter null.
 */
package com.velreria.wealthdragons.courseDetailView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.ReviewListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.ReviewPagentaionItem;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.Map;

public class CourseDetailReviewList extends RelativeLayout implements PagingListener {

    /**
     * Set by every constructor. It becomes the adapter's context and is the target of the
     * maintenance redirect.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Created only in bindView, and only when the first page has reviews. addDataInAdapter and
     * setErrorMessage call it without a null check.
     */
    private ReviewListAdapter mReviewListAdapter;
    /**
     * Captured in bindView and sent as course_id with every pagination request.
     */
    private String mCourseId;

    /**
     * These three constructors only store the context and never inflate the layout, so
     * mRecyclerView stays null.
     */
    public CourseDetailReviewList(Context context) {
        super(context);
        mContext = context;
    }

    public CourseDetailReviewList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CourseDetailReviewList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * initViews must run before bindView, because bindView attaches an adapter only when
     * mRecyclerView is non-null. mContext is assigned inside initViews.
     */
    public CourseDetailReviewList(Context context, DashBoardCourseDetails dashBoardCourseDetails) {
        super(context);
        initViews(context);
        bindView(dashBoardCourseDetails);
    }

    /**
     * bind the reviews of the course
     *
     * @param dashBoardCourseDetails course details holding the reviews
     */
    private void bindView(DashBoardCourseDetails dashBoardCourseDetails) {
        mCourseId=dashBoardCourseDetails.getCourseDetail().getId();
        // With an empty review list no adapter is created and the list stays empty.
        if (dashBoardCourseDetails.getCourseDetail().getReviewList().size() > 0) {
            if (mRecyclerView != null) {
                mReviewListAdapter = new ReviewListAdapter(this, mContext);
                mRecyclerView.setAdapter(mReviewListAdapter);
                // Seeds the adapter with the first page plus the next-page value and the total
                // item count, both taken from the rating detail.
                mReviewListAdapter.setItems(dashBoardCourseDetails.getCourseDetail().getReviewList(), dashBoardCourseDetails.getCourseDetail().getRatingDetail().getNext_page(),dashBoardCourseDetails.getCourseDetail().getRatingDetail().getTotal_items());
            }
        }

    }
    /**
     * finds all views by their id
     *
     * @param context of the view
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.course_detail_reviews_list, this);
        mContext = context;

        mRecyclerView = root.findViewById(R.id.listView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Fixed size, a cache of 20 off-screen item views and a high-quality drawing cache are
        // scrolling tunings that do not change what is shown.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // With nested scrolling off, the list moves with its enclosing scroll container rather
        // than scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onGetItemFromApi(int cursurPosition, String onGoingPage, String view, String SearchString) {
        // Only the "review" view triggers a request, and any other value is ignored.
        // cursurPosition becomes the page number sent to the server.
        if (view.equals("review")) {
            callSeeAllPaginationApi(cursurPosition, onGoingPage, Api.RATING_PAGINATION, view);
        }
    }

    /**
     * Posts to url with the common parameters plus course_id. The response is checked for
     * maintenance mode before it is parsed and appended.
     */
    public void callSeeAllPaginationApi(final int page, final String onGoingSearchString, final String url, final String view) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A maintenance response redirects away and skips parsing entirely.
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                                return;
                            }
                            addDataInAdapter(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                if (!Utils.setErrorDialog(response, getContext())) {
                                    setErrorMessage(view);
                                }
                            } catch (Exception e2) {
                                Utils.callEventLogApi("getting <b>get Course Detail</b> error in api");
                                e2.printStackTrace();
                                setErrorMessage(view);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.callEventLogApi("getting <b>get Course Detail</b> error in api");
                error.printStackTrace();
                // A NoConnectionError leaves the adapter as it is, while any other Volley error
                // marks it errored.
                if (!(error instanceof NoConnectionError)) {
                    setErrorMessage(view);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                params.put("course_id",mCourseId);
                // Page 0 sends no page_no, while page 3, for example, sends page_no "3".
                if (page != 0) {
                    params.put("page_no", String.valueOf(page));
                }
                return params;
            }

        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    private void addDataInAdapter(String response) {
        // The JSON response is parsed into a ReviewPagentaionItem whose course detail holds the
        // next reviews and paging info. Missing fields throw, and the caller's catch handles that.
        ReviewPagentaionItem mReviewPagentaionItem = new Gson().fromJson(response, ReviewPagentaionItem.class);
        mReviewListAdapter.addItems(mReviewPagentaionItem.getCourseDetail().getReviewList(), mReviewPagentaionItem.getCourseDetail().getRatingDetail().getNext_page(),mReviewPagentaionItem.getCourseDetail().getRatingDetail().getTotal_items());
    }
    private void setErrorMessage(String view) {

            mReviewListAdapter.setServerError();

    }
}
