/*
 * Styles a time picker with hour, minute and second wheels. When built from XML it reads text
 * size, colour and 24-hour mode, resets the time to zero, then applies the size and colour to each
 * wheel. Each wheel's input field is restyled directly, while its private wheel paint and
 * selection divider are reached through fields looked up once by reflection in the static block.
 * If a lookup fails, that field stays null and that part of the styling is skipped.
 */
package com.milavia.fragments.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.ikovac.timepickerwithseconds.TimePicker;
import com.milavia.sgi.R;

import java.lang.reflect.Field;

import ru.noties.debug.Debug;

public class ChantTimePicker extends TimePicker {

    @Nullable
    private static final Field SELECTOR_WHEEL_PAINT;

    @Nullable
    private static final Field SELECTION_DIVIDER;

    static {

        Field field = null;
        try {
            field = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            field.setAccessible(true);
        } catch (Throwable ignored) {}

        SELECTOR_WHEEL_PAINT = field;

        // Reset so that a failed lookup below leaves SELECTION_DIVIDER null instead of reusing the
        // paint field.
        field = null;
        try {
            field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
        } catch (Throwable ignored) {}

        SELECTION_DIVIDER = field;
    }

    public ChantTimePicker(Context context) {
        super(context);
        // With null attributes, init applies no styling, so a picker built in code keeps its
        // defaults until setStyle is called.
        init(context, null);
    }

    public ChantTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {

        Debug.e();

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChantTimePicker);
            try {
                // A missing attribute gives 0 size, 0 colour and 24-hour mode.
                final int textSize = a.getDimensionPixelSize(R.styleable.ChantTimePicker_timePickerTextSize, 0);
                final int textColor = a.getColor(R.styleable.ChantTimePicker_timePickerTextColor, 0);

                final boolean is24HourView = a.getBoolean(R.styleable.ChantTimePicker_timePickerIs24HourView, true);
                setIs24HourView(is24HourView);
                // The mode is set before the time is reset, so every picker built from XML starts
                // at 00:00:00.
                setCurrentHour(0);
                setCurrentMinute(0);
                setCurrentSecond(0);
                setStyle(textSize, textColor);
            } finally {
                a.recycle();
            }
        }
    }

    public void setStyle(@Px int textSize, @ColorInt int textColor) {
        // The three wheels are found by id among this view's descendants, and each gets the same
        // size and colour.
        final NumberPicker hour = findViewById(R.id.hour);
        final NumberPicker minute = findViewById(R.id.minute);
        final NumberPicker seconds = findViewById(R.id.seconds);

        setStyle(hour, textSize, textColor);
        setStyle(minute, textSize, textColor);
        setStyle(seconds, textSize, textColor);
    }

    private static void setStyle(@NonNull NumberPicker picker, @Px int textSize, @ColorInt int textColor) {

        final Typeface NUM_TYPEFACE = Typeface.create("sans-serif-medium", Typeface.NORMAL);

        // Only the first EditText child is styled. It shows the value being edited, while the
        // other rows of the wheel are drawn with the reflected paint below.
        int count = picker.getChildCount();
        EditText target = null;
        View view;
        for (int i = 0; i < count; i++) {
            view = picker.getChildAt(i);
            if (view instanceof EditText) {
                target = (EditText) view;
                break;
            }
        }

        if (target != null) {
            // The size is given in pixels, matching getDimensionPixelSize and the paint's pixel
            // text size, so a 48 px attribute gives 48 px in both places.
            target.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            target.setTextColor(textColor);
            target.setTypeface(NUM_TYPEFACE);
        }

        final Paint paint = reflectOn(SELECTOR_WHEEL_PAINT, picker, Paint.class);
        if (paint != null) {
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            paint.setTypeface(NUM_TYPEFACE);
        }

        if (SELECTION_DIVIDER != null) {
            try {
                // Replacing the divider drawable with a transparent one hides the selection lines
                // above and below the current value.
                SELECTION_DIVIDER.set(picker, new ColorDrawable(Color.TRANSPARENT));
            } catch (Throwable ignored) {}
        }
    }

    @Nullable
    private static <T> T reflectOn(@Nullable Field field, @NonNull Object object, @NonNull Class<T> cls) {
        if (field != null) {
            try {
                return  (T) field.get(object);
            } catch (Throwable ignored) {}
        }
        return null;
    }
}
