package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.Category;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Expandable ListView Adapter for the Navigation
 */
public class MenuExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext = null;
    /**
     * Static, so the selection set by selctedItemPosition is shared by every instance of this
     * adapter, and each new adapter resets it in its constructor.
     */
    private static int mSelecetdGroupCount;
    private static String selectedItemName;
    private static String selectedItemId;

    private int mSizeOfOnlineData;
    private int mSizeOfStaticData;
    private int mMessageCount;

    private List<Category> mItems;
    /**
     * Group positions the user has expanded with the arrow icon. getGroupView uses this list, not
     * the list view's own state, to decide whether a group should be open.
     */
    private List<Integer> mSelectedGroupPosition = new ArrayList<>();
    private LayoutInflater mInflater;
    private boolean isStaticData;


    public MenuExpandableListAdapter(Context context) {
        mContext = context;

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);    //inflates the Layout for Menu Items

        // Clears the shared selection so a rebuilt menu starts with nothing highlighted.
        // selectedItemId is not reset here and keeps its last value.
        selectedItemName = null;
        mSelecetdGroupCount = -1;

    }

    /**
     * The list is held by reference, not copied, so clearData() empties the caller's list too. The
     * online count comes from preferences, not from the arguments. Positions below that count are
     * server categories, and the rest are static entries whose title and banner hold resource ids
     * as strings.
     */
    public void setItems(List<Category> mItems, boolean isStatic, int sizeOfStaticData, int messageCount) {
        this.mItems = mItems;
        this.isStaticData = isStatic;
        this.mSizeOfOnlineData = AppPreferences.getOnlineCategoryCount();
        this.mSizeOfStaticData = sizeOfStaticData;
        this.mMessageCount = messageCount;
    }


    /**
     * This mehod  is used to clear the Navigation Menu items.
     */
    public void clearData() {
        // Before setItems has been called there is nothing to clear, so no refresh is requested.
        if (mItems != null) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * This mehod  is used to set the navigation menu
     * to highlight selected menu and sub menu.
     *
     * @param seletecItemName          selectedItemName
     * @param id                       id
     * @param seletecGroupItemPosition seletecGroupItemPosition
     */
    public void selctedItemPosition(String seletecItemName, String id,
                                    int seletecGroupItemPosition) {
        MenuExpandableListAdapter.selectedItemName = seletecItemName;
        MenuExpandableListAdapter.selectedItemId = id;
        // All three values are static, so this selection carries over to other instances. The
        // stored group position is not read anywhere in this adapter.
        MenuExpandableListAdapter.mSelecetdGroupCount = seletecGroupItemPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns the number of groups
     *
     * @return groups count
     */
    @Override
    public int getGroupCount() {
        if (mItems != null) {
            return mItems.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the number of children in a specified group
     *
     * @param groupPosition specified group position
     * @return children count within a group
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Fails on a null item list, unlike getGroupCount. The list view only asks once there are
        // groups, so this holds in practice.
        if (mItems.get(groupPosition).getSub() != null) {
            return mItems.get(groupPosition).getSub().size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the group at the specified position
     *
     * @param groupPosition specified group position
     * @return Object specified group
     */
    @Override
    public Object getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    /**
     * Returns the child at the specified position within a group
     *
     * @param groupPosition specified group position
     * @param childPosition specified child position within the group
     * @return Object specified child
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Category.SubCategory subCategory = null;
        if (mItems.get(groupPosition).getSub() != null) {
            subCategory = mItems.get(groupPosition).getSub().get(childPosition);
        }
        return subCategory;
    }

    /**
     * Returns the ID of the group at the specified position
     *
     * @param groupPosition specified group position
     * @return group ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: the same id may point
        // to a different category after the list changes.
        return groupPosition;
    }

    /**
     * Returns the ID of the child at the specified position within a group
     *
     * @param groupPosition specified group position
     * @param childPosition specified child position within the group
     * @return child ID
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;

    }

    /**
     * Retrun whether the same ID always refers to the same object
     *
     * @return boolean value of stable or not
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returns the expandable group view at the specified panel position
     *
     * @param groupPosition specified group position
     * @param isExpanded    whether the group is expanded/collapsed
     * @param view          the old group view
     * @param parent        the parent that this view belong to
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
                             final ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.fragment_menu_item, parent, false);
            holder.nameView = view.findViewById(R.id.txt_name);
            holder.nameView.setAllCaps(true);
            holder.imageView = view.findViewById(R.id.imageView);
            holder.ivExpandableImage = view.findViewById(R.id.iv_expand);
            holder.mLlGroupLayout = view.findViewById(R.id.ll_menu_category);
            holder.messageCount = view.findViewById(R.id.tv_message_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // In static mode every title and banner must parse as an integer resource id, or parseInt
        // throws NumberFormatException.
        Category category = mItems.get(groupPosition);
        if (isStaticData) {
            holder.nameView.setText(mContext.getString(Integer.parseInt(category.getTitle())));
            Glide.with(mContext).load(Integer.parseInt(category.getBanner())).into(holder.imageView);

            // The badge is shown only for the entry whose resolved title equals R.string.message.
            // The mixed branch below compares against R.string.messages instead.
            if (mContext.getString(Integer.parseInt(category.getTitle())).equals(mContext.getString(R.string.message))){
                //set messages count whenever the list updates
                if (mMessageCount > 0) {
                    holder.messageCount.setVisibility(View.VISIBLE);
                    holder.messageCount.setText(Integer.toString(mMessageCount));
                } else {
                    holder.messageCount.setVisibility(View.GONE);
                }
            } else {
                holder.messageCount.setVisibility(View.GONE);  //make invisible in case of other menu items
            }
        } else {
            // In mixed mode, positions at or beyond the online count are static entries. With 5
            // online categories, position 5 is the first static row and is read as resource ids.
            if (groupPosition >= mSizeOfOnlineData) {
                holder.nameView.setText(mContext.getString(Integer.parseInt(category.getTitle())));
                Glide.with(mContext).load(Integer.parseInt(category.getBanner())).into(holder.imageView);
                // Static entries in a mixed list never show the arrow. The !isStaticData block
                // below may still make it visible if such an entry has subcategories.
                holder.ivExpandableImage.setVisibility(View.INVISIBLE);

                if (mContext.getString(Integer.parseInt(category.getTitle())).equals(mContext.getString(R.string.messages))){
                    //set messages count whenever the list updates
                    if (mMessageCount > 0) {
                        holder.messageCount.setVisibility(View.VISIBLE);
                        holder.messageCount.setText(Integer.toString(mMessageCount));
                    } else {
                        holder.messageCount.setVisibility(View.GONE);
                    }
                } else {
                    holder.messageCount.setVisibility(View.GONE);  //make invisible in case of other menu items
                }

            } else {
                // Server categories use the title and banner URL directly.
                holder.nameView.setText(category.getTitle());
                Glide.with(mContext).load(category.getBanner()).into(holder.imageView);
                holder.messageCount.setVisibility(View.GONE);  //make invisible in case of other menu items
            }
        }

        boolean isGroupExpanded = false;
        // Views are recycled, so the expanded state must be worked out again on every bind instead
        // of being kept on the view.
        for (int i : mSelectedGroupPosition) {
            if (groupPosition == i) {
                isGroupExpanded = true;
            }
        }

        if (!isStaticData) {
            if (category.getSub() != null) {
                if (category.getSub().size() > 0) {
                    holder.ivExpandableImage.setVisibility(View.VISIBLE);
                    if (isGroupExpanded) {
                        Glide.with(mContext).load(R.drawable.ic_down_arrow).into(holder.ivExpandableImage);
                    } else {
                        Glide.with(mContext).load(R.drawable.ic_right_arrow_menu).into(holder.ivExpandableImage);
                    }
                } else {
                    holder.ivExpandableImage.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivExpandableImage.setVisibility(View.INVISIBLE);
            }
        }

        // This brings the list view in line with mSelectedGroupPosition on each bind, so a group
        // the list opened by itself collapses again unless it was added through the arrow.
        if (!isGroupExpanded)
            ((ExpandableListView) parent).collapseGroup(
                    groupPosition);
        else
            ((ExpandableListView) parent).expandGroup(groupPosition,
                    true);

        // Captured at bind time. A tap acts on the state as it was at the last bind, not on what
        // the list view shows now.
        final boolean finalIsGroupExpanded1 = isGroupExpanded;
        holder.ivExpandableImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Utils.callEventLogApi("clicked<b> Expandable Icon</b> from " + mItems.get(groupPosition).getTitle());

                boolean isExpandable = false;

                if (finalIsGroupExpanded1) {
                    ((ExpandableListView) parent).collapseGroup(
                            groupPosition);
                    int nRemovePosition = -1;
                    for (int i = 0; i < mSelectedGroupPosition.size(); i++) {
                        // Compares boxed Integer values with ==. This works for small positions
                        // because Integer.valueOf caches values from -128 to 127.
                        if (mSelectedGroupPosition.get(i) == groupPosition)
                            nRemovePosition = i;
                    }
                    if (nRemovePosition > -1)
                        mSelectedGroupPosition.remove(nRemovePosition);

                } else {
                    ((ExpandableListView) parent).expandGroup(groupPosition,
                            true);

                    for (int i : mSelectedGroupPosition) {
                        if (groupPosition == i) {
                            isExpandable = true;
                        }
                    }

                    // Avoids adding the same position twice, so a single collapse removes it.
                    if (!isExpandable) {
                        mSelectedGroupPosition.add(groupPosition);
                    }
                }
            }
        });

        // Selection by id is tried first. Entries without an id, such as static ones, fall back to
        // matching the title against selectedItemName.
        if (!TextUtils.isEmpty(category.getId())) {
            if (category.getId().equals(selectedItemId)) {

                holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                holder.imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));

                holder.ivExpandableImage.setColorFilter(ContextCompat
                        .getColor(mContext, R.color.colorWhite));

                holder.mLlGroupLayout
                        .setBackgroundColor(ContextCompat.getColor(mContext, R.color.btnBGcolorBlue));
            } else {
                holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.textColorblack));
                holder.imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorblack));
                holder.ivExpandableImage.setColorFilter(ContextCompat
                        .getColor(mContext, R.color.textColorblack));

                holder.mLlGroupLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            }

        } else {
            if (category.getTitle().equals(selectedItemName)) {

                holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                holder.imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));

                holder.ivExpandableImage.setColorFilter(ContextCompat
                        .getColor(mContext, R.color.colorWhite));

                holder.mLlGroupLayout
                        .setBackgroundColor(ContextCompat.getColor(mContext, R.color.btnBGcolorBlue));
            } else {
                holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.textColorblack));
                holder.imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorblack));
                holder.ivExpandableImage.setColorFilter(ContextCompat
                        .getColor(mContext, R.color.textColorblack));

                holder.mLlGroupLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            }
        }

        // Runs for both static and mixed data. In static mode with an online count above 0, the
        // first rows are skipped even though they hold resource ids.
        if (groupPosition >= mSizeOfOnlineData) {
            if (mContext.getString(Integer.parseInt(category.getTitle()))
                    .equals(mContext.getString(R.string.customer_support))) {
                // Once the customer support row is drawn, the name selection is cleared, so that
                // row loses its highlight on the next refresh. An id selection is not affected.
                selectedItemName = null;
            }
        }

        return view;
    }

    /**
     * Returns the expandable child view at the specified child position
     *
     * @param groupPosition specified group position
     * @param childPosition specified child position
     * @param isLastChild   whether the child is last or not
     * @param view          the old child view
     * @param vgroup        the parent that this view belong to
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup vgroup) {
        // getChild returns null when the group has no subcategories. The list view only asks for
        // children that getChildrenCount reported, so sub is not null here.
        final Category.SubCategory sub = (Category.SubCategory) getChild(
                groupPosition, childPosition);

        ViewHolderSubItem holder;
        if (view == null) {
            holder = new ViewHolderSubItem();
            view = mInflater.inflate(R.layout.fragment_menu_sub_item, vgroup, false);
            holder.mLlSubLayout = view.findViewById(R.id.ll_sub_item);
            holder.tvSubItemName = view.findViewById(R.id.txt_sub_item_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolderSubItem) view.getTag();
        }

        holder.tvSubItemName.setText(sub.getTitle());
        if (!TextUtils.isEmpty(sub.getId())) {
            if (sub.getId().equals(selectedItemId)) {
                holder.tvSubItemName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                holder.mLlSubLayout
                        .setBackgroundColor(ContextCompat.getColor(mContext, R.color.btnBGcolorBlue));
            } else {
                holder.tvSubItemName
                        .setTextColor(ContextCompat.getColor(mContext, R.color.textColorblack));
                holder.mLlSubLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            }
        } else {
            // Matches against the text just set on the view, which is the same as sub.getTitle().
            if (holder.tvSubItemName.getText().toString()
                    .equals(selectedItemName)) {
                holder.mLlSubLayout
                        .setBackgroundColor(ContextCompat.getColor(mContext, R.color.textColorblue));
                holder.tvSubItemName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            } else {
                holder.mLlSubLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.backgroundGray));
                holder.tvSubItemName
                        .setTextColor(ContextCompat.getColor(mContext, R.color.textColorblack));
            }
        }

        return view;
    }

    /**
     * Whether the child at the specified position is selectable
     *
     * @param groupPosition specified group position
     * @param childPosition specified child position
     * @return boolean value of selectable or not
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or the list view would not report taps on subcategories.
        return true;
    }

    /**
     * Inner class viewHolder for the Group View holder pattern
     */
    private static class ViewHolder {
        TextView nameView;
        ImageView imageView;
        ImageView ivExpandableImage;
        LinearLayout mLlGroupLayout;
        TextView messageCount;
    }

    /**
     * Inner class viewHolder for the SubItem View holder pattern
     */
    private static class ViewHolderSubItem {
        LinearLayout mLlSubLayout;
        TextView tvSubItemName;
    }
}
