/*
 * Binds one mentor to a card of image, name, detail line and wishlist heart, and sends add or
 * remove wishlist requests when the heart is tapped. bind has two modes. With flag true it shows a
 * local banner file and the name only. Otherwise it loads a remote banner with a low-resolution
 * thumbnail and sets every visibility from dashboard settings held in AppPreferences. The heart's
 * state lives in isWishlistSelected, which the click handler, callWishListApi and its response
 * callbacks all read and flip, so the icon changes at once and is set back if the request fails.
 */
package com.velreria.wealthdragons.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.DashBoard;
import com.velreria.wealthdragons.models.DashBoardMentors;
import com.velreria.wealthdragons.models.Mentors;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class MentorView extends LinearLayout {

    /**
     * Kept by every constructor because bind casts it to Activity for image sizing, and the
     * request callbacks use it for toasts and the maintenance redirect.
     */
    private Context mContext;
    private ImageView mMentorImage;
    private TextView mMentorName;
    private TextView mMentorDetials;
    private ImageView mMentorWishlist;


    /**
     * Wishlist state shown by the heart. It is flipped on tap right after the request is queued,
     * so the response callbacks see the state the user asked for and flip it back on failure.
     */
    private boolean isWishlistSelected = false;
    /**
     * Id of the last bound item; the click handler sends this field rather than reading the id
     * from the item.
     */
    private String mItemId;
    /**
     * When true, getParams adds type=Expert to the wishlist request.
     */
    private boolean mIsMentor = true;

    public MentorView(Context context) {
        super(context);
        mContext = context;
    }

    public MentorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MentorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public MentorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // Child views are looked up only once inflation finishes, so bind on a view that never
        // went through this layout would meet null fields.
        super.onFinishInflate();
        mMentorImage =  findViewById(R.id.iv_mentor_image);
        mMentorName = findViewById(R.id.tv_mentor_name);
        mMentorDetials = findViewById(R.id.tv_mentor_course_detail);
        mMentorWishlist =  findViewById(R.id.iv_add_wishlist);
    }

    /**
     * Fills the card from item. flag true selects the local-file mode; otherwise pageTag 1 picks
     * the mentor dashboard settings and any other value picks the general dashboard settings.
     * mContext must be an Activity.
     */
    public void bind(final Mentors item, LruCache lruCache, int pageTag, boolean flag) {

        String name = item.getName();
        String punch_line = item.getPunch_line();
        String tagLine = item.getTag_line();
        mItemId = item.getId();
        // Local mode: banner is a file path, only the name is shown, and the detail line and heart
        // are hidden.
        if (flag == true) {
            mMentorName.setText(name);
            mMentorDetials.setVisibility(View.GONE);
            mMentorWishlist.setVisibility(View.GONE);

            // Both size calls cast mContext to Activity, so a view inflated with any other Context
            // type throws ClassCastException here.
            mMentorImage.getLayoutParams().width = (int) Utils.getMentorImageWidth((Activity) mContext);
            mMentorImage.getLayoutParams().height = (int) Utils.getMentorImageHeight((Activity) mContext);
            String path = item.getBanner();

            // banner holds a local file path here
            File file = new File(path);
            Uri uri = Uri.fromFile(file);

            Glide.with(mContext)
                    .load(uri)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.no_img_mentor)
                    .into(mMentorImage);
        } else {

            // Only the exact string Yes marks the item as wishlisted; null, empty, No or any other
            // value shows the empty heart.
            if (!(TextUtils.isEmpty(item.getWishlist())) && item.getWishlist().equals("Yes")) {
                mMentorWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                isWishlistSelected = true;
            } else {
                mMentorWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                isWishlistSelected = false;
            }
            // A new listener is set on each bind, replacing the one from the earlier item, and it
            // captures this item so the response can write the new wishlist value back to it.
            mMentorWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon switches before the request, and callWishListApi runs while the
                    // flag still holds the pre-tap state, which is how it picks the remove or add
                    // endpoint; only then is the flag flipped.
                    if (isWishlistSelected) {
                        mMentorWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                        callWishListApi(mItemId, item);

                    } else {
                        mMentorWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                        callWishListApi(mItemId, item);
                    }
                    isWishlistSelected = !isWishlistSelected;
                }
            });
            // An empty name leaves whatever text the view already holds.
            if (!(TextUtils.isEmpty(name))) {
                mMentorName.setText(name);
            }

            // The punch line wins; when it is empty the tag line is shown as it is, even if that
            // is empty too.
            if (!(TextUtils.isEmpty(punch_line))) {
                mMentorDetials.setText(punch_line);
            } else {
                mMentorDetials.setText(tagLine);
            }

            mMentorImage.getLayoutParams().width = (int) Utils.getMentorImageWidth((Activity) mContext);
            mMentorImage.getLayoutParams().height = (int) Utils.getMentorImageHeight((Activity) mContext);
            // The sizes just set are read back as doubles for the image URL helper.
            double height = mMentorImage.getLayoutParams().height;
            double width = mMentorImage.getLayoutParams().width;
            String low_res_img = item.getLow_qty_banner();
            String url = item.getBanner();
            Utils.getImageUrl(url, width, height);
            // low_res_img is replaced by the sized URL from getImageUrl and used for the thumbnail
            // request below.
            low_res_img = Utils.getImageUrl(low_res_img, width, height);
            // low quality banner is shown as thumbnail while the full banner loads
            Glide.with(mContext)
                    .load(item.getBanner())
                    .thumbnail(Glide.with(mContext)
                            .load(low_res_img)
                            .dontAnimate()
                    )
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.no_img_mentor)
                    .into(mMentorImage);

            // Both branches apply the same rules. The heart follows isWishlist. Both texts are
            // visible when the settings list (all mentors, or heading order) is null, and both are
            // hidden when the mentor layout flag is off. Otherwise each text follows its own flag.
            if (pageTag == 1) {
                // The returned object is used without a null check, so preferences must already
                // hold it.
                DashBoardMentors dashBoardMentors = AppPreferences.getmMentorDashBoard();
                if (dashBoardMentors.isWishlist()) {
                    mMentorWishlist.setVisibility(View.VISIBLE);
                } else {
                    mMentorWishlist.setVisibility(View.GONE);
                }
                if (dashBoardMentors.getAll_Mentors() != null) {

                    if (!dashBoardMentors.isMentorTypeLayoutVisible()) {
                        mMentorName.setVisibility(View.GONE);
                        mMentorDetials.setVisibility(View.GONE);

                    } else {
                        if (dashBoardMentors.isShowMentorMentorTagline()) {
                            mMentorDetials.setVisibility(View.VISIBLE);
                        } else {
                            mMentorDetials.setVisibility(View.GONE);
                        }

                        if (dashBoardMentors.isShowMentorMentorName()) {
                            mMentorName.setVisibility(View.VISIBLE);
                        } else {
                            mMentorName.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mMentorName.setVisibility(View.VISIBLE);
                    mMentorDetials.setVisibility(View.VISIBLE);

                }


            } else {

                DashBoard dashboard = AppPreferences.getDashBoard();
                if (dashboard.isWishlist()) {
                    mMentorWishlist.setVisibility(View.VISIBLE);
                } else {
                    mMentorWishlist.setVisibility(View.GONE);
                }

                if (dashboard.getHeadingOrdering() != null) {

                    if (!dashboard.isMentorTypeLayoutVisible()) {
                        mMentorName.setVisibility(View.GONE);
                        mMentorDetials.setVisibility(View.GONE);

                    } else {
                        if (dashboard.isShowMentorMentorTagline()) {
                            mMentorDetials.setVisibility(View.VISIBLE);
                        } else {
                            mMentorDetials.setVisibility(View.GONE);
                        }

                        if (dashboard.isShowMentorMentorName()) {
                            mMentorName.setVisibility(View.VISIBLE);
                        } else {
                            mMentorName.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mMentorDetials.setVisibility(View.VISIBLE);
                    mMentorName.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Posts to the remove endpoint when isWishlistSelected is true and to the add endpoint when it
     * is false, so it must run before the flag is flipped. Example: an item bound with wishlist
     * Yes gives flag true. A tap shows the empty heart, posts to REMOVE_WISHLIST_API, then flips
     * the flag to false, so a success sets the item to No and broadcasts WISHLIST_VALUE No.
     */
    public void callWishListApi(final String sub_item_Id, final Mentors mItem) {
        String url = null;
        url = isWishlistSelected ? Api.REMOVE_WISHLIST_API : Api.ADD_WISHLIST_API;
        final StringRequest mRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // A maintenance-mode response sends the user to the maintenance screen and
                    // leaves the icon and flag as the tap set them.
                    if (Utils.checkForMaintainceMode(response)) {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                        return;
                    }

                    JSONObject mJsonResponse = new JSONObject(response);
                    // Any non-empty "success" field counts as success; other responses flip the
                    // icon and the flag back.
                    if (!(TextUtils.isEmpty(mJsonResponse.optString("success")))) {

                        // sendBroadcastSync runs any registered receivers before it returns, so
                        // the reload happens before the item's wishlist value is updated below.
                        LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("BROADCAST_WISHLIST_RELOAD"));
                        // The flag already holds the requested state here, so true means an add
                        // succeeded; only adds show a toast.
                        if (isWishlistSelected) {
                            Toast.makeText(mContext, "Added to Wishlist", Toast.LENGTH_SHORT).show();
                            mItem.setWishlist("Yes");

                        } else {
                            mItem.setWishlist("No");
                        }

                        try {
                            // Tells listeners which item changed and its new value, Yes or No.
                            Intent intent = new Intent("BROADCAST_DETAIL_SET");
                            intent.putExtra("ARTICLE_ID", sub_item_Id);
                            intent.putExtra("WISHLIST_VALUE", isWishlistSelected ? "Yes" : "No");
                            LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any response without a success value undoes the tap: the icon goes back
                        // to its pre-tap image and the flag flips back.
                        mMentorWishlist.setImageResource(isWishlistSelected ? R.drawable.ic_wishlist_heart : R.drawable.ic_wishlist_heart_filled);
                        isWishlistSelected = !isWishlistSelected;
                    }
                } catch (Exception e) {

                    // Reached when the body is not valid JSON or a later step throws. Like the
                    // error listener, it logs an event, restores the pre-tap icon and flips the
                    // flag back.
                    if (isWishlistSelected) {
                        Utils.callEventLogApi("remove <b>Wishlist </b> error in api ");
                        mMentorWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                        e.printStackTrace();
                    } else {
                        Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                        mMentorWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                        e.printStackTrace();
                    }
                    isWishlistSelected = !isWishlistSelected;
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the same undo as the exception path above.
                if (isWishlistSelected) {
                    Utils.callEventLogApi("remove <b>Wishlist </b> error in api");
                    mMentorWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                } else {
                    Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                    mMentorWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                }
                isWishlistSelected = !isWishlistSelected;
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Base parameters come from Utils.getParams(false), and item_id is added to them.
                Map<String, String> params = Utils.getParams(false);
                params.put("item_id", sub_item_Id);
                if (mIsMentor)
                    params.put("type", "Expert");
                return params;
            }
        };
        // Queued on the application-wide request queue; the callbacks run later and read
        // isWishlistSelected as it stands at that time.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(mRequest);

    }
}
