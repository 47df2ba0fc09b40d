/*
 * Static wrappers over android.util.Log at the debug, info, warn and error levels, with many
 * aliases that all lead into d, i, Log.w or e. The methods that take no tag log under
 * StringUtils.logTag. A throwable is logged at error level as the text of its full stack trace.
 */
package unnamed;

import android.util.Log;

/** Logging over android.util.Log, under the tag {@link StringUtils#logTag} unless one is given. */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        d(StringUtils.logTag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        i(StringUtils.logTag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * log, logMessage and logWithTag behave exactly like info and write at the info level.
     */
    public static void log(String msg) {
        i(StringUtils.logTag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void logMessage(String msg) {
        i(StringUtils.logTag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * getStackTraceString turns the throwable and its cause chain into text; a null throwable logs
     * an empty message.
     */
    public static void e(Throwable e) {
        Log.e(StringUtils.logTag, Log.getStackTraceString(e));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * error, exception, logException and printException called with only a throwable all behave
     * the same as e(Throwable).
     */
    public static void error(Throwable t) {
        e(t);
    }

    public static void exception(Throwable t) {
        e(t);
    }

    public static void logException(Throwable t) {
        e(t);
    }

    /**
     * The same as e(Throwable), except that the given tag is used.
     */
    public static void logException(String tag, Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }

    public static void printException(Throwable t) {
        e(t);
    }
}
