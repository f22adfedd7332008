/*
 * Shows the course's first mentor: a banner image, a short HTML bio and a button that expands or
 * collapses the long HTML bio. The data constructor runs initViews, which inflates the layout and
 * sets mContext, and then bindView, which fills the views and installs the toggle listener.
 * isFullVisible holds the expand state between clicks. Each click switches the button's label and
 * left margin and logs the action with the course title through Utils.callEventLogApi.
 */
package com.velreria.wealthdragons.courseDetailView;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.MentorDetail;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class CourseDetailMentorDescription extends LinearLayout {

    private Context mContext;
    private ImageView mMentorImage;
    private WealthDragonTextView mTvMentorFullDescription, mTvMentorShortDescription, mTvFullDetailBtn;
    private FrameLayout mBtFullDetails;
    /**
     * False while the long bio is collapsed; the click handler reads it and then flips it.
     */
    private boolean isFullVisible = false;
    private View mUnderLine;

    public CourseDetailMentorDescription(Context context) {
        super(context);
        mContext = context;
    }

    public CourseDetailMentorDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CourseDetailMentorDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * initViews must come first, because bindView uses mContext and the views that initViews
     * finds.
     */
    public CourseDetailMentorDescription(Context context, DashBoardCourseDetails dashBoardCourseDetails) {
        super(context);
        initViews(context);
        bindView(dashBoardCourseDetails);
    }

    private void bindView(final DashBoardCourseDetails dashBoardDetails) {
        // Only the mentor at index 0 is shown; any others in the list are ignored.
        final MentorDetail mentorDetail = dashBoardDetails.getCourseDetail().getMentors().get(0);
        if (!TextUtils.isEmpty(mentorDetail.getBanner())) {
            // Glide loads asynchronously and shows no_img_mentor if the load fails. With no banner
            // URL nothing is loaded, and the image keeps its layout default.
            Glide.with(mContext).load(mentorDetail.getBanner()).error(R.drawable.no_img_mentor).into(mMentorImage);
        }

        // The full-details button shows only when long details exist.
        if (!TextUtils.isEmpty(mentorDetail.getLong_details()))
            mBtFullDetails.setVisibility(View.VISIBLE);
        else mBtFullDetails.setVisibility(View.GONE);

        String shortDetails = mentorDetail.getShort_details();
        String fullDeatils = mentorDetail.getLong_details();

        if (!TextUtils.isEmpty(shortDetails)) {
            mTvMentorShortDescription.setVisibility(View.VISIBLE);
            // API 24 and above take the explicit FROM_HTML_MODE_LEGACY flag, and older versions
            // use the single-argument form. The same split repeats below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mTvMentorShortDescription.setText(Html.fromHtml(shortDetails, Html.FROM_HTML_MODE_LEGACY));
            else
                mTvMentorShortDescription.setText(Html.fromHtml(shortDetails));
        } else {
            mTvMentorShortDescription.setVisibility(View.GONE);
            // A missing short bio hides the button even when a long bio exists, overriding the
            // choice made above.
            mBtFullDetails.setVisibility(View.GONE);
        }

        // The long bio is filled once here so it is ready before the first click; whether it shows
        // at first depends on the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvMentorFullDescription.requestFocus();
            mTvMentorFullDescription.setText(Html.fromHtml(fullDeatils, Html.FROM_HTML_MODE_LEGACY));
        } else
            mTvMentorFullDescription.setText(Html.fromHtml(fullDeatils));

        mBtFullDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows the long bio, sets its text again from the mentor, and gives the
                // button a 94 by 30 dp box with a 4 dp left margin and the show_less label.
                // Collapsing hides the bio and uses a 104 dp left margin with the full_bio label.
                if (!isFullVisible) {
                    Utils.callEventLogApi("clicked <b>Full Biography button</b> from <b>"
                            + dashBoardDetails.getCourseDetail().getTitle());
                    mTvMentorFullDescription.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTvMentorFullDescription.requestFocus();
                        mTvMentorFullDescription.setText(Html.fromHtml(mentorDetail.getLong_details(),
                                Html.FROM_HTML_MODE_LEGACY));
                    } else
                        mTvMentorFullDescription.setText(Html.fromHtml(mentorDetail.getLong_details()));
                    LayoutParams linearParams = new LayoutParams(Utils.dpToPx(94), Utils.dpToPx(30));
                    linearParams.setMargins(Utils.dpToPx(4), Utils.dpToPx(10), 0,
                            0);
                    mBtFullDetails.setLayoutParams(linearParams);
                    mTvFullDetailBtn.setText(mContext.getString(R.string.show_less));
                } else {
                    Utils.callEventLogApi("clicked <b>Show Less button</b> from <b>"
                            + dashBoardDetails.getCourseDetail().getTitle());
                    mTvMentorFullDescription.setVisibility(View.GONE);
                    LayoutParams linearParams = new LayoutParams(Utils.dpToPx(94), Utils.dpToPx(30));
                    linearParams.setMargins(Utils.dpToPx(104), Utils.dpToPx(10), 0, 0);
                    mBtFullDetails.setLayoutParams(linearParams);
                    mTvFullDetailBtn.setText(mContext.getString(R.string.full_bio));
                }
                // Flipping after the branch makes the next click take the other path.
                isFullVisible = !isFullVisible;
            }
        });

        // Lets links inside the HTML bio respond to taps.
        mTvMentorFullDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Inflates into this view, so every lookup below searches this view's own children.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.course_detail_mentor_description, this);
        mContext = context;

        mBtFullDetails = layout.findViewById(R.id.fl_btn_full_details);
        mMentorImage = layout.findViewById(R.id.iv_mentor_image);
        mTvMentorFullDescription = layout.findViewById(R.id.tv_mentor_full_description);
        mTvMentorShortDescription = layout.findViewById(R.id.tv_mentor_small_description);
        mTvFullDetailBtn = layout.findViewById(R.id.tv_full_detail_btn);
        mUnderLine = layout.findViewById(R.id.view_underline);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
