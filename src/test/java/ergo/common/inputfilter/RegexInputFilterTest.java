/*
 * Puts a RegexInputFilter allowing up to four digits on an EditText and edits the text through its
 * Editable, so the filter sees each replacement.
 */
package ergo.common.inputfilter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import ergo.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * RegexInputFilter lets an edit through only when the text it gives matches the pattern.
 */
public class RegexInputFilterTest extends AppTestBase {

    @Test
    public void typingOverASelectionTestsTheTextItGives() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new RegexInputFilter("[0-9]{0,4}")});
        field.setText("1234");
        // "34" selected, "5" typed.
        field.getText().replace(2, 4, "5");
        // Replacing positions 2 to 4 of 1234 with 5 gives 125, three digits, so the edit passes.
        assertEquals("125", field.getText().toString());
        // Inserting x would give 125x, which fails the pattern, so the text stays as it was.
        field.getText().replace(3, 3, "x");
        assertEquals("125", field.getText().toString());
    }
}
