package com.milavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.milavia.activities.router.Router;
import com.milavia.sgi.BuildConfig;
import com.milavia.sgi.R;

public class SplashActivity extends AppCompatActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The splash stays up for 3600 ms before handing off to Router.
        handler.postDelayed(this::goNext, BuildConfig.SPLASH_DURATION);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the pending callback means leaving before the delay does not open Router behind
        // another app; onStart posts it again on return.
        handler.removeCallbacksAndMessages(null);
    }

    private void goNext() {
        startActivity(new Intent(this, Router.class));
        finish();
    }
}
