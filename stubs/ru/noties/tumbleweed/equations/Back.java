// Stand-in for ru.noties.tumbleweed.equations.Back (the tumbleweed tweening library): a cubic
// curve that first backs away from the target (IN) or overshoots it before settling (OUT), by
// about 10 % of the way.
package ru.noties.tumbleweed.equations;

import ru.noties.tumbleweed.TweenEquation;

public enum Back implements TweenEquation {

    IN {
        @Override
        public float compute(float t) {
            return t * t * ((OVERSHOOT + 1) * t - OVERSHOOT);
        }
    },

    OUT {
        @Override
        public float compute(float t) {
            final float u = t - 1;
            return u * u * ((OVERSHOOT + 1) * u + OVERSHOOT) + 1;
        }
    };

    private static final float OVERSHOOT = 1.70158F;
}
