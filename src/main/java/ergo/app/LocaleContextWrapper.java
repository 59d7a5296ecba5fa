/*
 * Returns a context whose resources use the given language and its layout direction; a null or
 * empty language keeps the context's own configuration, though the result is still wrapped.
 */
package ergo.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public final class LocaleContextWrapper {

    private LocaleContextWrapper() {
    }

    public static ContextWrapper wrap(Context context, String language) {
        if (!TextUtils.isEmpty(language)) {
            Configuration configuration = context.getResources().getConfiguration();
            Locale locale = new Locale(language);
            configuration.setLayoutDirection(locale);
            configuration.setLocale(locale);

            // Passing a copy gives the new context its own Configuration object.
            context = context.createConfigurationContext(new Configuration(configuration));
        }

        return new ContextWrapper(context);
    }
}
