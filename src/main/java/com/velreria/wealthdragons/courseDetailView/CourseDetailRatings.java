/*
 * Shows a course's rating summary from its RatingDetail: the average as text and on a star bar,
 * the number of people who rated, and the count for each star level from one to five. The data
 * constructor runs initViews, which inflates the layout, sets mContext and finds the views. It
 * then runs bindView, which fills those views.
 */
package com.velreria.wealthdragons.courseDetailView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.RatingDetail;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class CourseDetailRatings extends RelativeLayout {

    private Context mContext;
    private WealthDragonTextView mRatingCount;
    private WealthDragonTextView mRatingSmallCount;
    private WealthDragonTextView mRatingOneCount;
    private WealthDragonTextView mRatingTwoCount;
    private WealthDragonTextView mRatingThreeCount;
    private WealthDragonTextView mRatingFourCount;
    private WealthDragonTextView mRatingFiveCount;
    private FrameLayout mAddToWishList, mGetInsantAccess;
    private RatingBar mRatingBar;
    private View mOneStarView, mTwoStarView, mThreeStarView, mFourStarview, mFiveStarView;

    public CourseDetailRatings(Context context) {
        super(context);
        mContext = context;
    }

    public CourseDetailRatings(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CourseDetailRatings(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * initViews must run first, since bindView needs mContext for the ratings string and needs the
     * views that initViews finds.
     */
    public CourseDetailRatings(Context context, DashBoardCourseDetails dashBoardCourseDetails) {
        super(context);
        initViews(context);
        bindView(dashBoardCourseDetails);
    }

    private void bindView(DashBoardCourseDetails dashBoardCourseDetails) {
        // String.format below uses the default locale, so in some locales the average shows with a
        // comma, for example 4,7.
        RatingDetail ratingDetil = dashBoardCourseDetails.getCourseDetail().getRatingDetail();
        // Shows the average with one decimal place, for example "4.7".
        mRatingCount.setText(String.format("%.1f", ratingDetil.getRating()));
        // The bar receives the same average, and how it draws a fraction follows its own step size
        // setting.
        mRatingBar.setRating(ratingDetil.getRating());
        // The count comes first, then a space, then the localized ratings string.
        mRatingSmallCount.setText(ratingDetil.getRating_persons() + " " + mContext.getString(R.string.ratings));
        // Integer.toString is needed because setText with a bare int would look the number up as a
        // string resource id.
        mRatingOneCount.setText(Integer.toString(ratingDetil.getOne_count()));
        mRatingTwoCount.setText(Integer.toString(ratingDetil.getTwo_count()));
        mRatingThreeCount.setText(Integer.toString(ratingDetil.getThree_count()));
        mRatingFourCount.setText(Integer.toString(ratingDetil.getFour_count()));
        mRatingFiveCount.setText(Integer.toString(ratingDetil.getFive_count()));

    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.course_detail_ratings, this);
        mContext = context;
        mRatingCount = (WealthDragonTextView) layout.findViewById(R.id.tv_rating_count);
        mRatingSmallCount = (WealthDragonTextView) layout.findViewById(R.id.tv_rating_count_small);
        mRatingOneCount = (WealthDragonTextView) layout.findViewById(R.id.tv_one_count);
        mRatingTwoCount = (WealthDragonTextView) layout.findViewById(R.id.tv_two_count);
        mRatingThreeCount = (WealthDragonTextView) layout.findViewById(R.id.tv_three_count);
        mRatingFourCount = (WealthDragonTextView) layout.findViewById(R.id.tv_four_count);
        mRatingFiveCount = (WealthDragonTextView) layout.findViewById(R.id.tv_five_count);
        // Looked up on this rather than on layout; both find it because the layout was inflated
        // into this view.
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
    }
}
