package com.milavia.receiver;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.gabesechan.android.reusable.receivers.PhonecallReceiver;
import com.milavia.chant.ChantService;
import com.milavia.fragments.gongyo.GongyoTab;

import java.util.Date;

public class CallReceiver extends PhonecallReceiver {

    final String CALL_RECEIVER_TAG = "CallReceiver";

    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        //start a service based on the call state received
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 (API 26) and later a service started from the background must use
            // startForegroundService and then call startForeground soon after, or the system stops
            // it.
            ctx.startForegroundService(ChantService.pauseIfRunning(ctx));
        } else {
            ctx.startService(ChantService.pauseIfRunning(ctx));
        }

        // Chanting and Gongyo playback both pause when a call rings or is placed. The call-end
        // callbacks do nothing, so neither resumes on its own.
        GongyoTab.pauseMusicIfRunning();
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
        //no action in this particular case
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        //no action in this particular case
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        //start a service based on the call state received
        Log.d(CALL_RECEIVER_TAG, "start on outGoingCall");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(CALL_RECEIVER_TAG, "startForegoundService Chant");
            ctx.startForegroundService(ChantService.pauseIfRunning(ctx));
        } else {
            ctx.startService(ChantService.pauseIfRunning(ctx));
        }

        GongyoTab.pauseMusicIfRunning();
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        //no action in this particular case
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        //no action in this particular case
    }
}
