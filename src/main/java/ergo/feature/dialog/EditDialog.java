/*
 * Base for alert dialogs with a text input, whose subclasses supply the title, message and button
 * labels. The listener comes from the host context or the parent fragment on attach, or from
 * setEditDialogListener, and it is cleared on detach. The buttons are created with null listeners
 * and rewired in onStart to this class's View.OnClickListener. That replaces the default handling,
 * so a press no longer dismisses the dialog and the listener decides whether to close it.
 */
package ergo.feature.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zalnenia.app.R;

import ergo.common.base.BaseAlertDialog;
import ergo.common.base.BaseDialogFragment;

public abstract class EditDialog extends BaseDialogFragment implements View.OnClickListener {

  private EditDialogListener editDialogListener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host context wins when both it and the parent fragment implement the interface. A
    // listener set earlier through setEditDialogListener is replaced here if either of them
    // implements it.
    if (context instanceof EditDialogListener) {
      editDialogListener = (EditDialogListener) getContext();
    } else if (getParentFragment() instanceof EditDialogListener) {
      editDialogListener = (EditDialogListener) getParentFragment();
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    CharSequence title = getTitle();
    CharSequence buttonPositive = getButtonPositive();
    CharSequence buttonNegative = getButtonNegative();
    CharSequence message = getMessage();

    AlertDialog dialog = new BaseAlertDialog(getContext());

    if (!TextUtils.isEmpty(title)) {
      dialog.setTitle(title);
    }

    if (!TextUtils.isEmpty(message)) {
      dialog.setMessage(message);
    }

    if (!TextUtils.isEmpty(buttonPositive)) {
      // The listener is null here because the real handler is attached in onStart, once the
      // buttons exist.
      dialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonPositive, (DialogInterface.OnClickListener) null);
    }

    if (!TextUtils.isEmpty(buttonNegative)) {
      dialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttonNegative, (DialogInterface.OnClickListener) null);
    }

    // The input layout is inflated without a parent, and getEditText later finds its field by id.
    dialog.setView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit, null));

    return dialog;
  }

  public void setEditDialogListener(EditDialogListener editDialogListener) {
    this.editDialogListener = editDialogListener;
  }

  @Override
  public void onStart() {
    super.onStart();

    // The buttons are only reachable after super.onStart has shown the dialog.
    if (getDialog() != null) {
      ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(this);
      ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(this);
    }
  }

  public EditText getEditText() {
    Dialog dialog = getDialog();

    // Returns null before the dialog is created or after it is gone.
    if (dialog == null) {
      return null;
    }

    return dialog.findViewById(R.id.dlg_edit_input);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    editDialogListener = null;
  }

  @Override
  public void onClick(View view) {
    if (editDialogListener != null) {
      // The clicked view is matched by identity against the dialog's own buttons, and the dialog
      // stays open unless the listener dismisses it.
      if (view == ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE)) {
        editDialogListener.onConfirm(this);
      } else if (view == ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_NEGATIVE)) {
        editDialogListener.onCancel(this);
      }
    }
  }

  /**
   * Each of these is read once per onCreateDialog, and a null or empty value leaves that part out.
   */
  abstract CharSequence getButtonNegative();
  abstract CharSequence getButtonPositive();
  abstract CharSequence getTitle();
  abstract CharSequence getMessage();

  public interface EditDialogListener {
    void onConfirm(EditDialog dialog);
    void onCancel(EditDialog dialog);
  }

}
