/*
 * Builds a one-button alert dialog whose message and button label are read from the fragment
 * arguments, so both survive re-creation of the fragment.
 */
package ergo.feature.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import ergo.common.base.BaseAlertDialog;
import ergo.common.base.BaseDialogFragment;

public class DefaultDialog extends BaseDialogFragment {

  /**
   * Keys are prefixed with the class name to keep them distinct inside the arguments bundle.
   */
  public static final String ARGUMENT_MESSAGE = DefaultDialog.class.getName() + ".argument.MESSAGE";
  public static final String ARGUMENT_BUTTON_POSITIVE = DefaultDialog.class.getName() + ".argument.BUTTON_POSITIVE";

  public static DefaultDialog newInstance(String message, String buttonPositive) {
    Bundle args = new Bundle();
    args.putString(ARGUMENT_MESSAGE, message);
    args.putString(ARGUMENT_BUTTON_POSITIVE, buttonPositive);
    DefaultDialog dialog = new DefaultDialog();
    dialog.setArguments(args);
    return dialog;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    AlertDialog dialog = new BaseAlertDialog(getContext());
    // getArguments is only non-null when the dialog is created through newInstance; the bare
    // constructor leaves it null.
    dialog.setMessage(getArguments().getString(ARGUMENT_MESSAGE));
    // With a null listener, pressing the button only dismisses the dialog.
    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getArguments().getString(ARGUMENT_BUTTON_POSITIVE), (DialogInterface.OnClickListener) null);
    return dialog;
  }

}
