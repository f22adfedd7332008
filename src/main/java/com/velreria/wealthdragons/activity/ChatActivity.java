/*
 * Runs one live session screen. onCreate reads the session ids from the intent, builds the chat
 * list and the video fragment, and sends the join call. While the screen is resumed, a handler
 * runnable asks for the audience count every ten seconds, and onPause ends that chain. The join,
 * count and close calls all go through callLiveApi, whose answer handler stores the mentor id and
 * updates the count text. onBackPressed sends the close call and returns RESULT_OK with the reload
 * flag and mentor id when the opener has something to act on.
 */
package com.velreria.wealthdragons.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.ChatMessageListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.fragments.LiveChatFragment;
import com.velreria.wealthdragons.models.ChatMessage;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A mentor's live session: the video (LiveChatFragment), the audience count and the chat list.
 * Leaving closes the session on the server and tells the opener to reload its page or, when
 * opened from a notification, to open the mentor.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * Poll period in milliseconds: 10000 gives one count request every ten seconds while the
     * screen is resumed.
     */
    private static final long LIVE_COUNT_INTERVAL = 10000L;

    /**
     * Sent as LIVE_SESSION_ROW_ID; when it is null the parameter is left out of every call.
     */
    private String mLiveSessionId;
    private String mLiveDigiCoachingId;
    /**
     * Set only from an answer that carries EXPERT_ID_CHAT, so it stays null if the user backs out
     * before the join call answers.
     */
    private String mMentorId;
    /**
     * Echoed back to the opener in the result extras.
     */
    private boolean isReloadPage;
    private TextView mTvLiveCount;
    private final Handler mHandler = new Handler();

    /**
     * Each run reposts itself, so the single post in onResume starts a chain that runs until
     * removeCallbacks in onPause.
     */
    private final Runnable mLiveCountRunnable = new Runnable() {
        @Override
        public void run() {
            callLiveApi(Api.LIVE_USER_COUNT);
            mHandler.postDelayed(this, LIVE_COUNT_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        AppPreferences.setLiveChatActivityState(true);

        Intent intent = getIntent();
        mLiveSessionId = intent.getStringExtra(Keys.CHAT_USER_ID);
        mLiveDigiCoachingId = intent.getStringExtra(Keys.LIVE_DIGI_COACHING_ID);
        isReloadPage = intent.getBooleanExtra(Keys.RELOAD_PAGE, false);
        // A notification payload's ID replaces the CHAT_USER_ID extra as the session id; a missing
        // extra is null, which fails the instanceof test, so the extra stays in use.
        if (intent.getSerializableExtra(Keys.NOTIFICATION) instanceof HashMap) {
            mLiveSessionId = (String) ((HashMap) intent.getSerializableExtra(Keys.NOTIFICATION)).get(Keys.ID);
        }

        mTvLiveCount = (TextView) findViewById(R.id.tv_live_count);
        RecyclerView chatList = (RecyclerView) findViewById(R.id.rv_chat);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, and nothing in this class adds messages to it.
        chatList.setAdapter(new ChatMessageListAdapter(new ArrayList<ChatMessage>(), this));
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On recreation the fragment manager restores LiveChatFragment by itself, so replacing it
        // again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fm_live_chat, LiveChatFragment.newInstance())
                    .commit();
        }
        // Sent on every onCreate, recreation included; its answer gives the first count and the
        // mentor id.
        callLiveApi(Api.WATCH_LIVE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first poll comes ten seconds after resume, because the join answer already fills the
        // count.
        mHandler.postDelayed(mLiveCountRunnable, LIVE_COUNT_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only queued runs are removed; a count request already sent still answers, and its
        // handler checks isFinishing before touching views.
        mHandler.removeCallbacks(mLiveCountRunnable);
    }

    @Override
    public void onBackPressed() {
        // Queued before the screen finishes; its answer is ignored below.
        callLiveApi(Api.LIVE_USER_CLOSE_SESSION);
        // Without a mentor to open, a result from a notification would have nothing to show.
        if (isReloadPage || !TextUtils.isEmpty(mMentorId)) {
            Intent data = new Intent();
            data.putExtra(Keys.RELOAD_PAGE, isReloadPage);
            data.putExtra(Keys.MENTOR_ID, mMentorId);
            // When this branch is skipped, the opener gets the default RESULT_CANCELED with no
            // data.
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    /**
     * Joining answers with the session's mentor and audience; the count call answers with the
     * audience only. The close call's answer is not read.
     */
    private void callLiveApi(final String url) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Close answers are dropped, and so is any answer that arrives once the
                        // screen is finishing, so the views of a closing screen are never updated.
                        if (url.equals(Api.LIVE_USER_CLOSE_SESSION) || isFinishing()) {
                            return;
                        }
                        try {
                            // A true return from setErrorDialog stops here, leaving the mentor id
                            // and count as they were.
                            if (Utils.setErrorDialog(response, ChatActivity.this)) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // The has check keeps a count answer, which has no mentor key, from
                            // blanking a mentor id already stored.
                            if (jsonObject.has(Keys.EXPERT_ID_CHAT)) {
                                mMentorId = jsonObject.optString(Keys.EXPERT_ID_CHAT);
                            }
                            // A missing audience value shows "0"; an audience value of 12 is
                            // formatted into live_audience_count as "12".
                            mTvLiveCount.setText(getString(R.string.live_audience_count, jsonObject.optString(Keys.LIVE_AUDIENCE, "0")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a failed join is shown; failed counts and closes stay silent, so a lost
                // poll doesn't raise a dialog every ten seconds.
                if (url.equals(Api.WATCH_LIVE) && !isFinishing()) {
                    Utils.showNetworkError(ChatActivity.this, error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it sends the request, so the ids are read at that
                // moment.
                Map<String, String> params = Utils.getParams(false);
                if (mLiveSessionId != null) {
                    params.put(Keys.LIVE_SESSION_ROW_ID, mLiveSessionId);
                }
                if (mLiveDigiCoachingId != null) {
                    params.put(Keys.LIVE_DIGI_COACHING_ID, mLiveDigiCoachingId);
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }
}
