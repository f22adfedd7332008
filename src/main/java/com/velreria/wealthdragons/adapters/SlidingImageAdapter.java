/*
 * Feeds dashboard banner images to a RecyclerView slider and reports taps back to an
 * OnItemClickListener. setItems copies the caller's list into a padded list with copies of items
 * from the opposite end added at both ends: two per end on tablets and one on phones. Every later
 * position refers to that padded list. Each bind sizes the image view from Utils, builds full and
 * low-quality URLs for that size and loads them with Glide. The view holder keeps the bound item
 * and position so a click can report them.
 */
package com.velreria.wealthdragons.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardSlider;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.ArrayList;
import java.util.List;

public class SlidingImageAdapter extends RecyclerView.Adapter<SlidingImageAdapter.SliderViewHolder> {

    private final OnItemClickListener mOnItemClickListener;
    private List<DashBoardSlider> mSliderImagesList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Read once from the is_tablet resource; it decides how many end copies setItems adds.
     */
    private boolean isTablet;

    public SlidingImageAdapter(OnItemClickListener onItemClickListener, Context context) {
        this.mOnItemClickListener = onItemClickListener;
        this.mContext = context;
        isTablet = WealthDragonsOnlineApplication.sharedInstance()
                .getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * On a tablet with more than two items, A,B,C becomes B,C,A,B,C,A,B (7 entries); on a phone
     * with more than one, it becomes C,A,B,C,A (5). Shorter lists are copied without padding. An
     * empty list skips all of this, and the adapter is still told its data changed.
     */
    public void setItems(List<DashBoardSlider> list) {
        if (list.size() > 0) {
            if (isTablet) {
                if (list.size() > 2) {
                    mSliderImagesList = new ArrayList<>();
                    mSliderImagesList.add(list.get(list.size() - 2));
                    mSliderImagesList.add(list.get(list.size() - 1));
                    mSliderImagesList.addAll(list);
                    mSliderImagesList.add(list.get(0));
                    mSliderImagesList.add(list.get(1));
                } else {
                    mSliderImagesList = new ArrayList<>();
                    mSliderImagesList.addAll(list);
                }
            } else {
                if (list.size() > 1) {
                    mSliderImagesList = new ArrayList<>();
                    mSliderImagesList.add(list.get(list.size() - 1));
                    mSliderImagesList.addAll(list);
                    mSliderImagesList.add(list.get(0));
                } else {
                    mSliderImagesList = new ArrayList<>();
                    mSliderImagesList.addAll(list);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_slider_item, parent, false);

        return new SliderViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        DashBoardSlider item = mSliderImagesList.get(position);
        holder.bind(item, position);
        // mContext is cast to Activity here, so the adapter must be built with an Activity
        // context. The sizes are written to the layout params first because the URLs below are
        // built from them.
        holder.sliderImage.getLayoutParams().width = (int) Utils.getSliderImageWidth((Activity) mContext);
        holder.sliderImage.getLayoutParams().height = (int) Utils.getSliderImageHeight((Activity) mContext);

        double sliderImageHeight = holder.sliderImage.getLayoutParams().height;
        double sliderImageWidth = holder.sliderImage.getLayoutParams().width;
        String imageUrl = Utils.getImageUrl(item.getMobile_banner(), sliderImageWidth, sliderImageHeight);
        String thumbnailImageUrl = Utils.getImageUrl(item.getLow_qty_banner(), sliderImageWidth, sliderImageHeight);

        if (mContext != null) {
            // The low-quality banner loads as a thumbnail while the full banner loads. If the load
            // fails, the no_img_banner drawable is shown. Animations are off for both requests,
            // and all disk cache strategies are on.
            Glide.with(mContext)
                    .load(imageUrl)
                    .thumbnail(Glide.with(mContext).load(thumbnailImageUrl).dontAnimate())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.no_img_banner)
                    .into(holder.sliderImage);
        }
    }

    @Override
    public int getItemCount() {
        // Before the first setItems with a non-empty list, there is no list and the slider shows
        // nothing.
        if (mSliderImagesList == null) {
            return 0;
        } else {
            return mSliderImagesList.size();
        }
    }

    /**
     * Empties the current padded list in place; before any list exists it does nothing.
     */
    public void clearItems() {
        if (mSliderImagesList != null) {
            mSliderImagesList.clear();
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onSliderImageClick(DashBoardSlider dashBoardSlider, int position);
    }

    /**
     * When padding was added, the position stored by bind is the padded index. It is two above the
     * item's index in the caller's list on a tablet and one above on a phone, so listeners receive
     * that padded index.
     */
    public class SliderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView sliderImage;
        private final OnItemClickListener mOnItemClickListener;
        private int mPosition;
        private DashBoardSlider mCurrentItem;

        SliderViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            sliderImage = itemView.findViewById(R.id.slider_image);
            itemView.setOnClickListener(this);
        }

        void bind(DashBoardSlider dashBoardSlider, int position) {
            mCurrentItem = dashBoardSlider;
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onSliderImageClick(mCurrentItem, mPosition);
            }
        }
    }
}
