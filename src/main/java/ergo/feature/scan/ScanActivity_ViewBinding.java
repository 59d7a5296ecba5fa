/*
 * Connects ScanActivity's scanner layout and toolbar views to its fields and wires the back and
 * contact buttons to its click methods. Lookups go through the base class binding first and then
 * through this class, and unbind releases them in the reverse order.
 */
package ergo.feature.scan;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

import ergo.common.base.BaseToolbarActivity_ViewBinding;
import ergo.common.view.StepView;
import ergo.common.view.scan.ScanLayout;

public class ScanActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private ScanActivity target;

  private View backView;

  private View contactView;

  public ScanActivity_ViewBinding(ScanActivity target) {
    // Without an explicit root view, the window's decor view is searched, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ScanActivity_ViewBinding(ScanActivity target, View source) {
    // The base binding runs first so the shared toolbar bindings are in place before this class
    // looks up its own views.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has another type, so a layout
    // without these views fails at bind time and not later.
    target.scanLayout = Utils.findRequiredViewAsType(source, R.id.scan_layout_scan, "field 'scanLayout'", ScanLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.p_toolbar_web_title, "field 'titleTextView'", TextView.class);
    target.stepView = Utils.findRequiredViewAsType(source, R.id.p_toolbar_web_step_view, "field 'stepView'", StepView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_back, "method 'onBackClick'");
    backView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap triggers back or contact only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_contact, "method 'onContactClick'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    // A second unbind call throws instead of failing later on the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanLayout = null;
    target.titleTextView = null;
    target.stepView = null;

    // Removing the listeners ensures the views no longer reference the activity through the
    // anonymous listener classes.
    backView.setOnClickListener(null);
    backView = null;
    contactView.setOnClickListener(null);
    contactView = null;

    super.unbind();
  }
}
