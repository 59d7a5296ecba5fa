/*
 * Shows a bottom sheet with three contact actions: close, call (labelled with the contact phone
 * number) and email (labelled with the contact address). All three buttons share this fragment as
 * their click listener. onClick routes by view id to dismiss, a dial intent or an email intent.
 * When no app can handle the call or the email, a long toast is shown instead.
 */
package ergo.feature.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnenia.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ergo.common.base.BaseBottomSheetDialog;
import ergo.common.base.BaseBottomSheetDialogFragment;
import ergo.common.util.IntentUtil;

public class ContactDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    BottomSheetDialog dialog = new BaseBottomSheetDialog(getContext(), getTheme());
    dialog.setContentView(R.layout.dialog_contact);

    // The buttons are looked up in the dialog's own content, so the layout must contain all three
    // ids.
    ImageButton buttonClose = dialog.findViewById(R.id.dlg_contact_button_close);
    Button buttonCall = dialog.findViewById(R.id.dlg_contact_button_call);
    Button buttonEmail = dialog.findViewById(R.id.dlg_contact_button_email);

    // The phone number is formatted into the call button's label string.
    buttonCall.setText(getString(R.string.dlg_contact_btn_call, getString(R.string.contact_phone)));
    buttonEmail.setText(getString(R.string.contact_email));

    buttonClose.setOnClickListener(this);
    buttonCall.setOnClickListener(this);
    buttonEmail.setOnClickListener(this);

    return dialog;
  }

  void onCloseClick() {
    dismiss();
  }

  void onCallClick() {
    Intent intentDial = IntentUtil.newDialIntent(getString(R.string.contact_phone));

    // Checked first because startActivity throws ActivityNotFoundException when no app handles the
    // dial intent.
    if (IntentUtil.isResolvableIntent(getContext(), intentDial)) {
      startActivity(intentDial);
    } else {
      Toast.makeText(getContext(), R.string.all_error_no_phone, Toast.LENGTH_LONG).show();
    }
  }

  void onEmailClick() {
    // A false result means no email handler was resolved, and the user sees a toast.
    boolean resolved = IntentUtil.resolveEmailIntent(requireContext(), getString(R.string.contact_email), null, null);

    if (!resolved) {
      Toast.makeText(getContext(), R.string.all_error_no_email, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onClick(View view) {
    // Any other id is ignored.
    switch (view.getId()) {
      case R.id.dlg_contact_button_close:
        onCloseClick();
        break;

      case R.id.dlg_contact_button_call:
        onCallClick();
        break;

      case R.id.dlg_contact_button_email:
        onEmailClick();
        break;

    }
  }

}
