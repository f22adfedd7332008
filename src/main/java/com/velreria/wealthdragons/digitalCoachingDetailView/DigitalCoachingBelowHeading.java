/*
 * Builds a panel that lists digital coaching content items, shows a monthly price line and an
 * optional message, and wires a join button to a payment dialog. Only the five-argument
 * constructor inflates and binds; the other three just store the context and leave every child
 * view field null. initViews must run before bindView, because bindView writes to the child views
 * that initViews looks up. A button tap logs an event, then opens a saved-card list if saved cards
 * exist, or otherwise a new payment dialog, both for the given mentor.
 */
package com.velreria.wealthdragons.digitalCoachingDetailView;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.adapters.DigitalContetnItemsAdapter;
import com.velreria.wealthdragons.dialogFragment.PayDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PaymentCardListDialog;
import com.velreria.wealthdragons.models.DigitalCoachingDetails;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.List;

public class DigitalCoachingBelowHeading extends LinearLayout {
    private RecyclerView mItemListRecyclerView;
    private WealthDragonTextView mTvNewItemHeading;
    private View mLineBelowHeading;
    private Context mContext;
    /**
     * Stays null unless bindView receives a non-empty content list.
     */
    private DigitalContetnItemsAdapter mCourseNewItemsAdapter = null;
    private WealthDragonTextView mTvCost;
    private FrameLayout mDigitalCoaching;
    private WealthDragonTextView mTvDigitalCoaching;

    // This is the constructor that is called
    // if you make this in the code
    public DigitalCoachingBelowHeading(Context context) {
        super(context);
        mContext = context;
    }

    // This is the constructor that is called when
    // you use this view in XML
    public DigitalCoachingBelowHeading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    // You can include this if you are going to
    // support styles in your view
    public DigitalCoachingBelowHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Inflation runs before binding; mContext is set inside initViews, since this constructor does
     * not assign it directly.
     */
    public DigitalCoachingBelowHeading(Context context, List<DigitalCoachingDetails.Content> contentList, String plans, final String mentorId, String digitalCoachingMessage) {
        super(context);
        initViews(context);
        bindView(contentList, plans, mentorId, digitalCoachingMessage);
    }

    private void bindView(List<DigitalCoachingDetails.Content> contentList, String plans, final String mentorId, String digitalCoachingMessage) {
        // Logs the page-open event once per bind, so once per panel built with this constructor.
        Utils.callEventLogApi("opened <b>Join Digital Coaching</b> page");

        // A null or empty message keeps whatever text the inflated layout already holds.
        if (!TextUtils.isEmpty(digitalCoachingMessage)) {
            mTvDigitalCoaching.setText(digitalCoachingMessage);
        }
        // contentList must not be null; an empty list leaves the RecyclerView without an adapter,
        // so it shows nothing.
        if (contentList.size() > 0) {
            mCourseNewItemsAdapter = new DigitalContetnItemsAdapter(contentList, mContext);
            mItemListRecyclerView.setAdapter(mCourseNewItemsAdapter);
        }

        // The plan string is used as given, so "10" becomes "10 Per Month | Cancel at any time".
        mTvCost.setText(plans + " Per Month | Cancel at any time");

        mDigitalCoaching.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Join Digital Coaching</b> button");
                // The saved-card list is read on each tap, so cards added after binding change
                // which dialog opens.
                if (AppPreferences.getCreditCardList().size() > 0) {
                    openDialog(PaymentCardListDialog.newInstance(mentorId, "Expert", null));
                } else {
                    openDialog(PayDialogFragment.newInstance("Ruppee", false, false, mentorId, "Expert", null));
                }

            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.digital_coaching_below_heading, this);
        mContext = context;
        mItemListRecyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        mTvCost = (WealthDragonTextView) rootView.findViewById(R.id.tv_cost);
        mDigitalCoaching = (FrameLayout) rootView.findViewById(R.id.fl_digital_coaching);
        mTvDigitalCoaching = (WealthDragonTextView) rootView.findViewById(R.id.tv_digital_coaching);
        // Nested scrolling is off so the list scrolls together with its parent instead of on its
        // own.
        mItemListRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mItemListRecyclerView.setNestedScrollingEnabled(false);

        // phones get a full-width button, tablets a narrower centered one
        if (!Utils.isTablet()) {
            // Phones get a full-width button 50dp high.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dpToPx(50));
            mDigitalCoaching.setLayoutParams(layoutParams);
            layoutParams.setMargins(0, 16, 0, 0);
        } else {

            // Tablets use two thirds of the screen width; for a 1200px screen the container is
            // 800px and leftRight is 200px. The casts require the context to be an Activity.
            double containerWidth = Utils.getScreenWidth((Activity) mContext) / 1.5;

            int leftRight = (int) (Utils.getScreenWidth((Activity) mContext) - containerWidth) / 2;
            LayoutParams pp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pp.setMarginStart(leftRight - 30);

            // The narrower button is 60dp high and centred horizontally.
            LayoutParams layoutParams = new LayoutParams((int) containerWidth, Utils.dpToPx(60));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            mDigitalCoaching.setLayoutParams(layoutParams);
        }
    }

    /**
     * Dialogs cannot be dismissed by back or outside taps, and the context must be a MainActivity
     * or the cast fails.
     */
    private void openDialog(DialogFragment dialogFragment) {
        dialogFragment.setCancelable(false);
        dialogFragment.show(((MainActivity) (mContext)).getSupportFragmentManager(), "dialog");
    }

}
