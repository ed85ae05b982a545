/*
 * Enumerates the start screens and maps each to a fixed index through position().
 */
package com.milavia.activities.settings;

public enum StartScreen {
    TO_MY_FRIENDS,
    INTRO,
    CHANT_STOPWATCH,
    STUDY,
    CONNECT,
    DIGITAL_ID,
    CHANT_TIMER;

    /**
     * Indices do not follow declaration order: CHANT_TIMER is declared last but returns 3, and
     * STUDY, CONNECT and DIGITAL_ID shift to 4 to 6. Every constant has a case, so 0 comes back
     * only for TO_MY_FRIENDS.
     */
    public int position() {
        int position = 0;
        switch (this) {

            case TO_MY_FRIENDS: {
                position = 0;
                break;
            }
            case INTRO: {
                position = 1;
                break;
            }
            case CHANT_STOPWATCH: {
                position = 2;
                break;
            }
            case CHANT_TIMER: {
                position = 3;
                break;
            }
            case STUDY: {
                position = 4;
                break;
            }
            case CONNECT: {
                position = 5;
                break;
            }
            case DIGITAL_ID: {
                position = 6;
                break;
            }
        }

        return position;
    }
}
