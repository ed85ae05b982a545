package com.milavia.services.digitalid;

/**
 * Single-method callback interface with no arguments, notified through onAuthenticate.
 */
public interface IFingerprintAuthenticateListener {
    void onAuthenticate();
}
