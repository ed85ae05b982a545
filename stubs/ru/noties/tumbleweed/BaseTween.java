// Stand-in for ru.noties.tumbleweed.BaseTween (the tumbleweed tweening library): what a Tween and
// a Timeline share: a start delay, repeats (count -1 = forever) with a delay between them, END
// callbacks, and the advance of time, in seconds, given by a TweenManager or an enclosing Timeline.
package ru.noties.tumbleweed;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTween<B extends BaseTween<B>> {

    private final List<TweenCallback> endCallbacks = new ArrayList<>();

    private float delay;
    private int repeatCount;
    private float repeatDelay;

    // the wait before the next iteration: the start delay, then the repeat delay
    private float waitLeft;
    private int iteration;
    private boolean begun;
    private boolean iterationStarted;
    private boolean finished;

    public B delay(float delay) {
        this.delay = delay;
        this.waitLeft = delay;
        return self();
    }

    public B repeat(int count, float delay) {
        this.repeatCount = count;
        this.repeatDelay = delay;
        return self();
    }

    public B addCallback(int events, TweenCallback callback) {
        if ((events & TweenCallback.END) != 0) {
            endCallbacks.add(callback);
        }
        return self();
    }

    public B start(TweenManager manager) {
        manager.add(this);
        return self();
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    /** Called once, when the first iteration begins. */
    abstract void begin();

    /** Called as each iteration begins. */
    abstract void startIteration();

    /** Runs the current iteration on by time; returns the time left over once it ends, or -1. */
    abstract float advance(float time);

    boolean isFinished() {
        return finished;
    }

    /** Back to the state before the start delay, for an enclosing Timeline's next iteration. */
    void reset() {
        waitLeft = delay;
        iteration = 0;
        iterationStarted = false;
        finished = false;
    }

    /** Moves time on by the given seconds; returns the time left over if this tween finished. */
    float update(float time) {
        float remaining = time;
        while (!finished) {
            if (remaining < waitLeft) {
                waitLeft -= remaining;
                return 0;
            }
            remaining -= waitLeft;
            waitLeft = 0;
            if (!begun) {
                begun = true;
                begin();
            }
            if (!iterationStarted) {
                iterationStarted = true;
                startIteration();
            }
            final float left = advance(remaining);
            if (left < 0) {
                return 0;
            }
            for (TweenCallback callback : new ArrayList<>(endCallbacks)) {
                callback.onEvent(TweenCallback.END, this);
            }
            iteration++;
            iterationStarted = false;
            if (repeatCount >= 0 && iteration > repeatCount) {
                finished = true;
                return left;
            }
            waitLeft = repeatDelay;
            if (left >= remaining && repeatDelay <= 0) {
                // an iteration that takes no time repeats on the next frame, not in a loop here
                return 0;
            }
            remaining = left;
        }
        return remaining;
    }
}
