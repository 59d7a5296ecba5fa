/*
 * Binds the More row holder to its layout. The constructor finds the required TextView by id in
 * the given view and stores it in the holder, and unbind nulls that field and the holder
 * reference.
 */
package ergo.feature.more;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class MoreViewHolder_ViewBinding implements Unbinder {
  private MoreViewHolder target;

  @UiThread
  public MoreViewHolder_ViewBinding(MoreViewHolder target, View source) {
    this.target = target;

    target.moreTextView = Utils.findRequiredViewAsType(source, R.id.item_more_text_view, "field 'moreTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreViewHolder target = this.target;
    // The second and later unbind calls throw because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreTextView = null;
  }
}
