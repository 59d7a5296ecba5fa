/*
 * Adjusts the keyboard settings that the WebView reports for a focused page input: number-class
 * inputs also allow decimals, and every other input gets no suggestions plus the visible-password
 * variation.
 */
package ergo.feature.web;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

  public ExtendedWebView(Context context) {
    super(context);
  }

  public ExtendedWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExtendedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // The base WebView fills outAttrs first; only its flags are amended afterwards, and the
    // connection itself is returned unchanged.
    InputConnection conn = super.onCreateInputConnection(outAttrs);
    // Numeric fields accept decimals; text fields get no suggestions
    if ((outAttrs.inputType & InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER) {
      outAttrs.inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
    } else {
      outAttrs.inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
      outAttrs.inputType |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }
    return conn;
  }
}
