// Part of the stand-in for the tumbleweed tweening library's android types: one float property
// of a view, read and written through the view's getter and setter.
package ru.noties.tumbleweed.android.types;

import android.view.View;

import ru.noties.tumbleweed.TweenType;

final class ViewFloatType implements TweenType<View> {

    interface Getter {
        float get(View view);
    }

    interface Setter {
        void set(View view, float value);
    }

    private final Getter getter;
    private final Setter setter;

    ViewFloatType(Getter getter, Setter setter) {
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public int getValuesSize() {
        return 1;
    }

    @Override
    public void getValues(View view, float[] values) {
        values[0] = getter.get(view);
    }

    @Override
    public void setValues(View view, float[] values) {
        setter.set(view, values[0]);
    }
}
