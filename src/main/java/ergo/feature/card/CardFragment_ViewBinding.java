/*
 * Binds CardFragment's view list and its click handler to an inflated view hierarchy, and clears
 * them again on unbind.
 */
package ergo.feature.card;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class CardFragment_ViewBinding implements Unbinder {
  private CardFragment target;
  private View view7f0a0089;

  public CardFragment_ViewBinding(final CardFragment target, View source) {
    this.target = target;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the member in that error.
    View view = Utils.findRequiredView(source, R.id.fr_card_button_see, "method 'onSeeClick'");
    this.view7f0a0089 = view;
    // DebouncingOnClickListener drops further clicks that arrive in quick succession, so one burst
    // of taps calls onSeeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSeeClick();
      }
    });
    // The button is bound twice, as the click target and as the third item in views, following the
    // annotation order.
    target.views = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.fr_card_image_card, "field 'views'"), Utils.findRequiredView(source, R.id.fr_card_text_title, "field 'views'"), Utils.findRequiredView(source, R.id.fr_card_button_see, "field 'views'"));
  }

  @Override
  public void unbind() {
    CardFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target != null) {
      this.target = null;
      target.views = null;
      this.view7f0a0089.setOnClickListener(null);
      this.view7f0a0089 = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
