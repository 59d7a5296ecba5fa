/*
 * Cancels any number of AsyncTasks in one call, ignoring a null array and skipping null entries.
 */
package ergo.common.util;

import android.os.AsyncTask;

/**
 * The class for AsyncTask control.
 */
public final class AsyncTaskUtil {
    private AsyncTaskUtil() {
    }

    public static void cancel(AsyncTask<?, ?, ?>... asyncTasks) {
        if (asyncTasks == null) {
            return;
        }

        for (int i = 0; i < asyncTasks.length; i++) {
            AsyncTask<?, ?, ?> asyncTask = asyncTasks[i];
            if (asyncTask == null) {
                continue;
            }

            // Passing true also interrupts the worker thread if the task is already running.
            asyncTask.cancel(true);
        }
    }
}
