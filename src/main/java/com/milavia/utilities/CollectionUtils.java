/*
 * Null and empty collections are treated alike, so callers need only one check.
 */
package com.milavia.utilities;

import android.support.annotation.Nullable;

import java.util.Collection;

public abstract class CollectionUtils {

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    private CollectionUtils() {
    }
}
