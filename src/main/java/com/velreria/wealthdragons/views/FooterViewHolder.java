/*
 * Footer cell for a RecyclerView that switches one card between a loading spinner, error messages
 * with a reload prompt, and an empty-content message. Views are looked up once in the constructor.
 * Each show method flips visibility between the progress bar and the content block and restyles
 * the card, so every call replaces the look set by the previous one.
 */
package com.velreria.wealthdragons.views;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velreria.wealthdragons.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    private final CardView mCardView;
    private final View mContentView;
    private final ProgressBar mProgressBar;
    private final TextView mTitleView;
    private final TextView mActionView;

    public FooterViewHolder(@NonNull View itemView) {
        super(itemView);
        mCardView = (CardView) itemView.findViewById(R.id.card_view);
        mContentView = itemView.findViewById(R.id.layout_content);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        mTitleView = (TextView) itemView.findViewById(R.id.txt_title);
        mActionView = (TextView) itemView.findViewById(R.id.txt_action);
    }

    /**
     * A height of 0 makes the card match its parent, and any other value is used as a pixel
     * height; the loading style is a transparent, flat card showing only the spinner.
     */
    public void showLoading(int height) {
        if (height == 0) {
            mCardView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mCardView.getLayoutParams().height = height;
        }
        mCardView.setCardBackgroundColor(Color.TRANSPARENT);
        mCardView.setCardElevation(0);

        mContentView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void showNoInternetError(int height) {
        if (height == 0) {
            mCardView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mCardView.getLayoutParams().height = height;
        }
        // Error states use a white card raised to elevation 6 that shows the message and a reload
        // prompt.
        mCardView.setCardBackgroundColor(Color.WHITE);
        mCardView.setCardElevation(6);

        mProgressBar.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mTitleView.setText(R.string.error_api_no_internet_connection);
        mActionView.setText(R.string.tap_to_reload);
    }

    public void showServerError(int height) {
        if (height == 0) {
            mCardView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mCardView.getLayoutParams().height = height;
        }
        mCardView.setCardBackgroundColor(Color.WHITE);
        mCardView.setCardElevation(6);

        mProgressBar.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mTitleView.setText(R.string.error);
        mActionView.setText(R.string.tap_to_reload);
    }

    /**
     * Only switches to the transparent content style, leaving the card height and the title and
     * action text as the last call left them.
     */
    public void showNoContent(boolean hasKeyword) {
        mCardView.setCardBackgroundColor(Color.TRANSPARENT);
        mCardView.setCardElevation(0);

        mProgressBar.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Same style, with the title and action text taken from the caller's string resource ids.
     */
    public void showNoContent(int titleResId, int actionResId) {
        mCardView.setCardBackgroundColor(Color.TRANSPARENT);
        mCardView.setCardElevation(0);

        mProgressBar.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mTitleView.setText(titleResId);
        mActionView.setText(actionResId);
    }
}
