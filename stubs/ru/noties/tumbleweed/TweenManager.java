// Stand-in for ru.noties.tumbleweed.TweenManager (the tumbleweed tweening library): holds the
// started tweens and moves them on as time passes; a subclass drives the time.
package ru.noties.tumbleweed;

import java.util.ArrayList;
import java.util.List;

public abstract class TweenManager {

    private final List<BaseTween<?>> tweens = new ArrayList<>();

    void add(BaseTween<?> tween) {
        tweens.add(tween);
        onTweenAdded();
    }

    /** Called when a tween starts, so that time is driven while there are tweens. */
    protected abstract void onTweenAdded();

    /** Moves every running tween on by the given seconds and drops the finished ones. */
    protected void update(float seconds) {
        for (BaseTween<?> tween : new ArrayList<>(tweens)) {
            if (tweens.contains(tween)) {
                tween.update(seconds);
                if (tween.isFinished()) {
                    tweens.remove(tween);
                }
            }
        }
    }

    protected boolean isEmpty() {
        return tweens.isEmpty();
    }

    public void killAll() {
        tweens.clear();
    }
}
