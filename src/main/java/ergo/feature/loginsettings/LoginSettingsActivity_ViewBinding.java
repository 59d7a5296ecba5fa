/*
 * Connects LoginSettingsActivity's annotated fields and click handlers to views found under a
 * source view. It looks up each required view and assigns it to the activity, and attaches
 * debounced click listeners that call onBackClick and onContactClick. unbind reverses this exactly
 * once, clearing the fields and listeners before the base class releases its own bindings.
 */
package ergo.feature.loginsettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

import ergo.common.base.BaseToolbarActivity_ViewBinding;
import ergo.common.view.StepView;

public class LoginSettingsActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private LoginSettingsActivity target;

  private View view7f0a00d3;

  private View view7f0a00d9;

  public LoginSettingsActivity_ViewBinding(LoginSettingsActivity target) {
    // Without an explicit source, the window's decor view is the root searched for every view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginSettingsActivity_ViewBinding(final LoginSettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The quoted text names the field or method in the error raised when a required view is
    // missing from the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ac_login_settings_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.p_toolbar_web_title, "field 'titleTextView'", TextView.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.p_toolbar_web_logo, "field 'logoImageView'", ImageView.class);
    target.stepView = Utils.findRequiredViewAsType(source, R.id.p_toolbar_web_step_view, "field 'stepView'", StepView.class);
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_back, "method 'onBackClick'");
    // The view is kept so unbind can later detach its listener.
    view7f0a00d3 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call finish
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_contact, "method 'onContactClick'");
    view7f0a00d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoginSettingsActivity target = this.target;
    // A second unbind fails here because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleTextView = null;
    target.logoImageView = null;
    target.stepView = null;

    // Detaching the listeners drops their references to the activity held in the anonymous
    // classes.
    view7f0a00d3.setOnClickListener(null);
    view7f0a00d3 = null;
    view7f0a00d9.setOnClickListener(null);
    view7f0a00d9 = null;

    // The base class releases the toolbar bindings it set up last, after this class's own fields
    // are cleared.
    super.unbind();
  }
}
