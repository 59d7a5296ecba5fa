/*
 * Runs a four-digit PIN screen in one of three modes picked by intent extras: create (choose a
 * PIN, then repeat it), change (enter the current PIN, choose a new one, repeat it) and enter
 * (check a PIN against the stored one). Keypad presses fill the four fields in order, and when the
 * last one fills, afterTextChanged calls moveToNextStep, which branches on mode and on the step
 * kept in the activity's own intent; updateUi then relabels the screen for that step. PINs are
 * compared and stored as signatures from KeyStoreSignatureProcessor. Each outcome goes back to the
 * caller through setResult on the launching intent, together with a soft login token on success.
 */
package ergo.feature.pin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zalnenia.app.R;

import ergo.app.Settings;
import ergo.common.Preconditions;
import ergo.common.backend.ResponseListener;
import ergo.common.base.BaseToolbarActivity;
import ergo.common.random.RandomStringGenerator;
import ergo.common.security.SignatureProcessor;
import ergo.common.security.signatureprocessor.KeyStoreSignatureProcessor;
import ergo.common.util.DeviceUtil;
import ergo.common.util.ViewUtil;
import ergo.common.view.KeyEditText;
import ergo.common.view.StepView;
import ergo.feature.dialog.ContactDialog;
import ergo.feature.dialog.DefaultDialogFragment;
import ergo.usecase.LogoutUseCase;

import java.util.List;

/**
 * Implements the key listener so a delete key clears the whole code, and the dialog listener so
 * the max-attempts dialog can close the screen.
 */
public class PinActivity extends BaseToolbarActivity implements KeyEditText.OnDispatchKeyEventListener, DefaultDialogFragment.DefaultDialogListener {

    public static final int REQUEST_CODE_PIN = 23670;
    /**
     * Current step, 1 to 3, stored in this activity's own intent and overwritten as the flow
     * advances, so getStep and updateUi always read the live value from there.
     */
    public static final String EXTRA_STEP = PinActivity.class.getName() + ".extra.STEP";
    public static final String EXTRA_CREATE_MODE = PinActivity.class.getName() + ".extra.CREATE_MODE";
    public static final String EXTRA_CHANGE_MODE = PinActivity.class.getName() + ".extra.CHANGE_MODE";
    /**
     * Put into the result intent on success; enter and change mode return the stored token, while
     * create mode returns a newly generated one.
     */
    public static final String EXTRA_SOFT_LOGIN_TOKEN = PinActivity.class.getName() + ".extra.SOFT_LOGIN_TOKEN";
    /**
     * Holds the first PIN typed in create or change mode until the repeat step compares it with
     * the second entry.
     */
    public static final String EXTRA_ENTERED_PIN = PinActivity.class.getName() + ".extra.PIN";
    /**
     * Set to true only when the user confirms the dialog shown after too many wrong PINs.
     */
    public static final String EXTRA_MAX_PIN_ENTER_ATTEMPT_EXCEEDED = PinActivity.class.getName() + ".extra.MAX_PIN_ENTER_ATTEMPT_EXCEEDED";
    private static final String STATE_PIN_ENTER_ATTEMPT_COUNT = PinActivity.class.getName() + ".state.PIN_ENTER_ATTEMPT_COUNT";

    /**
     * Create mode: step 1 picks the PIN and step 2 repeats it.
     */
    public static Intent newCreateModeIntent(Context context) {
        final Intent intent = new Intent(context, PinActivity.class);
        intent.putExtra(EXTRA_CREATE_MODE, true);
        intent.putExtra(EXTRA_STEP, 1);
        return intent;
    }

    /**
     * Enter mode has no mode flag; isEnterMode is simply the absence of both the create and the
     * change flag.
     */
    public static Intent newEnterModeIntent(Context context) {
        final Intent intent = new Intent(context, PinActivity.class);
        intent.putExtra(EXTRA_STEP, 1);
        return intent;
    }

    /**
     * Change mode: step 1 checks the current PIN, step 2 picks the new one and step 3 repeats it.
     */
    public static Intent newChangeModeIntent(Context context) {
        final Intent intent = new Intent(context, PinActivity.class);
        intent.putExtra(EXTRA_CHANGE_MODE, true);
        intent.putExtra(EXTRA_STEP, 1);
        return intent;
    }

