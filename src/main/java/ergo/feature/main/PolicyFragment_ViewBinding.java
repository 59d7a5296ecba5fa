/*
 * Binds PolicyFragment: it finds the see button and sends its clicks through a debouncing listener
 * to onSeeClick, then fills the views list in the order icon, title, button. The button appears in
 * both places. unbind clears the list and the listener, and throws if called a second time.
 */
package ergo.feature.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class PolicyFragment_ViewBinding implements Unbinder {
  private PolicyFragment target;

  private View seeButtonView;

  public PolicyFragment_ViewBinding(final PolicyFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fr_policy_button_see, "method 'onSeeClick'");
    seeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeClick();
      }
    });
    target.views = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.fr_policy_icon_layout, "field 'views'"), Utils.findRequiredView(source, R.id.fr_policy_text_title, "field 'views'"), Utils.findRequiredView(source, R.id.fr_policy_button_see, "field 'views'"));
  }

  @Override
  public void unbind() {
    PolicyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.views = null;

    seeButtonView.setOnClickListener(null);
    seeButtonView = null;
  }
}
