/*
 * Builds the panel shown below a course video: it inflates a layout of buttons and labels, sizes
 * them for tablet or phone, and fills them from a DashBoardCourseDetails to show or hide the
 * digital coaching button, the wishlist toggle, the Buy Now price block, a pre-booking date and an
 * enrolment count. Only the constructor taking the details runs initViews and bindView, so the two
 * attribute constructors leave every view field null. The wishlist toggle keeps its state in
 * mIsItemAdded, which the click handler flips after callWishListApi picks its URL and which the
 * Volley callbacks flip back when the request fails. The Context must be MainActivity, since
 * dialogs and fragments are opened through it.
 */
package com.velreria.wealthdragons.courseDetailView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.dialogFragment.PayDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PaymentCardListDialog;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

import org.json.JSONObject;

public class CourseDetailBelowVideo extends RelativeLayout {

    /**
     * Callback for the Buy Now button; this class passes false for isJoinEclass.
     */
    public interface OnItemClickListener {
        void onSubScriptionButtonClick(boolean isJoinEclass);
    }

    private FrameLayout mAddToWishList;
    private WealthDragonTextView mTvAddToWishList, mTvRemoveWishList;
    private WealthDragonTextView mTvProcessing;
    private String mItemId;
    /**
     * True when the item is in the wishlist. Between a click and the reply it already holds the
     * requested state, and the callbacks flip it back when the request does not succeed.
     */
    private boolean mIsItemAdded = false;
    private DashBoardCourseDetails mDashBoardDetails;
    private WealthDragonTextView mTvGetInstantAccess;
    private Context mContext;
    private boolean mIsCourse = true;
    private FrameLayout mGetInstantAccess;
    private WealthDragonTextView mTvCost;
    private WealthDragonTextView mTvTakeEvent;
    private WealthDragonTextView mTvFinalCost;
    private FrameLayout mDigitalCoaching;

    /**
     * Set only by the full constructor; the Buy Now click calls it without a null check, so that
     * constructor must receive a non-null listener.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private WealthDragonTextView mTvPreBookingDate;
    private WealthDragonTextView mTvEnrollCount;
    private WealthDragonTextView mTvDightalCoachings;

    /**
     * Stores the Context but neither inflates the layout nor binds data, so the view fields stay
     * null.
     */
    public CourseDetailBelowVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public CourseDetailBelowVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    /**
     * Inflates and looks up the views before binding, because bindView writes to the views that
     * initViews finds.
     */
    public CourseDetailBelowVideo(Context context, DashBoardCourseDetails dashBoardDetail, OnItemClickListener onItemClickListener, boolean isCourse) {
        super(context);
        mOnItemClickListener = onItemClickListener;
        mIsCourse = isCourse;
        initViews(context);
        bindView(dashBoardDetail);
    }

