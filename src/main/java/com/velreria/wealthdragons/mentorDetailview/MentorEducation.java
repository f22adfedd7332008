/*
 * A titled list of a mentor's education entries. The data constructor inflates the layout, sets up
 * a vertical RecyclerView, then binds an optional header and a MentorEducationItemsAdapter over
 * the given list. The other constructors keep only the context and inflate nothing.
 */
package com.velreria.wealthdragons.mentorDetailview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.MentorEducationItemsAdapter;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.List;

public class MentorEducation extends LinearLayout {

    private Context mContext;
    private WealthDragonTextView mTvNewItemHeading;
    private View mLineBelowHeading;
    private RecyclerView mItemListRecyclerView;
    /**
     * Built in bindView from the supplied list and mContext.
     */
    private MentorEducationItemsAdapter mCourseNewItemsAdapter = null;

    public MentorEducation(Context context) {
        super(context);
        this.mContext = context;
    }

    public MentorEducation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MentorEducation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public MentorEducation(Context context, List<DashBoardMentorDetails.Education> itemList, String header) {
        super(context);
        initViews(context);
        bindView(itemList, header);
    }

    private void bindView(List<DashBoardMentorDetails.Education> itemsList, String header) {
        // An empty or null header hides both the title and the divider line beneath it. Otherwise
        // both are shown and the title gets the header text.
        if (TextUtils.isEmpty(header)) {
            mTvNewItemHeading.setVisibility(GONE);
            mLineBelowHeading.setVisibility(GONE);
        } else {
            mLineBelowHeading.setVisibility(VISIBLE);
            mTvNewItemHeading.setVisibility(VISIBLE);
            mTvNewItemHeading.setText(header);
        }
        // mContext must already be set by initViews, which runs first in the data constructor.
        mCourseNewItemsAdapter = new MentorEducationItemsAdapter(itemsList, mContext);
        mItemListRecyclerView.setAdapter(mCourseNewItemsAdapter);
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.education_list, this);
        // The data constructor does not store the context itself, so it is assigned here.
        mContext = context;
        mTvNewItemHeading = (WealthDragonTextView) view.findViewById(R.id.tv_detail_title);
        mLineBelowHeading = (View) view.findViewById(R.id.view_below_heading);
        mItemListRecyclerView = (RecyclerView) view.findViewById(R.id.listView);
        // A vertical, non-reversed layout lists the entries from top to bottom. With nested
        // scrolling disabled, an enclosing scroll container handles the scrolling instead of the
        // list.
        mItemListRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mItemListRecyclerView.setNestedScrollingEnabled(false);
    }

}
