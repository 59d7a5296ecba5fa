/*
 * Binds the settings row's view holder to its layout. The constructor finds the required Button by
 * id in the given view and assigns it to the holder, and unbind nulls that field and the stored
 * holder.
 */
package ergo.feature.main.settings.section;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

public class SettingsSection$SettingsViewHolder_ViewBinding implements Unbinder {
  private SettingsSection.SettingsViewHolder target;

  @UiThread
  public SettingsSection$SettingsViewHolder_ViewBinding(SettingsSection.SettingsViewHolder target,
      View source) {
    this.target = target;

    target.settingsButton = Utils.findRequiredViewAsType(source, R.id.item_settings_button_settings, "field 'settingsButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsSection.SettingsViewHolder target = this.target;
    // A repeated unbind finds no target and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsButton = null;
  }
}
