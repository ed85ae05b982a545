/*
 * Lets the user add a new campaign or edit an existing one, picked by whether a campaign id
 * arrives in the launching intent. onCreate wires the form: name, a due date from a date picker, a
 * tracking-unit spinner that switches between a count goal and a per-day chanting time, and a rate
 * field. Listeners keep a "needed per day" line current as those inputs change. The save button
 * validates the fields in a fixed order, then writes the Campaign inside a Realm transaction and
 * stores the rate in preferences. myCalendar holds the chosen due date and the three chantingTime
 * fields hold the picked time; the pickers, the needed-per-day text and the save path all read
 * this shared state.
 */
package com.milavia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ikovac.timepickerwithseconds.MyTimePickerDialog;
import com.ikovac.timepickerwithseconds.TimePicker;
import com.milavia.activities.settings.SettingsPreferences;
import com.milavia.models.Campaign;
import com.milavia.sgi.R;
import com.milavia.utilities.DaimokuRate;
import com.milavia.utilities.Lazy;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import ru.noties.debug.Debug;

/**
 * Both static starters open this screen, but only the edit starter requests a result; the
 * overridden finish reports RESULT_OK on every exit.
 */
public class AddEditCampaign extends AppCompatActivity {

    /**
     * A non-null value under this key in the launching intent is what puts the screen into edit
     * mode.
     */
    private static final String CAMPAIGN_ID_TO_EDIT_BUNDLE_KEY = "campaign_id_to_edit_bundle_key";

    /**
     * Stays null when adding; when editing it is the id used both to load the campaign for the
     * form and to look it up again on save.
     */
    @Nullable
    private String campaignToEdit = null;
    private boolean isEdit = false;
    private EditText campaignNameView;
    private EditText dueDate;
    private EditText trackingUnit;
    private EditText daimokuRateView;
    private TextInputLayout chantingTimeTIL;
    private EditText chantingTimeView;
    private TextInputLayout dueDateTIL;
    private TextInputLayout trackingUnitTIL;
    private TextInputLayout dcountTIL;
    private EditText dcountView;
    private View trackingUnitContainer;
    private Spinner trackingUnitSpinner;
    private TextView neededNumberView;
    private TextView neededLabelView;
    private View daimokuCountNeededContainer;
    private SettingsPreferences settingsPreferences;

    /**
     * The due date currently chosen: set to tomorrow at start, replaced by the stored end date
     * when editing, and updated by the date picker. The save path and the needed-per-day math read
     * it.
     */
    private Calendar myCalendar;
    /**
     * Set only in edit mode; save uses it to count the campaign's days from its creation instead
     * of from today.
     */
    private Date createdDate;
    /**
     * These fields hold the per-day chanting time. They start at zero, so saving in time mode
     * fails validation until a time is picked. The time picker callback writes them, and the
     * dismiss listener and save read them.
     */
    private int chantingTimeHoursOfDay = 0;
    private int chantingTimeMinutes = 0;
    private int chantingTimeSeconds = 0;

    public static void startActivityToAdd(Activity activity) {
        Intent i = new Intent(activity, AddEditCampaign.class);
        activity.startActivity(i);
    }