    private void bindView(final DashBoardCourseDetails dashBoardDetail) {

        mDashBoardDetails = dashBoardDetail;
        // The course id is what the wishlist request later sends as the item id.
        mItemId = dashBoardDetail.getCourseDetail().getId();
        // check for digital coaching
        if(dashBoardDetail.getCourseDetail().getDc_button_show().equals("Yes")){
            mDigitalCoaching.setVisibility(VISIBLE);
            mTvDightalCoachings.setText(dashBoardDetail.getCourseDetail().getDc_button_title());
        } else {
            mDigitalCoaching.setVisibility(GONE);
        }

        // check for wishlist
        if(dashBoardDetail.isWishlist()) {
            mAddToWishList.setVisibility(VISIBLE);
        } else {
            mAddToWishList.setVisibility(GONE);
        }

        // Any value other than the app's no string counts as already in the wishlist and shows the
        // remove label.
        if(dashBoardDetail.getCourseDetail().getWishlist().equals(mContext.getString(R.string.no))){
            mTvAddToWishList.setVisibility(VISIBLE);
            mTvRemoveWishList.setVisibility(GONE);
            mIsItemAdded = false;
        } else {
            mTvRemoveWishList.setVisibility(VISIBLE);
            mTvAddToWishList.setVisibility(GONE);
            mIsItemAdded = true;
        }

        mAddToWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button and showing the processing label until a callback restores
                // them keeps a second tap from starting another request meanwhile.
                mAddToWishList.setVisibility(View.GONE);
                if(mIsItemAdded){
                    mTvProcessing.setVisibility(VISIBLE);
                    callWishListApi(mItemId);
                } else {
                    mTvProcessing.setVisibility(VISIBLE);
                    callWishListApi(mItemId);

                }
                // Flipped after the call because callWishListApi reads the flag to choose its URL:
                // with the item in the wishlist (true) it posts to the remove API, then the flag
                // becomes false, the state the response handler expects on success.
                mIsItemAdded = !mIsItemAdded;
            }
        });

        mDigitalCoaching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True only when the screen field is exactly No; then a payment dialog opens,
                // otherwise the mentor's digital coaching detail fragment is pushed.
                boolean isDigitalCoachingScreen = !TextUtils.isEmpty(dashBoardDetail.getCourseDetail().getDigi_coaching_screen()) &&
                        TextUtils.equals(dashBoardDetail.getCourseDetail().getDigi_coaching_screen(), "No");
                if (isDigitalCoachingScreen) {
                    // With at least one saved card the card list dialog opens; with a null or
                    // empty list PayDialogFragment opens instead.
                    if(AppPreferences.getCreditCardList()!= null && AppPreferences.getCreditCardList().
                            size() > 0){
                        openDialog(PaymentCardListDialog.newInstance(dashBoardDetail.getCourseDetail().getMentor_id(),
                                "Expert", null));

                    } else {
                        openDialog(PayDialogFragment.newInstance("Ruppee", false,
                                false, dashBoardDetail.getCourseDetail().getMentor_id(), "Expert", null));
                    }

                } else {
                    if(mContext != null){
                        ((MainActivity) mContext).addFragment(DashBoardDetailFragment.newInstance(dashBoardDetail.getCourseDetail().getMentor_id(),
                                "mentor_detail_digital_coaching", null, false, null));
                    }
                }
                // Logged on every click, whichever branch ran, with the button title wrapped in b
                // tags like the other log messages.
                Utils.callEventLogApi("clicked <b>" + dashBoardDetail.getCourseDetail().getDc_button_title()+ " </b>from Course Detail");
            }
        });

        // Buy Now is hidden when the eclass section is visible. Otherwise push_live 2 with
        // pre-booking Yes shows it plus an optional pre-booking date, push_live 2 without
        // pre-booking hides it, and any other push_live value shows it. The pre-booking label is
        // only set on the pre-booking path and keeps its layout default elsewhere.
        if(dashBoardDetail.isEclassVisible()){
            mGetInstantAccess.setVisibility(View.GONE);
        } else {
            if (dashBoardDetail.getCourseDetail().getPush_live().equals("2")) {

                    if (dashBoardDetail.getCourseDetail().getItem_pre_booking_status().equals("Yes")) {
                        showBuyNow(dashBoardDetail);
                        // check pre booking date
                        if(!TextUtils.isEmpty(dashBoardDetail.getCourseDetail().getItem_pre_booking_date())) {
                            mTvPreBookingDate.setVisibility(View.VISIBLE);
                            mTvPreBookingDate.setText("Pre-Booking till " + dashBoardDetail.getCourseDetail().getItem_pre_booking_date());
                        } else {
                            mTvPreBookingDate.setVisibility(GONE);
                        }
                    } else {
                        mGetInstantAccess.setVisibility(View.GONE);
                    }
                } else {
                    showBuyNow(dashBoardDetail);
            }
        }

        mGetInstantAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Buy Now</b> button in course detail");
                // Passes false for isJoinEclass, marking this as a purchase click.
                mOnItemClickListener.onSubScriptionButtonClick(false);
            }
        });

        // The count shows only when the section is enabled and the count is positive; it must be a
        // decimal integer string, since parseInt throws otherwise. For example 1 gives 1 Student
        // Enrolled, 12 gives 12 Students Enrolled and 0 hides the label.
        if(dashBoardDetail.isStudent_enroll_section()) {
            if(!TextUtils.isEmpty(dashBoardDetail.getCourseDetail().getNo_of_enrollment())) {
                if(Integer.parseInt(dashBoardDetail.getCourseDetail().getNo_of_enrollment())>0) {
                    mTvEnrollCount.setVisibility(VISIBLE);
                    String stringMsg = Integer.parseInt(dashBoardDetail.getCourseDetail().getNo_of_enrollment()) > 1 ? "Students Enrolled" : "Student Enrolled";
                    mTvEnrollCount.setText(dashBoardDetail.getCourseDetail().getNo_of_enrollment() + " " + stringMsg);
                } else {
                    mTvEnrollCount.setVisibility(GONE);
                }
            } else {
                mTvEnrollCount.setVisibility(GONE);
            }
        } else {
            mTvEnrollCount.setVisibility(GONE);
        }
    }

    /**
     * Shows the Buy Now button and its prices. Costs are compared as strings, so 100 and 100.00
     * count as different. With original 100, final 80 and currency $, it shows $100 struck through
     * beside $80; with both at 80 only $80 shows; an original cost of 0 hides both price labels.
     */
    private void showBuyNow(DashBoardCourseDetails dashBoardDetail) {
        mGetInstantAccess.setVisibility(View.VISIBLE);
        mTvTakeEvent.setText("Buy Now");
        // check orignal cost
        if(!dashBoardDetail.getCourseDetail().getItem_orignal_cost().equals("0")) {
            // check is orignal cost is equal to final cost
            if(dashBoardDetail.getCourseDetail().getItem_orignal_cost().equals(dashBoardDetail.getCourseDetail().getFinal_cost())) {
                mTvCost.setVisibility(GONE);
                mTvFinalCost.setVisibility(View.VISIBLE);
                mTvFinalCost.setText(dashBoardDetail.getCourseDetail().getCurrency() + dashBoardDetail.getCourseDetail().getFinal_cost());
            } else {
                mTvCost.setVisibility(View.VISIBLE);
                mTvCost.setText(dashBoardDetail.getCourseDetail().getCurrency() + dashBoardDetail.getCourseDetail().getItem_orignal_cost());
                // ORing keeps any paint flags already set and adds the strike-through.
                mTvCost.setPaintFlags(mTvCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mTvFinalCost.setVisibility(View.VISIBLE);
                mTvFinalCost.setText(dashBoardDetail.getCourseDetail().getCurrency() + dashBoardDetail.getCourseDetail().getFinal_cost());
            }
        } else {
            mTvCost.setVisibility(GONE);
            mTvFinalCost.setVisibility(GONE);
        }
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to this view, so the returned view is this
        // view and the lookups below search its children.
        View view = layoutInflater.inflate(R.layout.course_detail_below_video, this);

        mContext = context;

        mGetInstantAccess = view.findViewById(R.id.fl_take_this_event);
        mDigitalCoaching = view.findViewById(R.id.fl_digital_coaching_button);
        mAddToWishList = view.findViewById(R.id.fl_btn_wishlist);
        // Hidden until bindView decides from the details whether the wishlist toggle belongs on
        // screen.
        mAddToWishList.setVisibility(GONE);
        mTvAddToWishList = view.findViewById(R.id.tv_add_to_wishlist);
        mTvRemoveWishList = view.findViewById(R.id.tv_remove_wishlist);
        mTvProcessing = view.findViewById(R.id.tv_processing);

        mTvGetInstantAccess = view.findViewById(R.id.tv_get_instant_view);
        mTvCost = view.findViewById(R.id.tv_cost);
        mTvFinalCost = view.findViewById(R.id.tv_final_cost);
        mTvTakeEvent = view.findViewById(R.id.tv_take_event);
        mTvPreBookingDate = view.findViewById(R.id.tv_prebooking_date);
        mTvEnrollCount = view.findViewById(R.id.tv_enrollcount);
        mTvDightalCoachings = view.findViewById(R.id.tv_digital_coaching_button);
        // On tablets the buttons take two thirds of the screen width and are centred, and the
        // labels are inset by half the leftover width. With a 1200 px screen: width 800, remain
        // 400, so the labels get a 200 px margin and the buttons are 800 px wide and 60 dp high.
        // The Context must be an Activity for the width lookup.
        if(Utils.isTablet()) {
            double width = Utils.getScreenWidth((Activity) mContext)/1.5;
            int remain = (int) (Utils.getScreenWidth((Activity) mContext) - width);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One LayoutParams object is shared by both labels, as linearLayoutBtn is by the three
            // buttons, so changing it later changes every view holding it.
            layoutParams.setMarginStart(remain/2);
            mTvFinalCost.setLayoutParams(layoutParams);
            mTvPreBookingDate.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.END);
            layoutParams1.setMarginEnd(remain/2);
            mTvEnrollCount.setLayoutParams(layoutParams1);

            LinearLayout.LayoutParams linearLayoutBtn = new LinearLayout.LayoutParams((int) width, Utils.dpToPx(60));
            linearLayoutBtn.gravity = Gravity.CENTER_HORIZONTAL;
            mAddToWishList.setLayoutParams(linearLayoutBtn);
            mDigitalCoaching.setLayoutParams(linearLayoutBtn);
            mGetInstantAccess.setLayoutParams(linearLayoutBtn);
        } else {
            // On phones the buttons fill the parent width at 50 dp high and the labels keep their
            // layout defaults.
            LinearLayout.LayoutParams linearLayoutBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(50));
            mGetInstantAccess.setLayoutParams(linearLayoutBtn);
            mDigitalCoaching.setLayoutParams(linearLayoutBtn);
            mAddToWishList.setLayoutParams(linearLayoutBtn);
        }
    }

    /**
     * Posts an add or remove request for itemId through the app's Volley queue. The URL is fixed
     * here from mIsItemAdded before the click handler flips it, so the callbacks see the requested
     * state: true means an add was sent.
     */
    public void callWishListApi(final String itemId){
        String url;
        if(mIsItemAdded){
            url =  Api.REMOVE_WISHLIST_API;
        } else {
            url =  Api.ADD_WISHLIST_API;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The processing label and button are restored first, so they come back on
                        // every reply, including the maintenance redirect.
                        mTvProcessing.setVisibility(GONE);
                        mAddToWishList.setVisibility(VISIBLE);
                        try {
                            // In maintenance mode the app redirects and returns before the
                            // wishlist labels or the flag are touched.
                            if(Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // The labels change only when the reply has a non-empty success field;
                            // otherwise they are left unchanged and the flag is reverted.
                            if(!TextUtils.isEmpty(jsonObject.optString(Keys.SUCCESS))){
                                // The flag already holds the new state here, so true means the add
                                // went through, and only that case shows a toast.
                                if(mIsItemAdded) {
                                    Toast.makeText(mContext, "Added to Wishlist", Toast.LENGTH_SHORT).show();
                                    mTvAddToWishList.setVisibility(GONE);
                                    mTvRemoveWishList.setVisibility(VISIBLE);
                                } else {
                                    mTvAddToWishList.setVisibility(VISIBLE);
                                    mTvRemoveWishList.setVisibility(GONE);
                                }
                            } else {
                                mIsItemAdded = !mIsItemAdded;
                            }
                        } catch (Exception e) {
                            // Any exception, such as a reply that is not valid JSON, lands here;
                            // the labels go back to their pre-click state and the flag is flipped
                            // back to match.
                            if(mIsItemAdded) {
                                Utils.callEventLogApi("remove <b>Wishlist </b> error in api ");
                                mTvAddToWishList.setVisibility(VISIBLE);
                                mTvRemoveWishList.setVisibility(GONE);
                            } else {
                                Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                                mTvRemoveWishList.setVisibility(VISIBLE);
                                mTvAddToWishList.setVisibility(GONE);
                            }
                            mIsItemAdded = !mIsItemAdded;
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()     {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors take the same path as the parse failure: labels
                        // restored to the pre-click state and the flag flipped back.
                        mTvProcessing.setVisibility(GONE);
                        mAddToWishList.setVisibility(VISIBLE);
                        if(mIsItemAdded) {
                            Utils.callEventLogApi("remove <b>Wishlist </b> error in api ");
                            mTvAddToWishList.setVisibility(VISIBLE);
                            mTvRemoveWishList.setVisibility(GONE);
                        } else {
                            Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                            mTvRemoveWishList.setVisibility(VISIBLE);
                            mTvAddToWishList.setVisibility(GONE);
                        }
                        mIsItemAdded = !mIsItemAdded;
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {

                // Volley calls this when it builds the body, after the click handler has flipped
                // the flag, so it reads only itemId and the details, not the flag. The item id and
                // the type are added to the map from Utils.getParams(false).
                Map<String, String> params = Utils.getParams(false);
                params.put(Keys.ITEM_ID, itemId);
                if(mDashBoardDetails.isProgrammes()) {
                    params.put(Keys.TYPE, "Programme");
                } else {
                    params.put(Keys.TYPE, "Course");
                }
                return params;
            }
        };


        // Queued on the app's shared request queue; the call returns at once and the callbacks run
        // when the reply arrives.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps and is shown with the tag dialog on
     * MainActivity's support fragment manager, so the Context must be MainActivity.
     */
    private void openDialog(DialogFragment dialogFragment) {
        dialogFragment.setCancelable(false);
        dialogFragment.show(((MainActivity) mContext).getSupportFragmentManager(), "dialog");
    }

}
