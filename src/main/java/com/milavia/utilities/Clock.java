package com.milavia.utilities;

/**
 * Source of the current time
 */
public interface Clock {

    /**
     * Returns a millisecond value; the implementation picks its time base.
     */
    long getCurrentTimeMillis();

}
