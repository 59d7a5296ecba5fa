/*
 * Connects LimitsFragment's see button to onSeeClick and fills its three-item views list. The see
 * button appears both as a click target and as the list's last item. unbind() drops these
 * references and throws if it is called a second time.
 */
package ergo.feature.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class LimitsFragment_ViewBinding implements Unbinder {
  private LimitsFragment target;

  private View seeView;

  public LimitsFragment_ViewBinding(final LimitsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fr_limits_button_see, "method 'onSeeClick'");
    seeView = view;
    // Debounced, so a quick double tap starts WebActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeClick();
      }
    });
    // Each id is required, so the list always has three views, in the @BindViews order.
    target.views = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.fr_limits_layout_icon, "field 'views'"), 
        Utils.findRequiredView(source, R.id.fr_limits_text_title, "field 'views'"), 
        Utils.findRequiredView(source, R.id.fr_limits_button_see, "field 'views'"));
  }

  @Override
  public void unbind() {
    LimitsFragment target = this.target;
    // The first unbind() clears target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.views = null;

    seeView.setOnClickListener(null);
    seeView = null;
  }
}
