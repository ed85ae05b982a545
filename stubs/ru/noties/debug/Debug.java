/*
 * Stand-in for ru.noties:debug (ru.noties.debug.Debug), which no registry serves: only the calls the
 * app makes (i, w, e with any arguments), written to android.util.Log under the calling class's name.
 */
package ru.noties.debug;

import android.util.Log;

import java.util.IllegalFormatException;

public abstract class Debug {

    public static void i(Object... args) {
        log(Log.INFO, args);
    }

    public static void w(Object... args) {
        log(Log.WARN, args);
    }

    public static void e(Object... args) {
        log(Log.ERROR, args);
    }

    private static void log(int level, Object... args) {
        final StackTraceElement caller = new Throwable().getStackTrace()[2];
        final String tag = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
        Log.println(level, tag, caller.getMethodName() + ": " + message(args));
    }

    private static String message(Object... args) {
        if (args.length > 1 && args[0] instanceof String) {
            try {
                final Object[] rest = new Object[args.length - 1];
                System.arraycopy(args, 1, rest, 0, rest.length);
                return String.format((String) args[0], rest);
            } catch (IllegalFormatException e) {
                // a pattern that does not format is printed with its arguments below
            }
        }
        final StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return builder.toString();
    }

    private Debug() {
    }
}
