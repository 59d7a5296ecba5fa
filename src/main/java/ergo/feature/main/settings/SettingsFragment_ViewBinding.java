/*
 * Binds SettingsFragment's fields to views in its layout and wires the logout button to
 * onLogoutClick through a debouncing listener, implementing Butter Knife's Unbinder. unbind
 * reverses this and may run only once.
 */
package ergo.feature.main.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Holds the logout button so unbind can remove its click listener.
   */
  private View view7f0a00e4;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fr_settings_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.nameLinearLayout = Utils.findRequiredViewAsType(source, R.id.partial_layout_name_linear_layout_name, "field 'nameLinearLayout'", LinearLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.partial_layout_name_text_view_name, "field 'nameTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.partial_layout_name_button_logout, "method 'onLogoutClick'");
    view7f0a00e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogoutClick();
      }
    });
    // The list holds just the recycler view, with null entries filtered out.
    target.views = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.fr_settings_recycler_view, "field 'views'"));
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind call throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.nameLinearLayout = null;
    target.nameTextView = null;
    target.views = null;

    view7f0a00e4.setOnClickListener(null);
    view7f0a00e4 = null;
  }
}
