/*
 * Edits the saved daimoku-per-minute rate. The field starts with the stored value and the header
 * shows the DaimokuRate minimum and maximum. Each edit re-checks the value against those bounds to
 * enable or disable save, and save writes the value through SettingsPreferences and then closes
 * the screen.
 */
package com.milavia.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milavia.activities.BaseActivity;
import com.milavia.sgi.R;
import com.milavia.utilities.DaimokuRate;
import com.milavia.utilities.TextWatcherAdapter;

public class DaimokuRateActivity extends BaseActivity {

    private EditText editText;
    private SettingsPreferences preferences;

    @NonNull
    public static Intent makeIntent(@NonNull Context context) {
        return new Intent(context, DaimokuRateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daimoku_rate);
        final DaimokuRate rate = DaimokuRate.create();
        preferences = SettingsPreferences.create(this);
        TextView header = findViewById(R.id.settings_daimoku_header);
        header.setText(getString(R.string.settings_daimoku_rate_header, rate.min(), rate.max()));
        editText = findViewById(R.id.chanting_rate);
        editText.setText(String.valueOf(preferences.daimokuRate()));
        View save = findViewById(R.id.app_bar_save);
        // Reads the field again at click time, so the stored value is whatever daimokuRate()
        // parses at that moment.
        save.setOnClickListener(v -> {
            preferences.daimokuRate(daimokuRate());
            finish();
        });
        // Validation runs only on edits made after this listener attaches. The initial setText
        // happened earlier, so save keeps its layout state until the first change.
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                int value = daimokuRate();
                save.setEnabled(rate.isValid(value));
            }
        });
        TextView note = findViewById(R.id.chanting_rate_note);
        //noinspection deprecation
        note.setText(Html.fromHtml(getString(R.string.pref_chanting_rate_title_note)));
        findViewById(R.id.app_bar_back).setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFinishing()) {
            SettingsUtils.prepareBackTransition(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        SettingsUtils.prepareBackTransition(this);
    }

    /**
     * Empty text, or text that does not parse as an int (for example a number above
     * Integer.MAX_VALUE), gives 0. That 0 then goes through rate.isValid like any other value.
     */
    private int daimokuRate() {
        final Editable text = editText.getText();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
