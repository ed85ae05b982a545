// Stand-in for ru.noties.tumbleweed.equations.Cubic (the tumbleweed tweening library): progress
// by the cube of the time, slow at the start.
package ru.noties.tumbleweed.equations;

import ru.noties.tumbleweed.TweenEquation;

public enum Cubic implements TweenEquation {

    IN {
        @Override
        public float compute(float t) {
            return t * t * t;
        }
    }
}
