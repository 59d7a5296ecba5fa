/*
 * Builds intents for viewing a URI, dialing a number, navigating to coordinates and composing
 * email, and starts an activity only when one can handle the intent. resolveEmailIntent and
 * resolveIntent launch activities themselves; the other builders only return intents. Email first
 * tries a mailto URI carrying subject and body as query parameters, then a plain mailto with
 * extras.
 */
package ergo.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The class for intent related util like new intent and resolve.
 */
public final class IntentUtil {
    private IntentUtil() {
    }

    public static Intent newViewIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return intent;
    }

    public static Intent newDialIntent(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        return intent;
    }

    public static boolean resolveEmailIntent(Context context, String email, String subject, String text) {
        // First try to start email app with subject and text as mailto query parameters.
        Uri.Builder builder = new Uri.Builder();
        if (!TextUtils.isEmpty(subject)) {
            // Example: subject "a b" becomes a%20b after Uri.encode and a%2520b inside the
            // builder; getQuery decodes one level back to a%20b, so the mailto string carries it
            // encoded once.
            builder.appendQueryParameter("subject", Uri.encode(subject));
        }
        if (!TextUtils.isEmpty(text)) {
            builder.appendQueryParameter("body", Uri.encode(text));
        }
        // Null when both subject and text are empty, which leaves a bare mailto URI.
        String parameters = builder.build().getQuery();

        Uri uri = Uri.parse("mailto:" + email + (parameters == null ? "" : ("?" + parameters)));

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        boolean result = resolveIntent(context, intent);

        // Reached only when no activity resolved the first intent.
        if (!result) {
            // Retry without query parameters, passing subject and text as extras.
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + email));
            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            result = resolveIntent(context, intent);
        }
        return result;
    }

    public static Intent newNavigationIntent(double latitude, double longitude) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Coordinates use Double's default text form, e.g. 56.95,24.1.
        intent.setData(Uri.parse("google.navigation:q=" + latitude + "," + longitude));
        return intent;
    }

    /**
     * start Activity for intent
     *
     * @param intent intent
     * @return whether success
     */
    public static boolean resolveIntent(Context context, Intent intent) {
        // Checking first keeps startActivity from throwing ActivityNotFoundException when no app
        // handles the intent.
        if (isResolvableIntent(context, intent)) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static boolean isResolvableIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
