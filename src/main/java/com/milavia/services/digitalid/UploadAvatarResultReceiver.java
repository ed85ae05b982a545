/*
 * Forwards the integer result code that a sender reports through this ResultReceiver to the
 * callback given at construction. The callback runs on the given handler's thread, or on the
 * sender's thread when the handler is null.
 */
package com.milavia.services.digitalid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Passes the avatar save result on: onSuccess for RESULT_OK, onError otherwise.
 */
public class UploadAvatarResultReceiver extends ResultReceiver {

    public interface UploadAvatarResultReceiverCallBack {
        void onSuccess();
        void onError(Exception e);
    }

    /**
     * Used without a null check in onReceiveResult, so it must be non-null.
     */
    private UploadAvatarResultReceiverCallBack callback;

    public UploadAvatarResultReceiver(Handler handler,
                                      UploadAvatarResultReceiverCallBack callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // Any code other than RESULT_OK, RESULT_CANCELED included, counts as a failure. resultData
        // is never read, so the error always carries the same fixed message.
        if (resultCode != Activity.RESULT_OK) {
            callback.onError(new Exception("Failed to save the avatar"));
        }
        else {
            callback.onSuccess();
        }
    }
}
