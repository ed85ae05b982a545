/*
 * Keeps one SgiAuthState per process, cached in memory and saved as a JSON string under a single
 * key in a private SharedPreferences store. getCurrent loads the state from preferences on first
 * use. Each update method mutates that shared instance in place with an authorization, token or
 * registration result, then passes it to replace, which commits it to preferences before setting
 * the cache. One ReentrantLock serializes every preference read and write. On an OAuth token
 * error, handleAuthException resets the state and restarts navigation at the digital id screen.
 */
package com.milavia.services.digitalid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.milavia.activities.router.Router;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Manages reading and writing of the {@link SgiAuthState} instance to an
 * {@link SharedPreferences} instance with locking to prevent problems with
 * concurrent writes. It provides a single reference to a particular app's auth state.
 */
public class AuthStateManager {
    /**
     * The singleton is held weakly, so it can be collected once no caller keeps it. The next
     * getInstance then builds a fresh manager whose empty cache reloads from preferences.
     */
    private static final AtomicReference<WeakReference<AuthStateManager>> INSTANCE_REF =
            new AtomicReference<>(new WeakReference<AuthStateManager>(null));

    private static final String TAG = "AuthStateManager";
    private static final String STORE_NAME = "AuthState";
    private static final String KEY_STATE = "state";

    /**
     * Null until the first getCurrent or replace call, after which it holds the shared state
     * object.
     */
    private final AtomicReference<SgiAuthState> mCurrentAuthState;
    private final SharedPreferences mPrefs;
    private final ReentrantLock mPrefsLock;

    @AnyThread
    public static AuthStateManager getInstance(@NonNull Context context) {
        // This is null both when no manager has been created and when the weakly held one has been
        // collected.
        AuthStateManager manager = INSTANCE_REF.get().get();
        if (manager == null) {
            // Only the application context is kept, so the long-lived manager does not hold an
            // Activity alive.
            manager = new AuthStateManager(context.getApplicationContext());
            INSTANCE_REF.set(new WeakReference<>(manager));
        }

        return manager;
    }

    private AuthStateManager(Context context) {
        mPrefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        mPrefsLock = new ReentrantLock();
        mCurrentAuthState = new AtomicReference<>();
    }

    @AnyThread
    @NonNull
    public SgiAuthState getCurrent() {

        // Fast path once the state is cached: no lock and no preference read.
        if (mCurrentAuthState.get() != null) {
            return mCurrentAuthState.get();
        }

        SgiAuthState state = readState();
        // compareAndSet lets a state cached meanwhile by another thread win. This thread's fresh
        // copy is dropped, and all callers end up sharing one instance.
        if (mCurrentAuthState.compareAndSet(null, state)) {
            return state;
        } else {
            return mCurrentAuthState.get();
        }
    }

    @AnyThread
    @NonNull
    public SgiAuthState replace(@NonNull SgiAuthState state) {
        // The write comes first, so a failed commit throws before the cache is touched. The cached
        // reference then stays the old one, although the update methods have already mutated that
        // same object.
        writeState(state);
        mCurrentAuthState.set(state);
        return state;
    }

    @AnyThread
    @NonNull
    public SgiAuthState updateAfterAuthorization(
            @Nullable AuthorizationResponse response,
            @Nullable AuthorizationException ex) {
        // getCurrent hands back the cached instance itself, so update changes the shared state
        // before it is persisted.
        SgiAuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }

    @AnyThread
    @NonNull
    public SgiAuthState updateAfterTokenResponse(
            @Nullable TokenResponse response,
            @Nullable AuthorizationException ex) {
        SgiAuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }

    @AnyThread
    @NonNull
    public SgiAuthState updateAfterTokenResponse(
            @Nullable TokenResponse response,
            AuthorizationServiceConfiguration cfg,
            String clientId,
            @Nullable AuthorizationException ex) {

        SgiAuthState current = getCurrent();
        // This overload also passes the service configuration and client id into
        // SgiAuthState.update.
        current.update(response, cfg, clientId, ex);
        return replace(current);
    }

    @AnyThread
    @NonNull
    public SgiAuthState updateAfterRegistration(
            RegistrationResponse response,
            AuthorizationException ex) {

        SgiAuthState current = getCurrent();
        // Unlike the other update methods, a registration error is not recorded in the state.
        // Nothing is written, and the current state comes back unchanged.
        if (ex != null) {
            return current;
        }

        current.update(response);
        return replace(current);
    }

    @AnyThread
    @NonNull
    public ClientAuthentication getClientAuth() {
        return new ClientSecretBasic("YOUR_CLIENT_SECRET");
    }

    public void logOut() {
        // Logging out saves an empty state over the stored one rather than removing the key.
        replace(new SgiAuthState());
    }

    public void handleAuthException(Context context, @Nullable AuthorizationException ex) {
        // A null exception is a no-op, and only a token error clears the session.
        if (ex == null) {
            return;
        }

        Log.e(TAG, ex.toString());

        // OAuth token error: the stored session is no longer usable
        if (ex.type == AuthorizationException.TYPE_OAUTH_TOKEN_ERROR) {
            logOut();
            Intent newIntent = Router.makeIntentDigitalId(context);
            // NEW_TASK lets a non-Activity context start the screen. CLEAR_TASK drops the existing
            // back stack, so the user cannot return to screens from the ended session.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(newIntent);
        }
    }

    @AnyThread
    @NonNull
    private SgiAuthState readState() {
        // The lock is held for the whole read, so a concurrent writeState cannot interleave.
        mPrefsLock.lock();
        try {
            String currentState = mPrefs.getString(KEY_STATE, null);
            // No saved value yet gives a fresh empty state.
            if (currentState == null) {
                return new SgiAuthState();
            }

            try {
                // Corrupt JSON is discarded in favour of an empty state. The bad value stays in
                // preferences until the next replace overwrites it.
                return SgiAuthState.jsonDeserialize(currentState);
            } catch (JSONException ex) {
                Log.w(TAG, "Failed to deserialize stored auth state - discarding");
                return new SgiAuthState();
            }
        } finally {
            mPrefsLock.unlock();
        }
    }

    @AnyThread
    private void writeState(@Nullable SgiAuthState state) {
        mPrefsLock.lock();
        try {
            SharedPreferences.Editor editor = mPrefs.edit();
            // A null state removes the key instead of storing a value.
            if (state == null) {
                editor.remove(KEY_STATE);
            } else {
                editor.putString(KEY_STATE, state.jsonSerializeString());
            }

            // commit writes synchronously and returns false on failure. The exception then
            // propagates out of replace.
            if (!editor.commit()) {
                throw new IllegalStateException("Failed to write state to shared prefs");
            }
        } finally {
            mPrefsLock.unlock();
        }
    }
}
