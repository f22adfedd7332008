/*
 * A two-button dialog that passes the answer to a listener: yes calls onDialogSuccessDismiss and
 * no calls onDialogCancelDismiss. Neither button dismisses the dialog, so the listener has to
 * close it.
 */
package com.velreria.wealthdragons.dialogFragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreria.wealthdragons.R;

/**
 * Asks after a password sign-in whether the credentials may be kept for fingerprint sign-in.
 */
public class FingerPrintAuthenticationQuestionDialog extends DialogFragment {
    private DialogDismissListener mListener;

    /**
     * Both button handlers call the listener directly, so it has to be set before the dialog is
     * shown.
     */
    public void setListener(DialogDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either answer moves the user on, so the question can't be skipped.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fingerprint_question, container, false);
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogSuccessDismiss();
            }
        });
        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogCancelDismiss();
            }
        });
        return view;
    }

    public interface DialogDismissListener {
        void onDialogSuccessDismiss();

        void onDialogCancelDismiss();
    }
}
