/*
 * Binds a WebFragment's web view, error layout and name bar to its fields and connects the reload
 * and logout buttons to its handler methods. The constructor finds each view under the given
 * source view and throws if a view is missing or has the wrong class. unbind may run once: it
 * clears the fields and detaches both listeners.
 */
package ergo.feature.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  /**
   * These two are kept only so unbind can detach their click listeners. The fragment has no fields
   * for these buttons.
   */
  private View reloadView;

  private View logoutView;

  public WebFragment_ViewBinding(final WebFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.fr_web_web_view, "field 'webView'", WebView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.fr_web_layout_error, "field 'errorLayout'", ViewGroup.class);
    target.nameLinearLayout = Utils.findRequiredViewAsType(source, R.id.partial_layout_name_linear_layout_name, "field 'nameLinearLayout'", LinearLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.partial_layout_name_text_view_name, "field 'nameTextView'", TextView.class);
    reloadView = Utils.findRequiredView(source, R.id.fr_web_button_reload, "method 'onReloadClick'");
    // Debounced, so a quick double tap on reload normally calls onReloadClick once.
    reloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReloadClick();
      }
    });
    logoutView = Utils.findRequiredView(source, R.id.partial_layout_name_button_logout, "method 'onLogoutClick'");
    logoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    WebFragment target = this.target;
    // A second call finds target null and throws instead of clearing everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.errorLayout = null;
    target.nameLinearLayout = null;
    target.nameTextView = null;

    // Removing the listeners matters because each one captures the fragment. If they stayed
    // attached, the views would keep the fragment reachable.
    reloadView.setOnClickListener(null);
    reloadView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
