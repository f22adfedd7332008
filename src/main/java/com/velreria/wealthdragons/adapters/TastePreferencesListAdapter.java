/*
 * Shows the sub-categories of one taste group as rows with two radio-style images, never and
 * often. Each choice is sent to a TasteClickListener together with the group position given at
 * construction and the row position. Binding ticks the image that matches the item's stored taste
 * and shades alternate rows. Clicks switch the images at once but leave storing the taste to the
 * listener.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.TasteClickListener;
import com.velreria.wealthdragons.models.Category;

import java.util.List;

public class TastePreferencesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Category.SubCategory> mSubCategoryList;
    private Context mContext;
    private TasteClickListener mOnTasteClickListener;
    /**
     * Passed unchanged with every click, together with the row position inside this group.
     */
    private int mGroupPosition;

    /**
     * These values are compared with SubCategory.getTaste in bind, and TASTE_NEVER or TASTE_OFTEN
     * is sent to the listener on click.
     */
    public static final String TASTE_OFTEN = "often";
    public static final String TASTE_NEVER = "never";
    public static final String NO_TASTE = "NoSet";

    public TastePreferencesListAdapter(List<Category.SubCategory> items, Context context, TasteClickListener onTasteClickListener, int groupPosition) {
        this.mSubCategoryList = items;
        this.mContext = context;
        this.mOnTasteClickListener = onTasteClickListener;
        this.mGroupPosition = groupPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.taste_preferences_sub_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Category.SubCategory subCategory = mSubCategoryList.get(position);
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.bind(subCategory, mContext, position);

        // Listeners are set anew on every bind and replace those from the holder's previous row.
        // The position they report is the one captured at bind time.
        myViewHolder.ivNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTasteClickListener.onTasteClick(subCategory.getId(), TASTE_NEVER, mGroupPosition, position);
                // No notify call follows, so the images are switched by hand. The subCategory's
                // taste is not written here, so a later rebind shows whatever value it holds by
                // then.
                myViewHolder.ivOften.setImageResource(R.drawable.radio_check_inactive);
                myViewHolder.ivNever.setImageResource(R.drawable.radio_check_active);
            }
        });

        myViewHolder.ivOften.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTasteClickListener.onTasteClick(subCategory.getId(), TASTE_OFTEN, mGroupPosition, position);
                myViewHolder.ivNever.setImageResource(R.drawable.radio_check_inactive);
                myViewHolder.ivOften.setImageResource(R.drawable.radio_check_active);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSubCategoryList.size();
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTasteName;
        ImageView ivNever;
        ImageView ivOften;
        LinearLayout mLinearLayoutSub;

        /**
         * Only looks up the row's views; all per-row state is applied in bind and in
         * onBindViewHolder.
         */
        public MyViewHolder(final View itemView) {
            super(itemView);
            tvTasteName = itemView.findViewById(R.id.tv_taste);
            ivNever = itemView.findViewById(R.id.iv_taste_never);
            ivOften = itemView.findViewById(R.id.iv_taste_often);
            mLinearLayoutSub = itemView.findViewById(R.id.ll_date_container);
        }

        void bind(Category.SubCategory subCategory, Context context, final int position) {
            tvTasteName.setText("-- " + subCategory.getTitle());
            // Only "often" ticks the often image; every other taste ticks never
            switch (subCategory.getTaste()) {
                case TASTE_NEVER:
                case NO_TASTE:
                    ivNever.setImageResource(R.drawable.radio_check_active);
                    ivOften.setImageResource(R.drawable.radio_check_inactive);
                    break;
                case TASTE_OFTEN:
                    ivNever.setImageResource(R.drawable.radio_check_inactive);
                    ivOften.setImageResource(R.drawable.radio_check_active);
                    break;
                default:
                    ivNever.setImageResource(R.drawable.radio_check_active);
                    ivOften.setImageResource(R.drawable.radio_check_inactive);
            }

            // Even positions get backgroundGray and odd ones white, so rows 0, 2 and 4 are gray.
            // Both branches set a colour because the holder may be reused at a position of the
            // other parity.
            if (position % 2 == 0) mLinearLayoutSub.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundGray));
            else mLinearLayoutSub.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        }
    }
}
