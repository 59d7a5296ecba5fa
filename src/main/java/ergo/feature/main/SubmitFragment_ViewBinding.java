/*
 * Wires a SubmitFragment to the views under a root view. The claim button gets a debounced click
 * listener that calls onClaimClick, and seven required views, the claim button among them, are
 * collected into the fragment's views list. The constructor does all the lookups, so the layout
 * must already exist. unbind clears both the list and the listener, and a second call throws
 * IllegalStateException.
 */
package ergo.feature.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class SubmitFragment_ViewBinding implements Unbinder {
  private SubmitFragment target;

  /**
   * Kept only so unbind can detach the click listener from the claim button.
   */
  private View view7f0a009b;

  public SubmitFragment_ViewBinding(final SubmitFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the binding in that
    // error.
    view = Utils.findRequiredView(source, R.id.fr_submit_button_claim, "method 'onClaimClick'");
    view7f0a009b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClaimClick();
      }
    });
    // listFilteringNull drops null entries, but every lookup here is required, so the list always
    // holds all seven views in this order.
    target.views = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.fr_submit_text_title, "field 'views'"),
        Utils.findRequiredView(source, R.id.fr_submit_text_1, "field 'views'"),
        Utils.findRequiredView(source, R.id.fr_submit_view_arrow_1, "field 'views'"),
        Utils.findRequiredView(source, R.id.fr_submit_text_2, "field 'views'"),
        Utils.findRequiredView(source, R.id.fr_submit_view_arrow_2, "field 'views'"),
        Utils.findRequiredView(source, R.id.fr_submit_text_3, "field 'views'"),
        Utils.findRequiredView(source, R.id.fr_submit_button_claim, "field 'views'"));
  }

  @Override
  public void unbind() {
    SubmitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.views = null;

    view7f0a009b.setOnClickListener(null);
    view7f0a009b = null;
  }
}
