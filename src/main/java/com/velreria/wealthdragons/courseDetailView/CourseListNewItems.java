/*
 * Shows an optional heading with a divider line above a vertical list of course items. The
 * constructor that takes a list inflates course_detail_list, finds the heading, list and divider,
 * then binds the items and type to a new CourseNewItemsAdapter. The other three constructors only
 * store the context and leave every child view unset.
 */
package com.velreria.wealthdragons.courseDetailView;

import android.content.Context;
import android.support.annotation.Nullable;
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

public class CourseListNewItems extends LinearLayout {

    private Context mContext;
    private RecyclerView mItemListRecyclerView;
    /**
     * A fresh adapter replaces this one each time bindView runs.
     */
    private CourseNewItemsAdapter mCourseNewItemsAdapter = null;
    private WealthDragonTextView mTvNewItemHeading;
    private View mLineBelowHeading;


    public CourseListNewItems(Context context) {
        super(context);
        mContext = context;
    }

    public CourseListNewItems(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CourseListNewItems(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * initViews must precede bindView, which uses the heading, divider and recycler view without
     * null checks.
     */
    public CourseListNewItems(Context context, List<CourseItemListModel> courseItemList, String heading, String type) {
        super(context);
        initViews(context);
        bindView(courseItemList, heading, type);
    }

    /**
     * bind list of model
     * @param courseItemList list of item
     * @param type item type passed to the adapter
     */
    private void bindView(List<CourseItemListModel> courseItemList, String heading, String type) {
        // TextUtils.isEmpty is true for both null and "", and either one hides the heading and its
        // divider. Any other text shows both and sets the heading.
        if(TextUtils.isEmpty(heading)) {
            mTvNewItemHeading.setVisibility(GONE);
            mLineBelowHeading.setVisibility(GONE);
        }
        else {
            mLineBelowHeading.setVisibility(VISIBLE);
            mTvNewItemHeading.setVisibility(VISIBLE);
            mTvNewItemHeading.setText(heading);
        }
        // mContext at this point was assigned by initViews.
        mCourseNewItemsAdapter = new CourseNewItemsAdapter(courseItemList, type, mContext);
        mItemListRecyclerView.setAdapter(mCourseNewItemsAdapter);
    }

    /**
     * finds all views by their id
     * @param context of the view
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.course_detail_list, this);
        mContext = context;

        mTvNewItemHeading =  root.findViewById(R.id.tv_detail_title);
        mItemListRecyclerView =  root.findViewById(R.id.listView);
        mLineBelowHeading =  root.findViewById(R.id.view_below_heading);

        mItemListRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the list moves with its enclosing scroll container.
        mItemListRecyclerView.setNestedScrollingEnabled(false);
    }

}
