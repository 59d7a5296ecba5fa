/*
 * Drives a fingerprint prompt that cannot be cancelled, in either a two-step create mode or a
 * single-step enter mode, both kept in the arguments bundle. In create mode, step 1 offers a
 * choice between fingerprint and PIN, and choosing fingerprint rewrites the step to 2, which
 * starts a scan. Enter mode scans right away. onCreateDialog starts the fingerprint manager when a
 * scan is due, onResume sets the text and buttons from mode and step, and onDestroyView cancels
 * the scan. Button choices go to OnClickListener and scan results to AuthenticationListener, each
 * taken from the host activity or else the parent fragment.
 */
package ergo.feature.dialog.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalnenia.app.R;

import ergo.common.Preconditions;
import ergo.common.base.BaseDialogFragment;
import ergo.fingerprint.AuthenticationListener;
import ergo.fingerprint.FingerprintManager;
import ergo.fingerprint.FingerprintManagerImpl;

public class FingerprintDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Both keys are prefixed with the class name so they cannot clash with other entries in the
     * bundle.
     */
    public static final String ARGUMENT_CREATE_MODE = FingerprintDialog.class.getName() + ".extra.CREATE_MODE";
    public static final String ARGUMENT_STEP = FingerprintDialog.class.getName() + ".extra.STEP";

    private TextView infoTextView;
    private View dividerUseFingerprintView;
    private View dividerUsePinView;
    private View dividerEnterPinView;
    private View dividerCancelView;
    private Button useFingerprintButton;
    private Button usePinButton;
    private Button enterPinButton;
    private Button cancelButton;

    private OnClickListener clickListener;
    private FingerprintManager fingerprintManager;
    private AuthenticationListener authenticationListener;

    /**
     * Create mode starts at step 1, which only shows the fingerprint-or-PIN choice; no scan starts
     * until the step becomes 2.
     */
    public static FingerprintDialog newCreateModeInstance() {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_CREATE_MODE, true);
        args.putInt(ARGUMENT_STEP, 1);
        FingerprintDialog dialog = new FingerprintDialog();
        dialog.setArguments(args);
        return dialog;
    }
    /**
     * No create flag is stored, so isCreateMode reads the Bundle default of false; the step is
     * stored only so the range check in updateDialogView passes.
     */
    public static FingerprintDialog newEnterModeInstance() {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_STEP, 1);
        FingerprintDialog dialog = new FingerprintDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity takes precedence over the parent fragment; if neither implements the
        // interface, clickListener stays null and the PIN and cancel buttons do nothing.
        if (context instanceof OnClickListener) {
            this.clickListener = (OnClickListener) getContext();
        } else if (getParentFragment() instanceof OnClickListener) {
            this.clickListener = (OnClickListener) getParentFragment();
        }

        // This must be set before onCreateDialog, because initializeFingerprint hands it to the
        // fingerprint manager; onAttach always runs earlier in the fragment lifecycle.
        if (context instanceof AuthenticationListener) {
            this.authenticationListener = (AuthenticationListener) getContext();
        } else if (getParentFragment() instanceof AuthenticationListener) {
            this.authenticationListener = (AuthenticationListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.clickListener = null;
        this.authenticationListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initializeFingerprint();

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null parent is passed because the AlertDialog supplies the container for the view set
        // on the builder.
        View view = inflater.inflate(R.layout.dialog_fingerprint, null);

        infoTextView = view.findViewById(R.id.dlg_fingerprint_text_view_info);
        dividerUseFingerprintView = view.findViewById(R.id.dlg_fingerprint_divider_use_fingerprint);
        dividerUsePinView = view.findViewById(R.id.dlg_fingerprint_divider_use_pin);
        dividerEnterPinView = view.findViewById(R.id.dlg_fingerprint_divider_enter_pin);
        dividerCancelView = view.findViewById(R.id.dlg_fingerprint_divider_cancel);
        useFingerprintButton = view.findViewById(R.id.dlg_fingerprint_button_use_fingerprint);
        usePinButton = view.findViewById(R.id.dlg_fingerprint_button_use_pin);
        enterPinButton = view.findViewById(R.id.dlg_fingerprint_button_enter_pin);
        cancelButton = view.findViewById(R.id.dlg_fingerprint_button_cancel);

        useFingerprintButton.setOnClickListener(this);
        usePinButton.setOnClickListener(this);
        enterPinButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // The manager is null when a create-mode dialog never left step 1, since no scan was ever
        // started.
        if (fingerprintManager != null) {
            fingerprintManager.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume so back presses and outside touches cannot close the dialog,
        // leaving the buttons or the authentication callbacks as the only ways out.
        setCancelable(false);
        updateDialogView();
    }

    private void initializeFingerprint() {
        // Equivalent to "enter mode, or step 2". For example, create mode at step 1 starts
        // nothing; after the use-fingerprint click sets step 2, the same call starts a scan.
        if (!isCreateMode() || (isCreateMode() && getStep() == 2)) {
            fingerprintManager = new FingerprintManagerImpl(getContext(), authenticationListener);
            fingerprintManager.start();
        }
    }

    private void updateDialogView() {
        boolean isCreateMode = isCreateMode();
        int step = getStep();
        // Only steps 1 and 2 exist, so any other stored value is rejected before the view is set.
        Preconditions.checkArgument(step >= 1 && step <= 2);

        if (isCreateMode) {
            if (step == 1) {
                infoTextView.setText(R.string.dlg_fingerprint_create_info);
                useFingerprintButton.setVisibility(View.VISIBLE);
                usePinButton.setVisibility(View.VISIBLE);
                enterPinButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            } else {
                infoTextView.setText(R.string.dlg_fingerprint_scan_info);
                useFingerprintButton.setVisibility(View.GONE);
                usePinButton.setVisibility(View.GONE);
                enterPinButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
            }
        } else {
            infoTextView.setText(R.string.dlg_fingerprint_scan_info);
            useFingerprintButton.setVisibility(View.GONE);
            usePinButton.setVisibility(View.GONE);
            enterPinButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }

        // Each divider copies its button's visibility so a hidden button leaves no stray
        // separator.
        dividerUseFingerprintView.setVisibility(useFingerprintButton.getVisibility());
        dividerUsePinView.setVisibility(usePinButton.getVisibility());
        dividerEnterPinView.setVisibility(enterPinButton.getVisibility());
        dividerCancelView.setVisibility(cancelButton.getVisibility());
    }

    public boolean isCreateMode() {
        // This relies on the dialog having been built by one of the factory methods; otherwise
        // getArguments returns null.
        return getArguments().getBoolean(ARGUMENT_CREATE_MODE);
    }

    private int getStep() {
        return getArguments().getInt(ARGUMENT_STEP);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dlg_fingerprint_button_use_fingerprint:
                // The step is written into the arguments themselves, so later reads of getStep,
                // and the arguments kept if the fragment is recreated, see step 2. The view is
                // updated before the scan is started.
                getArguments().putInt(ARGUMENT_STEP, 2);
                updateDialogView();
                initializeFingerprint();
                break;
            case R.id.dlg_fingerprint_button_use_pin:
                if (clickListener != null) {
                    // The dialog is dismissed before the host is notified, and only when a host
                    // listener exists.
                    dismiss();
                    clickListener.onUsePinClick(this);
                }
                break;
            case R.id.dlg_fingerprint_button_enter_pin:
                if (clickListener != null) {
                    dismiss();
                    clickListener.onEnterPinClick(this);
                }
                break;
            case R.id.dlg_fingerprint_button_cancel:
                if (clickListener != null) {
                    dismiss();
                    clickListener.onCancelClick(this);
                }
                break;
        }
    }

    /**
     * Interface gdzie umieszczane są wywołania zdarzeń akcji użytkownika.
     */
    public interface OnClickListener {
        /**
         * Each callback arrives after the dialog is dismissed and receives it, so the host can
         * check isCreateMode to tell which flow ended.
         */
        void onUsePinClick(FingerprintDialog dialog);
        void onEnterPinClick(FingerprintDialog dialog);
        void onCancelClick(FingerprintDialog dialog);
    }
}
