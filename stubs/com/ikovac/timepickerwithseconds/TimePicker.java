// Stand-in for com.ikovac.timepickerwithseconds.TimePicker (the time picker with seconds): three
// wheels for hour, minute and seconds (layout timepicker_with_seconds, ids hour, minute, seconds),
// 24-hour or 12-hour (the hour wheel then reads "12 AM" ... "11 PM"), telling a listener of every
// change.
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.milavia.sgi.R;

import java.util.Calendar;
import java.util.Locale;

public class TimePicker extends FrameLayout {

    public static final NumberPicker.Formatter TWO_DIGIT_FORMATTER =
            value -> String.format(Locale.US, "%02d", value);

    private static final NumberPicker.Formatter TWELVE_HOUR_FORMATTER =
            value -> String.format(Locale.US, "%d %s", value % 12 == 0 ? 12 : value % 12, value < 12 ? "AM" : "PM");

    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private final NumberPicker mSecondPicker;

    private OnTimeChangedListener mOnTimeChangedListener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.timepicker_with_seconds, this);

        mHourPicker = findViewById(R.id.hour);
        mMinutePicker = findViewById(R.id.minute);
        mSecondPicker = findViewById(R.id.seconds);

        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        setUp(mMinutePicker);
        setUp(mSecondPicker);
        mHourPicker.setOnValueChangedListener((picker, oldValue, newValue) -> onTimeChanged());

        final Calendar now = Calendar.getInstance();
        mHourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
        mMinutePicker.setValue(now.get(Calendar.MINUTE));
        mSecondPicker.setValue(now.get(Calendar.SECOND));
        setIs24HourView(DateFormat.is24HourFormat(context));
    }

    private void setUp(NumberPicker picker) {
        picker.setMinValue(0);
        picker.setMaxValue(59);
        picker.setFormatter(TWO_DIGIT_FORMATTER);
        picker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> onTimeChanged());
    }

    public void setIs24HourView(Boolean is24HourView) {
        // In this stub only the labels change and the hour wheel stays 0..23; the library's picker
        // in 12-hour mode narrows the hour wheel to 1..12 and adds a separate AM/PM button.
        mHourPicker.setFormatter(is24HourView ? TWO_DIGIT_FORMATTER : TWELVE_HOUR_FORMATTER);
    }

    public Integer getCurrentHour() {
        return mHourPicker.getValue();
    }

    public void setCurrentHour(Integer currentHour) {
        setValue(mHourPicker, currentHour);
    }

    public Integer getCurrentMinute() {
        return mMinutePicker.getValue();
    }

    public void setCurrentMinute(Integer currentMinute) {
        setValue(mMinutePicker, currentMinute);
    }

    public Integer getCurrentSeconds() {
        return mSecondPicker.getValue();
    }

    public void setCurrentSecond(Integer currentSecond) {
        setValue(mSecondPicker, currentSecond);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        mOnTimeChangedListener = onTimeChangedListener;
    }

    private void setValue(NumberPicker picker, int value) {
        if (picker.getValue() != value) {
            picker.setValue(value);
            onTimeChanged();
        }
    }

    private void onTimeChanged() {
        if (mOnTimeChangedListener != null) {
            mOnTimeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
        }
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds);
    }
}
