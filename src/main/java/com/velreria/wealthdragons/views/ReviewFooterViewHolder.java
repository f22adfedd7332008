/*
 * Holds the footer row of a review list and switches it among three looks: a spinner on a flat,
 * transparent card, or one of two white error cards that differ only in title. Each show method
 * sets the card colour, elevation and both visibilities, so the methods can run in any order on a
 * recycled holder.
 */
package com.velreria.wealthdragons.views;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velreria.wealthdragons.R;

public class ReviewFooterViewHolder extends RecyclerView.ViewHolder {

    private final CardView mCardView;
    private final View mContentView;
    private final ProgressBar mProgressBar;
    private final TextView mTitleView;
    private final TextView mActionView;

    public ReviewFooterViewHolder(@NonNull View itemView) {
        super(itemView);
        mCardView = (CardView) itemView.findViewById(R.id.card_view);
        mContentView = itemView.findViewById(R.id.layout_content);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        mTitleView = (TextView) itemView.findViewById(R.id.txt_title);
        mActionView = (TextView) itemView.findViewById(R.id.txt_action);
    }

    /**
     * Only the spinner is visible; with the content gone, title and action text from an earlier
     * error stay hidden.
     */
    public void showLoading() {
        mCardView.setCardBackgroundColor(Color.TRANSPARENT);
        mCardView.setCardElevation(0f);
        mContentView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * White raised card with the spinner hidden and a no-connection title above a tap-to-reload
     * prompt.
     */
    public void showNoInternetError() {
        mCardView.setCardBackgroundColor(Color.WHITE);
        mCardView.setCardElevation(6f);
        mProgressBar.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mTitleView.setText(R.string.error_api_no_internet_connection);
        mActionView.setText(R.string.tap_to_reload);
    }

    public void showServerError() {
        mCardView.setCardBackgroundColor(Color.WHITE);
        mCardView.setCardElevation(6f);
        mProgressBar.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mTitleView.setText(R.string.error);
        mActionView.setText(R.string.tap_to_reload);
    }

}
