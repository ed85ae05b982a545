/*
 * Robolectric tests for the Digital ID sign-in form: signing in by email or membership ID, the
 * messages for empty fields, a wrong password and a failed discovery, remembering the login,
 * signing in by fingerprint and discarding a stored sign-in when the stored configuration hash
 * differs. Each test starts from DigitalIdRun.newRun and opens the Router on the Digital ID tab;
 * tests about a later visit call newRun again so the shared auth and config objects are read back
 * from preferences. Fingerprint tests first call fingerprintDevice to set up a secure lock screen
 * and one enrolled finger.
 */
package com.milavia.fragments.digitalid;

import static com.milavia.fragments.digitalid.DigitalIdRun.await;
import static com.milavia.fragments.digitalid.DigitalIdRun.newRun;
import static com.milavia.fragments.digitalid.DigitalIdRun.open;
import static com.milavia.fragments.digitalid.DigitalIdRun.openDigitalId;
import static com.milavia.fragments.digitalid.DigitalIdRun.shown;
import static com.milavia.fragments.digitalid.DigitalIdRun.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milavia.activities.router.Router;
import com.milavia.preferences.DigitalIdConfig;
import com.milavia.services.digitalid.AuthStateManager;
import com.milavia.sgi.R;
import keystore.AndroidKeyStoreStandIn;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTabTest {

    @Before
    public void setUp() throws Exception {
        newRun();
    }

    @Test
    public void signInWithEmailOpensTheCard() throws Exception {
        Router router = openDigitalId();
        assertTrue(shown(router) instanceof LoginTab);

        Intent next = signIn(router, "Jane.Doe@mail.example", "lotus-2018");

        // signIn has already waited for the next activity, so the toast is in place; opening that
        // intent as a Router shows the card.
        assertEquals("Logged in successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(open(next)) instanceof DigitalCardTab);
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirMessages() throws Exception {
        Router router = openDigitalId();
        EditText username = router.findViewById(R.id.usernameEditText);
        EditText password = router.findViewById(R.id.passwordEditText);
        View logIn = router.findViewById(R.id.create_or_save);

        // These two toasts are read at once without await, so the field checks happen before any
        // request; the first message ends with a space.
        logIn.performClick();
        assertEquals("Email/Membership ID is required. ", ShadowToast.getTextOfLatestToast());
        username.setText("12345678");
        logIn.performClick();
        assertEquals("Password is required.", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        logIn.performClick();
        // A wrong password is only known once the server answers, so the test polls for the toast;
        // the form stays visible and nothing is authorized.
        await(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, router.findViewById(R.id.login_form).getVisibility());
        assertFalse(AuthStateManager.getInstance(router).getCurrent().isAuthorized());
    }

    @Test
    public void rememberMeFillsTheFormNextTimeAndKeepsNoPlainPassword() throws Exception {
        AndroidKeyStoreStandIn.install();
        Router router = openDigitalId();
        ((CheckBox) router.findViewById(R.id.saveLoginUser)).setChecked(true);
        signIn(router, "12345678", "lotus-2018");
        // The login preferences must not hold the password as typed, yet the next run fills it
        // back into the form.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
                .getAll().toString().contains("lotus-2018"));

        // The new run rereads preferences, so the filled fields come from what was saved and not
        // from the old Router.
        newRun();
        router = openDigitalId();

        assertEquals("12345678", ((EditText) router.findViewById(R.id.usernameEditText)).getText().toString());
        assertEquals("lotus-2018", ((EditText) router.findViewById(R.id.passwordEditText)).getText().toString());
        assertTrue(((CheckBox) router.findViewById(R.id.saveLoginUser)).isChecked());
    }

    @Test
    public void failedDiscoveryShowsTheFormAndWhy() throws Exception {
        Router router = openDigitalId();
        Field discoveryUri = DigitalIdConfig.class.getDeclaredField("mDiscoveryUri");
        discoveryUri.setAccessible(true);
        // Set by reflection on the shared config after the Router has made it and before Log in,
        // so discovery is fetched from an address that yields none, which surfaces as a Network
        // error toast.
        discoveryUri.set(DigitalIdConfig.getInstance(router), Uri.parse("https://api.members.example/no-discovery"));
        ((EditText) router.findViewById(R.id.usernameEditText)).setText("12345678");
        ((EditText) router.findViewById(R.id.passwordEditText)).setText("lotus-2018");
        router.findViewById(R.id.create_or_save).performClick();

        await(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, router.findViewById(R.id.login_form).getVisibility());
    }

    /** A device with a secure lock screen and an enrolled finger; returns its sensor. */
    private static ShadowFingerprintManager fingerprintDevice() {
        AndroidKeyStoreStandIn.install();
        Context app = RuntimeEnvironment.getApplication();
        // Sets each condition the app may check: the permission, the fingerprint feature, a secure
        // keyguard, detected hardware and one enrolled fingerprint.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void fingerprintIsOfferedOnceSignedInAndOpensTheCard() throws Exception {
        ShadowFingerprintManager sensor = fingerprintDevice();
        Router router = openDigitalId();
        // Before any sign-in the fingerprint button is hidden even on this device.
        assertEquals(View.GONE, router.findViewById(R.id.button_login_by_fingerprint).getVisibility());
        signIn(router, "12345678", "lotus-2018");

        newRun();
        router = openDigitalId();
        assertTrue(shown(router) instanceof LoginTab);
        // After a password sign-in and a new run, LoginTab still shows, offers the fingerprint
        // button and has already opened the dialog tagged fingperprintFragment without a click.
        assertEquals(View.VISIBLE, router.findViewById(R.id.button_login_by_fingerprint).getVisibility());
        assertTrue(router.getSupportFragmentManager().findFragmentByTag("fingperprintFragment")
                instanceof FingerprintAuthenticationDialogFragment);

        // A successful scan starts the next activity, which opens on the card with no password
        // typed.
        sensor.authenticationSucceeds();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(shown(open(next)) instanceof DigitalCardTab);
    }

    @Test
    public void aNewlyEnrolledFingerNeedsThePasswordFirst() throws Exception {
        fingerprintDevice();
        signIn(openDigitalId(), "12345678", "lotus-2018");
        // Enrolling another finger after the sign-in is what the next run must detect.
        AndroidKeyStoreStandIn.enrollNewFinger();

        newRun();
        Router router = openDigitalId();
        // Idling lets posted main-thread work run before the toast and fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("A new fingerprint was added. Log in with your password.", ShadowToast.getTextOfLatestToast());
        // No fingerprint dialog is offered, so the password is the only way in.
        assertNull(router.getSupportFragmentManager().findFragmentByTag("fingperprintFragment"));
    }

    @Test
    public void changedConfigurationDiscardsTheStoredSignInOnce() throws Exception {
        signIn(openDigitalId(), "12345678", "lotus-2018");
        // A lastHash differing from the current configuration makes the next run treat the
        // configuration as changed.
        RuntimeEnvironment.getApplication().getSharedPreferences("digitalIdConfig", Context.MODE_PRIVATE)
                .edit().putString("lastHash", "an older configuration").commit();

        newRun();
        Router router = openDigitalId();

        assertFalse(AuthStateManager.getInstance(router).getCurrent().isAuthorized());
        // The stored sign-in is dropped and hasConfigurationChanged is false afterwards, so the
        // discard happens only once.
        assertFalse(DigitalIdConfig.getInstance(router).hasConfigurationChanged());
    }
}
