package com.milavia.services.digitalid;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;
import android.widget.TextView;

/**
 * Listens to the fingerprint sensor: a recognised finger calls the listener, anything else is shown
 * in the status text.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;
    private final IFingerprintAuthenticateListener listener;
    private final TextView statusTextView;
    private CancellationSignal cancellationSignal;

    public FingerprintCallback(FingerprintManager fingerprintManager,
                               IFingerprintAuthenticateListener listener,
                               TextView statusTextView) {
        this.fingerprintManager = fingerprintManager;
        this.listener = listener;
        this.statusTextView = statusTextView;
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            CancellationSignal signal = cancellationSignal;
            cancellationSignal = null;
            signal.cancel();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        cancellationSignal = null;
        listener.onAuthenticate();
    }

    @Override
    public void onAuthenticationFailed() {
        statusTextView.setText("Fingerprint not recognized. Try again.");
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        statusTextView.setText(helpString);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // An error after stopListening is the cancellation itself.
        if (cancellationSignal != null) {
            statusTextView.setText(errString);
        }
    }
}
