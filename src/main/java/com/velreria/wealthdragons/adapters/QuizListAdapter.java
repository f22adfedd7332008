/*
 * Shows the answer choices of one quiz question as a list and tracks what the user picks, in one
 * of three modes named by the layout type string. setNewItems loads a question's answers and
 * resets every selection. Each row click logs the choice, updates the selection state and redraws
 * the whole list, and onBindViewHolder then sets each row's mark from that state.
 * MultipleChoiceRadio and TrueAndFalse keep one chosen position, while MultipleChoiceCheckbox
 * keeps a set of positions, read back through getSelecetedItem and getSelectedItemList.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the quiz list items.
 */
public class QuizListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Global Variables.
     **/
    private String mLayoutType;
    private Context mContext;
    /**
     * Positions checked in MultipleChoiceCheckbox mode. A click either removes its position or
     * adds it, so no position appears twice. Empty means nothing is checked.
     */
    private List<Integer> mSelectedListPosition = new ArrayList<>();
    /**
     * The single chosen position for the radio and true/false modes. It is -1 when nothing is
     * chosen, and since no row has position -1, every row then shows the inactive mark.
     */
    private int mSelectedPosition = -1;
    /**
     * Null until setNewItems first runs, so setNewItems must be called before the list counts or
     * binds any rows.
     */
    private List<String> mAnswerList;
    private String mQuestion;


    /**
     * Arg constructor.
     */
    public QuizListAdapter(Context context) {
        mContext = context;
    }

    /**
     * set new question items
     */
    public void setNewItems(List<String> items, String layoutType, String question) {
        if (mAnswerList != null) {
            mAnswerList.clear();
        }
        mQuestion = question;
        mAnswerList = items;
        mLayoutType = layoutType;


        // Both selection holders are reset so that marks from the previous question do not carry
        // over to rows at the same positions in the new one.
        mSelectedListPosition.clear();
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quiz_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.bind(mAnswerList.get(position), position, mContext, this.mLayoutType);

        // A new listener is set on every bind, capturing the position this row holds at that
        // moment.
        myViewHolder.mLlQuizListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.callEventLogApi("selected <b>"+mAnswerList.get(position)+"</b> from <b>'" + mQuestion + "'</b> question");
                // Each branch ends with a full redraw so that every row's mark is recomputed; that
                // is how the previously chosen row loses its active mark. A layout type other than
                // the three names changes no state.
                switch (mLayoutType) {
                    case "MultipleChoiceRadio":
                        mSelectedPosition = position;
                        QuizListAdapter.this.notifyDataSetChanged();
                        break;
                    case "MultipleChoiceCheckbox":
                        // toggle the clicked position in the multi-selection list
                        if (mSelectedListPosition.size() > 0) {
                            // Toggle, for example: with [1, 3] selected, clicking 3 finds index 1
                            // and leaves [1]; clicking 2 finds no index and gives [1, 3, 2].
                            int index = -1;
                            for (int i = 0; i < mSelectedListPosition.size(); i++) {
                                if (mSelectedListPosition.get(i) == position) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                mSelectedListPosition.remove(index);
                            } else {
                                mSelectedListPosition.add(position);
                            }
                        } else {
                            mSelectedListPosition.add(position);
                        }
                        QuizListAdapter.this.notifyDataSetChanged();
                        break;
                    case "TrueAndFalse":
                        mSelectedPosition = position;
                        QuizListAdapter.this.notifyDataSetChanged();
                        break;
                }

            }
        });


        // The mark follows the same three modes. For any other layout type the mark image is left
        // as the reused view already had it.
        switch (mLayoutType) {
            case "MultipleChoiceRadio":
                if (position == mSelectedPosition) {
                    myViewHolder.mIvMark.setImageResource(R.drawable.radio_check_active);
                } else {
                    myViewHolder.mIvMark.setImageResource(R.drawable.radio_check_inactive);
                }
                break;
            case "MultipleChoiceCheckbox":
                // A row is active only if its position appears in the selection list. An empty
                // list and a missing position both give the inactive mark.
                if (mSelectedListPosition.size() > 0) {
                    boolean checkImageViewVisibility = false;
                    for (int i : mSelectedListPosition) {
                        if (i == position) {
                            myViewHolder.mIvMark.setImageResource(R.drawable.multi_check_active);
                            checkImageViewVisibility = true;
                            break;
                        }
                    }
                    if (!checkImageViewVisibility)
                        myViewHolder.mIvMark.setImageResource(R.drawable.multi_check_inactive);
                } else
                    myViewHolder.mIvMark.setImageResource(R.drawable.multi_check_inactive);
                break;
            case "TrueAndFalse":
                if (position == mSelectedPosition) {
                    myViewHolder.mIvMark.setImageResource(R.drawable.radio_check_active);
                } else {
                    myViewHolder.mIvMark.setImageResource(R.drawable.radio_check_inactive);
                }
                break;
        }
    }

    /**
     * Returns -1 when nothing is chosen. Only the radio and true/false modes change it.
     */
    public int getSelecetedItem() {
        return mSelectedPosition;
    }

    /**
     * Returns the adapter's own list rather than a copy, so later clicks and setNewItems change
     * what the caller holds.
     */
    public List<Integer> getSelectedItemList() {
        return mSelectedListPosition;
    }

    @Override
    public int getItemCount() {
        return mAnswerList.size();
    }

    /**
     * Quiz Item's View
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView mIvMark;
        private LinearLayout mLlQuizListItem;
        private int mPosition;

        /**
         * Constructor of MyViewHolder.
         *
         * @param view view item.
         */
        public MyViewHolder(View view) {
            super(view);
            mIvMark = (ImageView) view.findViewById(R.id.iv_selected_drawable);
            title = (TextView) view.findViewById(R.id.tv_quiz_answer);
            mLlQuizListItem = (LinearLayout) view.findViewById(R.id.ll_quiz_list_item);

        }

        /**
         * bind data.
         *
         * @param answer     quiz answer.
         * @param position   position of item.
         * @param layoutType layout type of answer.
         */
        void bind(String answer, int position, Context context, String layoutType) {
            // Even positions get gray and odd positions white, so the rows alternate starting with
            // gray at position 0.
            mPosition = position;
            if (mPosition % 2 == 0)
                mLlQuizListItem.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundGray));
            else
                mLlQuizListItem.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            title.setText(answer);
        }
    }
}
