/*
 * Horizontal hours:minutes:seconds display built from an inflated layout, with all text views set
 * in the Oswald font loaded from assets. set takes signed parts. If any part is negative, all
 * three are shown as absolute values and a separate minus view is made visible. Each part is
 * zero-padded to two digits.
 */
package com.milavia.fragments.main;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.sgi.R;

import java.util.Locale;

public class ChantChronometer extends LinearLayout {

    private TextView negative, hour, minute, second;

    public ChantChronometer(Context context) {
        super(context);

        init(context, null);
    }

    public ChantChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.view_chant_chronometer, this);
        negative = findViewById(R.id.view_chant_chronometer_negative);
        hour = findViewById(R.id.view_chant_chronometer_hour);
        minute = findViewById(R.id.view_chant_chronometer_minute);
        second = findViewById(R.id.view_chant_chronometer_second);

        // One Typeface is created per view instance and shared by all six text views.
        final Typeface oswald = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_path_oswald_regular));
        negative.setTypeface(oswald);
        hour.setTypeface(oswald);
        minute.setTypeface(oswald);
        second.setTypeface(oswald);
        final TextView separator1 = findViewById(R.id.view_chant_chronometer_separator_hm);
        final TextView separator2 = findViewById(R.id.view_chant_chronometer_separator_ms);
        separator1.setTypeface(oswald);
        separator2.setTypeface(oswald);
    }

    public void set(int hours, int minutes, int seconds) {
        // A single negative part marks the whole reading negative; for example, set(0, -1, -5)
        // shows the minus view and 00:01:05.
        final boolean positive = (hours >= 0) && (minutes >= 0) && (seconds >= 0);
        if (!positive) {
            hours = Math.abs(hours);
            minutes = Math.abs(minutes);
            seconds = Math.abs(seconds);
        }

        // INVISIBLE rather than GONE keeps the minus view's space, so the digits don't shift when
        // the sign appears or disappears.
        negative.setVisibility(positive ? View.INVISIBLE : View.VISIBLE);
        hour.setText(applyTwoDigitPadding(hours));
        minute.setText(applyTwoDigitPadding(minutes));
        second.setText(applyTwoDigitPadding(seconds));
    }

    @NonNull
    private static String applyTwoDigitPadding(int digit) {
        // Locale.US keeps ASCII digits whatever the device locale. Values of 100 or more print in
        // full; for example, 125 gives "125".
        return String.format(Locale.US, "%02d", digit);
    }

}
