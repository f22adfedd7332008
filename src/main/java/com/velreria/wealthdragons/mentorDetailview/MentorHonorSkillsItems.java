/*
 * A titled item list like the education section, but built on CourseItemListModel entries and a
 * CourseNewItemsAdapter. The data constructor inflates course_detail_list and configures a
 * vertical RecyclerView. It then shows or hides the header and attaches an adapter that receives
 * the list, the position string and the context. The other constructors only store the context.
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
import com.velreria.wealthdragons.adapters.CourseNewItemsAdapter;
import com.velreria.wealthdragons.models.CourseItemListModel;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.List;

public class MentorHonorSkillsItems extends LinearLayout {
    private Context mContext;
    private WealthDragonTextView mTvNewItemHeading;
    private View mLineBelowHeading;
    private RecyclerView mItemListRecyclerView;
    private CourseNewItemsAdapter mCourseNewItemsAdapter = null;

    public MentorHonorSkillsItems(Context context) {
        super(context);
        this.mContext = context;
    }

    public MentorHonorSkillsItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MentorHonorSkillsItems(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public MentorHonorSkillsItems(Context context, List<CourseItemListModel> itemList, String header, String position) {
        super(context);
        initViews(context);
        bindView(itemList, header, position);
    }

    private void bindView(List<CourseItemListModel> itemsList, String header, String itemPosition) {
        // An empty or null header hides the title and its divider; any other text shows both.
        if(TextUtils.isEmpty(header)){
            mTvNewItemHeading.setVisibility(GONE);
            mLineBelowHeading.setVisibility(GONE);
        }
        else {
            mLineBelowHeading.setVisibility(VISIBLE);
            mTvNewItemHeading.setVisibility(VISIBLE);
            mTvNewItemHeading.setText(header);
        }
        // The position string is passed to the adapter unchanged. mContext was set in initViews
        // before this runs.
        mCourseNewItemsAdapter= new CourseNewItemsAdapter(itemsList,itemPosition,mContext);
        mItemListRecyclerView.setAdapter(mCourseNewItemsAdapter);
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.course_detail_list, this);
        // Set here because the data constructor does not keep the context.
        mContext=context;
        mTvNewItemHeading = (WealthDragonTextView) view.findViewById(R.id.tv_detail_title);
        mItemListRecyclerView = (RecyclerView)view.findViewById(R.id.listView);
        mLineBelowHeading = (View) view.findViewById(R.id.view_below_heading);
        // Entries stack vertically in order. Nested scrolling is off, so the list scrolls with its
        // parent rather than on its own.
        mItemListRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mItemListRecyclerView.setNestedScrollingEnabled(false);
    }
}