    @BindView(R.id.ac_pin_text_view_title)
    TextView titleTextView;

    @BindView(R.id.ac_pin_text_view_info)
    TextView infoTextView;

    /**
     * The list order sets the digit order, which both fillFirstEmptyPinNumber and getFullPinCode
     * rely on.
     */
    @BindViews({R.id.ac_pin_text_view_pin_1, R.id.ac_pin_text_view_pin_2, R.id.ac_pin_text_view_pin_3, R.id.ac_pin_text_view_pin_4})
    List<TextView> pinTextViews;

    @BindView(R.id.ac_pin_keyboard_root)
    ViewGroup keyboardViewGroup;

    @BindView(R.id.ac_pin_button_skip)
    Button skipButton;

    @BindView(R.id.p_toolbar_web_title)
    TextView toolBarTitleTextView;

    @BindView(R.id.p_toolbar_web_step_view)
    StepView stepView;

    @BindView(R.id.p_toolbar_web_logo)
    ImageView logoImageView;

    /**
     * In enter mode, this many wrong PINs in a row log the user out. The counter is saved with the
     * instance state, so a recreated activity goes on counting and a new launch starts at 0.
     */
    private final int maxPinEnterAttemptCount = 3;
    private int currentPinEnterAttemptCount = 0;

    private LogoutUseCase logoutUseCase;

    /**
     * validPin compares signatures with equals, so it relies on sign giving the same output for
     * the same PIN every time.
     */
    private SignatureProcessor signatureProcessor;

    private RandomStringGenerator stringGenerator;

    @Override
    public int getContentView() {
        return R.layout.activity_pin;
    }

