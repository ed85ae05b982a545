package com.milavia.utilities;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * Helper methods for {@link Handler} management
 */
public abstract class HandlerUtils {

    /**
     * One shared handler bound to the main looper, created when the class loads.
     */
    private static final Handler HANDLER = newMain();

    /**
     * Checks whether current thread is main.
     * If current thread is main - runs {@param runnable} in current thread,
     * posts to main otherwise.
     * @param runnable to run
     */
    @SuppressWarnings("unused")
    public static void postOnMain(@NonNull Runnable runnable) {
        // A background thread without a looper has a null myLooper, so it also posts.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            HANDLER.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * @return instance of reused main {@link Handler}
     */
    @NonNull
    public static Handler main() {
        return HANDLER;
    }

    @NonNull
    public static Handler newMain() {
        // Returns a new handler on each call; use main() for the shared one.
        return new Handler(Looper.getMainLooper());
    }

    private HandlerUtils() {
    }
}
