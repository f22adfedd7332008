/*
 * Inflates a layout into this RelativeLayout and fills it from a DashBoardEpisodeDetails object to
 * build the panel below an episode video. Binding shows or hides the share button from the social
 * sharing flag and fills the rating bar, rating count and mentor name. It renders the episode
 * description as HTML or hides it, and wires a share click that logs an event and then shares the
 * episode URL. Only the constructor taking the details object inflates and binds; the others keep
 * just the context.
 */
package com.velreria.wealthdragons.episodeDetailView;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardEpisodeDetails;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class EpisodeDetailBelowVideo extends RelativeLayout {
    private Context mContext;
    private WealthDragonTextView mDetailHeading;

    private WealthDragonTextView mMentorDescription;
    private FrameLayout mShareBtn;
    private WealthDragonTextView mMentorName;
    private WealthDragonTextView mRatingCount;
    private RatingBar mRatingBar;

    public EpisodeDetailBelowVideo(Context context) {
        super(context);
        this.mContext = context;
    }

    public EpisodeDetailBelowVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public EpisodeDetailBelowVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * initViews must come before bindView because it assigns every view field and the mContext
     * that the share click listener later uses.
     */
    public EpisodeDetailBelowVideo(Context context, DashBoardEpisodeDetails dashboardEpisodeDetails) {
        super(context);
        initViews(context);
        bindView(dashboardEpisodeDetails);
    }

    private void bindView(final DashBoardEpisodeDetails dashBoardDetails) {

        if (dashBoardDetails.isSocial_sharing()) {
            mShareBtn.setVisibility(VISIBLE);
        } else {
            mShareBtn.setVisibility(GONE);
        }
        // A null or empty rating gives zero stars and "0 Ratings". Any other value is parsed as a
        // float, and text that is not a number makes Float.parseFloat throw NumberFormatException.
        if (TextUtils.isEmpty(dashBoardDetails.getVideoDetail().getRating())) {
            mRatingBar.setRating(0.0f);
            mRatingCount.setText(0 + " Ratings");
        } else {
            mRatingBar.setRating(Float.parseFloat(dashBoardDetails.getVideoDetail().getRating()));
            // The count text truncates the same rating value, so "4.5" sets the bar to 4.5 stars
            // but shows "4 Ratings".
            mRatingCount.setText((int) Float.parseFloat(dashBoardDetails.getVideoDetail().getRating()) + " Ratings");
        }
        mMentorName.setText(dashBoardDetails.getVideoDetail().getMentor_name());

        if (!TextUtils.isEmpty(dashBoardDetails.getEpisodeDetail().getDescription())) {
            mDetailHeading.setVisibility(VISIBLE);
            mMentorDescription.setVisibility(VISIBLE);
            // Android N (API 24) added the flag form of Html.fromHtml, so older devices use the
            // one-argument form, which is the only one they have.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mMentorDescription.setText(Html.fromHtml(dashBoardDetails.getEpisodeDetail().getDescription(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mMentorDescription.setText(Html.fromHtml(dashBoardDetails.getEpisodeDetail().getDescription()));
            }
        } else {
            mDetailHeading.setVisibility(GONE);
            mMentorDescription.setVisibility(GONE);
        }

        mShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event text wraps the word Share and the episode name in bold tags; a null
                // name is concatenated as "null".
                String event = "clicked <b>Share</b> from <b>" + dashBoardDetails.getEpisodeDetail().getName() + "</b> Mentor type";
                Utils.callEventLogApi(event);

                Utils.shareArticleUrl(dashBoardDetails.getEpisodeDetail().getShare_url(), mContext, mContext.getString(R.string.share_article));
            }
        });
    }

    private void initViews(final Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.video_detail_below_video, this);

        this.mContext = context;
        mShareBtn = (FrameLayout) view.findViewById(R.id.fl_btn_full_details);
        mMentorDescription = (WealthDragonTextView) view.findViewById(R.id.tv_mentor_description);
        mMentorName = (WealthDragonTextView) view.findViewById(R.id.tv_mentor_name);
        mRatingCount = (WealthDragonTextView) view.findViewById(R.id.tv_set_rating_count);
        // This looks up on the layout itself rather than on view, but both search the same tree
        // because inflate with a root returns that root.
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        mDetailHeading = (WealthDragonTextView) view.findViewById(R.id.tv_detail_heading);

    }
}
