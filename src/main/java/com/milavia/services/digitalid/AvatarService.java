/*
 * IntentService that, on its worker thread, POSTs a photo name as a JSON string to the avatar
 * endpoint with a bearer token and reports the outcome through a ResultReceiver. makeIntent stores
 * the token, photo name and receiver as extras under the same keys onHandleIntent reads back.
 * process sends RESULT_OK when open completes with a 200 response, and RESULT_CANCELED on any
 * IOException; neither result carries data.
 */
package com.milavia.services.digitalid;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.noties.debug.Debug;

public class AvatarService extends IntentService {

    private final String uploadAvatarApiUrl = "https://api.members.example/avatar";

    /**
     * The extra keys here must match those read in onHandleIntent, or the service receives nulls.
     */
    public static Intent makeIntent(@NonNull Context context,
                                    String token,
                                    String photoName,
                                    ResultReceiver receiver) {

        Intent intent = new Intent(context, AvatarService.class);
        intent.putExtra("token", token);
        intent.putExtra("receiver", receiver);
        intent.putExtra("photoName", photoName);
        return intent;
    }

    public AvatarService() {
        // This name is given to the service's worker thread.
        super("SGI-AvatarService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Runs on the IntentService worker thread, which handles queued intents one at a time.
        process(intent.getStringExtra("token"),
                intent.getStringExtra("photoName"),
                intent.getParcelableExtra("receiver"));
    }

    private void process(String token, String photoName, ResultReceiver receiver) {
        try {
            // The response body returned by open is not used; only whether it threw decides the
            // result code.
            open(token, photoName);
            receiver.send(Activity.RESULT_OK, null);
        } catch (IOException e) {
            Debug.e(e);
            receiver.send(Activity.RESULT_CANCELED, null);
        }
    }

    @NonNull
    private String open(@NonNull String token,
                      @NonNull String photoName) throws IOException {

        String lineString;
        StringBuilder sb = new StringBuilder();
        HttpURLConnection connection = (HttpURLConnection) new URL(uploadAvatarApiUrl).openConnection();
        connection.addRequestProperty("Authorization", "Bearer " + token);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Both timeouts are 15 seconds, for reading and for connecting.
        connection.setReadTimeout(15000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);

        // the body is the photo name as a JSON string literal
        OutputStream out = connection.getOutputStream();
        // For example, photoName abc.jpg gives the request body "abc.jpg", including the double
        // quotes.
        String data ="\"" + photoName + "\"";
        out.write(data.getBytes("UTF-8"));
        out.close();

        // getResponseCode sends the request and waits for the reply. Any code other than 200,
        // including other 2xx codes, becomes an IOException.
        int status = connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while ((lineString = bufferedReader.readLine()) != null) {
                sb.append(lineString);
            }
            Log.d("Avatar", "size=" + sb.toString());
            bufferedReader.close();
        }
        else {
            // The connection is released before throwing, because the normal disconnect further
            // down is skipped.
            connection.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        connection.disconnect();

        return sb.toString();
    }
}
