package com.milavia.chant;

/**
 * Defines different types of chant
 *
 */
public enum ChantType {
    /**
     * A TIMER session ends once its target seconds pass; a STOPWATCH session runs until stopped.
     */
    TIMER,
    STOPWATCH
}
