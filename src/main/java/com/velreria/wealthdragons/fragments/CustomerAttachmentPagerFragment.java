/*
 * Shows the attachments of one existing support message as swipeable full images. The attachments
 * field is split on commas into a list of image locations, and a pager shows one image per page.
 * Dot indicators appear only when there is more than one image.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.SupportType;
import com.velreria.wealthdragons.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerAttachmentPagerFragment extends BaseFragment {

    private ViewPager mViewPager;
    private Context mContext;
    /**
     * Argument key under which newInstance stores the message and onCreate reads it back.
     */
    private static final String SUPPORT_MESSAGE_ITEM = "SUPPORT_MESSAGE_ITEM";
    private PagerCustomAdapter mPagerAdapter;
    private SupportType.ExistingSupportMessage mSupportMessage;
    private List<String> imagesList = new ArrayList<>();


    public static CustomerAttachmentPagerFragment newInstance(SupportType.ExistingSupportMessage supportMessage) {
        Bundle args = new Bundle();
        args.putSerializable(SUPPORT_MESSAGE_ITEM, supportMessage);
        CustomerAttachmentPagerFragment fragment = new CustomerAttachmentPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSupportMessage = (SupportType.ExistingSupportMessage) getArguments().getSerializable(SUPPORT_MESSAGE_ITEM);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_customer_attachment_viewpager, container, false);
        mViewPager = mView.findViewById(R.id.fragments_attach_viewpager);
        // Arrays.asList returns a fixed-size list. An empty attachments string still splits into
        // one empty entry, so the pager then has one page.
        imagesList = Arrays.asList(mSupportMessage.getAttachments().split(","));
        if (imagesList.size() > 1) {
            TabLayout tabLayout = mView.findViewById(R.id.tabDots);
            tabLayout.setVisibility(View.VISIBLE);
            // The dots are bound to the pager before the adapter is set; setupWithViewPager with
            // autoRefresh true keeps the tabs matched to the adapter once it is attached.
            tabLayout.setupWithViewPager(mViewPager, true);
        }
        mPagerAdapter = new PagerCustomAdapter(imagesList, mContext);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        Utils.hideKeyboard(mContext);
        return mView;
    }


    /**
     * Each page is a plain inflated view rather than a fragment, so the view itself is the key
     * object the pager tracks.
     */
    public static class PagerCustomAdapter extends PagerAdapter {
        private List<String> mImagesList = new ArrayList<>();
        private LayoutInflater inflater;
        private Context mContext;

        public PagerCustomAdapter(List<String> imagesList, Context mContext) {
            this.mImagesList = imagesList;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mImagesList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            // The inflater is fetched again for every page from the stored context. That context
            // must still be valid whenever the pager creates pages.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View imageLayout = inflater.inflate(R.layout.item_customer_attachment, container, false);
            ImageView mAttachmentImages = imageLayout.findViewById(R.id.images);
            final ProgressBar mProgressbar = imageLayout.findViewById(R.id.progress_bar);

            // Each entry is handed to Glide as the image source. Returning false from both
            // callbacks lets Glide carry on with its normal handling, so on failure the spinner
            // stays visible.
            Glide.with(mContext).load(mImagesList.get(position)).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;

                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mProgressbar.setVisibility(View.GONE);
                    return false;
                }
            }).into(mAttachmentImages);

            // Index 0 adds the page at the front of the container. The pager places pages by
            // position, not by child order.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Uses the list built in onCreateView. Before that runs, the initial list is empty, so this
     * returns false.
     */
    public boolean isItemMoreThanOne() {
        boolean isMoreThanOne = false;
        if (imagesList != null) {
            isMoreThanOne = imagesList.size() > 1;
        }
        return isMoreThanOne;
    }

}
