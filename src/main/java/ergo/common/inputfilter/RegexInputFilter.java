/*
 * Android input filter that accepts an edit only when the whole resulting text would match the
 * given regular expression.
 */
package ergo.common.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class RegexInputFilter implements InputFilter {
    private String regex;

    /**
     * Only the regex constructor is used, so every instance gets a pattern.
     */
    private RegexInputFilter() {
    }

    public RegexInputFilter(String regex) {
        this.regex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // Deletions have an empty source and always pass.
        if (!TextUtils.isEmpty(source)) {
            StringBuilder builder = new StringBuilder();
            builder.append(dest.toString());
            // Builds the text the edit would leave; for example, dest "12" with "a" typed at 2
            // gives "12a".
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            if (!builder.toString().matches(regex)) {
                // An empty result drops the edit, and null keeps it.
                return "";
            }
        }
        return null;
    }
}
