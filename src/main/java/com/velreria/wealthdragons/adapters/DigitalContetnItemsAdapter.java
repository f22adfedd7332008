/*
 * Shows a list of digital coaching content items, one card per item, each with a heading, a
 * description and an icon loaded by Glide and tinted orange.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DigitalCoachingDetails;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.List;

public class DigitalContetnItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DigitalCoachingDetails.Content> mNewItemList;
    private Context mContext;

    public DigitalContetnItemsAdapter(List<DigitalCoachingDetails.Content> newsItems, Context context) {
        mNewItemList = newsItems;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_digital_coaching, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).bind(mNewItemList.get(position), mContext);
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the caller must notify this adapter after changing it.
        return mNewItemList.size();
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private WealthDragonTextView mTvHeading;
        private WealthDragonTextView mTvDiscription;
        private ImageView mHeaderImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvHeading = itemView.findViewById(R.id.tv_heading);
            mTvDiscription = itemView.findViewById(R.id.tv_description);
            mHeaderImage = itemView.findViewById(R.id.iv_image_header);
        }

        void bind(final DigitalCoachingDetails.Content content, Context context) {
            // The icon is loaded from the item's icon value, and a fixed drawable is shown when
            // the load fails.
            Glide.with(context)
                    .load(content.getIcon())
                    .dontAnimate()
                    .error(R.drawable.no_img_mob)
                    .into(mHeaderImage);
            mTvHeading.setText(content.getHeading());
            mTvDiscription.setText(content.getDescription());
            // The filter sits on the ImageView itself, so it tints both the loaded icon and the
            // error drawable with an orange multiply.
            mHeaderImage.setColorFilter(ContextCompat.getColor(context, R.color.btnBGcolorOrange), PorterDuff.Mode.MULTIPLY);
        }
    }
}
