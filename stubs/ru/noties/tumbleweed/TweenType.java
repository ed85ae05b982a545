// Stand-in for ru.noties.tumbleweed.TweenType (the tumbleweed tweening library): reads and writes
// the values a tween moves on its target.
package ru.noties.tumbleweed;

public interface TweenType<T> {

    int getValuesSize();

    void getValues(T target, float[] values);

    void setValues(T target, float[] values);
}
