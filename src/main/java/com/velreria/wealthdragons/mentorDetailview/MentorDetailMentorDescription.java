/*
 * A mentor profile section that shows headings, a banner image, an optional rating, a short HTML
 * description, an expandable long description and a live-session button. The data constructor
 * stores the live-click callback and the details, inflates the layout through initViews and then
 * fills it in bindView; the other constructors only keep the context. bindView wires two click
 * handlers. One logs an event, notifies OnLiveClickListener and starts ChatActivity from the
 * hosting MainActivity. The other toggles the long description, tracks its state in isFullVisible
 * and moves the button by giving it new layout params.
 */
package com.velreria.wealthdragons.mentorDetailview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.ChatActivity;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.interfaces.DigitalCoachingClickListener;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class MentorDetailMentorDescription extends LinearLayout {
    private Context mContext;
    private WealthDragonTextView mTvMentorFullDescription, mTvFullDetailBtn, mTvMentorShortDescription, mTvRatingCount;
    private FrameLayout mBtFullDetails;
    private LinearLayout mLlReviewContainer;
    private FrameLayout mBtMentorLive;
    /**
     * Whether the long description is expanded. It starts collapsed and is flipped after every tap
     * on the full-details button.
     */
    private boolean isFullVisible = false;
    private ImageView mMentorImage;
    private FrameLayout mBtShare;
    private WealthDragonTextView mMentorProfileHeading;
    private WealthDragonTextView mMentorProfileHeadingOrange;
    private RatingBar mRatingBar;
    private DigitalCoachingClickListener mDigitalCoachingListener;
    private String mItemId;
    private DashBoardMentorDetails mDashboardDetails;
    /**
     * Called on a live-button tap, before the chat screen opens.
     */
    private OnLiveClickListener mOnLiveClickListener = null;

    public MentorDetailMentorDescription(Context context) {
        super(context);
        this.mContext = context;
    }

    public MentorDetailMentorDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MentorDetailMentorDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public MentorDetailMentorDescription(Context context, DashBoardMentorDetails dashBoardMentorDetails, OnLiveClickListener onLiveClickListener) {
        super(context);
        this.mOnLiveClickListener = onLiveClickListener;
        this.mDashboardDetails = dashBoardMentorDetails;
        initViews(context);
        bindView(mDashboardDetails);
    }


    private void bindView(final DashBoardMentorDetails dashBoardDetails) {
        final DashBoardMentorDetails.Profile mentorDetail = dashBoardDetails.getProfile();
        mItemId = mentorDetail.getId();
        mMentorProfileHeading.setText(mentorDetail.getAboutMentorBlack());
        mMentorProfileHeadingOrange.setText(mentorDetail.getAboutMentorOrange());

        // The live button shows only when the flag is exactly "Yes". Any other value hides it,
        // including "yes", an empty string or null.
        if (!TextUtils.isEmpty(mentorDetail.getLive_session_btn()) && mentorDetail.getLive_session_btn().equals("Yes")) {
            mBtMentorLive.setVisibility(View.VISIBLE);
        } else {
            mBtMentorLive.setVisibility(View.GONE);
        }

        mBtMentorLive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.callEventLogApi("visited <b>Live Chat Screen</b>");
                // The callback is notified first. The intent then carries the live session row id
                // and the coaching id to ChatActivity. The cast below requires mContext to be a
                // MainActivity, and request code 1 identifies the result.
                mOnLiveClickListener.onLiveButtonClick();
                final Intent intent = new Intent();
                intent.putExtra("UserId", dashBoardDetails.getProfile().getLive_session_row_id());
                intent.putExtra("live_digi_coaching_id", dashBoardDetails.getProfile().getLive_digi_coaching_id());
                intent.putExtra("RELOAD_PAGE", true);
                intent.setClass(mContext, ChatActivity.class);
                ((MainActivity) mContext).startActivityForResult(intent, 1);

            }
        });

        // An empty banner skips loading, so the image from the layout stays. A failed load shows
        // the no_img_mentor drawable.
        if (!TextUtils.isEmpty(mentorDetail.getBanner())) {
            Glide.with(mContext)
                    .load(mentorDetail.getBanner())
                    .error(R.drawable.no_img_mentor)
                    .into(mMentorImage);
        }
        if (dashBoardDetails.isShowRatings()) {
            mLlReviewContainer.setVisibility(View.VISIBLE);
            // getRating must be a numeric string, because Float.parseFloat throws otherwise. The
            // count is wrapped in brackets, so 12 persons reads "(12)".
            mRatingBar.setRating(Float.parseFloat(mentorDetail.getRating()));
            mTvRatingCount.setText("(" + mentorDetail.getRating_persons() + ")"
            );
        } else {
            mLlReviewContainer.setVisibility(View.GONE);
        }

        // The button appears only when long details exist. The short-description check below hides
        // it again when the short text is empty.
        if (!TextUtils.isEmpty(mentorDetail.getLong_details())) {
            mBtFullDetails.setVisibility(View.VISIBLE);
        } else {
            mBtFullDetails.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mentorDetail.getShort_details())) {
            mTvMentorShortDescription.setVisibility(View.VISIBLE);
            // On Android N and later the overload of Html.fromHtml that takes flags is used; older
            // releases have only the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvMentorShortDescription.setText(Html.fromHtml(mentorDetail.getShort_details(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvMentorShortDescription.setText(Html.fromHtml(mentorDetail.getShort_details()));
            }
        } else {
            mTvMentorShortDescription.setVisibility(View.GONE);
            mBtFullDetails.setVisibility(View.GONE);
        }
        // LinkMovementMethod makes links in the parsed HTML respond to taps.
        mTvMentorShortDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // The long text is filled in now, while its visibility stays as the layout sets it. An
        // expand tap parses and sets the text again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            mTvMentorFullDescription.requestFocus();
            mTvMentorFullDescription.setText(Html.fromHtml(mentorDetail.getLong_details(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvMentorFullDescription.setText(Html.fromHtml(mentorDetail.getLong_details()));

        }
        mBtFullDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding shows the text, sizes the button to 94x30 dp with a 4 dp left margin
                // and labels it show_less. Collapsing keeps the size, moves the button to a 126 dp
                // left margin, hides the text and restores the full_details label.
                if (!isFullVisible) {
                    Utils.callEventLogApi("clicked <b>Full detail button</b> from <b>" + dashBoardDetails.getProfile().getName() + " </b>Mentor type");
                    // showFullDescription
                    mTvMentorFullDescription.setVisibility(VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTvMentorFullDescription.requestFocus();
                        mTvMentorFullDescription.setText(Html.fromHtml(mentorDetail.getLong_details(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        mTvMentorFullDescription.setText(Html.fromHtml(mentorDetail.getLong_details()));
                    }


                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(94), Utils.dpToPx(30));
                    params.setMargins(Utils.dpToPx(4), Utils.dpToPx(10), 0, 0);
                    mBtFullDetails.setLayoutParams(params);

                    mTvMentorFullDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    mTvFullDetailBtn.setText(mContext.getString(R.string.show_less));
                } else {
                    Utils.callEventLogApi("clicked <b>Show Less button</b> from <b>" + dashBoardDetails.getProfile().getName() + " </b>Mentor type ");

                    // hideFullDescription
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(94), Utils.dpToPx(30));
                    params.setMargins(Utils.dpToPx(126), Utils.dpToPx(10), 0, 0);
                    mBtFullDetails.setLayoutParams(params);
                    mTvMentorFullDescription.setVisibility(GONE);
                    mTvFullDetailBtn.setText(mContext.getString(R.string.full_details));
                }
                // The flag flips after either branch, so taps alternate: the first expands, the
                // second collapses and the third expands again.
                isFullVisible = !isFullVisible;
            }
        });
        mTvMentorFullDescription.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Implemented by whoever creates this view, to react to a live-button tap.
     */
    public interface OnLiveClickListener {
        void onLiveButtonClick();
    }

    public interface OnItemClickListener {
        void onFeedsButtonClick(String id);
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout and returns this view, so lookups on
        // view and on this find the same children.
        final View view = inflater.inflate(R.layout.mentor_detail_description, this);
        // The data constructor does not set mContext itself, so it is assigned here before
        // bindView and the click handlers use it.
        mContext = context;
        mMentorProfileHeading = (WealthDragonTextView) view.findViewById(R.id.mentor_profile_heading);
        mMentorProfileHeadingOrange = (WealthDragonTextView) view.findViewById(R.id.mentor_profile_heading_orange);
        mBtFullDetails = (FrameLayout) view.findViewById(R.id.fl_btn_full_details);
        mBtMentorLive = (FrameLayout) view.findViewById(R.id.bt_live);
        mMentorImage = (ImageView) view.findViewById(R.id.iv_mentor_image);
        mTvMentorFullDescription = (WealthDragonTextView) view.findViewById(R.id.tv_mentor_full_description);
        mTvMentorShortDescription = (WealthDragonTextView) view.findViewById(R.id.tv_mentor_small_description);
        mTvRatingCount = (WealthDragonTextView) view.findViewById(R.id.tv_set_rating_count);
        mLlReviewContainer = (LinearLayout) view.findViewById(R.id.ll_review_container);
        mTvFullDetailBtn = (WealthDragonTextView) view.findViewById(R.id.tv_full_detail_btn);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
    }

    /**
     * Shows the fragment as non-cancelable under the tag "dialog". mContext must be a MainActivity
     * so that its support fragment manager can be used.
     */
    private void openDialog(DialogFragment fragmentName) {
        fragmentName.setCancelable(false);
        fragmentName.show(((MainActivity) mContext).getSupportFragmentManager(), "dialog");
    }


}
