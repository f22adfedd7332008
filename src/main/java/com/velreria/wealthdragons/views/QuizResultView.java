/*
 * Shows one quiz attempt as a header row with a date title and an expand icon. When expanded, it
 * also shows a list of the attempt's questions and its correct and incorrect counts. The
 * five-argument constructor inflates the layout in initViews and then fills it in setQuiz. The
 * expanded state is fixed at construction, and tapping the header only reports to the
 * onExpandClick listener.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.QuizResultListAdapter;
import com.velreria.wealthdragons.models.QuizResult;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

public class QuizResultView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private QuizResultListAdapter mQuizListAdapter;
    private boolean isTablet;
    private ImageView ivExpandIcon;
    private WealthDragonTextView tv_correctAnswersPerc;
    private WealthDragonTextView tv_incorrectAnswersPerc;
    private LinearLayout mllHiddenContainer;
    private boolean isSubCategoryListVisible = false;
    private LinearLayout mClCategoryContainer;
    private WealthDragonTextView tv_date_title;
    private onExpandClick onExpandClickListener;
    /**
     * These standard constructors don't inflate the layout, so every child view field stays null;
     * only the five-argument constructor gives a usable view.
     */
    public QuizResultView(Context context) {
        super(context);
    }

    public QuizResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuizResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuizResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Callback to the owner; position -1 asks to collapse the expanded attempt.
     */
    public interface onExpandClick{
        void onExpandClick(int position);
    }

    public QuizResultView(Context context, QuizResult.Attempt item, onExpandClick onExpandClickListener, int pos, boolean isCategoryVisible) {
        super(context);
        this.onExpandClickListener = onExpandClickListener;
        // initViews must come first because setQuiz uses mContext and the child views that
        // initViews assigns.
        initViews(context);
        setQuiz(context, item, pos, isCategoryVisible);

    }

    /**
     * Always installs a new adapter over the item's questions, even when collapsed. Counts read as
     * label, space, value: a getCorrect of 3 gives the correct-answers label followed by " 3".
     */
    private void setQuiz(Context context, QuizResult.Attempt item, int pos, boolean isCategoryVisible) {
        tv_date_title.setText(item.getHeading());
        mQuizListAdapter = new QuizResultListAdapter(item.getQuestion(),context);
        mRecyclerView.setAdapter(mQuizListAdapter);
        if(isCategoryVisible){
            mRecyclerView.setVisibility(View.VISIBLE);
            mllHiddenContainer.setVisibility(VISIBLE);
            ivExpandIcon.setImageResource(R.drawable.ic_remove);
            // Replaces the vertical LinearLayoutManager from initViews with a one-column grid,
            // which lays rows out the same way.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
            tv_correctAnswersPerc.setText(mContext.getString(R.string.correct_answers_count) + " " + item.getCorrect());
            tv_incorrectAnswersPerc.setText(mContext.getString(R.string.incorrect_answers) + " " +item.getIncorrect());
        }else{
            hideSubCategory();
            ivExpandIcon.setImageResource(R.drawable.ic_add);
        }
        // The view never changes its own state on tap. setQuiz runs only from the constructor, so
        // the look changes only when the owner builds a new view with a different
        // isCategoryVisible.
        mClCategoryContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.callEventLogApi("clicked on <b>Expand Icon </b>");
                // -1 collapses the currently expanded item
                if (isCategoryVisible) {
                    onExpandClickListener.onExpandClick(-1);
                } else {
                    onExpandClickListener.onExpandClick(pos);
                }
            }
        });
    }
    private void initViews (Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.quiz_result_list_item, this);
        mContext = context;
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
        mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        ivExpandIcon = (ImageView) layout.findViewById(R.id.iv_expandable_icon);
        mClCategoryContainer = (LinearLayout) layout.findViewById(R.id.ll_date_container);
        tv_date_title = (WealthDragonTextView) layout.findViewById(R.id.tv_quiz_date);
        tv_correctAnswersPerc = (WealthDragonTextView) layout.findViewById(R.id.tv_correct_answer);
        tv_incorrectAnswersPerc = (WealthDragonTextView) layout.findViewById(R.id.tv_incorrect_answer);
        mllHiddenContainer = (LinearLayout) layout.findViewById(R.id.ll_correct_answer);
        // A fixed size tells RecyclerView that adapter changes don't alter its own size. With
        // nested scrolling off, the list moves with its scrolling parent instead of scrolling on
        // its own.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

    }
    private LinearLayoutManager mLinearLayoutManager;


    /**
     * Collapsed views also never receive count text, since that is set only in the expanded
     * branch.
     */
    private void hideSubCategory() {
        mRecyclerView.setVisibility(GONE);
        mllHiddenContainer.setVisibility(View.GONE);
        isSubCategoryListVisible = !isSubCategoryListVisible;
    }
}
