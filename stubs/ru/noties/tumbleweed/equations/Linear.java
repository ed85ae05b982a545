// Stand-in for ru.noties.tumbleweed.equations.Linear (the tumbleweed tweening library): even
// progress.
package ru.noties.tumbleweed.equations;

import ru.noties.tumbleweed.TweenEquation;

public enum Linear implements TweenEquation {

    INOUT {
        @Override
        public float compute(float t) {
            return t;
        }
    }
}
