/*
 * Shows one taste category as a row: a header with the title, an expand arrow and two radio icons
 * for 'never' and 'often', plus a nested list of sub-categories. The full constructor runs
 * initViews to inflate and look up the child views, then setQuiz to fill them from the Category,
 * so setQuiz depends on the fields initViews sets. A header tap only reports the index and the
 * wanted state to onExpandClick; the list shown follows the isListVisible given at construction.
 * Radio taps update the icons in place and report the choice through TasteClickListener.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.TastePreferencesListAdapter;
import com.velreria.wealthdragons.interfaces.TasteClickListener;
import com.velreria.wealthdragons.models.Category;

public class TastePreferencesView extends LinearLayout {

    private RecyclerView mRecyclerView;
    /**
     * Vertical manager set in initViews; replaced by a one-column GridLayoutManager when the list
     * starts visible.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private TastePreferencesListAdapter mTastePreferncesListApdater;
    private ImageView mIvExpandable;
    private LinearLayout mLLTasteHeadingContainer;
    private TasteClickListener mTasteClickListener;
    /**
     * Always assigned the same listener as mTasteClickListener; this is the one handed to the
     * sub-category adapter.
     */
    private TasteClickListener mSubTasteClickListener;
    private ImageView mIvNever;
    private ImageView mIvOften;
    private WealthDragonTextView mTvGroupTasteName;
    private Context mContext;

    private onExpandClick onExpandClickListener;
    /**
     * Copied from the constructor argument and read by the header click handler to decide which
     * state to request.
     */
    private boolean isSubCategoryListVisible = false;

    public TastePreferencesView(Context context) {
        super(context);
    }

    public TastePreferencesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TastePreferencesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TastePreferencesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The passed listener is stored before initViews, which replaces it with the context when the
     * context implements TasteClickListener.
     */
    public TastePreferencesView(Context context, Category category, onExpandClick expandClick, int index, boolean isListVisible, TasteClickListener tasteClickListener) {
        super(context);
        onExpandClickListener = expandClick;
        mTasteClickListener = tasteClickListener;
        mSubTasteClickListener = mTasteClickListener;
        initViews(context);
        setQuiz(context, category, index, isListVisible);
    }

    private void setQuiz(Context context, final Category category, final int index, boolean isListVisible) {
        // Only categories with sub-categories show the arrow and get an adapter; otherwise the
        // arrow is INVISIBLE, keeping its space, and the recycler has no adapter.
        if (category.getSub().size() > 0) {
            mIvExpandable.setVisibility(VISIBLE);
            mLLTasteHeadingContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            mIvExpandable.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));
            mTastePreferncesListApdater = new TastePreferencesListAdapter(
                    category.getSub(),
                    context,
                    mSubTasteClickListener, index);
            mRecyclerView.setAdapter(mTastePreferncesListApdater);
        } else {
            mIvExpandable.setVisibility(INVISIBLE);
            mIvExpandable.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));
            mLLTasteHeadingContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        }

        isSubCategoryListVisible = isListVisible;
        mTvGroupTasteName.setText(category.getTitle());
        changeHeaderPreferenceView(isListVisible);
        if (isListVisible) {
            mRecyclerView.setVisibility(VISIBLE);
            // The one-column grid replaces the vertical manager from initViews while still laying
            // items out in a single column.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        } else {
            hideSubCategory();
        }

        mLLTasteHeadingContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing for categories without sub-categories; for others they request
                // the opposite of the current state, so a visible list at index 2 sends (2,
                // false).
                if (category.getSub().size() > 0) {
                    if (isSubCategoryListVisible) {
                        onExpandClickListener.onExpandClick(index, false);
                    } else {
                        onExpandClickListener.onExpandClick(index, true);
                    }
                }
            }
        });
        // Only 'often' marks the often icon; 'NoSet' and every other value mark 'never' as active.
        switch (category.getTaste()) {
            case "NoSet":
                mIvNever.setImageResource(R.drawable.radio_check_active);
                mIvNever.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorblue));
                mIvOften.setImageResource(R.drawable.radio_check_inactive);
                break;
            case "often":
                mIvNever.setImageResource(R.drawable.radio_check_inactive);
                mIvOften.setImageResource(R.drawable.radio_check_active);
                mIvOften.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorblue));
                break;
            default:
                mIvNever.setImageResource(R.drawable.radio_check_active);
                mIvNever.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorblue));
                mIvOften.setImageResource(R.drawable.radio_check_inactive);
        }

        mIvNever.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Reports the choice with -1 as the final argument,
                                            // then swaps the two icons in place without rebuilding
                                            // the row.
                                            mTasteClickListener.onTasteClick(category.getId(), "never", index, -1);
                                            mIvOften.setImageResource(R.drawable.radio_check_inactive);
                                            mIvNever.setImageResource(R.drawable.radio_check_active);
                                            mIvNever.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorblue));
                                        }
                                    }
        );

        mIvOften.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTasteClickListener.onTasteClick(category.getId(), "often", index, -1);
                mIvOften.setImageResource(R.drawable.radio_check_active);
                mIvOften.setColorFilter(ContextCompat.getColor(mContext, R.color.textColorblue));
                mIvNever.setImageResource(R.drawable.radio_check_inactive);
            }
        });

    }

    /**
     * Only the arrow image differs between states, up when the list is shown and down otherwise;
     * the title is white either way.
     */
    private void changeHeaderPreferenceView(boolean isListVisible) {
        if (isListVisible) {
            mIvExpandable.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            mTvGroupTasteName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        } else {
            mIvExpandable.setImageResource(R.drawable.ic_arrow_drop_down_black);
            mIvExpandable.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));
            mTvGroupTasteName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        }
    }

    private void initViews(Context context) {
        // A context that implements TasteClickListener takes precedence over the listener given to
        // the constructor.
        if (context instanceof TasteClickListener) {
            mTasteClickListener = (TasteClickListener) context;
            mSubTasteClickListener = mTasteClickListener;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this view makes the looked-up children part of it.
        View tasteLayout = layoutInflater.inflate(R.layout.taste_preferences_list_item, this);
        mContext = context;
        mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView = tasteLayout.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mIvExpandable = tasteLayout.findViewById(R.id.iv_expandable_icon);
        mLLTasteHeadingContainer = tasteLayout.findViewById(R.id.ll_taste_heading_container);
        mTvGroupTasteName = tasteLayout.findViewById(R.id.tv_taste_group);
        mIvNever = tasteLayout.findViewById(R.id.iv_taste_never);
        mIvOften = tasteLayout.findViewById(R.id.iv_taste_often);
        // Fixed size and disabled nested scrolling leave scrolling to an enclosing scroller.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    private void hideSubCategory() {
        mRecyclerView.setVisibility(GONE);
    }

    /**
     * Callback for header taps: position is the index given at construction and hasData is the
     * requested expanded state.
     */
    public interface onExpandClick {
        void onExpandClick(int position, boolean hasData);
    }


}
