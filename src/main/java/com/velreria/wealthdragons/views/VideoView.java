/*
 * Shows one video card: onFinishInflate looks up the child views, bind fills them from a Video and
 * sets their visibility from the saved dashboard settings, and a tap on the heart icon adds the
 * video to or removes it from the wishlist through callWishListApi. The heart icon and
 * isWishlistSelected change at once on tap, before the POST is sent. The Volley callbacks then
 * keep that state on success, or put both back on failure. bind must run after inflation, because
 * it uses the child view fields. The cache argument of bind is never read.
 */
package com.velreria.wealthdragons.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.DashBoard;
import com.velreria.wealthdragons.models.DashBoardVideos;
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.Map;

import org.json.JSONObject;

public class VideoView extends LinearLayout {
    private ImageView mVideoImage;
    private WealthDragonTextView mVideoName, mVideoDetials, mStripFreePaid;
    private ImageView mVideoWishlist;
    private String mItemId;
    /**
     * Used for Glide, Toasts and the redirect, and cast to Activity in bind, so the view must be
     * created with an Activity context or bind throws ClassCastException.
     */
    private Context mContext;
    /**
     * Matches the heart icon, true when it is filled; the click listener and both request
     * callbacks read and flip it.
     */
    private boolean isWishlistSelected = false;
    /**
     * Read only in getParams, where true adds type=Event to the request.
     */
    private boolean mIsVideo = true;

    public VideoView(Context context) {
        super(context);
        this.mContext = context;
    }

