/*
 * IntentService that uploads a local photo file as multipart form data to the avatar preview
 * endpoint and returns the server's preview through a ResultReceiver. open sends the file with the
 * bearer token and returns the whole reply body as one string. process wraps that string in a
 * stream for parse, which reads the top-level success and data members and hands data to
 * readPreviewAvatar for the photo name and base64 photo. Success sends both strings under
 * "photoName" and "base64Photo". A failed upload, a false success flag, a missing data member or a
 * malformed reply all end as RESULT_CANCELED with no bundle.
 */
package com.milavia.services.digitalid;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.milavia.utilities.MultipartFormUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ru.noties.debug.Debug;

public class PreviewAvatarService extends IntentService {

    private final String previewAvatarApiUrl = "https://api.members.example/avatar/preview";

    public static Intent makeIntent(@NonNull Context context,
                                    String token,
                                    String originAvatarPath,
                                    ResultReceiver receiver) {

        // The extra keys must match those read back in onHandleIntent.
        Intent intent = new Intent(context, PreviewAvatarService.class);
        intent.putExtra("token", token);
        intent.putExtra("receiver", receiver);
        intent.putExtra("originAvatarPath", originAvatarPath);
        return intent;
    }

    public PreviewAvatarService() {
        super("SGI-PreviewAvatarService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        process(intent.getStringExtra("token"), intent.getStringExtra("originAvatarPath"),
                intent.getParcelableExtra("receiver"));
    }

    private void process(String token, String originAvatarPath, ResultReceiver receiver) {
        // A failed upload leaves this empty. Parsing "" then throws, as does the dereference below
        // of a null preview, which the catch turns into RESULT_CANCELED.
        String response = "";
        try {
            response = open(token, originAvatarPath);
        } catch (IOException e) {
            Debug.e(e);
        }
        // The body is already fully in memory; the stream only adapts it to the JsonReader-based
        // parse.
        InputStream is = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
        PreviewAvatar previewAvatar = null;
        if (is != null) {
            try {
                previewAvatar = parse(is);

                Bundle bundle = new Bundle();
                bundle.putString("base64Photo", previewAvatar.getBase64Photo());
                bundle.putString("photoName", previewAvatar.getPhotoName());

                // RESULT_OK goes out only after both strings are in the bundle, so the receiver
                // always finds the two keys.
                receiver.send(Activity.RESULT_OK, bundle);
            } catch (Throwable ex) {
                Debug.e(ex);
                receiver.send(Activity.RESULT_CANCELED, null);
            } finally {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    @NonNull
    private String open(@NonNull String token, @NonNull String originAvatarPath) throws IOException {

        HttpURLConnection connection = null;
        Log.d("PreviewAvatar", "open: photoPath=" + originAvatarPath);
        // The helper carries the endpoint, charset and token. Its request is sent by execute,
        // which returns the open connection.
        MultipartFormUtils multipart = new MultipartFormUtils(previewAvatarApiUrl,
                "UTF-8", "*****", token);

        // The photo is sent under the form field name "file".
        multipart.addFilePart("file", new File(originAvatarPath));

        connection = multipart.execute();
        // Any status other than 200 disconnects and throws, and process turns that into
        // RESULT_CANCELED.
        int status = connection.getResponseCode();
        List<String> response = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String lineString;
            while ((lineString = bufferedReader.readLine()) != null) {
                response.add(lineString);
                // Lines are joined without separators, which is harmless for JSON. For example,
                // the lines { and "success":true} become {"success":true}.
                sb.append(lineString);
            }
            Log.d("PreviewAvatar", "size=" + sb.toString());
            bufferedReader.close();
        }
        else {
            connection.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        connection.disconnect();

        return sb.toString();
    }

    @Nullable
    private static PreviewAvatar parse(@NonNull InputStream is) throws IOException {
        PreviewAvatar previewAvatar = null;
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
                    previewAvatar = readPreviewAvatar(jr);
                }
                else {
                    jr.skipValue();
                }
            }
            jr.endObject();
        } catch (Throwable ex) {
            // malformed response: process logs it and sends RESULT_CANCELED
            throw ex;
        } finally {
            jr.close();
        }
        // Null when the reply has success true but no data member; process then fails on it and
        // sends RESULT_CANCELED.
        return previewAvatar;
    }

    private static PreviewAvatar readPreviewAvatar(JsonReader jr) throws IOException {
        // Absent fields stay empty strings. A null photoName is not checked and throws, and so does
        // parse.
        String photoName = "";
        String base64Photo = "";
        jr.beginObject();
        while (jr.hasNext()) {
            String name = jr.nextName();
            if (name.equals("photoName")) {
                photoName = jr.nextString();
            }
            else if (name.equals("base64Photo") && (jr.peek() != JsonToken.NULL)) {
                base64Photo = jr.nextString();
            }
            else {
                jr.skipValue();
            }
        }
        jr.endObject();
        return new PreviewAvatar(photoName, base64Photo);
    }
}
