/*
 * Fills a ListView menu of categories, each row showing an upper-cased title and a banner image
 * loaded with Glide. A category either stores resource ids as text in its title and banner, or,
 * within the first online-count positions of a mixed list, stores literal title text and a banner
 * source. setItems does not refresh the view, so the caller has to notify after it.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.Category;
import com.velreria.wealthdragons.utils.AppPreferences;

import java.util.List;

/**
 * Adapter for the menu category items
 */

public class MenuAdapter extends BaseAdapter {

    private List<Category> mItems;
    private int mSizeOfOnlineData;
    private boolean isStaticData;
    private LayoutInflater mInflater;
    private Context mContext = null;

    public MenuAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<Category> items, boolean isStatic) {
        // Keeps the caller's list without copying it, so clearData empties that same list object.
        mItems = items;
        isStaticData = isStatic;
        // Read once per setItems call; in a mixed list, positions below this count are online
        // categories.
        mSizeOfOnlineData = AppPreferences.getOnlineCategoryCount();
    }

    @Override
    public int getCount() {
        if (mItems == null) {
            return 0;
        }
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void clearData() {
        if (mItems != null) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Views are inflated and looked up only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_menu_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.txt_name);
            viewHolder.nameView.setAllCaps(true);
            viewHolder.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Category item = mItems.get(position);

        if (isStaticData) {
            // Static items hold resource ids as decimal text, and Integer.parseInt throws
            // NumberFormatException for any title or banner that is not a number.
            viewHolder.nameView.setText(mContext.getString(Integer.parseInt(item.getTitle())));
            if (mContext != null) {
                Glide.with(mContext).load(Integer
                        .parseInt(item.getBanner())).into(viewHolder.imageView);

            }
        } else {
            // Mixed list: with an online count of 3, positions 0 to 2 show the title and banner as
            // given, and positions 3 onward are parsed as resource ids.
            if (position >= mSizeOfOnlineData) {
                viewHolder.nameView.setText(mContext.getString(Integer.parseInt(item.getTitle())));
                if (mContext != null) {
                    Glide.with(mContext).load(Integer
                            .parseInt(item.getBanner())).into(viewHolder.imageView);

                }
            } else {
                viewHolder.nameView.setText(item.getTitle());
                if (mContext != null) {
                    Glide.with(mContext).load(item
                            .getBanner()).into(viewHolder.imageView);

                }
            }
        }

        return convertView;
    }

    private static class ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView imageView;


        @Override
        public void onClick(View v) {

        }
    }
}