    /**
     * The caller receives RESULT_OK through onActivityResult whether the user saved or backed out,
     * because finish always sets that result.
     */
    public static void startActivityForEdit(Activity activity, String campaignId, int requestCode) {
        Intent i = new Intent(activity, AddEditCampaign.class);
        i.putExtra(CAMPAIGN_ID_TO_EDIT_BUNDLE_KEY, campaignId);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Fixed US pattern, so the due-date field reads month/day/year whatever the device locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    /**
     * Range check for the rate field; save rejects values it does not accept and puts its min and
     * max into the error message.
     */
    private DaimokuRate daimokuRate = DaimokuRate.create();

    /**
     * Views and listeners are wired first, then the due date defaults to tomorrow, and only then
     * are an edited campaign's values loaded, so the listeners react to that loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_campaign);
        settingsPreferences = SettingsPreferences.create(this);
        // getStringExtra returns null when the extra is absent, which makes this an add.
        campaignToEdit = getIntent().getStringExtra(CAMPAIGN_ID_TO_EDIT_BUNDLE_KEY);
        isEdit = campaignToEdit != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(isEdit ? R.string.screen_label_edit_campaign : R.string.screen_label_add_campaign);
        campaignNameView = findViewById(R.id.campaign);
        dueDate = findViewById(R.id.et_campaign_due_date);
        dueDateTIL = findViewById(R.id.til_campaign_due_date);
        trackingUnitContainer = findViewById(R.id.fl_campaign_tracking_unit_container);
        trackingUnit = findViewById(R.id.et_campaign_tracking_unit);
        trackingUnitTIL = findViewById(R.id.til_campaign_tracking_unit);
        trackingUnitSpinner = findViewById(R.id.sp_campaign_tracking_unit);
        dcountTIL = findViewById(R.id.til_dcount);
        dcountView = findViewById(R.id.dcount);
        chantingTimeTIL = findViewById(R.id.til_chanting_time);
        chantingTimeView = findViewById(R.id.et_chanting_time);
        daimokuRateView = findViewById(R.id.drate);
        neededLabelView = findViewById(R.id.tv_daimoku_or_chanting_time_needed_label);
        neededNumberView = findViewById(R.id.needed_number);
        daimokuCountNeededContainer = findViewById(R.id.daimoku_count_needed_container);
        // The code relies on entry order in this array: position 0 is a count goal and position 1
        // is a chanting-time goal, which save stores as isTimeGoal.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.campaign_tracking_unit_array, R.layout.spinner_tracking_unit_layout);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        trackingUnitSpinner.setAdapter(adapter);
        trackingUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen entry into the visible text field, which stands in for the
                // spinner on screen.
                String selectedUnit = trackingUnitSpinner.getItemAtPosition(position).toString();
                trackingUnit.setText(selectedUnit);
                // Position 0 hides the time field and position 1 hides the count field; any other
                // position shows both.
                chantingTimeTIL.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                dcountTIL.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
                neededLabelView.setText(position == 0 ?
                        R.string.daimoku_needed : R.string.chanting_time_needed);
                int visibility = position == 0 ? View.VISIBLE : View.GONE;
                daimokuCountNeededContainer.setVisibility(visibility);
                // Recomputes the needed text for the new unit; true selects the count formula.
                updateDaimokuOrTimeNeeded(position == 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The false argument selects position 0 without animation.
        trackingUnitSpinner.setSelection(0, false);

        // Tapping the unit field or its layout opens the spinner's dropdown, so the hidden spinner
        // acts as the picker behind the field.
        View.OnClickListener openUnitSpinnerListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackingUnitSpinner.performClick();
            }
        };
        trackingUnitTIL.setOnClickListener(openUnitSpinnerListener);
        trackingUnit.setOnClickListener(openUnitSpinnerListener);
        myCalendar = Calendar.getInstance();
        // Stores the picked date in myCalendar and then rewrites the field. The string is rebuilt
        // as day.month.year with monthOfYear made one-based, so index 2 becomes month 3. Writing
        // the field also fires the needed-per-day watcher.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                try {
                    updateData(new SimpleDateFormat("dd.MM.yyyy").parse("" +
                            dayOfMonth + "." + (monthOfYear + 1) + "." + year));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        };
        View.OnClickListener openDatePickerListener = new View.OnClickListener() {
            //get tomorrow calendar in case user wants to set due date to today, which is not allowed
            private final Lazy<Calendar> calendarLazy = Lazy.of(Calendar::getInstance);

            @Override
            public void onClick(View view) {
                // The picker opens at the date currently held in myCalendar, not always at
                // tomorrow.
                DatePickerDialog dialog = new DatePickerDialog(AddEditCampaign.this, date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Days up to and including today cannot be picked, which matches the save check
                // that the date must be after today.
                dialog.getDatePicker().setMinDate(minDate());
                dialog.show();
            }

            // Reuses one Calendar reset to the current time on each call, so the limit stays right
            // even if the screen stays open past midnight. For example, a tap at 15:20 gives the
            // next day at 00:00:00.000.
            private long minDate() {//tomorrow
                Calendar today = calendarLazy.get();
                today.setTimeInMillis(System.currentTimeMillis());
                today.add(Calendar.DATE, 1);
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                return today.getTimeInMillis();
            }
        };
        dueDate.setOnClickListener(openDatePickerListener);
        dueDateTIL.setOnClickListener(openDatePickerListener);

        // Any edit of the due date or the count refreshes the needed text for whichever unit the
        // spinner currently shows.
        TextWatcher neededUpdateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateDaimokuOrTimeNeeded(trackingUnitSpinner.getSelectedItemPosition() == 0);
            }
        };
        dueDate.
                addTextChangedListener(neededUpdateWatcher);
        dcountView.
                addTextChangedListener(neededUpdateWatcher);

        View.OnClickListener openTimePickerListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTimePickerDialog dialog = new MyTimePickerDialog(AddEditCampaign.this, new
                        MyTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute,
                                                  int seconds) {
                                // These run only when the user confirms a time; cancelling leaves
                                // the previous values in place.
                                chantingTimeHoursOfDay = hourOfDay;
                                chantingTimeMinutes = minute;
                                chantingTimeSeconds = seconds;
                            }
                        }, chantingTimeHoursOfDay, chantingTimeMinutes, chantingTimeSeconds, true);
                // Dismiss fires on both confirm and cancel, so the field is always redrawn from
                // the stored values and the time-mode needed text is recomputed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        chantingTimeView.setText(String.format(getString(R.string.chanting_time_format),
                                chantingTimeHoursOfDay, chantingTimeMinutes, chantingTimeSeconds));
                        updateDaimokuOrTimeNeeded(false);
                    }
                });
                dialog.setTitle(R.string.chanting_time);
                try {
                    // Reflection reaches the dialog's private mTimePicker field to get live change
                    // events. If the field is missing, the catch skips only the live preview and
                    // the dialog still works.
                    Field f = dialog.getClass().getDeclaredField("mTimePicker");
                    f.setAccessible(true);
                    // The day count is taken once when the dialog opens, from the due date held at
                    // that moment.
                    final long daysDiff = Utils.getDaysDiffBetweenEndDateAndToday(myCalendar.getTime());
                    TimePicker timePicker = (TimePicker) (f.get(dialog));
                    timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                        @Override
                        public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int second) {
                            // The preview divides the picked time by the day count. For example,
                            // 1h0m0s over 4 days shows 3600 / 4 = 900 seconds, formatted by the
                            // helper.
                            String timePerDayFormatted = getTimePerDayFormatted(daysDiff, hourOfDay, minute, second);
                            neededNumberView.setText(getString(R.string.number_needed_per_day, timePerDayFormatted));
                        }
                    });

                } catch (NoSuchFieldException | IllegalAccessException e) {
                    //ignore
                }
                dialog.show();
            }
        };
        chantingTimeView.setOnClickListener(openTimePickerListener);
        chantingTimeTIL.setOnClickListener(openTimePickerListener);
        Button add = findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String text = campaignNameView.getText().toString();
                // The due date with its time removed, so the comparison with today and the day
                // counts work on whole days.
                Date d = Utils.getDateWithoutTime(myCalendar.getTime());
                // The per-day time in seconds is multiplied by the campaign's days: the days left
                // when adding, the days from its created date when editing, as the loader divides.
                // For example, 0h30m0s over 10 days gives 1800 × 10 = 18000.
                int daysDiff = isEdit ? Utils.daysBetween(createdDate, d) : (int) Utils.getDaysDiffBetweenEndDateAndToday(d);
                int totalChantingSeconds = ((chantingTimeHoursOfDay * 60 + chantingTimeMinutes) * 60 + chantingTimeSeconds) * daysDiff;
                // A blank or unparseable count stays 0.0, which then fails the count check when
                // position 0 is selected.
                Double dcount = 0.0;
                try {
                    dcount = Double.parseDouble(dcountView.getText().toString());
                } catch (NumberFormatException ignore) {
                }
                // An unparseable rate stays 0 and is then judged by the range check.
                int dRate = 0;
                try {
                    dRate = Integer.parseInt(daimokuRateView.getText().toString());
                } catch (NumberFormatException ignore) {
                }
                // The checks run in this order and only the first failure is reported: name blank
                // or whitespace, date not after today, zero count in count mode, zero total
                // seconds in time mode, then the rate range.
                String error = null;
                if (TextUtils.isEmpty(text) || TextUtils
                        .getTrimmedLength(text) == 0) {
                    error = getString(R.string.error_campaign_name);
                } else if (!d.after(Utils.today())) {
                    error = getString(R.string.error_campaign_date);
                } else if (trackingUnitSpinner.getSelectedItemPosition() == 0 && dcount == 0) {
                    error = getString(R.string.error_campaign_daimoku);
                } else if (trackingUnitSpinner.getSelectedItemPosition() == 1 &&
                        totalChantingSeconds == 0) {
                    error = getString(R.string.error_campaign_chanting_time);
                } else if (!daimokuRate.isValid(dRate)) {
                    error = getString(R.string.settings_daimoku_rate_header,
                            daimokuRate.min(), daimokuRate.max());
                }

                if (error != null) {
                    Utils.showError(AddEditCampaign.this, error);
                    return;
                }
                // Editing looks up the stored campaign by id, while adding creates one whose
                // primary key is a random UUID string.
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                Campaign campaign;
                if (isEdit) {
                    campaign = realm.where(Campaign.class).equalTo("id", campaignToEdit).findFirst();
                } else {
                    campaign = realm.createObject(Campaign.class, UUID.randomUUID().toString());
                }
                // Only a new campaign gets a created date. An edit keeps its original, which the
                // edit-mode day count in the save path depends on.
                if (!isEdit) {
                    //created at the start of today
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    campaign.realmSet$created(calendar.getTime());
                }
                campaign.realmSet$enddate(d);
                // Every save, add or edit, clears all five viewed flags.
                campaign.realmSet$viewed(false);
                campaign.realmSet$viewed25(false);
                campaign.realmSet$viewed50(false);
                campaign.realmSet$viewed75(false);
                campaign.realmSet$viewed100(false);
                campaign.realmSet$name(text);
                campaign.realmSet$isTimeGoal(trackingUnitSpinner.getSelectedItemPosition() == 1);
                // A time goal is stored as total seconds over all days and a count goal as the
                // number entered.
                campaign.realmSet$goal(trackingUnitSpinner.getSelectedItemPosition() == 1 ?
                        totalChantingSeconds : dcount);
                // A new campaign starts with zero progress. If an edit lowers the goal to or below
                // the progress already made, progress is clamped to the goal and accomplished is
                // stamped now; otherwise progress is left alone.
                if (!isEdit) {
                    campaign.realmSet$progress(0.0);
                } else if (campaign.realmGet$goal() <= campaign.realmGet$progress()) {
                    campaign.realmSet$progress(campaign.realmGet$goal());
                    campaign.realmSet$accomplished(new Date());
                }
                realm.commitTransaction();
                realm.close();
                Debug.i(campaign);
                // The rate is saved as an app-wide preference rather than on the campaign; edit
                // mode reads it back into the field.
                settingsPreferences.daimokuRate(dRate);
                // An edit closes at once; an add asks whether to go on and create a goal.
                if (isEdit) {
                    finish();
                } else {
                    AlertDialog.Builder alertConfirm = new AlertDialog.Builder(AddEditCampaign.this);
                    AlertDialog dialog = alertConfirm.create();
                    dialog.setTitle(R.string.dialog_title_success);
                    dialog.setMessage(getString(R.string.dialog_message_campaign_added));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_button_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_button_yes),  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The goal screen is started before this one finishes, so the user
                            // lands on it.
                            AddEditGoalActivity.startActivityToAdd(AddEditCampaign.this);
                            finish();
                        }
                    });
                    // Back closes the screen as No does, so the form cannot add a second campaign.
                    dialog.setOnCancelListener(dialogInterface -> finish());
                    dialog.show();
                }
            }

        });
        // Default due date is tomorrow, the earliest date that passes validation; updateData
        // writes it to the field.
        Date day = Utils.today();
        myCalendar.setTime(day);
        myCalendar.add(Calendar.DAY_OF_MONTH, 1);
        updateData(new Date(myCalendar.getTimeInMillis()));
        if (isEdit) {
            Realm realm = Realm.getDefaultInstance();
            Campaign campaign = realm.where(Campaign.class)
                    .equalTo("id", campaignToEdit)
                    .findFirst();
            campaignNameView.setText(campaign.realmGet$name());
            // Copies the stored end date into a new Date before using it for the form.
            Date endDate = new Date(campaign.realmGet$enddate().getTime());
            // When the helper reports -1 for the stored end date, the form starts at today and the
            // stored date stays until a save. Otherwise the stored date is shown.
            if (Utils.getDaysDiffBetweenEndDateAndToday(endDate) != -1) {
                day = endDate;
            }
            createdDate = campaign.realmGet$created();
            myCalendar.setTime(day);
            updateData(day);
            dueDate.setText(android.text.format.DateFormat.format("MM/dd/yyyy", day));
            if (campaign.realmGet$isTimeGoal()) {
                // A time goal is stored as a total, so it is divided by the days from creation to
                // end to get back the per-day time. For example, 18000 over 10 days gives 1800,
                // which becomes 0h30m0s.
                int daysBetween = Utils.daysBetween(campaign.realmGet$created(), campaign.realmGet$enddate());
                int[] time = Utils.getHumanTimeFromSeconds(campaign.realmGet$goal().intValue() / daysBetween);
                chantingTimeHoursOfDay = time[0];
                chantingTimeMinutes = time[1];
                chantingTimeSeconds = time[2];
                chantingTimeView.setText(String.format(getString(R.string.chanting_time_format),
                        chantingTimeHoursOfDay, chantingTimeMinutes, chantingTimeSeconds));
                // Hidden here because the count-needed line does not apply to a time goal.
                daimokuCountNeededContainer.setVisibility(View.GONE);
            } else {
                // Only the integer part is shown, so a stored 108.0 appears as 108.
                dcountView.setText("" + campaign.realmGet$goal().intValue());
            }
            // Restores the stored unit, so position 1 for a time goal and 0 for a count goal.
            trackingUnitSpinner.setSelection(campaign.realmGet$isTimeGoal() ? 1 : 0, false);
            realm.close();
            // The unit selector is hidden in edit mode, so an existing campaign cannot switch
            // between count and time.
            trackingUnitContainer.setVisibility(View.GONE);
            daimokuRateView.setText(String.valueOf(settingsPreferences.daimokuRate()));
            add.setText(R.string.save_changes);
        }
    }

    /**
     * Writing the field fires the needed-per-day watcher, so each caller also refreshes that text.
     */
    private void updateData(Date d) {
        dueDate.setText(dateFormat.format(d));
    }

    /**
     * With daimoku true, the count is divided by the day count; the result is whole because both
     * operands are integers, so 1000 over 7 days shows 142. An empty count clears the text. In
     * time mode an empty field or an all-zero time clears it; otherwise the formatted per-day time
     * is shown.
     */
    private void updateDaimokuOrTimeNeeded(boolean daimoku) {
        String text = "";
        if (daimoku) {
            if (dcountView.getText().length() == 0) {
                text = "";
            } else {
                text = getString(R.string.number_needed_per_day, ""
                        + (Integer.parseInt(dcountView.getText().toString()) /
                        Utils.getDaysDiffBetweenEndDateAndToday(myCalendar
                                .getTime())));
            }
        } else {
            if (chantingTimeView.getText().length() == 0 ||
                    (chantingTimeHoursOfDay == 0 && chantingTimeMinutes == 0 && chantingTimeSeconds == 0)) {
                text = "";
            } else {
                String timePerDayFormatted = getTimePerDayFormatted(Utils.getDaysDiffBetweenEndDateAndToday(myCalendar.getTime()), chantingTimeHoursOfDay, chantingTimeMinutes, chantingTimeSeconds);
                text = getString(R.string.number_needed_per_day, timePerDayFormatted);
            }
        }
        neededNumberView.setText(text);
    }

    /**
     * Converts the time to seconds and divides by the day count, dropping any remainder. For
     * example, 2h0m0s over 3 days gives 7200 / 3 = 2400.
     */
    private String getTimePerDayFormatted(long daysDiff, int hoursOfday, int minutes, int seconds) {
        return Utils.getHumanTimeFromSecondsFullFormatted((int) (((hoursOfday * 60 + minutes) * 60 + seconds) / daysDiff));
    }

    /**
     * Every menu item, including the up arrow, acts as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // A blank intent with RESULT_OK is set on every close, saved or not.
        setResult(Activity.RESULT_OK, new Intent());
        super.finish();
    }
}
