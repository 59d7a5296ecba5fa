/*
 * Maps a two-letter language code to its localized display name from string resources; only lv,
 * lt, en, ru and et are known.
 */
package ergo.common.util;

import android.content.Context;

import com.zalnenia.app.R;

public final class Util {
    private Util() {
    }

    public static String toLanguageName(Context context, String languageCode) {
        // Matching is exact and case-sensitive; a null code throws NullPointerException from the
        // string switch, and any other unknown code throws IllegalArgumentException.
        switch (languageCode) {
            case "lv":
                return context.getString(R.string.all_lang_lv);
            case "lt":
                return context.getString(R.string.all_lang_lt);
            case "en":
                return context.getString(R.string.all_lang_en);
            case "ru":
                return context.getString(R.string.all_lang_ru);
            case "et":
                return context.getString(R.string.all_lang_et);
            default:
                throw new IllegalArgumentException(
                        String.format("Unknown language %s", languageCode));
        }
    }
}
