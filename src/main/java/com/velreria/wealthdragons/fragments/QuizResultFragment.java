/*
 * Shows the results of one quiz. onCreateView posts the quiz id to the result endpoint and hands
 * the reply to onGetDataAPIServerResponse. showDataOnView parses a response with Gson into
 * QuizResult data and stacks one QuizResultView per attempt in mLlItemContainer, with the chosen
 * attempt flagged true. Each view gets this fragment as its onExpandClick listener, so tapping one
 * rebuilds the list with that attempt flagged instead. Retake posts to the retake endpoint and
 * opens a fresh QuizFragment at once; Return to Course goes back.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.QuizResult;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.QuizResultView;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

import org.json.JSONException;

public class QuizResultFragment extends BaseFragment implements QuizResultView.onExpandClick {
    private String mQuizId;
    private Context mContext;
    private WealthDragonTextView mTvQuizName;
    private LinearLayout mProgressBar, mLlItemContainer;
    private FrameLayout mFmRetakeBtn, mFmReturnToCourse;
    /**
     * Result data from the last parsed response. It is null until then and is used by
     * onExpandClick and the click log lines.
     */
    private QuizResult.QuizResultData quiz;

    public static QuizResultFragment newInstance(String quizId) {
        Bundle args = new Bundle();
        args.putString("QUIZ_ID", quizId);
        QuizResultFragment fragment = new QuizResultFragment();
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

        // Same argument contract as QuizFragment: getArguments() must not be null.
        if (getArguments().containsKey("QUIZ_ID")) {
            mQuizId = getArguments().getString("QUIZ_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quiz_result, container, false);

        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mTvQuizName = (WealthDragonTextView) view.findViewById(R.id.tv_quiz_title);
        mFmRetakeBtn = (FrameLayout) view.findViewById(R.id.fl_retake);
        mFmReturnToCourse = (FrameLayout) view.findViewById(R.id.fl_return_to_course);
        mLlItemContainer = (LinearLayout) view.findViewById(R.id.ll_item_container);

        mFmReturnToCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quiz is null until the result response is handled, so the log line is skipped
                // if this is tapped before the load finishes.
                if (quiz != null) {
                    Utils.callEventLogApi("clicked <b>Return to Course</b> from <b>" + quiz.getQuiz_title() + "</b> of <b>" + quiz.getCourse_title() + "</b>  Result Page");
                }
                getActivity().onBackPressed();
            }
        });

        mFmRetakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quiz != null) {
                    Utils.callEventLogApi("clicked <b>Retake</b> from <b>" + quiz.getQuiz_title() + "</b> of <b>" + quiz.getCourse_title() + "</b>  Result Page");
                }
                // The retake request is only queued; the new QuizFragment is opened right away
                // without waiting for its reply.
                retakeQuizApi();
                moveToQuizFragment();
            }
        });

        callQuizApi();

        return view;
    }

    /**
     * Posts the quiz id to the result endpoint. The spinner is hidden on either outcome.
     */
    private void callQuizApi() {

        mProgressBar.setVisibility(View.VISIBLE);

        StringRequest userRequest = new StringRequest(Request.Method.POST, Api.QUIZ_RESULT_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        // The spinner is hidden before the reply is handled, so it is already off
                        // if handling throws.
                        mProgressBar.setVisibility(View.GONE);
                        try {
                            onGetDataAPIServerResponse(res);
                        } catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            Utils.callEventLogApi("getting <b>Quiz Result </b> error in api");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressBar.setVisibility(View.GONE);
                        Utils.callEventLogApi("getting <b>Quiz Result </b> error in api");
                        error.printStackTrace();
                        Utils.showNetworkError(mContext, error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringRequest = Utils.getParams(false);
                stringRequest.put("quiz_list_id", mQuizId);
                return stringRequest;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(userRequest);

    }

    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        handleDashBoardResponse(response);
    }

    /**
     * Keeps the parsed result in the quiz field. If there is at least one attempt, it lists the
     * attempts with the first one flagged.
     */
    private void handleDashBoardResponse(String response) {
        Gson gson = new Gson();
        QuizResult quiz = gson.fromJson(response, QuizResult.class);

        this.quiz = quiz.getQuiz();

        if (this.quiz != null) {
            mTvQuizName.setText(this.quiz.getQuiz_title());

            if (this.quiz.getAttempt().size() > 0) {
                setDataInRecyclerView(this.quiz, 0);
            }
        }
    }

    /**
     * Rebuilds the list from scratch each time. With 3 attempts and attempt = 1, views 0 and 2 get
     * false and view 1 gets true. Each view also gets its own index, which comes back through
     * onExpandClick.
     */
    private void setDataInRecyclerView(QuizResult.QuizResultData quiz, int attempt) {

        mLlItemContainer.removeAllViews();

        for (int i = 0; i < quiz.getAttempt().size(); i++) {

            if (i == attempt) {
                mLlItemContainer.addView(new QuizResultView(mContext, quiz.getAttempt().get(i), this, i, true));
            } else {
                mLlItemContainer.addView(new QuizResultView(mContext, quiz.getAttempt().get(i), this, i, false));
            }
        }
    }

    /**
     * Adds the quiz screen over this one on the back stack with the same quiz id, so a new load
     * starts there.
     */
    private void moveToQuizFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.fm_main, QuizFragment.newInstance(mQuizId)).commit();
    }

    @Override
    public void onExpandClick(int attempt) {
        setDataInRecyclerView(quiz, attempt);
    }

    /**
     * Posts the quiz id to the retake endpoint. A reply is only inspected for maintenance mode,
     * which leads to the maintenance screen; a failure is only logged as an event.
     */
    private void retakeQuizApi() {
        StringRequest userRequest = new StringRequest(Request.Method.POST, Api.RETAKE_QUIZ_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {

                            // checking Maintenance mode
                            if (Utils.checkForMaintainceMode(res)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getActivity());
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.callEventLogApi("getting <b>Quiz Retake </b> error in api");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringRequest = Utils.getParams(false);
                stringRequest.put("quiz_list_id", mQuizId);
                return stringRequest;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(userRequest);

    }

}
