/*
 * Hosts the search box and a child container whose content is swapped between a top-list screen
 * and a results screen. Text changes are debounced through one shared Handler and Runnable.
 * Clearing the box brings back a plain top list at once, while two or more characters schedule a
 * run 500 ms later that either filters the current top list or opens a new auto-search list. The
 * keyboard search action opens SearchFragment with the trimmed text. Each swap in this class goes
 * through replace on the child fragment manager.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonEditText;

/**
 * Fragment Used to initiate searh item and interact with controllers
 *
 */
public class SearchContainerFragment extends BaseFragment {

    private WealthDragonEditText mSearchView;
    private ImageView mSearchCross;
    private FrameLayout mSearchViewLayout;

    private Context mContext;

    // used to delay the search while the user is typing
    private Handler handler = new Handler();
    /**
     * The pending debounced search, or null when none is scheduled.
     */
    private Runnable runnable;
    /**
     * Set by performSearch and setTextOnSearchView. The next debounced run that finds a child
     * other than the top list clears it and leaves that child in place instead of replacing it.
     */
    private boolean mIsSearchPerformed=false;
    public SearchContainerFragment() {
        super();
    }

    public static SearchContainerFragment newInstance() {
        SearchContainerFragment fragment = new SearchContainerFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts again a search that onPause cancelled, with the full 500 ms delay rather than the
        // time that was left.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 500);
        }
    }

    @Override
    public void onPause() {
        // Cancels the pending search so it cannot swap child fragments while paused; the field is
        // kept so onResume can post it again.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onPause();
    }

    /**
     * Used to initialise the search views and add callbacks to them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_search_container, container, false);
        this.mSearchView = (WealthDragonEditText) mView.findViewById(R.id.tv_search);
        this.mSearchViewLayout = (FrameLayout) mView.findViewById(R.id.search_view);
        this.mSearchCross = (ImageView) mView.findViewById(R.id.iv_cancel_search);


        // On a restore, the child fragment manager brings back the previous child itself, so the
        // initial top list is added only on a fresh creation.
        if (savedInstanceState == null) {
            SearchTopListFragment fragment = SearchTopListFragment.newInstance(false,null);
            replace(fragment);
            mSearchView.setCursorVisible(true);
        }

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.callEventLogApi("clicked <b>Search </b> icon");
                mSearchView.setCursorVisible(true);
            }
        });

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //for showing cross icon
                int length = s.toString().length();
                // Empty text cancels and forgets any pending search and shows the default top list
                // immediately, with no debounce.
                if (length == 0) {
                    mSearchCross.setVisibility(View.INVISIBLE);

                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                        runnable = null;
                    }
                    SearchTopListFragment Fragment = SearchTopListFragment.newInstance(false, null);
                    replace(Fragment);
                }else{

                    mSearchCross.setVisibility(View.VISIBLE);
                    //call api when cross icon is visibile after 1 character
                    if (length >1) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                        }
                        //local search only for top list
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Cleared first so that onResume treats this search as done. The
                                // text is read again at run time rather than captured when the run
                                // was posted.
                                runnable = null;
                                BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.search_container);
                                if (fragment instanceof SearchTopListFragment) {
                                    ((SearchTopListFragment) fragment).setNewAutoSearchDataOnList(mSearchView.getText().toString().trim());
                                }else if(mIsSearchPerformed) {
                                    // Consumes the flag and leaves the current child, such as
                                    // results from an explicit search, on screen for this run.
                                    mIsSearchPerformed=false;
                                }else{
                                    // Any other child is replaced by a top list in auto-search
                                    // mode for the current trimmed text.
                                    SearchTopListFragment newFragment = SearchTopListFragment.newInstance(true, mSearchView.getText().toString().trim());
                                    replace(newFragment);
                                }


                            }
                        };
                        handler.postDelayed(runnable, 500);
                    }
                }
            }
        });

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true marks the search action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(mContext);
                    performSearch(mSearchView.getText().toString().trim());
                    return true;
                } else {
                    // For any other action the cursor is hidden, and an Enter key event also hides
                    // the soft keyboard; returning false leaves the action to the default
                    // handling.
                    mSearchView.setCursorVisible(false);

                    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(mSearchView.getApplicationWindowToken(), 2);
                    }
                }
                return false;
            }
        });

        mSearchCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.callEventLogApi("closed <b>Search </b>result");
                clearSearch();
            }
        });

        return mView;

    }

    /**
     * Sets the flag even for an empty word, but only a non-empty word opens SearchFragment. The id
     * and type are null, so they are left out of its request.
     */
    private void performSearch(String searchWord) {
        mSearchView.setCursorVisible(false);

        mIsSearchPerformed=true;
        if (!TextUtils.isEmpty(searchWord)) {

            SearchFragment fragment = SearchFragment.newInstance(searchWord, null, null);
            replace(fragment);
        }
    }


    /**
     * to call search api again from searchtoplist fragment
     */
    public void callretryApi() {
        BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.search_container);
        if (fragment instanceof SearchTopListFragment) {
            ((SearchTopListFragment) fragment).searchTopList();
        }
    }

    /**
     * to clear search from such results screen and replace with top lists screen
     */
    private void clearSearch() {

        // Toggles the keyboard: hides it and the cursor if it is showing, otherwise shows it with
        // the cursor on the search box.
        if (Utils.isKeyboardVisible()) {
            Utils.hideKeyboard(mContext);
            mSearchView.setCursorVisible(false);

        } else {

            Utils.showKeyboard(mContext, mSearchView);
            mSearchView.setCursorVisible(true);

        }

        // Emptying the text runs the watcher's empty branch, which cancels any pending search and
        // swaps in a top list; the replace below commits one more.
        mSearchView.setText("");

        SearchTopListFragment Fragment = SearchTopListFragment.newInstance(false, null);
        replace(Fragment);


    }

    /**
     * This is common function through which transaction of other fragments happen
     *
     * @param fragment fragment to show in the search container
     */
    public void replace(Fragment fragment) {

        // The child manager keeps the swapped fragments inside this fragment's
        // R.id.search_container. commit runs asynchronously, so findFragmentById can still return
        // the previous child until it executes.
        FragmentManager childFragmentManager = getChildFragmentManager();

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.search_container, fragment);
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * used to show search text on  textview when clicking from toplist
     * @param text text to show
     */
    public void setTextOnSearchView(String text) {

        // setText runs the text watcher first, which may post a debounced search. The flag is set
        // afterwards and is still set when that search runs.
        mSearchView.setText(text);
        mIsSearchPerformed =true;
    }

    /**
     * Hides keyboard
     */
    public void closeKeyBoard() {

        mSearchView.setCursorVisible(false);
        Utils.hideKeyboard(mContext);
    }
}
