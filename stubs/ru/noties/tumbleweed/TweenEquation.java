// Stand-in for ru.noties.tumbleweed.TweenEquation (the tumbleweed tweening library): an easing
// curve.
package ru.noties.tumbleweed;

public interface TweenEquation {

    /** Maps the elapsed fraction 0..1 of a tween to the fraction of the way its values have gone. */
    float compute(float t);
}
