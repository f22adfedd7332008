/*
 * Custom RelativeLayout placed below a video that shows a booking button, a rating, the mentor
 * heading and name, and an HTML description taken from a DashBoardVideoDetails. Only the
 * constructor that takes the details inflates the layout and binds data. initViews must run first,
 * because bindView writes to the child views it finds and the click handler uses the context it
 * stores. The three standard constructors only keep the context and leave every child view null.
 */
package com.velreria.wealthdragons.videoDetailView;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardVideoDetails;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class VideoDetailBelowVideo extends RelativeLayout {

    private WealthDragonTextView mMentorDescription;
    private WealthDragonTextView mMentorName;
    private WealthDragonTextView mRatingCount;
    private WealthDragonTextView mMentorHeading;
    private RatingBar mRatingBar;
    private FrameLayout mBookBtn;
    private FrameLayout mShareBtn;
    private WealthDragonTextView mBookBtnText;
    private boolean mIsItemAdded = false;
    private Context mContext;
    private String mItemId;
    private LinearLayout mRatingLayout;
    private boolean mIsVideo = true;


    public VideoDetailBelowVideo(Context context) {
        super(context);
        this.mContext = context;
    }

    public VideoDetailBelowVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public VideoDetailBelowVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * On tablets the context must be an Activity, because initViews casts it to measure the screen
     * width.
     */
    public VideoDetailBelowVideo(Context context, DashBoardVideoDetails dashBoardDetails) {
        super(context);
        initViews(context);
        bindView(dashBoardDetails);
    }

    private void bindView(final DashBoardVideoDetails dashBoardDetails) {
        mItemId = dashBoardDetails.getVideoDetail().getId();

        // The button shows only when both the link and the title are non-empty; the listener below
        // is always attached, but a hidden button receives no clicks.
        if (!TextUtils.isEmpty(dashBoardDetails.getVideoDetail().getButton_link()) &&
                !TextUtils.isEmpty(dashBoardDetails.getVideoDetail().getButton_title())) {
            mBookBtn.setVisibility(View.VISIBLE);
            mBookBtnText.setText(dashBoardDetails.getVideoDetail().getButton_title());
        } else {
            mBookBtn.setVisibility(View.GONE);
        }
        mBookBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click with the video title before opening the button link through
                // Utils.
                Utils.callEventLogApi("clicked <b>Book Button</b> from <b>" + dashBoardDetails.getVideoDetail().getTitle() + "</b> Detail Screen ");
                Utils.openWebLink(mContext, Uri.parse(dashBoardDetails.getVideoDetail().getButton_link()));
            }
        });
        // The rating string must parse as a float; null or non-numeric text throws here and stops
        // binding.
        mRatingBar.setRating(Float.parseFloat(dashBoardDetails.getVideoDetail().getRating()));
        mMentorHeading.setText(dashBoardDetails.getVideoDetail().getExpert_label() + ": ");
        mMentorName.setText(dashBoardDetails.getVideoDetail().getMentor_name());
        // API 24 and above need the overload with flags; FROM_HTML_MODE_LEGACY keeps the same
        // conversion as the single-argument form used on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMentorDescription.setText(Html.fromHtml(dashBoardDetails.getVideoDetail().getDescription(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            mMentorDescription.setText(Html.fromHtml(dashBoardDetails.getVideoDetail().getDescription()));
        }
        // The cast truncates toward zero, so a rating of "4.7" shows "4 Ratings".
        mRatingCount.setText((int) Float.parseFloat(dashBoardDetails.getVideoDetail().getRating()) + " Ratings");
        // Without LinkMovementMethod, links rendered from the HTML description would show but
        // would not respond to taps.
        mMentorDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // The rating bar and count stay hidden unless the details ask for ratings.
        if (dashBoardDetails.isShowRatings()){
            mRatingLayout.setVisibility(View.VISIBLE);
        }
        else{
            mRatingLayout.setVisibility(View.GONE);
        }
    }

    private void initViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to this view and returns this, so
        // rootView.findViewById and findViewById search the same tree.
        View rootView = inflater.inflate(R.layout.video_detail_below_video, this);

        // Stored here because the details constructor does not set mContext otherwise, and both
        // the tablet sizing below and the book click use it.
        this.mContext = context;
        mMentorDescription = (WealthDragonTextView) rootView.findViewById(R.id.tv_mentor_description);
        mMentorName = (WealthDragonTextView) rootView.findViewById(R.id.tv_mentor_name);
        mRatingCount = (WealthDragonTextView) rootView.findViewById(R.id.tv_set_rating_count);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        mBookBtn = (FrameLayout) rootView.findViewById(R.id.fl_btn_book_ticket);
        mBookBtnText = (WealthDragonTextView) rootView.findViewById(R.id.tv_book_ticket);
        mRatingLayout = (LinearLayout) rootView.findViewById(R.id.rating_container);
        mMentorHeading = (WealthDragonTextView) rootView.findViewById(R.id.tv_expert_heading);


        // On tablets the button is two-thirds of the screen width and centred: a 1200 px screen
        // gives w = 800 and margin = 200.
        if (Utils.isTablet()) {
            double w = (double) (Utils.getScreenWidth((Activity) mContext)) / 1.5;
            double margin = (double) (Utils.getScreenWidth((Activity) mContext) - w) / 2;

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMarginStart((int) margin - 30);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) w,
                    Utils.dpToPx(60));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            mBookBtn.setLayoutParams(params);

        } else {
            // On phones the button stretches to the parent width at 50 dp tall; the top margin of
            // 16 set below is in raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Utils.dpToPx(50));
            mBookBtn.setLayoutParams(params);
            params.setMargins(0, 16, 0, 0);
        }

    }
}
