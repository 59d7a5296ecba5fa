package ergo.app;

import android.util.Log;

import timber.log.Timber;

/**
 * Production logger that allows only logs with levels WARN or more important, and
 * splits long messages into chunks that fit into Log's maximum length.
 */
class ReleaseTree extends Timber.Tree {

    private static final int MAX_LOG_LENGTH = 4000;

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        // Only WARN, ERROR and ASSERT pass isLoggable.
        if (isLoggable(tag, priority)) {
            // A message of exactly 4000 characters goes through the splitting path below.
            if (message.length() < MAX_LOG_LENGTH) {
                if (priority == Log.ASSERT) {
                    // Log.wtf may do more than print, so ASSERT is kept apart from println.
                    Log.wtf(tag, message);
                } else {
                    Log.println(priority, tag, message);
                }
                return;
            }

            // Split by line, then ensure each line can fit into Log's maximum length.
            for (int i = 0, length = message.length(); i < length; i++) {
                // The i++ of the outer loop steps past each newline, so newlines are not printed.
                // A 9000-character line gives parts 0-4000, 4000-8000 and 8000-9000.
                int newline = message.indexOf('\n', i);
                newline = newline != -1 ? newline : length;
                // The body runs once before the check, so an empty line still prints one empty
                // part.
                do {
                    int end = Math.min(newline, i + MAX_LOG_LENGTH);
                    String part = message.substring(i, end);
                    if (priority == Log.ASSERT) {
                        Log.wtf(tag, part);
                    } else {
                        Log.println(priority, tag, part);
                    }
                    i = end;
                } while (i < newline);
            }
        }
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority != Log.VERBOSE &&
                priority != Log.DEBUG &&
                priority != Log.INFO;
    }
}
