/*
 * Signs a user in with a username and password through AppAuth's password grant, and offers
 * fingerprint sign-in when the stored auth state is already authorized. The login button or the
 * keyboard's Enter key runs initializeAppAuth. It validates input, saves or clears the remember-me
 * preferences and rebuilds the AuthorizationService. It fetches the discovery document only when
 * the stored state has no service configuration, then initializeClient and createAuthRequest build
 * a TokenRequest that doAuth sends from the single-thread executor. The chain hops between the UI
 * thread and that executor, passing the client ID and request through atomic references. onAttach
 * must run before onCreateView, and onActivityCreated must run before any login attempt, because
 * they set the application context, executor and configuration that later steps read.
 */
package com.milavia.fragments.digitalid;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.WorkerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.SGI;
import com.milavia.activities.router.Router;
import com.milavia.preferences.DigitalIdConfig;
import com.milavia.services.digitalid.AuthStateManager;
import com.milavia.services.digitalid.FingerprintCallback;
import com.milavia.services.digitalid.SgiAuthState;
import com.milavia.sgi.R;
import com.milavia.utilities.FingerprintUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public class LoginTab extends Fragment {

    private static final String TAG = "LoginTab";
    /**
     * Plaintext that tryEncrypt pushes through a cipher; only whether doFinal succeeds matters,
     * and the ciphertext is discarded.
     */
    private static final String SECRET_MESSAGE = "Very secret message";
    /**
     * Package-private alias passed to createKey with the flag true after each successful token
     * response, when the sensor check passes.
     */
    static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Alias passed to createKey with the flag false each time the fragment's activity is created
     * and the sensor check passes.
     */
    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    /**
     * Key store alias of the AES key for the remembered password; encryptPassword generates it on
     * first use and decryptPassword reuses it.
     */
    private static final String KEY_NAME_REMEMBER_ME = "remember_me_key";
    /**
     * Must match the GCM block mode and no-padding settings given to the key's
     * KeyGenParameterSpec, or Cipher.init rejects the key.
     */
    private static final String REMEMBER_ME_CIPHER = "AES/GCM/NoPadding";

    private AuthStateManager authStateManager;
    private AuthorizationService authService;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private ProgressBar loginProgressBar;
    private LinearLayout loginForm;
    private View orLine;

    private TextView loginButton;
    private TextView loginByFingerprintButton;
    private TextView fingerprintStatusTextView;
    private ImageView fingerprintImageView;
    private TextView forgotPasswordTextView;

    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Boolean saveLogin;
    private CheckBox rememberLoginUser;

    /**
     * Set in onAttach and cleared in onDetach; the null checks on it guard callbacks that can
     * arrive after the fragment is detached.
     */
    private Activity activityContext;
    /**
     * Created in onActivityCreated; it runs initializeClient after discovery, and doAuth, one task
     * at a time.
     */
    private ExecutorService executorService;
    private DigitalIdConfig mConfiguration;
    private FingerprintUtils fingerprintUtils;

    private FingerprintAuthenticationDialogFragment dialogFragment;
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintCallback fingerprintCallback;
    private static final String DIALOG_FRAGMENT_TAG = "fingperprintFragment";

    private SGI appContext;
    /**
     * Written on a worker thread and read on the UI thread, so it is held in an AtomicReference.
     */
    private final AtomicReference<String> mClientId = new AtomicReference<>();
    /**
     * Built on the UI thread and read by doAuth on the executor; recreateAuthorizationService
     * resets it to null for each attempt.
     */
    private final AtomicReference<TokenRequest> tokenRequest = new AtomicReference<>();

    public static LoginTab newInstance() {
        return new LoginTab();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_login, container, false);

        usernameEditText = view.findViewById(R.id.usernameEditText);
        passwordEditText = view.findViewById(R.id.passwordEditText);
        loginButton = view.findViewById(R.id.create_or_save);
        loginByFingerprintButton = view.findViewById(R.id.button_login_by_fingerprint);
        fingerprintStatusTextView = view.findViewById(R.id.fingerprint_status);
        fingerprintImageView = view.findViewById(R.id.fingerprint_icon);

        loginProgressBar = view.findViewById(R.id.login_progress_bar);
        loginForm = view.findViewById(R.id.login_form);
        forgotPasswordTextView = view.findViewById(R.id.forgot_password);
        orLine = view.findViewById(R.id.or_line);
        rememberLoginUser = view.findViewById(R.id.saveLoginUser);

        // Needs appContext, which onAttach sets only for an Activity context; without it this line
        // throws.
        loginPreferences = appContext.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        // Saved fields are restored only if a previous login ran with remember me checked.
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        if (saveLogin == true)
        {
            usernameEditText.setText(loginPreferences.getString("username", ""));
            // If no password was stored, getString gives "", split yields one part, and
            // decryptPassword returns "", so the field is left empty rather than failing.
            passwordEditText.setText(decryptPassword(loginPreferences.getString("password", "")));
            rememberLoginUser.setChecked(true);
        }

        // LinkMovementMethod makes the links inside this text respond to taps.
        forgotPasswordTextView.setMovementMethod(LinkMovementMethod.getInstance());
        forgotPasswordTextView.setClickable(true);

        loginButton.setOnClickListener(v -> {
            initializeAppAuth();
        });

        passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Covers both the soft keyboard's Done action, where event can be null, and a hardware
            // Enter key-down.
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (
                    (event != null && event
                            .getAction() == KeyEvent.ACTION_DOWN && event
                            .getKeyCode() == KeyEvent.KEYCODE_ENTER)) ) {
                // Shift+Enter does not submit, so it falls through to the editor's normal
                // handling.
                if (event == null || !event.isShiftPressed()) {
                    initializeAppAuth();
                }
            }
            // Returning false leaves the event unconsumed, so default editor handling still runs.
            return false;
        });

        // Hide the soft keyboard when the form is touched
        loginForm.setOnTouchListener((v, motionEvent) -> {

            // getCurrentFocus is null when no view has focus, and activityContext is null after
            // detach, so both are checked.
            if (activityContext != null && activityContext.getCurrentFocus() != null) {
                IBinder binder = activityContext.getCurrentFocus().getWindowToken();
                if (binder != null) {
                    InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binder, 0);
                }
            }
            // The touch is not consumed, so the form's children still receive it.
            return false;
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the service created by the last login attempt; none exists if no login was
        // tried.
        if (authService != null) {
            authService.dispose();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops fingerprint listening whenever the fragment leaves the foreground.
        if(fingerprintCallback != null) {
            fingerprintCallback.stopListening();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The application is cast to SGI, so it must be that application class.
        if (context instanceof Activity) {
            this.activityContext = (Activity) context;
            appContext = (SGI) activityContext.getApplication();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activityContext = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is set up if the fragment is not attached to an Activity.
        if(null != activityContext) {
            executorService = Executors.newSingleThreadExecutor();
            authStateManager = AuthStateManager.getInstance(activityContext);
            mConfiguration = DigitalIdConfig.getInstance(activityContext);

            // After a configuration change, the stored auth state is replaced by an empty one, so
            // isAuthorized is false below and fingerprint sign-in is not offered.
            // acceptConfiguration records the new configuration so this reset happens once.
            if (mConfiguration.hasConfigurationChanged()) {
                Log.i(TAG, "Configuration change detected, discarding old state");
                authStateManager.replace(new SgiAuthState());
                mConfiguration.acceptConfiguration();
            }

            // The FingerprintManager and key store key APIs used here need API 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerprintUtils = new FingerprintUtils(activityContext);
                fingerprintUtils.initKeyStoreAndCiphers();

                if(fingerprintUtils.checkSensorState(activityContext)) {

                    fingerprintUtils.createKey(KEY_NAME_NOT_INVALIDATED, false);

                    // Fingerprint sign-in is offered, and its dialog opened at once, only when the
                    // stored state is authorized.
                    if(authStateManager.getCurrent().isAuthorized()) {
                        loginByFingerprintButton.setVisibility(View.VISIBLE);
                        orLine.setVisibility(View.VISIBLE);

                        loginByFingerprintButton.setOnClickListener(view -> loginByFingerprint());
                        loginByFingerprint();
                    }

                }
                else {
                    // When the sensor check fails, toasts tell the user whether a secure lock
                    // screen or an enrolled fingerprint is missing.
                    KeyguardManager keyguardManager = (KeyguardManager) activityContext.getSystemService(Context.KEYGUARD_SERVICE);
                    if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
                        Toast.makeText(activityContext,
                                "Secure lock screen hasn't set up.\n"
                                        + "Go to 'Settings -> Security -> Fingerprint' to set up a fingerprint",
                                Toast.LENGTH_LONG)
                                .show();
                    }

                    FingerprintManager fingerprintManager = (FingerprintManager) activityContext.getSystemService(Context.FINGERPRINT_SERVICE);

                    try {
                        // Shown when permission is denied, or when hardware exists but no
                        // fingerprint is enrolled; with permission granted and no hardware,
                        // nothing is shown.
                        if (ActivityCompat.checkSelfPermission(activityContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED
                                || (fingerprintManager != null && fingerprintManager.isHardwareDetected()
                                && !fingerprintManager.hasEnrolledFingerprints())) {

                            Toast.makeText(activityContext,
                                    "Go to 'Settings -> Security -> Fingerprint' and register at least one fingerprint",
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }catch (SecurityException e) {
                        Log.e(TAG, "Failed to detect enrolled fingerprints." + e.getMessage());
                    }
                }
            }
        }
    }

    public void setCryptoObject(FingerprintManager.CryptoObject object) {
        this.cryptoObject = object;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void loginByFingerprint() {
        // A new dialog is made for each call and given this fragment, so the dialog can reach the
        // fragment's public methods.
        dialogFragment = new FingerprintAuthenticationDialogFragment();
        dialogFragment.setLoginTab(this);
        dialogFragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
    }

    /**
     * Tries to encrypt a fixed message with the given cipher, which only
     * works if the user has just authenticated via fingerprint.
     */
    private void tryEncrypt(Cipher cipher) {
        try {
            cipher.doFinal(SECRET_MESSAGE.getBytes());
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            Toast.makeText(activityContext, "Failed to encrypt the data with the generated key. Retry the purchase", Toast.LENGTH_LONG)
                    .show();
            Log.e(TAG, "Failed to encrypt the data with the generated key." + e.getMessage());
        }
    }

    /**
     * Encrypts the remember-me password with a key store key that needs no fingerprint (the
     * fingerprint keys need one at each use), as Base64 "iv:ciphertext"; null without a key store.
     */
    @Nullable
    private static String encryptPassword(String password) {
        // Below API 23 there is no key store key, so null is returned and no password is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore must be loaded, with a null parameter, before its aliases can be
            // queried.
            keyStore.load(null);
            // The key is generated once and then reused, so passwords stored earlier stay
            // decryptable.
            if (!keyStore.containsAlias(KEY_NAME_REMEMBER_ME)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME_REMEMBER_ME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                keyGenerator.generateKey();
            }
            Cipher cipher = Cipher.getInstance(REMEMBER_ME_CIPHER);
            // With no parameter spec, GCM encryption lets the key store pick a fresh random IV,
            // which getIV reads back after init.
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey(KEY_NAME_REMEMBER_ME, null));
            // The result looks like "<IV in Base64>:<ciphertext in Base64>". Base64 never contains
            // ':', and NO_WRAP adds no line breaks, so decryptPassword's split gives exactly two
            // parts.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            Log.e(TAG, "Failed to encrypt the password: " + e);
            return null;
        }
    }

    /**
     * The remember-me password that encryptPassword made, or "" when it cannot be read back.
     */
    private static String decryptPassword(String stored) {
        // An empty or malformed value, such as "" giving one part, yields "" without touching the
        // key store.
        String[] parts = stored.split(":");
        if (parts.length != 2) {
            return "";
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Cipher cipher = Cipher.getInstance(REMEMBER_ME_CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(KEY_NAME_REMEMBER_ME, null),
                    new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            Log.e(TAG, "Failed to decrypt the password: " + e);
            return "";
        }
    }

    /**
     * Returns true only when both trimmed fields are non-empty. An empty username hides the
     * password check, so only one message shows at a time, and the toast is posted to the UI
     * thread.
     */
    private boolean validateLoginInput() {
        String usernameOrId = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();

        StringBuilder errorMessage = new StringBuilder();

        if (usernameOrId.isEmpty()) {
            errorMessage.append("Email/Membership ID is required. ");
        } else if (password.isEmpty()) {
            errorMessage.append("Password is required.");
        }
        if (errorMessage.length() == 0) {
            return true;
        }
        activityContext.runOnUiThread(() -> {
            Toast.makeText(activityContext, errorMessage.toString(),
                    Toast.LENGTH_SHORT).show();
        });

        return false;
    }

    @WorkerThread
    private void initializeAppAuth() {

        if(!validateLoginInput()) {
            return;
        }
        // Preferences are written before any network call, so the remember-me choice is kept even
        // if the login fails.
        if (rememberLoginUser.isChecked()) {
            loginPrefsEditor.putBoolean("saveLogin", true);
            loginPrefsEditor.putString("username", usernameEditText.getText().toString().trim());
            // The password is kept only encrypted; without a key store (null) it is not kept.
            loginPrefsEditor.putString("password", encryptPassword(passwordEditText.getText().toString().trim()));
            loginPrefsEditor.commit();
        } else {
            // Unchecking clears every key in the loginPrefs file, including saveLogin, and commit
            // writes it synchronously.
            loginPrefsEditor.clear();
            loginPrefsEditor.commit();
        }

        showProgressBar(true);
        Log.i(TAG, "Initializing AppAuth");
        // Each attempt gets a fresh AuthorizationService and clears the previous token request.
        recreateAuthorizationService();

        // A configuration cached in the auth state skips discovery; otherwise the asynchronous
        // fetch continues in handleConfigurationRetrievalResult.
        if (authStateManager.getCurrent().getAuthorizationServiceConfiguration() != null) {
            Log.i(TAG, "auth config already established");
            initializeClient();
            return;
        }
        Log.i(TAG, "Retrieving OpenID discovery doc");
        AuthorizationServiceConfiguration.fetchFromUrl(
                mConfiguration.getDiscoveryUri(),
                this::handleConfigurationRetrievalResult,
                mConfiguration.getConnectionBuilder());

    }

    @MainThread
    private void handleConfigurationRetrievalResult(
            AuthorizationServiceConfiguration config,
            AuthorizationException ex) {
        // On failure, config is null and ex carries the error description shown to the user.
        if (config == null) {
            Log.i(TAG, "Failed to retrieve discovery document", ex);
            showProgressBar(false);
            Toast.makeText(activityContext, ex.errorDescription, Toast.LENGTH_SHORT).show();
            return;
        }

        Log.i(TAG, "Discovery document retrieved");
        // Replaces the whole auth state with one holding only the new configuration, so any
        // earlier tokens are dropped.
        authStateManager.replace(new SgiAuthState(config));
        // Moves client setup to the executor; initializeClient then posts back to the UI thread.
        executorService.submit(this::initializeClient);
    }

    private void recreateAuthorizationService() {
        if (authService != null) {
            Log.i(TAG, "Discarding existing AuthService instance");
            authService.dispose();
        }
        authService = createAuthorizationService();
        tokenRequest.set(null);
    }

    private AuthorizationService createAuthorizationService() {
        Log.i(TAG, "Creating authorization service");
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
        // Uses the same connection builder as the discovery fetch, so both requests connect in the
        // same way.
        builder.setConnectionBuilder(mConfiguration.getConnectionBuilder());

        return new AuthorizationService(activityContext, builder.build());
    }

    private void initializeClient() {

        // Only a statically configured client ID is handled; when getClientId returns null, the
        // method returns without building a request.
        if (mConfiguration.getClientId() != null) {
            Log.i(TAG, "Using static client ID: "
                    + mConfiguration.getClientId());
            // use a statically configured client ID
            mClientId.set(mConfiguration.getClientId());
            // createAuthRequest reads the EditText fields, so it is posted to the UI thread.
            activityContext.runOnUiThread(this::initializeAuthRequest);
            return;
        }
    }

    @MainThread
    private void initializeAuthRequest() {
        createAuthRequest();
    }

    private void createAuthRequest() {
        Log.i(TAG, "Creating auth request");
        Map<String,String> customParams = new HashMap<>();
        // The credentials go as extra token-request parameters with grant type "password", asking
        // for the memberapi and offline_access scopes.
        customParams.put("username", usernameEditText.getText().toString().trim());
        customParams.put("password", passwordEditText.getText().toString().trim());

        TokenRequest.Builder authRequestBuilder =
                new TokenRequest.Builder(
                        authStateManager.getCurrent().getAuthorizationServiceConfiguration(),
                        mClientId.get())
                        .setGrantType("password")
                        .setScopes("memberapi", "offline_access")
                        .setAdditionalParameters(customParams);

        // The request is stored before doAuth is queued, because doAuth reads it from the executor
        // thread.
        tokenRequest.set(authRequestBuilder.build());
        executorService.submit(this::doAuth);
    }

    @WorkerThread
    private void doAuth() {
        ClientAuthentication clientAuth = authStateManager.getClientAuth();
        authService.performTokenRequest(tokenRequest.get(), clientAuth, (TokenResponse response, AuthorizationException ex) -> {
            if(response != null) {
                // The response and any exception are both handed to the state manager, which
                // updates the stored auth state.
                authStateManager.updateAfterTokenResponse(response,
                        authStateManager.getCurrent().getAuthorizationServiceConfiguration(),
                        mConfiguration.getClientId(), ex);

                if(ex != null) {
                    Log.e(TAG, ex.toString());
                }

                Log.i("Auth", "access token received");
                Log.i("Auth", "refresh token " + (response.refreshToken != null ? "received" : "missing"));

                // These branches only log; either way, key creation and navigation follow.
                if (authStateManager.getCurrent().isAuthorized()
                        && !mConfiguration.hasConfigurationChanged()) {
                    Log.i(TAG, "User is already authenticated, proceeding to token activity");
                } else {
                    Log.i(TAG, "User is not authenticated, proceeding to login activity" + " isAuthorized="
                            + authStateManager.getCurrent().isAuthorized() + ", hasConfigChanged="
                            + mConfiguration.hasConfigurationChanged());
                }

                // fingerprintUtils is null below API 23, so this step is skipped there.
                if(null != fingerprintUtils && fingerprintUtils.checkSensorState(activityContext)) {
                    fingerprintUtils.createKey(DEFAULT_KEY_NAME, true);
                }

                navigateToDigitalIdTab();

            } else {
                // On failure the response is null and ex holds the error; UI work is skipped if
                // the fragment has detached.
                Log.e("Auth", ex.toString());
                if(null != activityContext) {
                    showProgressBar(false);
                    activityContext.runOnUiThread(() -> {
                        Toast.makeText(activityContext, ex.errorDescription,
                                Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    public void navigateToDigitalIdTab() {
        // The session flag is set even if the activity has already detached.
        appContext.setAuthInCurrentSession(true);
        if(null != activityContext) {

            this.activityContext.runOnUiThread(() -> {
                Toast.makeText(activityContext, "Logged in successfully",
                        Toast.LENGTH_SHORT).show();
            });

            Intent intentDigitalId = Router.makeIntentDigitalId(activityContext);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back does not return to the
            // login screen.
            intentDigitalId.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activityContext.startActivity(intentDigitalId);
        }
    }

    public void showProgressBar(final boolean show) {
        // Posted to the UI thread so worker-thread callers can use it; activityContext must be
        // non-null.
        activityContext.runOnUiThread(() -> {
            if (show) {
                loginForm.setVisibility(View.GONE);
                loginProgressBar.setVisibility(View.VISIBLE);
            } else {
                loginForm.setVisibility(View.VISIBLE);
                loginProgressBar.setVisibility(View.GONE);
            }
        });
    }

}
