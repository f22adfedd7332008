/*
 * A horizontal bar of equally weighted tabs, one per MenuItem, that tracks which tab is selected
 * and reports clicks. setMenuItems must run first: it stores the list and adds a TabBarItem for
 * each entry in order, so child index and list index line up, which onTabClick and getMenuItem
 * rely on. Each tab calls back into onTabClick, which moves the highlight, records the new index
 * and forwards the matching MenuItem to the registered listener. setSelectedIndex moves the
 * highlight without notifying anyone, and getSelectedIndexType turns the current tab or the stored
 * detail page into a type string.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.interfaces.MenuItemInteraction;
import com.velreria.wealthdragons.models.MenuItem;
import com.velreria.wealthdragons.utils.Utils;

import java.util.List;

public class TabBar extends LinearLayout implements TabBarItem.TabBarItemInteraction {

    private MenuItemInteraction mClickListener;
    /**
     * -1 means no tab is selected yet; the deselect steps in onTabClick and setSelectedIndex are
     * skipped while it is negative.
     */
    private int mSelectedIndex = -1;
    private List<MenuItem> mItems;
    /**
     * Fallback returned by getSelectedIndexType when the selected tab is neither of the two 'All'
     * tabs; replaced through setSelectedDetailPage.
     */
    private String mSelectedPage = "Mentor";
    private boolean isDetailPageSelection;

    public TabBar(@NonNull Context context) {
        super(context);
    }

    public TabBar(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBar(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tabs are appended after any children already present, so list index and child index match
     * only if the bar starts empty.
     */
    public void setMenuItems(List<MenuItem> items) {
        this.mItems = items;
        for (MenuItem item : mItems) {
            addTab(getContext(), item);
        }
    }

    public MenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    private void addTab(Context context, MenuItem item) {
        // Zero width with weight 1 makes the LinearLayout split the bar evenly: four tabs each get
        // a quarter of the width.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        TabBarItem tabBarItem = new TabBarItem(context, this, item);
        tabBarItem.setLayoutParams(params);
        addView(tabBarItem);
    }

    public void setOnMenuClickListener(@Nullable MenuItemInteraction listener) {
        this.mClickListener = listener;
    }

    @Override
    public void onTabClick(TabBarItem tabBarItem, boolean clickedNowSelectedItem) {
        tabBarItem.setSelected(true);
        if (!clickedNowSelectedItem && mSelectedIndex >= 0) {
            TabBarItem item = (TabBarItem) getChildAt(mSelectedIndex);
            if (item != null) {
                item.setSelected(false);
            }
        }

        // The child index serves as the list index because setMenuItems adds tabs in list order.
        mSelectedIndex = indexOfChild(tabBarItem);

        // Notify item click, if registered
        if (mClickListener != null) {
            mClickListener.onMenuClick(mItems.get(mSelectedIndex));
            // Only the first tab triggers the event log, and only while a listener is registered.
            if(mSelectedIndex == 0){
                Utils.callEventLogApi("opened <b>DashBoard </b> tab");
            }
        }

    }

    /**
     * Moves the highlight without calling the click listener.
     */
    public void setSelectedIndex(int i) {
        if (mSelectedIndex >= 0) {
            TabBarItem item = (TabBarItem) getChildAt(mSelectedIndex);
            item.setSelected(false);
        }

        // Passing -1 clears the current highlight but leaves mSelectedIndex at its old value.
        if (i == -1) {
            TabBarItem item = (TabBarItem) getChildAt(mSelectedIndex);
            if (item != null) {
                item.setSelected(false);
            }
        } else {

            mSelectedIndex = i;
            if (mSelectedIndex >= 0) {
                TabBarItem item = (TabBarItem) getChildAt(mSelectedIndex);
                item.setSelected(true);
            }

            isDetailPageSelection = false;
        }

    }

    public int getTotalItems() {
        // Returns the last valid index, not the count: five items give 4.
        return mItems.size() - 1;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedDetailPage(String page) {
        mSelectedPage = page;
    }

    /**
     * A selected 'All Mentors' tab gives 'Mentor' and 'All Courses' gives 'Course'; any other tab,
     * or an unselected one, yields mSelectedPage.
     */
    public String getSelectedIndexType() {
        TabBarItem item = (TabBarItem) getChildAt(mSelectedIndex);
        String type = mSelectedPage;
        if (item.isSelected()) {
            switch (item.getMenuItemText()) {
                case "All Mentors":
                    type = "Mentor";
                    break;
                case "All Courses":
                    type = "Course";
                    break;
            }
        }
        return type;
    }
}
