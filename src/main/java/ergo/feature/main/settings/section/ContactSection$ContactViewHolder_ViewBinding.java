/*
 * Binds the contact row's view holder to its layout. The constructor finds the required Button by
 * id in the given view and stores it in the holder, and unbind clears that field and the holder
 * reference.
 */
package ergo.feature.main.settings.section;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class ContactSection$ContactViewHolder_ViewBinding implements Unbinder {
  private ContactSection.ContactViewHolder target;

  @UiThread
  public ContactSection$ContactViewHolder_ViewBinding(ContactSection.ContactViewHolder target,
      View source) {
    this.target = target;

    target.contactButton = Utils.findRequiredViewAsType(source, R.id.item_contact_button_contact, "field 'contactButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSection.ContactViewHolder target = this.target;
    // After the first unbind the target is null, so any repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactButton = null;
  }
}
