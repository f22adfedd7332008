/*
 * Binds a DigitalCoaching model into a LinearLayout whose child views are looked up once in
 * onFinishInflate, so the layout must have been inflated with those ids before bind is called.
 * bind sets the title, shows the description only when it holds real text, sizes the banner slot
 * from Utils and loads the image with Glide, and shows a strip only for free items. bind casts the
 * stored context to Activity, so the view must be created with an Activity context.
 */
package com.velreria.wealthdragons.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DigitalCoaching;
import com.velreria.wealthdragons.utils.Utils;

public class DigitalCoachingView extends LinearLayout {
    private Context mContext;
    private ImageView mIvDigitalCoaching;
    private WealthDragonTextView mTvDigitalCoachingName;
    private WealthDragonTextView mTvDigitalCoachingDetailHeading, mTvDigitalCoachingDetailDescription, mStripFreePaid;
    private String mItemId;

    public DigitalCoachingView(Context context) {
        super(context);
        mContext = context;
    }

    public DigitalCoachingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public DigitalCoachingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public DigitalCoachingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvDigitalCoaching = (ImageView) findViewById(R.id.iv_video_image);
        mTvDigitalCoachingName = (WealthDragonTextView) findViewById(R.id.tv_digital_detail_name);
        mStripFreePaid = (WealthDragonTextView) findViewById(R.id.tv_strip_detail);
        mTvDigitalCoachingDetailHeading = (WealthDragonTextView) findViewById(R.id.tv_digital_detail_heading);
    }

    public void bind(DigitalCoaching digitalCoaching, String action, String itemId , boolean isDownloaded) {
        mTvDigitalCoachingName.setText(digitalCoaching.getTitle());

        // An empty or null description, or one that is exactly ".", hides the heading, so a lone
        // dot never shows as text.
        if (!TextUtils.isEmpty(digitalCoaching.getDescription()) && !digitalCoaching.getDescription().equals(".")) {
            mTvDigitalCoachingDetailHeading.setVisibility(VISIBLE);
            mTvDigitalCoachingDetailHeading.setText(digitalCoaching.getDescription());
        } else {
            mTvDigitalCoachingDetailHeading.setVisibility(GONE);
        }

        // The slot size is written into the layout params before loading, so in the remote case
        // the URL below is built for the size actually shown.
        mIvDigitalCoaching.getLayoutParams().width = (int) Utils.getDigitalImageWidth((Activity) mContext);
        mIvDigitalCoaching.getLayoutParams().height = (int) Utils.getDigitalImageHeight((Activity) mContext);

        // Downloaded items load their stored download banner directly, without asking Utils for a
        // sized URL.
        if(isDownloaded){
            Glide.with(mContext).
                    load(digitalCoaching.getmDownloadBanner()).
                    error(R.drawable.no_img_video).
                    dontAnimate().
                    into(mIvDigitalCoaching);
        }else {

            // Reads back the dimensions just assigned and asks Utils for a banner URL built for
            // that size; a failed load shows the placeholder drawable.
            double height = mIvDigitalCoaching.getLayoutParams().height;
            double width = mIvDigitalCoaching.getLayoutParams().width;
            String imageUrl = Utils.getImageUrl(digitalCoaching.getBanner(), width, height);

            Glide.with(mContext).
                    load(imageUrl).
                    error(R.drawable.no_img_video).
                    dontAnimate().
                    into(mIvDigitalCoaching);
        }

        // The match is case-sensitive, so only the exact value "Free" shows the strip, with text
        // from getFreePaidText; any other value, including null, hides it.
        if (!TextUtils.isEmpty(digitalCoaching.getFree_paid()) && digitalCoaching.getFree_paid().equals("Free")) {
            mTvDigitalCoachingDetailHeading.setVisibility(VISIBLE);
            mStripFreePaid.setVisibility(VISIBLE);
            mStripFreePaid.setText(digitalCoaching.getFreePaidText());
        } else {
            mStripFreePaid.setVisibility(GONE);
        }
    }
}
