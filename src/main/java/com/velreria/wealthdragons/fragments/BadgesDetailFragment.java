/*
 * Displays one earned badge that is passed in as a serialized argument. newInstance stores it
 * under "BADGE_DATA", onCreate reads it back, and onCreateView fills the heading, greeting and
 * image from it and wires the share button. Opening and closing the page are each logged as
 * events.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.Badges;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class BadgesDetailFragment extends BaseFragment {
    private WealthDragonTextView mTvEarnedBadges;
    private WealthDragonTextView     mTvCongrts;
    private WealthDragonTextView mTvShareNow;
    private ImageView    mIvBadgeImage;
    private Context mContext;
    /**
     * Set in onCreate. A fragment made without newInstance has no arguments, so getArguments()
     * returns null there and the read throws.
     */
    private Badges.Badge mBadgesData;

    public static BadgesDetailFragment newInstance(Badges.Badge badge) {
        Bundle args = new Bundle();
        args.putSerializable("BADGE_DATA", badge);
        BadgesDetailFragment fragment = new BadgesDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBadgesData = (Badges.Badge) getArguments().getSerializable("BADGE_DATA");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badges_detail, container, false);
        Utils.callEventLogApi("opened <b>Badges Detail</b> page");
        mTvEarnedBadges = (WealthDragonTextView) view.findViewById(R.id.tv_badges_earned);
        mTvCongrts = (WealthDragonTextView) view.findViewById(R.id.tv_congrts);
        mTvShareNow = (WealthDragonTextView) view.findViewById(R.id.tv_share_now);
        mIvBadgeImage = (ImageView) view.findViewById(R.id.iv_badge);
        // Builds the heading from the badge_earned string, the course title and the word " Badge".
        mTvEarnedBadges.setText(getString(R.string.badge_earned) + " " + mBadgesData.getCourse_title() + " Badge");
        mTvCongrts.setText(getString(R.string.congratulations) + " " + mBadgesData.getLogin_user_name() + ",");
        // Glide loads whatever getBadge returns into the image view asynchronously, tied to the
        // attached context.
        Glide.with(mContext).load(mBadgesData.getBadge()).into(mIvBadgeImage);
        mTvShareNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first, so a second tap while the share chooser is opening does nothing;
                // onResume enables it again when the user comes back.
                mTvShareNow.setEnabled(false);
                Utils.callEventLogApi("clicked <b>Share</b> from <b>" + mBadgesData.getCourse_title() + "</b>  badge ");
                Utils.shareArticleUrl(mBadgesData.getUrl(), mContext, getString(R.string.share_badges));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTvShareNow.setEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.callEventLogApi("closed <b>Badges Detail</b> page");
    }
}
