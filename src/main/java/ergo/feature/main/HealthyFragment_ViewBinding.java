/*
 * Connects HealthyFragment's start button to onStartClick and fills its views list. The start
 * button is bound twice, once as a click target and once as the last item of the list. unbind()
 * clears both and may run only once.
 */
package ergo.feature.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class HealthyFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind(); a null value marks the bindings as already released.
   */
  private HealthyFragment target;

  private View startView;

  public HealthyFragment_ViewBinding(final HealthyFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fr_healthy_button_start, "method 'onStartClick'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    // The list keeps the order of the ids; each view is required, so a missing id throws here
    // rather than leaving a gap.
    target.views = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.fr_healthy_layout_icon, "field 'views'"), 
        Utils.findRequiredView(source, R.id.fr_healthy_text_title, "field 'views'"), 
        Utils.findRequiredView(source, R.id.fr_healthy_text_text, "field 'views'"), 
        Utils.findRequiredView(source, R.id.fr_healthy_button_start, "field 'views'"));
  }

  @Override
  public void unbind() {
    HealthyFragment target = this.target;
    // A second unbind() throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.views = null;

    // Detaching the listener lets the button stop referring to the fragment.
    startView.setOnClickListener(null);
    startView = null;
  }
}
