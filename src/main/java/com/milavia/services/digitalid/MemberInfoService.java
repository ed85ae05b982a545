/*
 * IntentService that loads member info from the member info endpoint on its worker thread and
 * reports it to a ResultReceiver carried in the intent. The token and receiver travel as extras
 * named in makeIntent. process leaves fetching and parsing to MemberInfoParser and always sends a
 * bundle under "memberInfo". The code is RESULT_OK only when a MemberInfo was produced.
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

public class MemberInfoService extends IntentService {

    private final String memberInfoApi = "https://api.members.example/memberinfo";

    public static Intent makeIntent(@NonNull Context context,
                                    String token,
                                    ResultReceiver receiver) {

        // The extra keys must match those read back in onHandleIntent.
        Intent intent = new Intent(context, MemberInfoService.class);
        intent.putExtra("token", token);
        intent.putExtra("receiver", receiver);
        return intent;
    }

    public MemberInfoService() {
        super("SGI-MemberInfoService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        process(intent.getStringExtra("token"),
                intent.getParcelableExtra("receiver"));
    }

    private void process(String token, ResultReceiver receiver) {

        // Parse returns null on any failure, which is sent as RESULT_CANCELED.
        MemberInfo memberInfo = MemberInfoParser.parse(memberInfoApi, token);

        Bundle bundle = new Bundle();
        // The bundle is sent even on failure, in which case this key holds null.
        bundle.putParcelable("memberInfo", memberInfo);

        receiver.send(memberInfo != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, bundle);
    }
}
