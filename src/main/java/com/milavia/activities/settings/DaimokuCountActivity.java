/*
 * Lets the user pick a past day and add to or subtract from that day's stored daimoku count, where
 * the amount is hours and minutes of chanting multiplied by the saved per-minute rate. One shared
 * Calendar carries the selected day from the date dialog to the increase and decrease buttons.
 * Each button shows a confirmation with the resulting count, then writes the change in a single
 * Realm transaction that also moves the progress of the first open count-based campaign.
 * updateData re-reads Realm after every date choice or write, so the cumulative total and the
 * day's count on screen come from storage, not from in-memory state.
 */
package com.milavia.activities.settings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ikovac.timepickerwithseconds.TimePicker;
import com.milavia.activities.BaseActivity;
import com.milavia.models.Campaign;
import com.milavia.models.Chant;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity allows to correct daimoku count for specific day
 */
public class DaimokuCountActivity extends BaseActivity {

    /**
     * Daimoku per minute, read once in onCreate; the value stays fixed for as long as this screen
     * is open.
     */
    private int prefChantingRate;
    private TextView totalCumulative;
    private TextView selectedDaysCount;
    private TextView selectedDay;

    private NumberPicker numberPickerHours;
    private NumberPicker numberPickerMinutes;

    private View increase;
    private View decrease;
    private TextView totalDaimokuForTime;

