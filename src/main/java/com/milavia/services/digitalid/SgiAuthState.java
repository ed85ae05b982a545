package com.milavia.services.digitalid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.GrantTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AuthState for the password grant. That grant leaves no authorization response, from which the
 * base class would build its refresh request, so this state keeps the configuration and client id
 * of the token request itself and builds the refresh request from them.
 */
public class SgiAuthState extends AuthState {

    private static final String KEY_CONFIG = "config";
    private static final String KEY_LAST_TOKEN_RESPONSE = "mLastTokenResponse";
    private static final String KEY_CLIENT_ID = "sgiClientId";

    private AuthorizationServiceConfiguration tokenConfig;
    private String clientId;

    public SgiAuthState() {
    }

    public SgiAuthState(@NonNull AuthorizationServiceConfiguration config) {
        super(config);
    }

    /**
     * Applies a token response from the password grant, made with this configuration and client id.
     */
    public void update(@Nullable TokenResponse response,
                       @Nullable AuthorizationServiceConfiguration config,
                       @Nullable String clientId,
                       @Nullable AuthorizationException ex) {
        this.tokenConfig = config;
        this.clientId = clientId;
        update(response, ex);
    }

    @Nullable
    @Override
    public AuthorizationServiceConfiguration getAuthorizationServiceConfiguration() {
        AuthorizationServiceConfiguration config = super.getAuthorizationServiceConfiguration();
        return config != null ? config : tokenConfig;
    }

    @NonNull
    @Override
    public TokenRequest createTokenRefreshRequest(@NonNull Map<String, String> additionalParameters) {
        if (getLastAuthorizationResponse() != null) {
            return super.createTokenRefreshRequest(additionalParameters);
        }
        AuthorizationServiceConfiguration config = getAuthorizationServiceConfiguration();
        if (config == null || clientId == null) {
            throw new IllegalStateException("No configuration or client id available for refresh request");
        }
        return new TokenRequest.Builder(config, clientId)
                .setGrantType(GrantTypeValues.REFRESH_TOKEN)
                .setRefreshToken(getRefreshToken())
                .setAdditionalParameters(additionalParameters)
                .build();
    }

    @NonNull
    @Override
    public JSONObject jsonSerialize() {
        JSONObject json = super.jsonSerialize();
        try {
            if (!json.has(KEY_CONFIG) && tokenConfig != null) {
                json.put(KEY_CONFIG, tokenConfig.toJson());
            }
            if (clientId != null) {
                json.put(KEY_CLIENT_ID, clientId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Rebuilds a state written by {@link #jsonSerializeString()}: the configuration, the last token
     * response and the client id.
     */
    @NonNull
    public static SgiAuthState jsonDeserialize(@NonNull String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        SgiAuthState state = json.has(KEY_CONFIG)
                ? new SgiAuthState(AuthorizationServiceConfiguration.fromJson(json.getJSONObject(KEY_CONFIG)))
                : new SgiAuthState();
        state.clientId = json.has(KEY_CLIENT_ID) ? json.getString(KEY_CLIENT_ID) : null;
        if (json.has(KEY_LAST_TOKEN_RESPONSE)) {
            state.update(TokenResponse.jsonDeserialize(json.getJSONObject(KEY_LAST_TOKEN_RESPONSE)), null);
        }
        return state;
    }
}
