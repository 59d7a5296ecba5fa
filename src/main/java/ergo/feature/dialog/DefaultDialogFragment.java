/*
 * Builds an alert dialog with an optional title and up to two buttons from fragment arguments, and
 * reports each button press to a listener looked up at click time. The parent fragment is tried
 * first and the host activity second. If neither implements DefaultDialogListener, clicks only
 * close the dialog. Because the listener is found on every click rather than kept in a field,
 * nothing needs clearing when the host goes away.
 */
package ergo.feature.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import ergo.common.base.BaseDialogFragment;
import ergo.feature.web.WebDialogFragment;

public class DefaultDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {

  public static final String ARGUMENT_MESSAGE = WebDialogFragment.class.getName() + ".argument.MESSAGE";
  public static final String ARGUMENT_TITLE = WebDialogFragment.class.getName() + ".argument.TITLE";
  public static final String ARGUMENT_BUTTON_POSITIVE = WebDialogFragment.class.getName() + ".argument.BUTTON_POSITIVE";
  public static final String ARGUMENT_BUTTON_NEGATIVE = WebDialogFragment.class.getName() + ".argument.BUTTON_NEGATIVE";

  public static DefaultDialogFragment newInstance(String message, String buttonPositive, String buttonNegative) {
    // This form leaves the title null, so no title is set.
    return newInstance(null, message, buttonPositive, buttonNegative);
  }

  public static DefaultDialogFragment newInstance(String title, String message, String buttonPositive, String buttonNegative) {
    Bundle args = new Bundle();
    args.putString(ARGUMENT_TITLE, title);
    args.putString(ARGUMENT_MESSAGE, message);
    args.putString(ARGUMENT_BUTTON_POSITIVE, buttonPositive);
    args.putString(ARGUMENT_BUTTON_NEGATIVE, buttonNegative);
    DefaultDialogFragment dialog = new DefaultDialogFragment();
    dialog.setArguments(args);
    return dialog;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // The arguments are only set by newInstance, so creating the fragment any other way makes
    // these reads fail.
    String message = getArguments().getString(ARGUMENT_MESSAGE);
    String title = getArguments().getString(ARGUMENT_TITLE);
    String buttonPositive = getArguments().getString(ARGUMENT_BUTTON_POSITIVE);
    String buttonNegative = getArguments().getString(ARGUMENT_BUTTON_NEGATIVE);

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setMessage(message);

    // A null or empty string leaves out the title or button; with both button strings empty, the
    // dialog has no buttons.
    if (!TextUtils.isEmpty(title)) {
      builder.setTitle(title);
    }

    if (!TextUtils.isEmpty(buttonPositive)) {
      builder.setPositiveButton(buttonPositive, this);
    }

    if (!TextUtils.isEmpty(buttonNegative)) {
      builder.setNegativeButton(buttonNegative, this);
    }

    return builder.create();
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // Only positive and negative presses are forwarded; any other which value is dropped.
    if (getParentFragment() instanceof DefaultDialogListener) {
      if (i == Dialog.BUTTON_POSITIVE) {
        ((DefaultDialogListener) getParentFragment()).onClick(this, Dialog.BUTTON_POSITIVE);
      } else if (i == Dialog.BUTTON_NEGATIVE) {
        ((DefaultDialogListener) getParentFragment()).onClick(this, Dialog.BUTTON_NEGATIVE);
      }
    } else if (getActivity() instanceof DefaultDialogListener) {
      if (i == Dialog.BUTTON_POSITIVE) {
        ((DefaultDialogListener) getActivity()).onClick(this, Dialog.BUTTON_POSITIVE);
      } else if (i == Dialog.BUTTON_NEGATIVE) {
        ((DefaultDialogListener) getActivity()).onClick(this, Dialog.BUTTON_NEGATIVE);
      }
    }
  }

  /**
   * Implemented by the parent fragment or host activity; it receives the pressed button as
   * Dialog.BUTTON_POSITIVE or Dialog.BUTTON_NEGATIVE.
   */
  public interface DefaultDialogListener {
    void onClick(DefaultDialogFragment dialog, int button);
  }

}
