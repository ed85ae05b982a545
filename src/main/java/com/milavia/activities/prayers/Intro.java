package com.milavia.activities.prayers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.milavia.sgi.R;

/**
 * The introduction GongyoTab's info button opens: the app's introduction pages, shown on their
 * own.
 */
public class Intro extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayers_intro);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.prayers_intro_container, com.milavia.fragments.intro.Intro.newInstance())
                    .commit();
        }
    }
}
