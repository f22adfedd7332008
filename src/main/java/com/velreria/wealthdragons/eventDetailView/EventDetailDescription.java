/*
 * Shows an event's description inside the reused course description layout, retitled with the
 * event-description string. The two-argument constructor inflates the views and then binds them.
 * bindView hides the short description when it is empty, hides full details and sets up a share
 * button. A tap disables the button, logs the action through Utils and starts a share of the event
 * URL. onWindowFocusChanged enables it again whenever the window regains focus. Only that
 * constructor inflates, so the view fields stay null with the XML constructors.
 */
package com.velreria.wealthdragons.eventDetailView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardEventDetails;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class EventDetailDescription extends LinearLayout {

    private FrameLayout mBtShare;
    private FrameLayout mBtFullDetails;
    private WealthDragonTextView mTvCourseFullDescription;
    private WealthDragonTextView mTvCourseShortDescription;
    private boolean isFullVisible = false;
    private WealthDragonTextView mTvFullDetailBtn;
    private Context mContext;

    public EventDetailDescription(Context context) {
        super(context);
        mContext = context;
    }

    public EventDetailDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EventDetailDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * initViews must come first, since bindView reads the view fields it sets.
     */
    public EventDetailDescription(Context context, final DashBoardEventDetails dashBoardDetails) {
        super(context);
        initViews(context);
        bindView(dashBoardDetails);
    }

    private void bindView(final DashBoardEventDetails dashBoardDetails) {

        if (!TextUtils.isEmpty(dashBoardDetails.getEvent().getShare_url())) {
            mBtShare.setVisibility(VISIBLE);
        } else mBtShare.setVisibility(GONE);
        // An empty or null description hides the short text view instead of showing a blank line.
        if (!TextUtils.isEmpty(dashBoardDetails.getEvent().getDescription())) {
            mTvCourseShortDescription.setVisibility(VISIBLE);
            mTvCourseShortDescription.setText(dashBoardDetails.getEvent().getDescription());

        } else mTvCourseShortDescription.setVisibility(GONE);
        mBtFullDetails.setVisibility(GONE);
        mBtFullDetails.setVisibility(GONE);
        // This check runs after the share-URL check, so the social-sharing flag alone sets the
        // button's final visibility.
        if (dashBoardDetails.isSocial_sharing()) {
            mBtShare.setVisibility(VISIBLE);
        } else mBtShare.setVisibility(GONE);
        mBtShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the button first stops repeated taps from logging and starting the
                // share more than once before focus comes back.
                mBtShare.setEnabled(false);
                // The log text wraps "Share" and the event title in HTML bold tags.
                Utils.callEventLogApi("clicked <b>Share</b> from <b>" + dashBoardDetails.getEvent().getTitle() + "</b> Event type");
                Utils.shareArticleUrl(dashBoardDetails.getEvent().getShare_url(), mContext, mContext.getString(R.string.share_article));
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // re-enable sharing once the share chooser has closed
        if (hasWindowFocus) mBtShare.setEnabled(true);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The course description layout is inflated into this view. Its title is then replaced
        // with the event-description string so the shared layout reads as an event section.
        View baseContainer = layoutInflater.inflate(R.layout.course_detail_description, this);

        mContext = context;
        mBtShare = (FrameLayout) baseContainer.findViewById(R.id.fl_btn_share);
        mBtFullDetails = (FrameLayout) baseContainer.findViewById(R.id.fl_btn_full_details);

        TextView detailTitle = (TextView) baseContainer.findViewById(R.id.tv_detail_title);
        detailTitle.setText(mContext.getString(R.string.event_description));

        mTvCourseFullDescription = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_course_full_description);
        mTvCourseShortDescription = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_course_small_description);
        mTvFullDetailBtn = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_full_detail_btn);

    }
}
