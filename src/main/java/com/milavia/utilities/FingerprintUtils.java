/*
 * Checks whether fingerprint sign-in is possible and manages AES keys in the Android key store
 * that need user authentication. initKeyStoreAndCiphers must run first, because the key store, key
 * generator and cipher it fills are shared by the other methods. A null keyStore makes
 * checkSensorState, createKey and initCipher bail out. A caller creates a key once with createKey,
 * then readies a cipher with initCipher before each use.
 */
package com.milavia.utilities;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The fingerprint sensor's state and the Android key store keys that a fingerprint unlocks.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintUtils {

    private static final String TAG = "FingerprintUtils";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Built from key store constants, this comes to AES in CBC mode with PKCS7 padding, matching
     * the block mode and padding that createKey allows for its keys.
     */
    private static final String CIPHER_TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private final Context context;
    /**
     * Stays null until initKeyStoreAndCiphers succeeds, and is reset to null if any of its three
     * lookups fails.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;

    public FingerprintUtils(Context context) {
        this.context = context;
    }

    /**
     * Without a key store (no secure hardware) the sensor counts as unusable.
     */
    public void initKeyStoreAndCiphers() {
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            // The cipher is not bound to a key here; initCipher does that later with a key read
            // from the store.
            cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "Failed to get the key store: " + e);
            // If only a later lookup threw, the key store may already be set, so nulling it here
            // keeps a half-initialised state out of every other method.
            keyStore = null;
        }
    }

    /**
     * True when a fingerprint can unlock a key: hardware, permission, a secure lock screen and at
     * least one enrolled finger.
     */
    public boolean checkSensorState(Context context) {
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The null check on keyStore comes first, so a device without key store support never
        // reaches the system services. Each later check also short-circuits, so
        // hasEnrolledFingerprints runs only with hardware, permission and a secure lock screen in
        // place.
        return keyStore != null
                && fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                && keyguardManager != null && keyguardManager.isKeyguardSecure()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Creates (or replaces) an AES key that only a fingerprint unlocks.
     */
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        if (keyStore == null) {
            return;
        }
        try {
            // The Android key store must be loaded with a null parameter before keys can be
            // generated or read.
            keyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // setInvalidatedByBiometricEnrollment exists only from API 24, so on API 23 the
            // platform default applies and the flag is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            keyGenerator.init(builder.build());
            // The key is stored under keyName and replaces any key with the same alias.
            keyGenerator.generateKey();
        } catch (GeneralSecurityException | java.io.IOException e) {
            // Failures are only logged, so a caller learns that the key is missing when initCipher
            // later returns false.
            Log.e(TAG, "Failed to create key " + keyName + ": " + e);
        }
    }

    @Nullable
    public Cipher getCipher() {
        return cipher;
    }

    /**
     * Readies the cipher with the named key; false when the key is gone or was invalidated by a
     * newly enrolled finger.
     */
    public boolean initCipher(Cipher cipher, String keyName) {
        if (keyStore == null || cipher == null) {
            return false;
        }
        try {
            keyStore.load(null);
            // Key store entries take no password here, hence the null. An unknown alias gives null
            // rather than an exception.
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            if (key == null) {
                return false;
            }
            // Encrypt mode picks a fresh IV, which the cipher exposes after init.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            Log.i(TAG, "Key " + keyName + " was invalidated by a new fingerprint");
            return false;
        } catch (GeneralSecurityException | java.io.IOException e) {
            Log.e(TAG, "Failed to init the cipher: " + e);
            return false;
        }
    }
}
