/*
 * Fills an event card with a title, start and end dates and a banner image, using child views
 * looked up once in onFinishInflate. bind sizes the image slot from the course dimensions in
 * Utils, builds sized URLs for both the full and the low-quality banner, and shows the low-quality
 * one as a thumbnail while the full one loads. bind casts the context to Activity, so the view
 * must be created with an Activity context.
 */
package com.velreria.wealthdragons.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.Event;
import com.velreria.wealthdragons.utils.Utils;

public class EventView extends LinearLayout {
    private Context mContext;
    private ImageView mEventImage;
    private WealthDragonTextView mEventTitle, mEventStartDate, mEventEndDate;
    private WealthDragonTextView mCostAmount, mEventEndDateView , mEventStartDateView;

    public EventView(Context context) {
        super(context);
        mContext = context;
    }

    public EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEventTitle = (WealthDragonTextView) findViewById(R.id.tv_article_title);
        mEventImage = (ImageView) findViewById(R.id.iv_articleImage);
        mEventStartDate = (WealthDragonTextView) findViewById(R.id.tv_start_date);
        mEventEndDate = (WealthDragonTextView) findViewById(R.id.tv_end_date);
        mCostAmount = (WealthDragonTextView) findViewById(R.id.tv_cost_button);
        mEventEndDateView = (WealthDragonTextView)findViewById(R.id.tv_end_date_view);
        mEventStartDateView = (WealthDragonTextView) findViewById(R.id.tv_start_date_view);

    }

    public void bind(Event events, LruCache memoryCache) {
        String eventTitle = events.getTitle();
        String start = events.getStart_date();
        String end = events.getEnd_date();

        // Text is set only for non-empty values, so an empty title or date leaves whatever text
        // the view already held, such as text from an earlier bind.
        if (!TextUtils.isEmpty(eventTitle)) {
            mEventTitle.setText(eventTitle);
        }
        if (!TextUtils.isEmpty(start)) {
            mEventStartDate.setText(Utils.getEventDate(start));
        }

        if (!TextUtils.isEmpty(end)) {
            mEventEndDate.setText(Utils.getEventDate(end));
        }

        // The slot size is fixed first, so both URLs below are requested at the same width and
        // height as the displayed slot.
        mEventImage.getLayoutParams().width = (int) Utils.getCourseImageWidth((Activity) mContext);
        mEventImage.getLayoutParams().height = (int) Utils.getCourseImageHeight((Activity) mContext);

        double width = mEventImage.getLayoutParams().width;
        double height = mEventImage.getLayoutParams().height;
        String eventImageURL = events.getBanner();
        String imageUrl = Utils.getImageUrl(eventImageURL, width, height);

        String lowImageUrl = events.getLow_qty_banner();
        String lowBanner = Utils.getImageUrl(lowImageUrl, width, height);

        // The thumbnail request shows the low-quality image until the full one arrives;
        // DiskCacheStrategy.ALL keeps both the fetched and the decoded image on disk, and the
        // placeholder drawable appears if the full request fails.
        Glide.with(mContext).
                load(imageUrl).
                thumbnail(Glide.with(mContext).load(lowBanner).dontAnimate()).
                dontAnimate().
                diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.drawable.no_img_video).
                into(mEventImage);
        // The labels come from string resources and are set again on every bind.
        mEventEndDateView.setText(mContext.getString(R.string.end_date));
        mEventStartDateView.setText(mContext.getString(R.string.start_date));

    }
}
