package com.milavia.fragments.digitalid;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.services.digitalid.FingerprintCallback;
import com.milavia.services.digitalid.IFingerprintAuthenticateListener;
import com.milavia.sgi.R;
import com.milavia.utilities.FingerprintUtils;

import javax.crypto.Cipher;

/**
 * Asks for a fingerprint that unlocks the sign-in key; a recognised finger opens the digital ID
 * with the stored sign-in, "Use password" leaves the password form.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAuthenticationDialogFragment extends DialogFragment implements IFingerprintAuthenticateListener {

    private LoginTab loginTab;
    private FingerprintCallback fingerprintCallback;
    private TextView statusTextView;

    public FingerprintAuthenticationDialogFragment() {
    }

    public void setLoginTab(LoginTab loginTab) {
        this.loginTab = loginTab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setTitle(R.string.digitalid_fingerprint_title);
        View view = inflater.inflate(R.layout.fingerprint_dialog, container, false);
        statusTextView = view.findViewById(R.id.fingerprint_status);
        view.findViewById(R.id.fingerprint_use_password).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerprintUtils fingerprintUtils = new FingerprintUtils(getActivity());
        fingerprintUtils.initKeyStoreAndCiphers();
        Cipher cipher = fingerprintUtils.getCipher();

        if (fingerprintUtils.initCipher(cipher, LoginTab.DEFAULT_KEY_NAME)) {
            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
            loginTab.setCryptoObject(cryptoObject);
            FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            fingerprintCallback = new FingerprintCallback(fingerprintManager, this, statusTextView);
            fingerprintCallback.startListening(cryptoObject);
        } else {
            // The key was invalidated by a newly enrolled finger: only the password signs in now.
            Toast.makeText(getActivity(), R.string.digitalid_fingerprint_key_invalidated, Toast.LENGTH_LONG).show();
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fingerprintCallback != null) {
            fingerprintCallback.stopListening();
        }
    }

    @Override
    public void onAuthenticate() {
        dismiss();
        loginTab.navigateToDigitalIdTab();
    }
}
