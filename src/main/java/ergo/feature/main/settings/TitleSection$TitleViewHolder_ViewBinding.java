/*
 * Binds the title row's view holder to its layout. The constructor looks up the required TextView
 * by id in the given view and stores it in the holder, and unbind clears that field and drops the
 * holder reference.
 */
package ergo.feature.main.settings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class TitleSection$TitleViewHolder_ViewBinding implements Unbinder {
  private TitleSection.TitleViewHolder target;

  @UiThread
  public TitleSection$TitleViewHolder_ViewBinding(TitleSection.TitleViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_title_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleSection.TitleViewHolder target = this.target;
    // The holder reference is cleared after the first unbind, so a second call throws here instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
