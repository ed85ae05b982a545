/*
 * Passes MemberInfoService results to a callback, on the thread of the handler given to the
 * constructor. Any code other than RESULT_OK becomes onError with a generic exception. RESULT_OK
 * unpacks the "memberInfo" parcelable from the bundle and passes it to onSuccess.
 */
package com.milavia.services.digitalid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class MemberInfoResultReceiver extends ResultReceiver {

    public interface MemberInfoResultReceiverCallBack {
        void onSuccess(MemberInfo memberInfo);
        void onError(Exception ex);
    }

    private MemberInfoResultReceiverCallBack callback;

    public MemberInfoResultReceiver(Handler handler, MemberInfoResultReceiverCallBack callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // MemberInfoService sends RESULT_CANCELED when the fetch failed.
        if (resultCode != Activity.RESULT_OK) {
            callback.onError(new Exception("Failed to fetch member info"));
        }
        else {
            // The key must match the one MemberInfoService uses when filling the bundle.
            MemberInfo memberInfo = resultData.getParcelable("memberInfo");
            callback.onSuccess(memberInfo);
        }
    }
}
