/*
 * Fetches member data over HTTP with a bearer token and turns the JSON reply into a MemberInfo.
 * Connection and parse failures are logged and reported as a null result, not thrown. The public
 * parse opens the stream, hands it to the private stream parser and closes it afterwards. The
 * stream parser walks a top-level object with "success" and "data" members and passes the data
 * object to readMemberInfo. The class only holds static methods and cannot be instantiated.
 */
package com.milavia.services.digitalid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.noties.debug.Debug;

abstract class MemberInfoParser {

    @Nullable
    static MemberInfo parse(@NonNull String url,
                            @NonNull String token) {
        InputStream is = null;
        MemberInfo memberInfo = null;
        // An IOException while connecting leaves the stream null, so parsing is skipped and null
        // is returned.
        try {
            is = open(url, token);
        } catch (IOException e) {
            Debug.e(e);
        }
        if (is != null) {
            try {
                memberInfo = parse(is);
            } catch (Throwable ex) {
                Debug.e(ex);
            } finally {
                try {
                    // Closing happens whether or not parsing succeeded, and a failure to close is
                    // ignored.
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
        return memberInfo;
    }

    @NonNull
    private static InputStream open(@NonNull String url,
                                    @NonNull String token) throws IOException {

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The token is sent as a bearer Authorization header.
        connection.addRequestProperty("Authorization", "Bearer " + token);
        connection.setReadTimeout(15000);
        connection.setConnectTimeout(15000);
        connection.connect();

        return connection.getInputStream();
    }

    @Nullable
    private static MemberInfo parse(@NonNull InputStream is) throws IOException {
        MemberInfo memberInfo = null;
        // The reply bytes are decoded as UTF-8.
        JsonReader jr = new JsonReader(new InputStreamReader(is, "UTF-8"));
        try {
            jr.beginObject();
            while (jr.hasNext()) {
                String name = jr.nextName();
                // A false success value yields null, whether before or after "data".
                if (name.equals("success")) {
                    Boolean isSuccessful = jr.nextBoolean();
                    if (!isSuccessful) {
                        return null;
                    }
                }
                else if (name.equals("data")) {
                    memberInfo = readMemberInfo(jr);
                }
                else {
                    jr.skipValue();
                }
            }
            // A reply with success true but no data member reaches here with memberInfo still
            // null. For example, {"success":true} yields null, and {"success":true,"data":{...}}
            // yields a MemberInfo.
            jr.endObject();
        } catch (Throwable ex) {
            // malformed response: the caller logs it and returns null
            throw ex;
        } finally {
            jr.close();
        }
        return memberInfo;
    }

    private static MemberInfo readMemberInfo(JsonReader jr) throws IOException {
        // Fields that are absent, or null where checked, keep these defaults: empty strings and
        // status 1. For example, {"membershipId":"42"} gives status 1 and an empty name.
        String membershipId = "";
        String fullName = "";
        String photo = "";
        String jsonHash = "";
        int status = 1;
        jr.beginObject();
        while (jr.hasNext()) {
            String name = jr.nextName();
            // membershipId has no null check, so a JSON null makes nextString throw, and the whole
            // fetch returns null.
            if (name.equals("membershipId")) {
                membershipId = jr.nextString();
            }
            else if (name.equals("fullName") && (jr.peek() != JsonToken.NULL)) {
                fullName = jr.nextString();
            }
            else if (name.equals("status") && (jr.peek() != JsonToken.NULL)) {
                status = jr.nextInt();
            }
            else if (name.equals("photo") && (jr.peek() != JsonToken.NULL)) {
                photo = jr.nextString();
            }
            else if (name.equals("jsonHash") && (jr.peek() != JsonToken.NULL)) {
                jsonHash = jr.nextString();
            }
            else {
                jr.skipValue();
            }
        }
        jr.endObject();
        MemberInfo memberInfo = new MemberInfo(membershipId, fullName, status, photo, jsonHash);
        Log.d("MemberInfoParser", memberInfo.toString());
        return memberInfo;
    }

    /**
     * The private constructor and the abstract modifier together prevent instances.
     */
    private MemberInfoParser() {
    }
}
