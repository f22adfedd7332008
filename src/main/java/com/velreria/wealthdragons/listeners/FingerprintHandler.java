/*
 * Wraps FingerprintManager authentication and forwards its results to a Callback. startAuth
 * cancels any earlier request, stores the callback and starts listening; stopAuth cancels it.
 * Errors other than cancellation reach onError with showError true, an unrecognised finger reaches
 * it with a string resource and false, success reaches onAuthenticated, and help messages are
 * ignored.
 */
package com.velreria.wealthdragons.listeners;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;

import com.velreria.wealthdragons.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    private Context context;
    private Callback mCallBack;
    private CancellationSignal cancellationSignal;

    public FingerprintHandler(Context mContext) {
        context = mContext;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, Callback callback) {
        // A new CancellationSignal is made on every call, after the previous one is cancelled.
        stopAuth();
        cancellationSignal = new CancellationSignal();
        mCallBack = callback;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            // Without the permission no request starts and the stored callback is never called.
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // Flags are 0 and the handler is null, so results arrive on the main looper.
            manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }
    }

    /**
     * Stops listening for a fingerprint, for example when the screen that asked for it closes.
     */
    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Clearing the field makes repeated stopAuth calls do nothing.
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // cancellation is not reported as an error
        if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            // showError true marks errors the system itself ends the request with, unlike the
            // recoverable mismatch below.
            mCallBack.onError(errString, true);
        }

    }


    @Override
    public void onAuthenticationFailed() {
        mCallBack.onError(context.getString(R.string.fingerprint_not_recognized), false);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        mCallBack.onAuthenticated();
    }

    public interface Callback {
        void onError(CharSequence errString, boolean showError);

        void onAuthenticated();
    }
}
