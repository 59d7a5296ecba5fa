/*
 * Looks up InfoActivity's text, image, button, layout and toolbar views by id, stores them in its
 * fields, and sends clicks on both the later button and the toolbar back button to openMain. The
 * binding has no base class, so unbind clears everything itself.
 */
package ergo.feature.start;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  private View laterView;

  private View backView;

  public InfoActivity_ViewBinding(InfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InfoActivity_ViewBinding(InfoActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.ac_info_text_title, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.ac_info_text_subtitle, "field 'subtitleTextView'", TextView.class);
    target.bannerImageView = Utils.findRequiredViewAsType(source, R.id.ac_info_image_banner, "field 'bannerImageView'", ImageView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.ac_info_button_action, "field 'actionButton'", Button.class);
    target.iconLayout = Utils.findRequiredViewAsType(source, R.id.ac_info_icon_layout, "field 'iconLayout'", FrameLayout.class);
    // The later button is both a field and a click target, so it is looked up once as a plain View
    // and then cast, and the same view receives the listener.
    view = Utils.findRequiredView(source, R.id.ac_info_button_later, "field 'laterButton' and method 'openMain'");
    // castView throws when the view is not a Button, so a wrong widget type in the layout fails
    // here when binding.
    target.laterButton = Utils.castView(view, R.id.ac_info_button_later, "field 'laterButton'", Button.class);
    laterView = view;
    // Debouncing means a quick double tap calls openMain, and so finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMain();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The toolbar back button has no field of its own; the view is kept in backView only so that
    // its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_back, "method 'openMain'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMain();
      }
    });
  }

  @Override
  public void unbind() {
    InfoActivity target = this.target;
    // Calling unbind twice throws instead of touching views that have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subtitleTextView = null;
    target.bannerImageView = null;
    target.actionButton = null;
    target.iconLayout = null;
    target.laterButton = null;
    target.toolbar = null;

    // Clearing the listeners drops the anonymous classes' references to the activity along with
    // the views.
    laterView.setOnClickListener(null);
    laterView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
