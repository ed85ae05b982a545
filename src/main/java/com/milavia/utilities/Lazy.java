package com.milavia.utilities;

import android.support.annotation.NonNull;

/**
 * Creates its value on the first {@link #get()} and returns the same instance afterwards.
 */
public class Lazy<T> {

    public interface Provider<T> {
        @NonNull
        T provide();
    }

    @NonNull
    public static <T> Lazy<T> of(@NonNull Provider<T> provider) {
        return new Lazy<>(provider);
    }

    private final Provider<T> provider;
    private T value;

    private Lazy(@NonNull Provider<T> provider) {
        this.provider = provider;
    }

    @NonNull
    public T get() {
        if (value == null) {
            value = provider.provide();
        }
        return value;
    }
}
