/*
 * On API 23 and up, creating the view starts a FingerprintHandler with this dialog as its
 * callback, and destroying the view stops it. Handler errors go into the status text and dismiss
 * the dialog only when showError is set. A recognised fingerprint is reported to the listener,
 * which does the sign-in. Below API 23 no scan starts, and the password button is the only way
 * out.
 */
package com.velreria.wealthdragons.dialogFragment;

import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.listeners.FingerprintHandler;

/**
 * Signs in with the saved credentials once a fingerprint is recognised.
 */
public class FingerPrintAuthenticationDialog extends DialogFragment implements FingerprintHandler.Callback {
    private DialogDismissListener mListener;
    private TextView mTvStatus;
    private FingerprintHandler mFingerprintHandler;

    public void setListener(DialogDismissListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fingerprint_authentication, container, false);
        mTvStatus = view.findViewById(R.id.tv_fingerprint_status);
        view.findViewById(R.id.btn_use_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // FingerprintManager exists only from API 23 (M), so older devices skip the scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerprintHandler = new FingerprintHandler(getActivity());
            mFingerprintHandler.startAuth(getActivity().getSystemService(FingerprintManager.class), null, this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Null below API 23, where no scan was started.
        if (mFingerprintHandler != null) {
            mFingerprintHandler.stopAuth();
        }
        super.onDestroyView();
    }

    @Override
    public void onError(CharSequence errString, boolean showError) {
        mTvStatus.setText(errString);
        // When showError is false the dialog stays open, so the user can try again.
        if (showError) {
            dismiss();
        }
    }

    @Override
    public void onAuthenticated() {
        mTvStatus.setText(R.string.fingerprint_recognized);
        // The dialog doesn't dismiss itself on success; the listener decides what happens next.
        if (mListener != null) {
            mListener.onDialogDismiss();
        }
    }

    public interface DialogDismissListener {
        void onDialogDismiss();
    }
}