    public VideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public VideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mVideoImage = (ImageView) findViewById(R.id.iv_video_image);
        mVideoName = (WealthDragonTextView) findViewById(R.id.tv_video_name);
        mVideoDetials = (WealthDragonTextView) findViewById(R.id.tv_video_detail);
        mStripFreePaid = (WealthDragonTextView) findViewById(R.id.tv_strip_detail);
        mVideoWishlist = (ImageView) findViewById(R.id.iv_add_wishlist);

    }

    public void bind(final Video item, LruCache cache, int layoutType) {
        final String mVideoNameString = item.getTitle();
        final String mentor_name = item.getMentor_name();
        // Kept in a field so the click listener sends the id of the item bound last; binding a
        // reused view replaces it.
        mItemId = item.getId();

        // Only the exact, case-sensitive string "Yes" counts as wishlisted; null, empty, "No" or
        // "yes" all give the empty heart.
        if (!TextUtils.isEmpty(item.getWishlist()) && item.getWishlist().equals("Yes")) {
            mVideoWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
            isWishlistSelected = true;
        } else {
            mVideoWishlist.setImageResource(R.drawable.ic_wishlist_heart);
            isWishlistSelected = false;
        }

        // A new listener is set on every bind, so a reused view never acts on an earlier item.
        mVideoWishlist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWishlistSelected) {
                    mVideoWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                    callWishListApi(mItemId, item);
                } else {
                    mVideoWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                    callWishListApi(mItemId, item);
                }
                // Flipped after the request is built; the callbacks run later and treat this new
                // value as the state to keep or undo.
                isWishlistSelected = !isWishlistSelected;
            }
        });

        // An empty title leaves whatever text the view already had, which may come from an earlier
        // item when the view is reused.
        if (!TextUtils.isEmpty(mVideoNameString))
            mVideoName.setText(mVideoNameString);

        if (!TextUtils.isEmpty(mentor_name))
            mVideoDetials.setText(mentor_name);

        if (item.isFreePaid()) {
            mStripFreePaid.setVisibility(View.INVISIBLE);
            mStripFreePaid.setText("Free Video");
        } else {
            mStripFreePaid.setVisibility(View.INVISIBLE);
        }

        // Sizes the image from Utils helpers that take the Activity, so every card gets the same
        // frame whatever its image.
        mVideoImage.getLayoutParams().width = (int) Utils.getVideoImageWidth((Activity) mContext);
        mVideoImage.getLayoutParams().height = (int) Utils.getVideoImageHeight((Activity) mContext);

        double width = mVideoImage.getLayoutParams().height;
        double height = mVideoImage.getLayoutParams().width;


        // Tablets load the big banner and phones the small one; the low-quality URL is loaded as a
        // thumbnail shown until the full image arrives, no_img_video is shown if loading fails,
        // and dontAnimate turns off the fade between them.
        if (Utils.isTablet()) {
            Utils.getImageUrl(item.getMobile_big_banner(), height, width);
            String imageLink = Utils.getImageUrl(item.getLow_qty_bigBanner(), height, width);
            Glide.with(mContext)
                    .load(item.getMobile_big_banner())
                    .thumbnail(Glide.with(mContext)
                            .load(imageLink)
                            .dontAnimate()
                    )
                    .error(R.drawable.no_img_video)
                    .dontAnimate()
                    .into(mVideoImage);
        } else {
            Utils.getImageUrl(item.getMobile_small_banner(), height, width);
            String imageLink = Utils.getImageUrl(item.getLow_qty_mobile_small_banner_detail(), height, width);
            Glide.with(mContext)
                    .load(item.getMobile_small_banner())
                    .thumbnail(Glide.with(mContext)
                            .load(imageLink)
                            .dontAnimate()
                    )
                    .error(R.drawable.no_img_video)
                    .dontAnimate()
                    .into(mVideoImage);
        }
        // Layout type 2 reads its settings from the video dashboard and any other value reads the
        // main dashboard; both branches apply the same visibility rules.
        if (layoutType == 2) {

            DashBoardVideos dashBoardVideos = AppPreferences.getVideoDashBoard();
            if (dashBoardVideos.isWishlist()) {
                mVideoWishlist.setVisibility(VISIBLE);
            } else {
                mVideoWishlist.setVisibility(GONE);
            }


            // A null video list means no settings are saved, so title and mentor both show.
            // Otherwise a hidden mentor layout hides both; if it is shown, each field follows its
            // own flag, e.g. mentor flag false and name flag true show only the title.
            if (dashBoardVideos.getAll_Videos() != null) {
                if (!dashBoardVideos.isMentorTypeLayoutVisible()) {
                    mVideoName.setVisibility(GONE);
                    mVideoDetials.setVisibility(GONE);
                } else {
                    if (dashBoardVideos.isShow_free_video_mentor_name()) {
                        mVideoDetials.setVisibility(VISIBLE);
                    } else {
                        mVideoDetials.setVisibility(GONE);
                    }

                    if (dashBoardVideos.isShow_free_video_name()) {
                        mVideoName.setVisibility(VISIBLE);
                    } else {
                        mVideoName.setVisibility(GONE);
                    }
                }
            } else {
                mVideoName.setVisibility(VISIBLE);
                mVideoDetials.setVisibility(VISIBLE);
            }
        } else {
            DashBoard dashBoard = AppPreferences.getDashBoard();
            if (dashBoard.isWishlist()) {
                mVideoWishlist.setVisibility(VISIBLE);
            } else {
                mVideoWishlist.setVisibility(GONE);
            }


            // Same rules as above, with a null heading order meaning no saved settings.
            if (dashBoard.getHeadingOrdering() != null) {
                if (!dashBoard.isVideoLayoutVisible()) {
                    mVideoName.setVisibility(GONE);
                    mVideoDetials.setVisibility(GONE);
                } else {
                    if (dashBoard.isShowFreeVideoMentorName()) {
                        mVideoDetials.setVisibility(VISIBLE);
                    } else {
                        mVideoDetials.setVisibility(GONE);
                    }

                    if (dashBoard.isShowFreeVideoName()) {
                        mVideoName.setVisibility(VISIBLE);
                    } else {
                        mVideoName.setVisibility(GONE);
                    }
                }
            } else {
                mVideoName.setVisibility(VISIBLE);
                mVideoDetials.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Picks the URL from isWishlistSelected at call time, so it has to be called before the flag
     * is flipped, as onClick does.
     */
    public void callWishListApi(final String mItemId, final Video mVideo) {
        String url;
        if (isWishlistSelected)
            url = Api.REMOVE_WISHLIST_API;
        else
            url = Api.ADD_WISHLIST_API;

        // Volley delivers both callbacks on the main thread, so they can change the icon directly.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // In maintenance mode the handler redirects and returns without
                            // changing the icon or the flag, so the state set by the tap stays.
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);

                            boolean successStatus = false;
                            // optString returns "" for a missing key, so any non-empty "success"
                            // value counts as success, whatever its content, and a missing one
                            // goes to the revert branch.
                            String success = jsonObject.optString("success");
                            if (!TextUtils.isEmpty(success)) {
                                successStatus = true;
                                // sendBroadcastSync runs the receivers before it returns, so the
                                // wishlist reload happens before the model is updated below.
                                LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("BROADCAST_WISHLIST_RELOAD"));
                            } else {
                                // At this point the flag holds the state after the tap; e.g. true
                                // (just added) shows the empty heart and sets the flag to false,
                                // which brings back the state from before the tap.
                                mVideoWishlist.setImageResource(isWishlistSelected ? R.drawable.ic_wishlist_heart : R.drawable.ic_wishlist_heart_filled);
                                isWishlistSelected = !isWishlistSelected;
                            }
                            if (successStatus) {
                                // The flag now holds the confirmed state; only additions show a
                                // Toast, and the Video model is updated so a later bind draws the
                                // same heart.
                                if (isWishlistSelected) {
                                    Toast.makeText(mContext, "Added to Wishlist", Toast.LENGTH_SHORT).show();
                                    mVideo.setWishlist("Yes");
                                } else {
                                    mVideo.setWishlist("No");
                                }

                                try {
                                    // This broadcast has its own try, so a failure here does not
                                    // reach the outer catch and undo a change the server accepted.
                                    Intent i = new Intent("BROADCAST_DETAIL_SET");
                                    i.putExtra("ARTICLE_ID", mItemId);
                                    i.putExtra("WISHLIST_VALUE", (isWishlistSelected) ? "Yes" : "No");
                                    LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // Runs when the response is not valid JSON or any step above throws:
                            // it logs an event, restores the icon from before the tap and flips
                            // the flag back to match it.
                            if (isWishlistSelected) {
            /*Revert wishlist*/
                                Utils.callEventLogApi("remove <b>Wishlist </b> error in api ");
                                mVideoWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                            } else {
               /*Revert unwishlist*/
                                Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                                mVideoWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                            }
                            isWishlistSelected = !isWishlistSelected;
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors undo the tap in the same way as the catch above.
                if (isWishlistSelected) {
            /*Revert wishlist*/
                    Utils.callEventLogApi("remove <b>Wishlist </b> error in api");
                    mVideoWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                } else {
               /*Revert unwishlist*/
                    Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                    mVideoWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                }
                isWishlistSelected = !isWishlistSelected;
                volleyError.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body; it uses the base params from
                // Utils.getParams(false) plus the item_id passed to this method.
                Map<String, String> params = Utils.getParams(false);
                params.put("item_id", mItemId);
                if (mIsVideo) {
                    params.put("type", "Event");
                }
                return params;
            }
        };
        // Queued on the app-wide request queue; this method returns before any response arrives.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }


}
