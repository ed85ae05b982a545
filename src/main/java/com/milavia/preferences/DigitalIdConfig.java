package com.milavia.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.milavia.sgi.R;

import java.lang.ref.WeakReference;

import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

/**
 * The digital ID's sign-in settings (res/values/digitalid_config.xml): the OpenID discovery document
 * and the client id. A hash of them is kept, so a changed configuration is noticed once and the
 * sign-in made with the old one can be discarded.
 */
public class DigitalIdConfig {

    private static final String PREFS_NAME = "digitalIdConfig";
    private static final String KEY_LAST_HASH = "lastHash";

    private static WeakReference<DigitalIdConfig> sInstance = new WeakReference<>(null);

    private final SharedPreferences mPrefs;
    private final Uri mDiscoveryUri;
    private final String mClientId;
    private final String mConfigHash;

    @NonNull
    public static synchronized DigitalIdConfig getInstance(@NonNull Context context) {
        DigitalIdConfig config = sInstance.get();
        if (config == null) {
            config = new DigitalIdConfig(context.getApplicationContext());
            sInstance = new WeakReference<>(config);
        }
        return config;
    }

    private DigitalIdConfig(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Resources resources = context.getResources();
        mDiscoveryUri = Uri.parse(resources.getString(R.string.digitalid_discovery_uri));
        mClientId = resources.getString(R.string.digitalid_client_id);
        mConfigHash = Integer.toHexString((mDiscoveryUri + "\n" + mClientId).hashCode());
    }

    public boolean hasConfigurationChanged() {
        return !mConfigHash.equals(mPrefs.getString(KEY_LAST_HASH, null));
    }

    public void acceptConfiguration() {
        mPrefs.edit().putString(KEY_LAST_HASH, mConfigHash).commit();
    }

    @NonNull
    public ConnectionBuilder getConnectionBuilder() {
        return DefaultConnectionBuilder.INSTANCE;
    }

    @NonNull
    public Uri getDiscoveryUri() {
        return mDiscoveryUri;
    }

    @NonNull
    public String getClientId() {
        return mClientId;
    }
}
