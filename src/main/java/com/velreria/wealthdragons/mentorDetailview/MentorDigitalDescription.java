/*
 * A section that shows a mentor's digital coaching heading and description, and hides each one
 * whose text is empty. Only the constructor that takes the details inflates the layout and binds
 * it; the other constructors keep just the context.
 */
package com.velreria.wealthdragons.mentorDetailview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class MentorDigitalDescription extends LinearLayout {
    private Context mContext;
    private WealthDragonTextView mTvCourseDescriptionTitle, mTvCourseShortDescription;
    /**
     * The details passed to the data constructor, stored by bindView.
     */
    private DashBoardMentorDetails mDashBoardDetails;

    public MentorDigitalDescription(Context context) {
        super(context);
        this.mContext = context;
    }

    public MentorDigitalDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MentorDigitalDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Inflation has to come before bindView, which writes into the views that initViews finds.
     */
    public MentorDigitalDescription(Context context, DashBoardMentorDetails dashBoardMentorDetails) {
        super(context);
        initViews(context);
        bindView(dashBoardMentorDetails);
    }

    private void bindView(final DashBoardMentorDetails dashBoardDetails) {
        mDashBoardDetails = dashBoardDetails;
        // An empty or null heading hides the title view instead of setting text. A non-empty
        // heading is set, and the view keeps the visibility the layout gives it.
        if (!TextUtils.isEmpty(mDashBoardDetails.getProfile().getDigital_coaching_heading()))
            mTvCourseDescriptionTitle.setText(dashBoardDetails.getProfile().getDigital_coaching_heading());
        else
            mTvCourseDescriptionTitle.setVisibility(View.GONE);

        // The description follows the same rule: its text is set when non-empty, and the view is
        // hidden otherwise.
        if (!TextUtils.isEmpty(dashBoardDetails.getProfile().getDigital_coaching_description()))
            mTvCourseShortDescription.setText(dashBoardDetails.getProfile().getDigital_coaching_description());
        else
            mTvCourseShortDescription.setVisibility(View.GONE);


    }

    private void initViews(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.mentor_digital_description, this);
        // Assigned here because the data constructor calls super without storing the context.
        mContext = context;
        mTvCourseShortDescription = (WealthDragonTextView) view.findViewById(R.id.tv_digital_description);
        mTvCourseDescriptionTitle = (WealthDragonTextView) view.findViewById(R.id.tv_digital_title);
    }
}
