/*
 * Hosts the live chat screen and gates its engine setup on three runtime permissions: audio
 * recording, camera and external storage. onCreateView checks them in order and starts
 * initializeAgoraEngine only when all are held; a missing one triggers a request.
 * onRequestPermissionsResult starts the engine once all three come back granted, or shows a toast
 * naming them. Leaving the screen is logged from onStop.
 */
package com.velreria.wealthdragons.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.utils.Utils;

public class LiveChatFragment extends BaseFragment {
    private static final String[] REQUESTED_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,  Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // permission request code of any integer
    private static final int PERMISSION_REQ_ID = 22;
    /**
     * Set in onAttach, which runs before onCreateView, so permission checks and toasts can use it.
     */
    private Context mContext;


    private FrameLayout mVideoFrame;

    /**
     * @return new instance
     */
    public static LiveChatFragment newInstance() {
        return new LiveChatFragment();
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_chat, container, false);

        // The && chain stops at the first missing permission, so at most one request is issued per
        // view creation.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID) && checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
            initializeAgoraEngine();
        }
        return rootView;
    }

    /**
     * Returns true when the permission is already held; otherwise it asks and returns false so the
     * caller waits for the result callback.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            // Requests the full array so one system prompt covers every permission.
            requestPermissions(REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {
            // The length check covers a cancelled prompt, which returns an empty array, before any
            // index is read; example: results [0, -1, 0] mean the camera was denied, so the toast
            // is shown.
            if (grantResults.length < REQUESTED_PERMISSIONS.length || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                showLongToast("Need permissions " + Manifest.permission.RECORD_AUDIO + "/" + Manifest.permission.CAMERA + "/" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                initializeAgoraEngine();
            }
        }
    }


    private final void showLongToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }


    private void initializeAgoraEngine() {
    }


    private void setupRemoteVideo(int uid) {
    }


    @Override
    public void onStop() {
        super.onStop();
        Utils.callEventLogApi("<b>Live Chat</b> page left");
    }
}