    public static Intent makeIntent(@NonNull Context context) {
        return new Intent(context, DaimokuCountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daimoku_count);

        final Calendar myCalendar = Calendar.getInstance();
        // The picked day is rebuilt as a Date by formatting it as "d.M.yyyy" and parsing that
        // back. The picker's monthOfYear is zero-based, so month index 2 is written as 3.
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                    final Date date =  sdf.parse(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
                    updateData(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };

        totalCumulative = findViewById(R.id.total_cumulative);
        selectedDaysCount = findViewById(R.id.selected_days_count);
        // Must be read before updateTotalDaimoku runs below, because the input total multiplies
        // the picker minutes by this rate.
        prefChantingRate = SettingsPreferences.create(this).daimokuRate();
        ((TextView)findViewById(R.id.current_rate)).setText(String.valueOf(prefChantingRate));

        selectedDay = findViewById(R.id.select_day);

        findViewById(R.id.select_day_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog datePickerDialog = new DatePickerDialog(DaimokuCountActivity.this, onDateSetListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the dialog at the current moment, so counts can only be changed for today
                // or earlier days.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        numberPickerHours = findViewById(R.id.number_picker_hours);
        Utils.setNumberPickerStyle(numberPickerHours, 30, R.color.colorPrimaryDark);
        numberPickerHours.setFormatter(TimePicker.TWO_DIGIT_FORMATTER);
        numberPickerHours.setMinValue(0);
        numberPickerHours.setMaxValue(23);

        numberPickerMinutes = findViewById(R.id.number_picker_minutes);
        Utils.setNumberPickerStyle(numberPickerMinutes, 30, R.color.colorPrimaryDark);
        numberPickerMinutes.setFormatter(TimePicker.TWO_DIGIT_FORMATTER);
        numberPickerMinutes.setMinValue(0);
        numberPickerMinutes.setMaxValue(59);

        // Starts the input at one minute so the total is non-zero and both buttons are enabled on
        // first display. The listener is attached later, so this call triggers no callback.
        numberPickerMinutes.setValue(1);

        increase = findViewById(R.id.increase);
        decrease = findViewById(R.id.decrease);

        totalDaimokuForTime = findViewById(R.id.total_daimoku_for_time);

        final NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                updateTotalDaimoku();
            }
        };

        numberPickerHours.setOnValueChangedListener(listener);
        numberPickerMinutes.setOnValueChangedListener(listener);

        // Called by hand because the picker values were set before the listener existed. Every
        // view it touches (increase, decrease, totalDaimokuForTime) must already be assigned at
        // this point.
        updateTotalDaimoku();

        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeCountConfirmationDialog(myCalendar, false);
            }
        });

        decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeCountConfirmationDialog(myCalendar, true);
            }
        });

        // The calendar starts on today, so the date dialog opens there and the buttons act on
        // today until another day is chosen.
        final Date today = Utils.today();
        myCalendar.setTime(today);
        updateData(today);

        findViewById(R.id.app_bar_back).setOnClickListener(v -> finish());
    }

    /**
     * Change daimoku count. User will be prompted to confirm action.
     * @param myCalendar calendar reference
     * @param negative if true - subtract daimoku count
     */
    private void showChangeCountConfirmationDialog(final Calendar myCalendar, final boolean negative) {
        // The same Date is used for the lookup, the preview and the write in the OK handler, so
        // all three refer to one Chant row.
        final Date dateWithoutTime = Utils.getDateWithoutTime(myCalendar.getTime());
        final int selectedDayCount = getSelectedDayCount(dateWithoutTime);
        // A day with nothing stored has nothing to subtract, so no dialog appears.
        if (negative && selectedDayCount == 0) {
            return;
        }
        final int currentDaimokuInputTotal = currentDaimokuInputTotal();

        // Subtraction is capped at the day's count. For example, with 600 stored and an input of
        // 1000, subtracting gives a delta of -600 and a preview of 0, while adding gives a delta
        // of 1000 and a preview of 1600.
        final int delta = negative
                ? -Math.min(selectedDayCount, currentDaimokuInputTotal)
                : currentDaimokuInputTotal;

        int countToConfirm = selectedDayCount + delta;

        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(R.string.alert);
        alert.setMessage(getString(R.string.dialog_change_daimoku_count, countToConfirm));
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // addChanting expects a positive amount plus a direction flag, so the negative
                // delta is flipped back, for example -600 to 600.
                final int count = negative
                        ? delta * (-1)
                        : delta;
                addChanting(count, dateWithoutTime, negative);
                // Refreshes the top section from storage, so the cumulative total and the day's
                // count include the write just made.
                updateData(dateWithoutTime);
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Add count to some date
     *
     * @param count         count of daimoku
     * @param date          the date which was selected
     * @param isSubtraction whether that process should lead to substracion
     */
    private void addChanting(double count, Date date, boolean isSubtraction) {
        // The campaign normalisation, the chant update and the progress change all happen inside
        // one transaction, which is committed only at the end.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        //  here we get only that campaign, which was not accomplished and has endDate after now
        //  in other words, that we consider as active; a time campaign counts seconds, not daimoku
        Campaign campaign = realm.where(Campaign.class)
                .equalTo("accomplished", (Date) null)
                .equalTo("isTimeGoal", Boolean.FALSE)
                .greaterThanOrEqualTo("enddate", Utils.today()).findFirst();
        if (campaign != null) {
            //  manually fix campaign created date to the start of its day
            Calendar dateWithoutTime = Calendar.getInstance();
            dateWithoutTime.setTime(campaign.realmGet$created());
            dateWithoutTime.set(Calendar.HOUR_OF_DAY, 0);
            dateWithoutTime.set(Calendar.MINUTE, 0);
            dateWithoutTime.set(Calendar.SECOND, 0);
            dateWithoutTime.set(Calendar.MILLISECOND, 0);
            campaign.realmSet$created(dateWithoutTime.getTime());
        }
        // Looks up the row whose date equals the given Date. A day without a row gets a new one
        // starting at 0, so adding to it stores exactly the added amount.
        Chant chant = realm.where(Chant.class).equalTo("date", date).findFirst();
        if (chant == null) {
            chant = realm.createObject(Chant.class);
            chant.realmSet$date(date);
            chant.realmSet$count(0.0D);
        }

        if (!isSubtraction) {
            chant.realmSet$count(chant.realmGet$count() + count);

            if (campaign != null) {
                //  add daimoku to progress only if chant date goes after campaign creating date
                if (!date.before(campaign.realmGet$created())) {
                    campaign.realmSet$progress(campaign.realmGet$progress() + count);
                    // Progress is capped at the goal and accomplished is stamped with the current
                    // time. For example, goal 10000 with progress 9500 plus 1000 ends at 10000.
                    // From then on, the campaign query above no longer matches it.
                    if (campaign.realmGet$progress() >= campaign.realmGet$goal()) {
                        campaign.realmSet$progress(campaign.realmGet$goal());
                        //  here we mark campaign as completed
                        campaign.realmSet$accomplished(new Date());
                    }
                }
            }
        } else {
            // Clamps the removal to what the day holds, so the count never goes below 0. For
            // example, 600 stored with 1000 requested removes 600. Campaign progress then drops by
            // this clamped amount, not by the requested one.
            count = chant.realmGet$count() < count ? chant.realmGet$count() : count;
            chant.realmSet$count(chant.realmGet$count() - count);
            if (campaign != null) {
                //  subtract daimoku from progress only if chant date goes after campaign creating date
                if (!date.before(campaign.realmGet$created()))
                    campaign.realmSet$progress(campaign.realmGet$progress() - count);
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Update {@link #totalDaimokuForTime} to current input state
     */
    private void updateTotalDaimoku() {
        final int hours = numberPickerHours.getValue();
        final int minutes = numberPickerMinutes.getValue();
        // With both pickers at zero the input total is 0, so both buttons are disabled.
        final boolean isEnabled = hours != 0 || minutes != 0;
        increase.setEnabled(isEnabled);
        decrease.setEnabled(isEnabled);
        totalDaimokuForTime.setText(getString(R.string.total_daimoku, currentDaimokuInputTotal()));
    }

    /**
     * Get total daimoku for current input state
     *
     * @return count of daimoku
     */
    private int currentDaimokuInputTotal() {
        // Minutes times rate. For example, 1 h 30 min at 100 per minute gives (60 + 30) * 100 =
        // 9000. The pickers cap the input at 23 * 60 + 59 = 1439 minutes.
        return (numberPickerHours.getValue() * 60 + numberPickerMinutes.getValue()) * prefChantingRate;
    }

    /**
     * Updates top part of the screen, shows cumulative and selected count
     *
     * @param date selected date
     */
    private void updateData(Date date) {
        final Realm realm = Realm.getDefaultInstance();
        // Sums count over every Chant row in Realm. intValue below drops any fractional part
        // before display.
        final Number sumCumulativeCount =
                realm.where(Chant.class).findAll().sum("count");
        Chant chant = realm.where(Chant.class).equalTo("date", date).findFirst();
        Double selectedDayCount = 0.0D;
        if (chant != null)
            selectedDayCount = chant.realmGet$count();
        this.totalCumulative.setText(Integer.toString(sumCumulativeCount.intValue()));
        this.selectedDaysCount.setText(Integer.toString(selectedDayCount.intValue()));
        // The month name comes from the device's default locale.
        final String format = new SimpleDateFormat("MMMM dd, yyyy").format(date);
        this.selectedDay.setText(format);

        // The values were copied into the views before this point, so closing the instance here
        // leaves the displayed text intact.
        realm.close();
    }

    /**
     * Get count for given day
     *
     * @param date day to check in
     * @return count for that day or 0 if there is no entry for that day
     */
    private int getSelectedDayCount(final Date date) {
        int result = 0;
        final Realm realm = Realm.getDefaultInstance();
        Chant chant = realm.where(Chant.class).equalTo("date", date).findFirst();
        Double selectedDayCount = 0.0D;
        if (chant != null)
            selectedDayCount = chant.realmGet$count();
        // Drops any fractional part, for example 600.7 becomes 600. The preview and the
        // subtraction cap in the dialog therefore work on whole numbers.
        result = selectedDayCount.intValue();
        realm.close();
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the back transition only when the back press actually closes this activity.
        if (isFinishing()) {
            SettingsUtils.prepareBackTransition(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path goes through here, including the app-bar back arrow set in onCreate, so
        // each one gets the back transition.
        SettingsUtils.prepareBackTransition(this);
    }
}
