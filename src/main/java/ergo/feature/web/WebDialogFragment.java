/*
 * Shows an alert dialog whose title, message and up to three button labels come from the fragment
 * arguments, and reports button presses to the parent fragment. newInstance packs an id and the
 * texts into the argument bundle, and onCreateDialog reads the texts back to build the dialog.
 * onClick translates the platform's button constants into this class's WHICH_ codes before calling
 * the parent's WebDialogListener.
 */
package ergo.feature.web;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import ergo.common.base.BaseDialogFragment;

public class WebDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Implemented by a parent fragment that needs to know which button was pressed. The dialog
     * itself is passed, so the listener can read its arguments.
     */
    public interface WebDialogListener {
        void onClick(WebDialogFragment dialog, int which);
    }

    /**
     * The argument keys start with the class name, which keeps clashes with other bundle entries
     * unlikely.
     */
    public static final String ARGUMENT_ID = WebDialogFragment.class.getName() + ".argument.ID";
    public static final String ARGUMENT_MESSAGE = WebDialogFragment.class.getName() + ".argument.MESSAGE";
    public static final String ARGUMENT_TITLE = WebDialogFragment.class.getName() + ".argument.TITLE";
    public static final String ARGUMENT_BUTTON_POSITIVE = WebDialogFragment.class.getName() + ".argument.BUTTON_POSITIVE";
    public static final String ARGUMENT_BUTTON_NEGATIVE = WebDialogFragment.class.getName() + ".argument.BUTTON_NEGATIVE";
    public static final String ARGUMENT_BUTTON_NEUTRAL = WebDialogFragment.class.getName() + ".argument.BUTTON_NEUTRAL";

    /**
     * Button codes passed to the listener. They are 0, 1 and 2 rather than the platform's negative
     * DialogInterface button constants.
     */
    public static final int WHICH_POSITIVE = 0;
    public static final int WHICH_NEGATIVE = 1;
    public static final int WHICH_NEUTRAL = 2;

    /**
     * The values travel in the argument Bundle so that a fragment recreated by the system shows
     * the same texts. A null or empty title or label means that part is left out.
     */
    public static WebDialogFragment newInstance(int id, String title, String message, String buttonPositive, String buttonNegative, String buttonNeutral) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_ID, id);
        bundle.putString(ARGUMENT_TITLE, title);
        bundle.putString(ARGUMENT_MESSAGE, message);
        bundle.putString(ARGUMENT_BUTTON_POSITIVE, buttonPositive);
        bundle.putString(ARGUMENT_BUTTON_NEGATIVE, buttonNegative);
        bundle.putString(ARGUMENT_BUTTON_NEUTRAL, buttonNeutral);

        WebDialogFragment fragment = new WebDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes getArguments() is non-null, which holds when the fragment was created through
        // newInstance.
        String message = getArguments().getString(ARGUMENT_MESSAGE);
        String title = getArguments().getString(ARGUMENT_TITLE);
        String buttonPositive = getArguments().getString(ARGUMENT_BUTTON_POSITIVE);
        String buttonNegative = getArguments().getString(ARGUMENT_BUTTON_NEGATIVE);
        String buttonNeutral = getArguments().getString(ARGUMENT_BUTTON_NEUTRAL);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The message is always set, even when it is empty. Only the title and the buttons are
        // optional.
        builder.setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A button is added only when its label is non-empty, so with all three labels empty the
        // dialog has no buttons. Each button uses this fragment as its click listener.
        if (!TextUtils.isEmpty(buttonPositive)) {
            builder.setPositiveButton(buttonPositive, this);
        }
        if (!TextUtils.isEmpty(buttonNegative)) {
            builder.setNegativeButton(buttonNegative, this);
        }
        if (!TextUtils.isEmpty(buttonNeutral)) {
            builder.setNeutralButton(buttonNeutral, this);
        }

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Presses are forwarded only when the parent fragment implements WebDialogListener.
        // Without such a parent, for example when the dialog is shown straight from an activity, a
        // press reports nothing.
        if (getParentFragment() instanceof WebDialogListener) {
            // For example, a press delivering BUTTON_NEUTRAL (-3) reaches the listener as
            // WHICH_NEUTRAL (2). Any other value of which is ignored.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ((WebDialogListener) getParentFragment()).onClick(this, WHICH_POSITIVE);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                ((WebDialogListener) getParentFragment()).onClick(this, WHICH_NEGATIVE);
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                ((WebDialogListener) getParentFragment()).onClick(this, WHICH_NEUTRAL);
            }
        }
    }
}
