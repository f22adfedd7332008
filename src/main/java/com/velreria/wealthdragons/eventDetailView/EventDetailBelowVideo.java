/*
 * Builds the strip shown below an event's video from the shared course layout: a subscribe button
 * with the event price, and a wishlist toggle that calls the server. The three-argument
 * constructor first inflates the views and then binds event data to them. Only that constructor
 * calls initViews, so the XML constructors leave every view field null. Tapping the wishlist
 * button hides it, shows a processing label and posts to the add or remove endpoint on the
 * application's request queue. Both response callbacks bring the button back, and only a reply
 * carrying "success" flips mIsItemAdded.
 */
package com.velreria.wealthdragons.eventDetailView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.courseDetailView.CourseDetailBelowVideo;
import com.velreria.wealthdragons.models.DashBoardEventDetails;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import org.json.JSONObject;

import java.util.Map;

public class EventDetailBelowVideo extends RelativeLayout {

    private FrameLayout mGetInstantAccess;
    private FrameLayout mAddToWishList;
    private WealthDragonTextView mTvAddToWishList;
    private WealthDragonTextView mTvRemoveWishList;
    private WealthDragonTextView mTvProcessing;
    private FrameLayout mTakeThisEvent;
    private WealthDragonTextView mTvEventPrice;

    private String mItemId;
    /**
     * Whether the event is on the wishlist. It decides which endpoint callWishListApi posts to and
     * which of the two labels shows. bindView sets it from the event data and each successful
     * reply flips it.
     */
    private boolean mIsItemAdded = false;
    private Context mContext;
    private CourseDetailBelowVideo.OnItemClickListener mOnItemClickListener = null;

    public EventDetailBelowVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EventDetailBelowVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * initViews must run before bindView, because bindView uses the view fields that initViews
     * assigns. The listener kept here is called when the take-this-event button is tapped.
     */
    public EventDetailBelowVideo(Context context, final DashBoardEventDetails details, CourseDetailBelowVideo.OnItemClickListener onItemClickListener) {
        super(context);
        mOnItemClickListener = onItemClickListener;
        initViews(context);
        bindView(details);
    }

    private void bindView(final DashBoardEventDetails details) {
        mItemId = details.getEvent().getId();
        // Subscribed users see both the take-this-event button and the price, and everyone else
        // sees neither.
        if (details.getIs_subscribed()) {
            mTakeThisEvent.setVisibility(VISIBLE);
            mTvEventPrice.setVisibility(VISIBLE);
        } else {
            mTakeThisEvent.setVisibility(GONE);
            mTvEventPrice.setVisibility(GONE);
        }
        if (details.isWishlist()) {
            mAddToWishList.setVisibility(VISIBLE);
        } else mAddToWishList.setVisibility(GONE);
        // The wishlist value is compared with the localized "no" string. Any other value counts as
        // already added and shows the remove label.
        if (details.getEvent().getWishlist().equals(mContext.getString(R.string.no))) {
            mTvRemoveWishList.setVisibility(GONE);
            mTvAddToWishList.setVisibility(VISIBLE);
            mIsItemAdded = false;
        } else {
            mTvRemoveWishList.setVisibility(VISIBLE);
            mTvAddToWishList.setVisibility(GONE);
            mIsItemAdded = true;
        }
        mAddToWishList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Because the button is gone until a callback restores it, a second tap can't
                // queue a duplicate request while one is in flight.
                mAddToWishList.setVisibility(GONE);
                mTvProcessing.setVisibility(VISIBLE);
                callWishListApi();
            }
        });
        mTakeThisEvent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnItemClickListener.onSubScriptionButtonClick(false);

            }
        });
        // TextUtils.isEmpty treats null and "" alike, so both show "£ 0.00". Otherwise the cost
        // follows the pound sign with no space, e.g. "25.00" shows "£25.00".
        if (!TextUtils.isEmpty(details.getEvent().getCost())) {
            mTvEventPrice.setText("\u00A3" + details.getEvent().getCost());
        } else {
            mTvEventPrice.setText("\u00A3 0.00");
        }
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The course layout is inflated with this view as root, so the event screen reuses the
        // course buttons. Instant access stays hidden, and the subscribe button and price start
        // visible until bindView decides.
        View baseContainer = layoutInflater.inflate(R.layout.course_detail_below_video, this);

        mContext = context;

        mGetInstantAccess = (FrameLayout) baseContainer.findViewById(R.id.fl_btn_instant_access);
        mGetInstantAccess.setVisibility(GONE);
        mAddToWishList = (FrameLayout) baseContainer.findViewById(R.id.fl_btn_wishlist);
        mTvAddToWishList = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_add_to_wishlist);
        mTvRemoveWishList = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_remove_wishlist);
        mTvProcessing = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_processing);
        mTakeThisEvent = (FrameLayout) baseContainer.findViewById(R.id.fl_take_this_event);
        mTakeThisEvent.setVisibility(VISIBLE);
        mTvEventPrice = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_event_price);
        mTvEventPrice.setVisibility(VISIBLE);

    }

    public void callWishListApi() {


        // The endpoint is chosen from the state at the moment of the call. For example, a
        // not-yet-added event posts to the add endpoint.
        String url = mIsItemAdded ? Api.REMOVE_WISHLIST_API : Api.ADD_WISHLIST_API;
        StringRequest itemWishListRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonResponse) {
                try {

                    // In maintenance mode the method returns before the processing label is
                    // hidden, so the wishlist button stays hidden while the app redirects.
                    if (Utils.checkForMaintainceMode(jsonResponse)) {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                        return;
                    }
                    mTvProcessing.setVisibility(GONE);
                    mAddToWishList.setVisibility(VISIBLE);
                    // State flips only on a successful, non-maintenance response; a reply without
                    // success or a network error restores the button without changing the state,
                    // so the user can retry.
                    if (!TextUtils.isEmpty(new JSONObject(jsonResponse).optString("success"))) {
                        mIsItemAdded = !mIsItemAdded;
                    }
                    // The labels are redrawn from the state whether or not it flipped. For
                    // example, added plus a success reply gives false, which shows the add label.
                    if (mIsItemAdded) {
                        mTvRemoveWishList.setVisibility(VISIBLE);
                        mTvAddToWishList.setVisibility(GONE);
                    } else {
                        mTvRemoveWishList.setVisibility(GONE);
                        mTvAddToWishList.setVisibility(VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mTvProcessing.setVisibility(GONE);
                mAddToWishList.setVisibility(VISIBLE);
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body is built when Volley sends the request. It holds the common parameters
                // from Utils.getParams(false) plus the item id and the fixed type "Event".
                Map<String, String> params = Utils.getParams(false);
                params.put("item_id", mItemId);
                params.put("type", "Event");
                return params;
            }

        };
        // The request runs asynchronously, and its result arrives only through the two listeners
        // above.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(itemWishListRequest);
    }
}
