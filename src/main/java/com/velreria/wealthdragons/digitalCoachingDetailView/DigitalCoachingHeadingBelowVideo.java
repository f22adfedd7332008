/*
 * Inflates a layout into this LinearLayout to make a header block below a coaching video, showing
 * a title with a divider line under it or hiding both when no title is given. Only the constructor
 * taking contents and a title inflates and binds. The other three constructors store the context
 * and look up no child views.
 */
package com.velreria.wealthdragons.digitalCoachingDetailView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.DigitalContetnItemsAdapter;
import com.velreria.wealthdragons.models.DigitalCoachingDetails;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.List;

public class DigitalCoachingHeadingBelowVideo extends LinearLayout {
    private RecyclerView mItemListRecyclerView;
    private DigitalContetnItemsAdapter mCourseNewItemsAdapter = null;

    private Context mContext;
    private WealthDragonTextView mTvNewItemHeading;
    private View mLineBelowHeading;


    public DigitalCoachingHeadingBelowVideo(Context context) {
        super(context);
        this.mContext = context;
    }

    public DigitalCoachingHeadingBelowVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public DigitalCoachingHeadingBelowVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Order matters: initViews must run first, because bindView dereferences the heading and
     * divider fields that only initViews assigns.
     */
    public DigitalCoachingHeadingBelowVideo(Context context, List<DigitalCoachingDetails.Content> contents, String title) {
        super(context);
        initViews(context);
        bindView(contents, title);
    }

    private void bindView(List<DigitalCoachingDetails.Content> contents, String title) {
        // TextUtils.isEmpty is true for both null and "", so either one hides the heading and its
        // divider together instead of leaving an empty title bar.
        if (TextUtils.isEmpty(title)) {
            mTvNewItemHeading.setVisibility(GONE);
            mLineBelowHeading.setVisibility(GONE);
        } else {
            mLineBelowHeading.setVisibility(VISIBLE);
            mTvNewItemHeading.setVisibility(VISIBLE);
            mTvNewItemHeading.setText(title);
        }
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view and returns this, so
        // the lookups below search this view's own children.
        View view = layoutInflater.inflate(R.layout.digital_coaching_below_video, this);
        this.mContext = context;
        mTvNewItemHeading = (WealthDragonTextView) view.findViewById(R.id.tv_digital_heading);
        mLineBelowHeading = view.findViewById(R.id.view_below_heading);
    }
}
