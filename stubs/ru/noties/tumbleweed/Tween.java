// Stand-in for ru.noties.tumbleweed.Tween (the tumbleweed tweening library): moves a target's
// values (through a TweenType) from where they are when the tween begins to the given target
// values over a duration in seconds, along an easing equation (Linear.INOUT unless set). Each
// repeat runs again from the same start values.
package ru.noties.tumbleweed;

import ru.noties.tumbleweed.equations.Linear;

public final class Tween<T> extends BaseTween<Tween<T>> {

    private final T target;
    private final TweenType<T> type;
    private final float duration;
    private final float[] startValues;
    private final float[] targetValues;
    private final float[] values;

    private TweenEquation equation = Linear.INOUT;
    private float time;

    private Tween(T target, TweenType<T> type, float duration) {
        this.target = target;
        this.type = type;
        this.duration = duration;
        final int size = type.getValuesSize();
        this.startValues = new float[size];
        this.targetValues = new float[size];
        this.values = new float[size];
    }

    public static <T> Tween<T> to(T target, TweenType<T> type, float duration) {
        return new Tween<>(target, type, duration);
    }

    public Tween<T> target(float... targetValues) {
        System.arraycopy(targetValues, 0, this.targetValues, 0, Math.min(targetValues.length, this.targetValues.length));
        return this;
    }

    public Tween<T> ease(TweenEquation equation) {
        this.equation = equation;
        return this;
    }

    @Override
    void begin() {
        type.getValues(target, startValues);
    }

    @Override
    void startIteration() {
        time = 0;
    }

    @Override
    float advance(float time) {
        this.time += time;
        if (this.time >= duration) {
            render(1f);
            return this.time - duration;
        }
        render(equation.compute(this.time / duration));
        return -1;
    }

    private void render(float fraction) {
        for (int i = 0; i < values.length; i++) {
            values[i] = startValues[i] + (targetValues[i] - startValues[i]) * fraction;
        }
        type.setValues(target, values);
    }
}
