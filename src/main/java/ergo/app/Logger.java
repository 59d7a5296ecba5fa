/*
 * Thin helpers over Crashlytics and Timber.
 */
package ergo.app;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public final class Logger {

    private Logger() {

    }

    /**
     * Each message becomes a Crashlytics log line attached to later reports, and the exception is
     * then recorded as non-fatal; a null message array or a null exception is skipped.
     */
    public static void logWithException(Throwable e, String... logs) {
        if (logs != null) for (String message : logs) {
            FirebaseCrashlytics.getInstance().log(message);
        }
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void e(final String tag, final String message) {
        // Timber applies a tag only to the next log call, so the tag is set right before each one.
        Timber.tag(tag);
        Timber.e(message);
    }

    public static void i(final String tag, final String message) {
        Timber.tag(tag);
        Timber.i(message);
    }

    public static void w(final String tag, final String message) {
        Timber.tag(tag);
        Timber.w(message);
    }

    public static void d(final String tag, final String message) {
        Timber.tag(tag);
        Timber.d(message);
    }
}
