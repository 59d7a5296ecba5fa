/*
 * Shows a full-screen loading dialog from its layout that cannot be cancelled. On API 23 and above
 * it also sets dark status bar icons and the white_25 status bar color.
 */
package ergo.feature.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalnenia.app.R;

import ergo.common.base.BaseDialog;
import ergo.common.base.BaseDialogFragment;

public class LoaderDialog extends BaseDialogFragment {

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = new BaseDialog(getContext(), R.style.FullscreenDialog);
    dialog.setContentView(R.layout.dialog_loader);

    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23 and setStatusBarColor needs API 21, so the M
    // check covers both.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      View contentView = dialog.findViewById(android.R.id.content);
      // OR-ing keeps any flags already set on the content view.
      contentView.setSystemUiVisibility(contentView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      dialog.getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white_25));
    }

    return dialog;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Once this runs, back presses and outside touches no longer dismiss the loader, so it must be
    // dismissed in code.
    setCancelable(false);
  }

}
