/*
 * Lists the questions of a finished quiz, one row each, showing the question text, the user's
 * answer and the correct answer. The adapter only reads the list given to its constructor and
 * binds rows by position, without changing the list.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.QuizResult;

import java.util.List;

/**
 * Handles the quiz result record
 */
public class QuizResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed in; the row count follows its size each time it is asked.
     */
    private List<QuizResult.Question> mQusetionList;
    private Context mContext;

    /**
     * Constructor of this class.
     */
    public QuizResultListAdapter(List<QuizResult.Question> list, Context context) {
        mQusetionList = list;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quiz_result_list_subcategory_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The context is passed down so the row can fetch the localized answer labels.
        myViewHolder.bind(mQusetionList.get(position), mContext);
    }

    @Override
    public int getItemCount() {
        return mQusetionList.size();
    }

    /**
     * ViewHolder of item.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestionName;
        TextView tvCorrectAnswer;
        TextView tvYourAnswer;

        /**
         * Constructor of MyViewHolder
         *
         * @param view view item.
         */
        public MyViewHolder(View view) {
            super(view);
            tvQuestionName = (TextView) view.findViewById(R.id.tv_quiz_ques);
            tvCorrectAnswer = (TextView) view.findViewById(R.id.tv_quiz_correct_answer);
            tvYourAnswer = (TextView) view.findViewById(R.id.tv_quiz_your_answer);
        }

        /**
         * bind data.
         *
         * @param question quiz question
         */
        void bind(QuizResult.Question question, Context context) {
            // Each answer line is a localized label from the string resources, then a space, then
            // the value. Because of string concatenation, a null answer shows as the word null
            // after the label.
            tvQuestionName.setText(question.getQuestion());
            tvYourAnswer.setText(context.getString(R.string.your_answer) + " " + question.getAnswer());
            tvCorrectAnswer.setText(context.getString(R.string.correct_answer) + " " + question.getCorrect_answer());

        }
    }
}
