package com.milavia;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the roots it read in a static map, and Robolectric gives each test new
 * directories in the same class loader: a test that shares a file forgets the roots of the last one.
 */
public final class FileProviderRoots {

    public static void forget() {
        try {
            final Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private FileProviderRoots() {
    }
}
