/*
 * Shows a confirmation to enroll in a course or a programme. newInstance packs the ids into the
 * arguments and onCreate reads them back, so they survive recreation. Enroll logs an event and
 * posts to the programme or course endpoint, chosen by mIsProgramme, with a progress view shown
 * until the call answers. onEnrollmentResponse counts a non-empty success message as enrolled: it
 * shows a toast, sends a local broadcast and dismisses. Any other outcome shows an error and
 * leaves the dialog open for another try.
 */
package com.velreria.wealthdragons.dialogFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.utils.Constants;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import org.json.JSONObject;

import java.util.Map;

/**
 * Enrolls the user in a free course or programme; once enrolled, the page behind loads again.
 */
public class EnrollmentDialogFragment extends DialogFragment {
    /**
     * Kept from onAttach; the toast, the error dialogs and the local broadcast all use it.
     */
    private Context mContext;
    /**
     * Optional; it is sent as ECLASS_ID only when it is non-null.
     */
    private String mEclassId;
    /**
     * Sent under PROGRAMME_ID or COURSE_ID, depending on mIsProgramme.
     */
    private String mCourseId;
    private String mCourseTitle;
    private boolean mIsProgramme;
    private View mProgressBar;

    /**
     * The arguments bundle is what onCreate reads, so these values are restored after the fragment
     * is recreated.
     */
    public static EnrollmentDialogFragment newInstance(String eclassId, String courseId, String courseTitle, boolean isProgramme) {
        Bundle args = new Bundle();
        args.putString(Constants.ECLASSES_VIDEO_ID, eclassId);
        args.putString(Constants.ID, courseId);
        args.putString(Constants.COURSE_TITLE, courseTitle);
        args.putBoolean(Constants.TYPE_PROGRAMMES, isProgramme);
        EnrollmentDialogFragment fragment = new EnrollmentDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEclassId = getArguments().getString(Constants.ECLASSES_VIDEO_ID);
        mCourseId = getArguments().getString(Constants.ID);
        mCourseTitle = getArguments().getString(Constants.COURSE_TITLE);
        mIsProgramme = getArguments().getBoolean(Constants.TYPE_PROGRAMMES);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_enrollment, container, false);
        ((TextView) view.findViewById(R.id.tv_enrollment_message)).setText(getString(R.string.enrollment_message, mCourseTitle));
        mProgressBar = view.findViewById(R.id.progress_bar);
        view.findViewById(R.id.btn_enroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event text wraps the action and the course title in bold tags.
                Utils.callEventLogApi("clicked <b>Enroll</b> for <b>" + mCourseTitle + "</b>");
                callEnrollmentApi();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void callEnrollmentApi() {
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST,
                mIsProgramme ? Api.ENROLLMENT_PROGRAMME_API : Api.ENROLLMENT_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress view is hidden first; isAdded then keeps getString and the dialogs
                // from running once the fragment has been removed.
                mProgressBar.setVisibility(View.GONE);
                if (isAdded())
                    onEnrollmentResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                error.printStackTrace();
                if (isAdded())
                    Utils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.error_api_try_again),
                            getString(R.string.okay_text), false, true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                // For example, with isProgramme true, the id goes as PROGRAMME_ID to
                // ENROLLMENT_PROGRAMME_API.
                params.put(mIsProgramme ? Keys.PROGRAMME_ID : Keys.COURSE_ID, mCourseId);
                if (mEclassId != null)
                    params.put(Keys.ECLASS_ID, mEclassId);
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    private void onEnrollmentResponse(String response) {
        try {
            // optString gives an empty string when the key is missing, so the isEmpty test covers
            // a missing message and an empty one alike.
            String message = new JSONObject(response).optString(Keys.SUCCESS);
            if (TextUtils.isEmpty(message)) {
                // A false return means setErrorDialog showed nothing, so the generic error is
                // shown and the user still sees a message.
                if (!Utils.setErrorDialog(response, mContext))
                    Utils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.error_api_try_again),
                            getString(R.string.okay_text), false, true);
                return;
            }
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            // The broadcast carries only the action BROADCAST_PAY_FINSIH and no extras.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Constants.BROADCAST_PAY_FINSIH));
            dismiss();
        } catch (Exception e) {
            // An answer that isn't JSON lands here and gets the same generic error.
            e.printStackTrace();
            Utils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.error_api_try_again),
                    getString(R.string.okay_text), false, true);
        }
    }
}
