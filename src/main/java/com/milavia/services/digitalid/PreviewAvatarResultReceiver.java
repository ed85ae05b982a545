/*
 * Passes PreviewAvatarService results to a callback, on the constructor's handler. RESULT_OK
 * unpacks the photo name and base64 photo strings from the bundle. Any other code calls onError
 * with a generic exception.
 */
package com.milavia.services.digitalid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class PreviewAvatarResultReceiver extends ResultReceiver {

    public interface PreviewAvatarResultReceiverCallBack {
        void onSuccess(String photoName, String base64Photo);
        void onError(Exception ex);
    }

    private PreviewAvatarResultReceiverCallBack callback;

    public PreviewAvatarResultReceiver(Handler handler,
                                       PreviewAvatarResultReceiverCallBack callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // A failed preview arrives with a null bundle, so the code must be checked before any
        // bundle read.
        if (resultCode != Activity.RESULT_OK) {
            callback.onError(new Exception("Failed to adjust photo to preview mode"));
        }
        else {

            // These keys must match the ones PreviewAvatarService puts into its bundle.
            String base64Photo = resultData.getString("base64Photo");
            String photoName = resultData.getString("photoName");

            callback.onSuccess(photoName, base64Photo);
        }
    }
}
