/*
 * A null-safe join without a separate filtering pass.
 */
package com.milavia.utilities;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;

public abstract class StringUtils {

    public interface Mapper<T> {
        @Nullable
        String map(T item);
    }

    /**
     * Joins the mapped items with the delimiter; items mapped to null are left out.
     */
    @NonNull
    public static <T> String join(
            @NonNull Collection<? extends T> items,
            @NonNull String delimiter,
            @NonNull Mapper<? super T> mapper) {
        final StringBuilder builder = new StringBuilder();
        for (T item : items) {
            final String value = mapper.map(item);
            if (value != null) {
                // The delimiter goes in only before the second and later kept values. Items mapped
                // to null therefore leave no leading or doubled delimiter: ["a", null, "b"] with
                // "," gives "a,b".
                if (builder.length() > 0) {
                    builder.append(delimiter);
                }
                builder.append(value);
            }
        }
        // An empty collection, or one where every item maps to null, gives "".
        return builder.toString();
    }

    private StringUtils() {
    }
}
