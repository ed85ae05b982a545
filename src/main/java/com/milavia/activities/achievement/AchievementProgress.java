/*
 * Four progress levels, each carrying its completion fraction from 0.25 to 1; intents pass a level
 * by its ordinal, so this order matters.
 */
package com.milavia.activities.achievement;

public enum AchievementProgress {

    PROGRESS_25(.25F),
    PROGRESS_50(.5F),
    PROGRESS_75(.75F),
    PROGRESS_100(1.F);

    private final float percent;

    AchievementProgress(float percent) {
        this.percent = percent;
    }

    public float percent() {
        return percent;
    }
}