    @Override
    public void showInitialFragment(Bundle savedInstanceState) {
        // no fragment to show
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logoutUseCase = new LogoutUseCase();
        signatureProcessor = new KeyStoreSignatureProcessor(this, false);
        stringGenerator = new RandomStringGenerator();
        // Restores the wrong-attempt count after recreation; a fresh launch starts at 0.
        currentPinEnterAttemptCount = savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_PIN_ENTER_ATTEMPT_COUNT);
        toolBarTitleTextView.setVisibility(View.GONE);
        stepView.setVisibility(View.GONE);
        logoImageView.setVisibility(View.VISIBLE);
        // The layout must use KeyEditText for these four views, or this cast throws
        // ClassCastException.
        for (TextView pinTextView : pinTextViews) {
            ((KeyEditText) pinTextView).setOnDispatchKeyEventListener(this);
        }
        // Runs before any digit is typed; an intent without EXTRA_STEP yields step 0, and the
        // precondition in updateUi rejects it.
        updateUi();
        resizeKeyboard();
    }

    // keypad takes a third of the screen height
    private void resizeKeyboard() {
        final int screenHeight = DeviceUtil.getScreenHeight(this);
        // Integer division, so a 1920 px screen gives a 640 px keypad and 1000 px gives 333 px.
        final int calculatedKeyPadHeight = screenHeight / 3;
        keyboardViewGroup.getLayoutParams().height = calculatedKeyPadHeight;
        keyboardViewGroup.requestLayout();
    }

    @Override
    public void onBackPressed() {
        // The first back press only wipes a partial entry; the next press, with all fields empty,
        // cancels the screen.
        if (anyPinNumberEntered()) {
            clearCode();
        } else {
            setResult(RESULT_CANCELED, getIntent());
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending logout request and any posted callbacks on the logo view so that none
        // of them run after the activity is gone.
        logoutUseCase.cancelLogoutRequest();
        ViewUtil.removeCallbacksAndMessages(logoImageView);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PIN_ENTER_ATTEMPT_COUNT, currentPinEnterAttemptCount);
    }

    /**
     * Each setText fires afterTextChanged, but the fields are no longer all full, so no step runs
     * from here.
     */
    private void clearCode() {
        for (int i = 0; i < pinTextViews.size(); i++) {
            final TextView textView = pinTextViews.get(i);
            textView.setText("");
        }
    }

    private boolean enteredFullPin() {
        for (int i = 0; i < pinTextViews.size(); i++) {
            final TextView textView = pinTextViews.get(i);
            if (TextUtils.isEmpty(textView.getText())) {
                return false;
            }
        }
        return true;
    }

    private boolean anyPinNumberEntered() {
        for (int i = 0; i < pinTextViews.size(); i++) {
            final TextView textView = pinTextViews.get(i);
            if (!TextUtils.isEmpty(textView.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates the fields in list order, so fields holding 1, 2, 3, 4 give "1234".
     */
    private String getFullPinCode() {
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < pinTextViews.size(); i++) {
            final TextView textView = pinTextViews.get(i);
            stringBuilder.append(textView.getText().toString());
        }
        return stringBuilder.toString();
    }

    /**
     * Called only when all four fields are filled. Enter mode checks the PIN; create and change
     * mode either advance the step in the intent, re-prompt after an error, or finish through
     * repeatStep. The intent is changed before updateUi runs, so the labels always match the new
     * step.
     */
    private void moveToNextStep() {
        final int step = getStep();
        final boolean createMode = isCreateMode();
        final boolean changeMode = isChangeMode();
        final boolean entireCodeFilled = enteredFullPin();
        final String fullPinCode = getFullPinCode();
        Preconditions.checkArgument(step >= 1 && step <= 3);
        if (entireCodeFilled) {
            // all four codes have something
            if (isEnterMode()) {
                // soft enter mode
                if (validPin(fullPinCode)) {
                    currentPinEnterAttemptCount = 0;
                    // Hands the already stored token back to the caller; no new token is made in
                    // enter mode.
                    getIntent().putExtra(EXTRA_SOFT_LOGIN_TOKEN, Settings.getInstance().getSoftLoginToken());
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    showSnackbar(R.string.ac_pin_wrong_pin);
                    clearCode();
                    // Pre-increment: with a limit of 3, the third wrong PIN in a row logs out.
                    // Only a correct PIN resets the count.
                    if (++currentPinEnterAttemptCount >= maxPinEnterAttemptCount) {
                        logout();
                    }
                }
            } else {
                // create soft enter mode
                if (createMode) {
                    if (step == 1) {
                        // Only a STRONG PIN advances; for any other result verifyPinWithError has
                        // already shown a message and cleared the fields, so the step stays at 1.
                        final PinSecurity pinSecurity = verifyPinWithError(fullPinCode);
                        if (pinSecurity == PinSecurity.STRONG) {
                            createStep(fullPinCode, 2);
                        }
                    } else {
                        repeatStep(fullPinCode);
                    }
                } else if (changeMode) {
                    if (step == 1) {
                        if (validPin(fullPinCode)) {
                            // The old PIN matched, so the step moves to 2 with no PIN saved in the
                            // intent; the new PIN is recorded at step 2 by createStep.
                            getIntent().putExtra(EXTRA_STEP, 2);
                            clearCode();
                        } else {
                            resetUiWithErrorMessage(R.string.ac_pin_wrong_pin);
                        }
                    } else if (step == 2) {
                        final PinSecurity pinSecurity = verifyPinWithError(fullPinCode);
                        if (pinSecurity == PinSecurity.STRONG) {
                            createStep(fullPinCode, 3);
                        }
                    } else {
                        repeatStep(fullPinCode);
                    }
                }
            }
            // Refreshes titles from whatever step the branches above left in the intent.
            updateUi();
        } else {
            clearCode();
        }
    }

    /**
     * Shows the wrong-PIN message for INVALID and the weak-PIN message for either weak result;
     * STRONG shows nothing. The caller decides whether to advance.
     */
    private PinSecurity verifyPinWithError(String pin) {
        final PinSecurity pinSecurity = new PinSecurityVerificationImpl().verify(pin);
        switch (pinSecurity) {
            case INVALID:
                resetUiWithErrorMessage(R.string.ac_pin_wrong_pin);
                break;
            case WEAK_SAME_DIGITS:
            case WEAK_ADJACENT_DIGITS:
                resetUiWithErrorMessage(R.string.ac_pin_error_weak_pin);
                break;
        }
        return pinSecurity;
    }

    private void resetUiWithErrorMessage(int messageResId) {
        showSnackbar(messageResId);
        clearCode();
    }

    /**
     * Records the accepted PIN for the repeat check and moves to the given step before clearing,
     * so the repeat screen starts empty.
     */
    private void createStep(String fullPinCode, int step) {
        getIntent().putExtra(EXTRA_STEP, step);
        getIntent().putExtra(EXTRA_ENTERED_PIN, fullPinCode);
        clearCode();
    }

    /**
     * On a match, stores the signature of the PIN and finishes with RESULT_OK. On a mismatch it
     * stays on the same step with the first PIN kept, so the user must type the repeat again
     * instead of starting over.
     */
    private void repeatStep(String repeatedPin) {
        final String firstPin = getIntent().getStringExtra(EXTRA_ENTERED_PIN);
        if (TextUtils.equals(firstPin, repeatedPin)) {
            // everything seems fine
            final String hashed = signatureProcessor.sign(repeatedPin);
            if (hashed != null) {
                Settings.getInstance().setSoftLoginPin(hashed);
            } else {
                // Without a signature there is nothing to store, so the flow stops with an
                // exception rather than finishing with RESULT_OK.
                throw new IllegalStateException("Unable to sign pin");
            }
            if (isChangeMode()) {
                // Change mode keeps the existing token, so only the stored PIN changes.
                getIntent().putExtra(EXTRA_SOFT_LOGIN_TOKEN, Settings.getInstance().getSoftLoginToken());
            } else {
                // Create mode makes a new random token and both returns it and saves it, so later
                // enter-mode checks return that same token.
                final String softLoginToken = stringGenerator.nextString();
                getIntent().putExtra(EXTRA_SOFT_LOGIN_TOKEN, softLoginToken);
                Settings.getInstance().setSoftLoginToken(softLoginToken);
            }

            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            clearCode();
            showSnackbar(R.string.ac_pin_wrong_pin);
        }
    }

    /**
     * Signs the typed PIN and compares it with the stored signature; equals is called on the
     * stored value, so a stored PIN must exist before enter or change mode is used.
     */
    private boolean validPin(String pinCode) {
        final String hashed = signatureProcessor.sign(pinCode);
        return Settings.getInstance().getSoftLoginPin().equals(hashed);
    }

    /**
     * Sets the title and info text for each mode and step, e.g. change mode at step 3 shows the
     * repeat title. The skip button is hidden in change mode and reads "forgot PIN" in enter mode.
     */
    private void updateUi() {
        final int step = getStep();
        final boolean createMode = isCreateMode();
        final boolean changeMode = isChangeMode();
        Preconditions.checkArgument(step >= 1 && step <= 3);

        if (changeMode) {
            if (step == 1) {
                titleTextView.setText(R.string.ac_pin_title_change);
                infoTextView.setText(R.string.ac_pin_info_enter_previous_pin);
            } else if (step == 2) {
                titleTextView.setText(R.string.ac_pin_title_create);
                infoTextView.setText(R.string.ac_pin_info);
            } else {
                titleTextView.setText(R.string.ac_pin_title_repeat);
                infoTextView.setText(R.string.ac_pin_info);
            }
        } else if (createMode) {
            infoTextView.setText(R.string.ac_pin_info);
            if (step == 1) {
                titleTextView.setText(R.string.ac_pin_title_create);
            } else {
                titleTextView.setText(R.string.ac_pin_title_repeat);
            }
        } else {
            // enter mode
            titleTextView.setText(R.string.ac_pin_title_enter);
            infoTextView.setText(R.string.ac_pin_info_enter);
        }
        if (changeMode) {
            // no skip button in change mode
            skipButton.setVisibility(View.GONE);
        } else {
            if (isEnterMode()) {
                skipButton.setText(R.string.ac_pin_forgot_pin);
            } else {
                skipButton.setText(R.string.ac_pin_skip);
            }
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isEnterMode() {
        final boolean createMode = isCreateMode();
        final boolean changeMode = isChangeMode();
        return !createMode && !changeMode;
    }

    /**
     * Fires for each of the four fields, but acts only once the last empty one is filled.
     */
    @OnTextChanged(
            value = {R.id.ac_pin_text_view_pin_1, R.id.ac_pin_text_view_pin_2, R.id.ac_pin_text_view_pin_3, R.id.ac_pin_text_view_pin_4},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED
    )
    void afterTextChanged() {
        if (enteredFullPin()) {
            moveToNextStep();
        }
    }

    @Override
    public void onDispatchKeyEvent(KeyEditText keyEditText, KeyEvent event) {
        // Acts on key-up only, and delete clears all four digits rather than just the last one.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DEL:
                    clearCode();
                    break;
            }
        }
    }

    @OnClick(R.id.ac_pin_button_skip)
    void onSkipClick() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @OnClick(R.id.p_toolbar_web_back)
    void onBackClick() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @OnClick(R.id.p_toolbar_web_contact)
    void onContactClick() {
        new ContactDialog().show(getSupportFragmentManager(), ContactDialog.class.getName());
    }

    @OnClick(R.id.ac_pin_button_clear)
    void onClearClick() {
        clearCode();
    }

    @OnClick({
            R.id.ac_pin_button_keyboard_0, R.id.ac_pin_button_keyboard_1, R.id.ac_pin_button_keyboard_2, R.id.ac_pin_button_keyboard_3, R.id.ac_pin_button_keyboard_4,
            R.id.ac_pin_button_keyboard_5, R.id.ac_pin_button_keyboard_6, R.id.ac_pin_button_keyboard_7, R.id.ac_pin_button_keyboard_8, R.id.ac_pin_button_keyboard_9
    })
    void onKeyboardButtonClick(View view) {
        // The button's label is used as the digit value.
        final Button button = (Button) view;
        final String pressedValue = button.getText().toString();
        fillFirstEmptyPinNumber(pressedValue);
    }

    /**
     * Fills only the first empty field; once all four are full, further presses change nothing.
     * Filling the fourth field triggers afterTextChanged and so the next step.
     */
    private void fillFirstEmptyPinNumber(String pressedValue) {
        for (int i = 0; i < pinTextViews.size(); i++) {
            final TextView textView = pinTextViews.get(i);
            if (TextUtils.isEmpty(textView.getText())) {
                // first empty
                textView.setText(pressedValue);
                break;
            }
        }
    }

    /**
     * Defaults to 0 when the extra is missing, which the step precondition rejects.
     */
    private int getStep() {
        return getIntent().getIntExtra(EXTRA_STEP, 0);
    }

    private boolean isCreateMode() {
        return getIntent().getBooleanExtra(EXTRA_CREATE_MODE, false);
    }

    private boolean isChangeMode() {
        return getIntent().getBooleanExtra(EXTRA_CHANGE_MODE, false);
    }

    /**
     * Local logout runs whether the API call succeeds or fails, so local state is cleared even
     * when the network request fails.
     */
    private void logout() {
        showLoaderDialog();
        logoutUseCase.logoutFromApi(this, new ResponseListener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                logoutLocally();
            }

            @Override
            public void onFailure(Throwable t) {
                logoutLocally();
            }
        });
    }

    private void logoutLocally() {
        // The loader stays up until local logout reports back; only then is the exceeded dialog
        // shown.
        logoutUseCase.logoutLocally(this, aBoolean -> {
            dismissLoaderDialog();
            showMaxPinEnterCountExceededDialog();
        });
    }

    /**
     * Not cancelable, so the user can only leave through the positive button, which onClick
     * handles.
     */
    private void showMaxPinEnterCountExceededDialog() {
        final DefaultDialogFragment dialogFragment = DefaultDialogFragment.newInstance(getString(R.string.dlg_max_pin_enter_count_exceeded_message), getString(R.string.dlg_max_pin_enter_count_exceeded_positive_button), null);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "maxPinEnterCountExceededMessage");
    }

    @Override
    public void onClick(DefaultDialogFragment dialog, int which) {
        // Only the positive button finishes the screen, flagging the exceeded limit in the
        // canceled result.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            getIntent().putExtra(EXTRA_MAX_PIN_ENTER_ATTEMPT_EXCEEDED, true);
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }
}
