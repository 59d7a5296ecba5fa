/*
 * Finds the three child views of a ChooseButton by id and stores them, type-checked, in its
 * fields. unbind nulls those fields and may run only once.
 */
package ergo.feature.main.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class ChooseButton_ViewBinding implements Unbinder {
  private ChooseButton target;

  /**
   * Uses the button itself as the search root, which matches ButterKnife.bind(this) in init.
   */
  public ChooseButton_ViewBinding(ChooseButton target) {
    this(target, target);
  }

  public ChooseButton_ViewBinding(ChooseButton target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not the requested class.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.partial_layout_choose_button_text_title, "field 'titleTextView'", TextView.class);
    target.valueTextView = Utils.findRequiredViewAsType(source, R.id.partial_layout_choose_button_text_value, "field 'valueTextView'", TextView.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.partial_layout_choose_button_icon, "field 'iconImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChooseButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.valueTextView = null;
    target.iconImageView = null;
  }
}
