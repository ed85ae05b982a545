/*
 * Session states. CHANTING and PAUSED alternate, NOT_CHANTING means idle, and TIMER_IS_RUN_OUT
 * holds a finished timer session until a full stop.
 */
package com.milavia.chant;

public enum ChantState {
    CHANTING,
    PAUSED,
    NOT_CHANTING,
    TIMER_IS_RUN_OUT
}
