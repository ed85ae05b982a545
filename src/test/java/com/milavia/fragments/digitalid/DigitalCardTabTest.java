/*
 * Robolectric tests for the digital ID card: after sign-in it shows the member's name, ID, status
 * and photo, log out returns to the sign-in form, an expired access token is refreshed or, if the
 * refresh is refused, the member is signed out, and a new photo goes through camera, preview and
 * save. The tests drive the app through DigitalIdRun: newRun resets the session flag and the
 * cached AuthStateManager and DigitalIdConfig, await polls the main looper while the app's own
 * threads talk to the server, and runStartedServices runs queued intent services such as the
 * member info fetch. Some tests rewrite the AuthState JSON in shared preferences to set up a token
 * that has run out or that the server rejects.
 */
package com.milavia.fragments.digitalid;

import static com.milavia.fragments.digitalid.DigitalIdRun.await;
import static com.milavia.fragments.digitalid.DigitalIdRun.newRun;
import static com.milavia.fragments.digitalid.DigitalIdRun.open;
import static com.milavia.fragments.digitalid.DigitalIdRun.openDigitalId;
import static com.milavia.fragments.digitalid.DigitalIdRun.runStartedServices;
import static com.milavia.fragments.digitalid.DigitalIdRun.shown;
import static com.milavia.fragments.digitalid.DigitalIdRun.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.FileProviderRoots;
import com.milavia.SGI;
import com.milavia.activities.digitalid.PreviewAvatarActivity;
import com.milavia.activities.router.Router;
import com.milavia.services.digitalid.AuthStateManager;
import com.milavia.services.digitalid.MemberInfo;
import com.milavia.services.digitalid.MemberInfoResultReceiver;
import com.milavia.services.digitalid.MemberInfoService;
import com.milavia.sgi.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DigitalCardTabTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts as a fresh run with no session sign-in, so the shared auth and config
        // objects are read again from preferences.
        newRun();
    }

    /** Signs in by ID and opens the screen the sign-in leads to, with its member info fetched. */
    private static Router signedIn(String membershipId, String password) throws Exception {
        Router router = open(signIn(openDigitalId(), membershipId, password));
        // Sign-in may lead to a queued service or to a started activity; waiting for either, then
        // running any queued service, gives the card its member data.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        runStartedServices();
        return router;
    }

    private static String text(Router router, int id) {
        return ((TextView) router.findViewById(id)).getText().toString();
    }

    private static int photoWidth(Router router) {
        // The bitmap width tells which photo is set: 48 for member 87654321 as served, 64 once a
        // 64 by 64 photo has been saved.
        return ((BitmapDrawable) ((ImageView) router.findViewById(R.id.digital_card_photo)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void cardShowsTheMembersDataAndPhoto() throws Exception {
        Router router = signedIn("87654321", "lantern-77");

        assertTrue(shown(router) instanceof DigitalCardTab);
        assertEquals("John Roe", text(router, R.id.digital_card_full_name));
        assertEquals("Membership ID: 87654321", text(router, R.id.digital_card_membership_id));
        // The status appears as the raw value the server returns for this member.
        assertEquals("Status: 2", text(router, R.id.digital_card_status));
        assertEquals(48, photoWidth(router));
    }

    @Test
    public void logOutReturnsToTheSignInForm() throws Exception {
        Router router = signedIn("87654321", "lantern-77");

        router.findViewById(R.id.digital_card_log_out).performClick();

        // Log out starts a new Router that must open on LoginTab, and the stored auth state is
        // then no longer authorized.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(shown(open(next)) instanceof LoginTab);
        assertFalse(AuthStateManager.getInstance(router).getCurrent().isAuthorized());
    }

    /**
     * Signs in, then lets the stored access token run out (and swaps in a refresh token, if given)
     * as a later run of the app finds it; the member passed the fingerprint check in that run.
     */
    private static void laterRunWithExpiredToken(String refreshToken) throws Exception {
        signIn(openDigitalId(), "87654321", "lantern-77");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AuthState", Context.MODE_PRIVATE);
        // The stored state is JSON with the last token response nested under mLastTokenResponse;
        // expires_at is in milliseconds, so one second in the past makes the token count as
        // expired.
        JSONObject state = new JSONObject(prefs.getString("state", null));
        JSONObject token = state.getJSONObject("mLastTokenResponse");
        token.put("expires_at", System.currentTimeMillis() - 1000);
        if (refreshToken != null) {
            token.put("refresh_token", refreshToken);
        }
        // commit writes synchronously, so the AuthStateManager made after newRun reads the edited
        // state.
        prefs.edit().putString("state", state.toString()).commit();
        // newRun clears the session flag, so the passed fingerprint check of the later run can
        // only be set after it.
        newRun();
        ((SGI) RuntimeEnvironment.getApplication()).setAuthInCurrentSession(true);
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndKept() throws Exception {
        laterRunWithExpiredToken(null);
        // Read after newRun, so this is the expired token as loaded from preferences.
        String expiredToken = AuthStateManager.getInstance(RuntimeEnvironment.getApplication()).getCurrent().getAccessToken();

        Router router = openDigitalId();
        // The wait ends once a service is queued; the member's name on the card afterwards shows
        // that the fetch went through with a usable token.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runStartedServices();

        assertEquals("John Roe", text(router, R.id.digital_card_full_name));
        // Another newRun drops the cached manager, so the token compared next comes from
        // preferences and shows that the refreshed token was stored.
        newRun();
        assertNotEquals(expiredToken, AuthStateManager.getInstance(router).getCurrent().getAccessToken());
    }

    @Test
    public void refusedRefreshSignsOut() throws Exception {
        laterRunWithExpiredToken("a refresh token the server no longer knows");

        Router router = openDigitalId();
        // A one-element array lets the lambda pass the started intent out, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        // The refused refresh leaves the member signed out and starts a Router that opens on the
        // sign-in form.
        assertFalse(AuthStateManager.getInstance(router).getCurrent().isAuthorized());
        assertTrue(shown(open(next[0])) instanceof LoginTab);
    }

    @Test
    public void failedMemberInfoFetchReachesOnError() throws Exception {
        // Set by the anonymous callback's onError; an array because captured locals must be
        // effectively final.
        boolean[] failed = new boolean[1];
        Intent intent = MemberInfoService.makeIntent(RuntimeEnvironment.getApplication(), "an access token the server does not know",
                new MemberInfoResultReceiver(null, new MemberInfoResultReceiver.MemberInfoResultReceiverCallBack() {
                    @Override
                    public void onSuccess(MemberInfo memberInfo) {
                    }

                    @Override
                    public void onError(Exception ex) {
                        failed[0] = true;
                    }
                }));

        // handleIntent runs the service on this thread, so the check below relies on onError
        // having run before it returns.
        Robolectric.buildIntentService(MemberInfoService.class, intent).create().handleIntent();

        assertTrue(failed[0]);
    }

    /** Takes a photo as the camera app would: a JPEG at the file the intent names. */
    private static Intent takePhoto(Router router, int size) throws Exception {
        FileProviderRoots.forget();
        router.findViewById(R.id.digital_card_change_photo).performClick();
        Intent camera = shadowOf(router).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output as a URI in EXTRA_OUTPUT; the JPEG is written in the
        // app's files directory under that URI's last path segment, as a camera app would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(router.getFilesDir(), output.getLastPathSegment()))) {
            // A blank size by size bitmap at quality 90; its width is what photoWidth later reads
            // back from the card.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Reporting success makes the card ask for the preview, and that second for-result intent
        // is what the helper returns.
        shadowOf(router).receiveResult(camera, Activity.RESULT_OK, null);
        return shadowOf(router).getNextStartedActivityForResult().intent;
    }

    /** Opens the preview the card asked for and lets the server's preview arrive. */
    private static ActivityController<PreviewAvatarActivity> preview(Intent intent) throws Exception {
        ActivityController<PreviewAvatarActivity> preview = Robolectric.buildActivity(PreviewAvatarActivity.class, intent).setup();
        // Running the queued services lets the preview arrive; the checks then need a shown image
        // and an enabled save button.
        runStartedServices();
        assertNotNull(((ImageView) preview.get().findViewById(R.id.previewAvatarImageView)).getDrawable());
        assertTrue(preview.get().findViewById(R.id.create_or_save).isEnabled());
        return preview;
    }

    @Test
    public void failedPreviewLeavesRetake() throws Exception {
        // The photo is taken while the token still works; only then is the stored access token
        // swapped for one the server rejects, so the preview request is what fails.
        Intent previewIntent = takePhoto(signedIn("12345678", "lotus-2018"), 64);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AuthState", Context.MODE_PRIVATE);
        JSONObject state = new JSONObject(prefs.getString("state", null));
        state.getJSONObject("mLastTokenResponse").put("access_token", "an access token the server no longer knows");
        prefs.edit().putString("state", state.toString()).commit();
        newRun();
        ((SGI) RuntimeEnvironment.getApplication()).setAuthInCurrentSession(true);

        // The new run with session auth set opens the preview straight from the saved intent.
        PreviewAvatarActivity preview = Robolectric.buildActivity(PreviewAvatarActivity.class, previewIntent).setup().get();
        runStartedServices();

        // After the failed preview, save is disabled and cancel enabled, so the member can only
        // retake.
        assertFalse(preview.findViewById(R.id.create_or_save).isEnabled());
        assertTrue(preview.findViewById(R.id.menu_item_cancel).isEnabled());
    }

    @Test
    public void changePhotoPreviewsThenCancelRetakesAndSaveMakesItTheMembersPhoto() throws Exception {
        Router router = signedIn("12345678", "lotus-2018");

        Intent previewIntent = takePhoto(router, 64);
        PreviewAvatarActivity preview = preview(previewIntent).get();
        preview.findViewById(R.id.menu_item_cancel).performClick();
        // The preview's cancel result is passed to the card by hand, and the card answers by
        // starting the camera again; peek leaves that intent queued.
        shadowOf(router).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(router).peekNextStartedActivityForResult().intent.getAction());

        previewIntent = takePhoto(router, 64);
        preview = preview(previewIntent).get();
        preview.findViewById(R.id.create_or_save).performClick();
        // Save goes through a service, and only after it runs has the preview set RESULT_OK.
        runStartedServices();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(router).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(64, photoWidth(router));

        // After a new run and a fresh sign-in the card still shows the 64-pixel photo, so the
        // saved photo outlives the run.
        newRun();
        assertEquals(64, photoWidth(signedIn("12345678", "lotus-2018")));
    }
}
