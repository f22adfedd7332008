/*
 * A header view for a mentor detail screen that shows the mentor's name, the punch line and an
 * optional share button. Only the constructor that takes the mentor details inflates the layout
 * and binds data; the other constructors just store the context. bindView sets the share button's
 * visibility from the social-sharing flag and the download mode. Its click handler logs an event
 * and passes the profile's share URL to Utils. The button is disabled on tap and is enabled again
 * only when the window gains focus.
 */
package com.velreria.wealthdragons.mentorDetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class MentorDetailHeader extends LinearLayout {

    private Context mContext;
    private WealthDragonTextView mTvMentorTitle, mTvMentorPunchLine;
    private FrameLayout mBtShare;
    /**
     * True when the screen shows downloaded content. It hides the share button, and a tap then
     * shows a toast instead of sharing.
     */
    private boolean mIsDownload;

    public MentorDetailHeader(Context context) {
        super(context);
        this.mContext = context;
    }

    public MentorDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MentorDetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * mIsDownload is set before bindView runs, because bindView reads it to choose the share
     * button's visibility.
     */
    public MentorDetailHeader(Context context, DashBoardMentorDetails dashBoardMentorDetails, boolean isDownload) {
        super(context);
        this.mIsDownload = isDownload;
        initViews(context);
        bindView(dashBoardMentorDetails);

    }

    private void bindView(final DashBoardMentorDetails dashBoardDetails) {
        if (dashBoardDetails.isSocial_sharing() && !mIsDownload) {
            mBtShare.setVisibility(View.VISIBLE);
        } else {
            mBtShare.setVisibility(View.GONE);
        }
        mTvMentorTitle.setText(dashBoardDetails.getProfile().getName());
        mTvMentorPunchLine.setText(dashBoardDetails.getProfile().getPunch_line());
        mBtShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsDownload) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled before sharing so that repeated taps do nothing.
                    // onWindowFocusChanged enables it again once the window regains focus.
                    mBtShare.setEnabled(false);
                    Utils.callEventLogApi("clicked <b>Share</b> from <b>" + dashBoardDetails.getProfile().getName() + "</b> Mentor type");
                    Utils.shareArticleUrl(dashBoardDetails.getProfile().getShare_url(), mContext, mContext.getString(R.string.share_expert));
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            mBtShare.setEnabled(true);
        }
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.mentor_detail_header, this);
        // The data constructor does not assign mContext, so it is set here before the share
        // handler reads it.
        mContext = context;
        mTvMentorTitle = (WealthDragonTextView) view.findViewById(R.id.tv_mentor_name);
        mTvMentorPunchLine = (WealthDragonTextView) view.findViewById(R.id.tv_mentor_punch_line);
        mBtShare = (FrameLayout) view.findViewById(R.id.fl_btn_share);

    }
}
