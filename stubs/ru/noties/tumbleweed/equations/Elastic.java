// Stand-in for ru.noties.tumbleweed.equations.Elastic (the tumbleweed tweening library): OUT
// springs past the target and swings back, each swing smaller, until it rests there.
package ru.noties.tumbleweed.equations;

import ru.noties.tumbleweed.TweenEquation;

public enum Elastic implements TweenEquation {

    OUT {
        @Override
        public float compute(float t) {
            if (t <= 0) {
                return 0;
            }
            if (t >= 1) {
                return 1;
            }
            final double period = .3;
            return (float) (Math.pow(2, -10 * t) * Math.sin((t - period / 4) * (2 * Math.PI) / period) + 1);
        }
    }
}
