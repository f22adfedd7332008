/*
 * Runs one quiz question by question. onCreateView starts a load request, and showDataOnView hands
 * a response to handleDashBoardResponse, which stores the question list and the server's current
 * page. setDataInRecyclerView then shows that question's options through QuizListAdapter. Each
 * Next tap checks that an answer is selected, advances mStartQuestionCount and posts the answer; a
 * success reply shows the next question or, once the index passes the last question, opens
 * QuizResultFragment. Save & Exit posts the current index and leaves at once, and the two buttons
 * are disabled while a request is in flight.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.QuizListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.Quiz;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuizFragment extends BaseFragment {

    /**
     * Request kinds passed to callQuizApi; each one picks the endpoint, progress text, log line
     * and extra POST parameters there.
     */
    private static final int SAVE_AND_EXIT = 1;
    private static final int NEXT_BUTTON = 2;
    private static final int RESULT = 3;


    /**
     * Initial load kind, used once from onCreateView.
     */
    private static final int PAGE_LAOD_QUIZ_API = 0;

    private String mQuizId;
    private Context mContext;
    private WealthDragonTextView mTvQuizName, mTvQuizQuestion, mTvButtonNext, mTvProgressBar;
    private LinearLayout mProgressBar, mNoDataFound;
    private RecyclerView mRecyclerView;
    private QuizListAdapter mQuizListAdapter;
    private FrameLayout mSaveAndExitButton, mNextButton;
    /**
     * mStartQuestionCount is the zero-based index of the question on screen; it is seeded from the
     * server's current_page and then moved only by Next taps and their failures. mSelectedPosition
     * holds the single-choice index last sent.
     */
    private int mStartQuestionCount, mSelectedPosition;
    private Quiz.Question mCurrentQuestion;
    private List<Quiz.Question> mQuizQuestionList;
    private Quiz.QuizData quiz;
    /**
     * Checkbox answer positions last sent, as returned by the adapter.
     */
    private List<Integer> mSelectedListPosition;

    /**
     * The quiz id travels in the arguments bundle so onCreate can read it back, including after
     * the fragment is recreated.
     */
    public static QuizFragment newInstance(String quizId) {
        Bundle args = new Bundle();
        args.putString("QUIZ_ID", quizId);
        QuizFragment fragment = new QuizFragment();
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

        // getArguments() is used without a null check, so the fragment must be built through
        // newInstance or otherwise be given arguments.
        if (getArguments().containsKey("QUIZ_ID")) {
            mQuizId = getArguments().getString("QUIZ_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quiz, container, false);

        mTvQuizName = (WealthDragonTextView) view.findViewById(R.id.tv_quiz_name);
        mTvQuizQuestion = (WealthDragonTextView) view.findViewById(R.id.tv_quiz_ques);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mSaveAndExitButton = (FrameLayout) view.findViewById(R.id.fl_save_exit);
        mNextButton = (FrameLayout) view.findViewById(R.id.fl_next);
        mTvButtonNext = (WealthDragonTextView) view.findViewById(R.id.tv_next);
        mTvProgressBar = (WealthDragonTextView) view.findViewById(R.id.tv_search);
        mNoDataFound = (LinearLayout) view.findViewById(R.id.no_data);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mQuizListAdapter = new QuizListAdapter(mContext);

        // The load starts before the click listeners are set; callQuizApi disables the buttons
        // until a question is shown.
        callQuizApi(PAGE_LAOD_QUIZ_API);

        mSaveAndExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save request is only queued, and the screen is left straight away without
                // waiting for its reply.
                callQuizApi(SAVE_AND_EXIT);
                getActivity().onBackPressed();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons are disabled before validating so repeated taps cannot queue a
                // second answer; the failure branch below turns them back on.
                disableView();

                boolean isEnabled = false;

                // Checkbox questions need at least one ticked option. Other types use the
                // adapter's single selected index, where -1 means nothing is chosen.
                if ((mCurrentQuestion.getType().equals("MultipleChoiceCheckbox"))) {
                    isEnabled = mQuizListAdapter.getSelectedItemList().size() > 0;
                } else {
                    isEnabled = mQuizListAdapter.getSelecetedItem() > -1;
                }

                if (isEnabled) {

                    // The index is advanced before the request so getParams sees it. With 5
                    // questions and index 4 on screen, it becomes 5, which is not below the list
                    // size, so finish is sent.
                    mStartQuestionCount = mStartQuestionCount + 1;
                    callQuizApi(NEXT_BUTTON);

                } else {
                    Utils.showSimpleAlertDialog(mContext, getString(R.string.error),
                            getString(R.string.select_answer),
                            getString(R.string.okay_text), true);
                    if (mContext != null)
                        enableView();
                }
            }
        });

        return view;
    }

    /**
     * Posts one quiz request of the given kind. Volley builds the body in getParams when it sends
     * the request, so the body reads the field values at that time, not at this call.
     */
    private void callQuizApi(final int clickType) {

        // mContext is set in onAttach; the check skips the button change when it is still null.
        if (mContext != null) {
            disableView();
        }


        String url = null;

        if (clickType == PAGE_LAOD_QUIZ_API) {
            mProgressBar.setVisibility(View.VISIBLE);
            mTvProgressBar.setText(getString(R.string.loading_quiz));
            url = Api.QUIZ_API;
        } else if (clickType == SAVE_AND_EXIT) {
            Utils.callEventLogApi("clicked <b>Save & Exit Button </b> from <b>" + quiz.getTitle() + "</b> of <b>" + quiz.getCourse_title() + "</b>");
            mTvProgressBar.setText(getString(R.string.saving_quiz_state));
            url = Api.SAVE_CURRENT_QUIZ_API;
        } else if (clickType == NEXT_BUTTON) {
            // The Finish label, set by setDataInRecyclerView on the last question, decides which
            // event is logged.
            if (mTvButtonNext.getText().toString().equals(getString(R.string.finish))) {
                Utils.callEventLogApi("clicked <b>Finish Button</b>  from <b>" + quiz.getTitle() + "</b> Question of <b>" + quiz.getCourse_title() + "</b>");
            } else {
                Utils.callEventLogApi("clicked <b>Next Button</b> from <b>" + quiz.getTitle() + "</b> Question of <b>" + quiz.getCourse_title() + "</b>");
            }

            mTvProgressBar.setText(getString(R.string.saving_quiz_answer));
            url = Api.SAVE_QUESTION_FOR_USER_QUIZ_API;
        } else if (clickType == RESULT) {
            url = Api.QUIZ_RESULT_API;
        }

        mProgressBar.setVisibility(View.VISIBLE);

        final String finalUrl = url;

        StringRequest userRequest = new StringRequest(Request.Method.POST, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {

                            JSONObject jsonObject = new JSONObject(res);

                            // A non-empty success field marks the reply as accepted; any other
                            // body goes to onGetDataAPIServerResponse.
                            if (!TextUtils.isEmpty(jsonObject.optString("success"))) {
                                // An index at or past the list size means the answer just saved
                                // was the last one, so the result screen opens instead of another
                                // question.
                                if (mQuizQuestionList.size() <= mStartQuestionCount) {
                                    moveToResultFragment();
                                } else {
                                    mProgressBar.setVisibility(View.GONE);

                                    if (mContext != null) {
                                        setDataInRecyclerView(mStartQuestionCount);
                                    }
                                }
                            } else {
                                mProgressBar.setVisibility(View.GONE);
                                onGetDataAPIServerResponse(res);
                            }
                        } catch (Exception e) {

                            mProgressBar.setVisibility(View.GONE);

                            Utils.callEventLogApi("getting  <b>Quiz </b> error in api");

                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        mProgressBar.setVisibility(View.GONE);

                        Utils.callEventLogApi("getting  <b>Quiz </b> error in api");

                        error.printStackTrace();
                        Utils.showNetworkError(mContext, error);

                        // This undoes the increment made by the Next tap, so the same question
                        // stays current for a retry.
                        if (clickType == NEXT_BUTTON) {
                            mStartQuestionCount = mStartQuestionCount - 1;
                        }
                        // After a failed initial load the buttons stay disabled.
                        if (clickType != PAGE_LAOD_QUIZ_API && mContext != null) {
                            enableView();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringRequest = Utils.getParams(false);
                stringRequest.put("quiz_list_id", mQuizId);

                if (clickType == NEXT_BUTTON) {

                    // Answers are sent as option text, not as an index. Ticked positions [0, 2]
                    // give answer[0] = option 0's text and answer[1] = option 2's text.
                    stringRequest.put("question_id", mCurrentQuestion.getId());

                    if (mCurrentQuestion.getType().equals("MultipleChoiceCheckbox")) {

                        mSelectedListPosition = mQuizListAdapter.getSelectedItemList();

                        for (int i = 0; i < mSelectedListPosition.size(); i++) {
                            stringRequest.put("answer" + "[" + i + "]", mCurrentQuestion.getOption().get(mSelectedListPosition.get(i)));
                        }

                    } else {
                        // A single choice always goes out as answer[0].
                        mSelectedPosition = mQuizListAdapter.getSelecetedItem();
                        stringRequest.put("answer" + "[" + 0 + "]", mCurrentQuestion.getOption().get(mSelectedPosition));
                    }

                    // mStartQuestionCount was already incremented, so this is true when the
                    // answered question was the last one.
                    if (mQuizQuestionList.size() <= mStartQuestionCount) {
                        stringRequest.put("finish", getString(R.string.yes));
                    }
                }

                if (clickType == SAVE_AND_EXIT) {
                    // Save & Exit sends the index of the question on screen.
                    // handleDashBoardResponse later seeds the index from current_page.
                    stringRequest.put("page_no", Integer.toString(mStartQuestionCount));
                }

                return stringRequest;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(userRequest);

    }

    /**
     * Passes a response from the base class on to handleDashBoardResponse.
     */
    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        handleDashBoardResponse(response);
    }

    /**
     * Parses the response with Gson. If the quiz holds one or more questions, it shows the title
     * and the question at current_page; otherwise it shows the no-data view. A null quiz changes
     * nothing on screen.
     */
    private void handleDashBoardResponse(String response) {
        Gson gson = new Gson();
        Quiz quiz = gson.fromJson(response, Quiz.class);

        this.quiz = quiz.getQuiz();

        if (this.quiz != null) {

            if (this.quiz.getQuestions() != null) {

                if (this.quiz.getQuestions().size() > 0) {
                    mNoDataFound.setVisibility(View.GONE);
                    mTvQuizName.setText(this.quiz.getTitle());

                    // current_page must be a decimal integer string; Integer.parseInt throws
                    // otherwise.
                    mStartQuestionCount = Integer.parseInt(this.quiz.getCurrent_page());
                    mQuizQuestionList = this.quiz.getQuestions();

                    setDataInRecyclerView(mStartQuestionCount);
                } else {
                    mNoDataFound.setVisibility(View.VISIBLE);
                }
            } else {
                mNoDataFound.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shows the question at the given index if it exists. An index past the end shows nothing, but
     * the buttons are still re-enabled.
     */
    private void setDataInRecyclerView(int startQuestionCount) {

        if (mQuizQuestionList.size() > startQuestionCount) {

            // Only the last index switches the label to Finish, and nothing here switches it back.
            if (startQuestionCount == mQuizQuestionList.size() - 1) {
                mTvButtonNext.setText(getString(R.string.finish));
            }

            mCurrentQuestion = mQuizQuestionList.get(startQuestionCount);
            mTvQuizQuestion.setText(mCurrentQuestion.getQuestion());

            // The same adapter is reattached for every question, and its items are replaced below.
            mRecyclerView.setAdapter(mQuizListAdapter);

            mQuizListAdapter.setNewItems(mCurrentQuestion.getOption(), mCurrentQuestion.getType(), mCurrentQuestion.getQuestion());

        }
        if (mContext != null) {
            enableView();
        }

    }

    /**
     * The result screen is added over this one, not in place of it, and goes on the back stack.
     */
    private void moveToResultFragment() {
        Utils.callEventLogApi("visited <b>" + quiz.getTitle() + "</b> of <b>" + quiz.getCourse_title() + "</b>  result page in quiz");

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.fm_main, QuizResultFragment.newInstance(mQuizId)).commit();
    }

    private void disableView() {
        mNextButton.setEnabled(false);
        mSaveAndExitButton.setEnabled(false);
    }

    private void enableView() {
        mNextButton.setEnabled(true);
        mSaveAndExitButton.setEnabled(true);
    }


}
