// Stand-in for ru.noties.tumbleweed.Timeline (the tumbleweed tweening library): a group of tweens
// and timelines run one after another (createSequence) or all at once (createParallel); one
// iteration ends when the last of them ends.
package ru.noties.tumbleweed;

import java.util.ArrayList;
import java.util.List;

public final class Timeline extends BaseTween<Timeline> {

    private final boolean sequence;
    private final List<BaseTween<?>> children = new ArrayList<>();

    // the child a sequence is running
    private int current;

    private Timeline(boolean sequence) {
        this.sequence = sequence;
    }

    public static Timeline createSequence() {
        return new Timeline(true);
    }

    public static Timeline createParallel() {
        return new Timeline(false);
    }

    public Timeline push(Tween<?> tween) {
        children.add(tween);
        return this;
    }

    public Timeline push(Timeline timeline) {
        children.add(timeline);
        return this;
    }

    @Override
    void begin() {
    }

    @Override
    void startIteration() {
        current = 0;
        for (BaseTween<?> child : children) {
            child.reset();
        }
    }

    @Override
    float advance(float time) {
        if (sequence) {
            float remaining = time;
            for (; current < children.size(); current++) {
                final BaseTween<?> child = children.get(current);
                remaining = child.update(remaining);
                if (!child.isFinished()) {
                    return -1;
                }
            }
            return remaining;
        }
        float left = time;
        boolean allFinished = true;
        for (BaseTween<?> child : children) {
            if (!child.isFinished()) {
                final float childLeft = child.update(time);
                if (child.isFinished()) {
                    left = Math.min(left, childLeft);
                } else {
                    allFinished = false;
                }
            }
        }
        return allFinished ? left : -1;
    }
}
