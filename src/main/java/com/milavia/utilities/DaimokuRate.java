/*
 * Checks a daimoku rate against the inclusive range from BuildConfig, 1 to 150. For example, 1 and
 * 150 are valid, while 0 and 151 are not. create always returns the private Impl, which reads both
 * bounds from BuildConfig on every call.
 */
package com.milavia.utilities;

import android.support.annotation.NonNull;

import com.milavia.sgi.BuildConfig;

/**
 * Helpful "Daimoku rate" dependency
 */
public abstract class DaimokuRate {

    public abstract boolean isValid(int rate);

    public abstract int max();

    public abstract int min();

    @NonNull
    public static DaimokuRate create() {
        return new Impl();
    }

    private static class Impl extends DaimokuRate {

        @Override
        public boolean isValid(int rate) {
            return rate >= min() && rate <= max();
        }

        @Override
        public int max() {
            return BuildConfig.MAX_DAIMOKU_RATE;
        }

        @Override
        public int min() {
            return BuildConfig.MIN_DAIMOKU_RATE;
        }
    }
}
