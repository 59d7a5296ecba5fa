/*
 * Connects a PinActivity to the views of its layout and routes their events back into it. The
 * constructor looks up each view by id and writes the ones the activity keeps into its fields. It
 * attaches debounced click listeners to the skip, toolbar back, toolbar contact, clear and ten
 * digit buttons, and a text watcher to each of the four PIN text views. Every view that got a
 * listener is also held in a private field here, because unbind needs it to detach that listener.
 * unbind may be called at most once after construction; it clears the activity's fields, detaches
 * every listener, then hands over to the base binding.
 */
package ergo.feature.pin;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

import ergo.common.base.BaseToolbarActivity_ViewBinding;
import ergo.common.view.StepView;

/**
 * View binding for the PIN input activity.
 */

public class PinActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    /**
     * The activity being bound; it is set in the constructor and nulled in unbind, where a null
     * value marks the bindings as already cleared.
     */
    private PinActivity target;

    /**
     * Views that received a click listener, kept only so unbind can detach those listeners; the
     * back and contact buttons are not stored on the activity at all.
     */
    private View buttonSkip;
    private View buttonToolBarBack;
    private View buttonToolBarContact;

    /**
     * One field per keyboard key, 0 to 9, and all ten route to the same activity handler.
     */
    private View buttonClear;
    private View buttonKeyboard0;
    private View buttonKeyboard1;
    private View buttonKeyboard2;
    private View buttonKeyboard3;
    private View buttonKeyboard4;
    private View buttonKeyboard5;
    private View buttonKeyboard6;
    private View buttonKeyboard7;
    private View buttonKeyboard8;
    private View buttonKeyboard9;

    /**
     * Each PIN text view is paired with the watcher added to it, because removeTextChangedListener
     * needs that exact watcher instance to detach it.
     */
    private View pinTextView1;
    private TextWatcher pin1TextWatcher;
    private View pinTextView2;
    private TextWatcher pin2TextWatcher;
    private View pinTextView3;
    private TextWatcher pin3TextWatcher;
    private View pinTextView4;
    private TextWatcher pin4TextWatcher;

    public PinActivity_ViewBinding(PinActivity target) {
        // Uses the window's decor view as the root for every id lookup, so all bound views must be
        // somewhere inside the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public PinActivity_ViewBinding(final PinActivity target, View source) {
        // The base binding runs first, so its own bindings exist before any views of this class
        // are looked up.
        super(target, source);

        this.target = target;
        View view;

        // Each lookup throws an exception naming the described field if the id is absent, and
        // castView throws the same way if the view is not a ViewGroup, so a layout without these
        // views cannot be bound.
        view = Utils.findRequiredView(source, R.id.ac_pin_keyboard_root, "field 'keyboardViewGroup'");
        target.keyboardViewGroup = Utils.castView(view, R.id.ac_pin_keyboard_root, "field 'keyboardViewGroup'", ViewGroup.class);

        view = Utils.findRequiredView(source, R.id.p_toolbar_web_title, "field 'toolBarTitleTextView'");
        target.toolBarTitleTextView = Utils.castView(view, R.id.p_toolbar_web_title, "field 'toolBarTitleTextView'", TextView.class);

        view = Utils.findRequiredView(source, R.id.p_toolbar_web_logo, "field 'logoImageView'");
        target.logoImageView = Utils.castView(view, R.id.p_toolbar_web_logo, "field 'logoImageView'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.p_toolbar_web_step_view, "field 'stepView'");
        target.stepView = Utils.castView(view, R.id.p_toolbar_web_step_view, "field 'stepView'", StepView.class);

        view = Utils.findRequiredView(source, R.id.ac_pin_text_view_title, "field 'titleTextView'");
        target.titleTextView = Utils.castView(view, R.id.ac_pin_text_view_title, "field 'titleTextView'", TextView.class);

        view = Utils.findRequiredView(source, R.id.ac_pin_text_view_info, "field 'infoTextView'");
        target.infoTextView = Utils.castView(view, R.id.ac_pin_text_view_info, "field 'infoTextView'", TextView.class);

        // The skip button is both stored on the activity as a Button and kept here as buttonSkip,
        // so its listener can still be removed after the activity's field is nulled.
        view = Utils.findRequiredView(source, R.id.ac_pin_button_skip, "field 'skipButton' and method 'onSkipClick'");
        target.skipButton = Utils.castView(view, R.id.ac_pin_button_skip, "field 'skipButton'", Button.class);
        buttonSkip = view;
        // The debouncing listener drops further clicks on debounced views until the main thread
        // re-enables clicking, so a fast double tap calls onSkipClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSkipClick();
            }
        });

        // The back and contact views are looked up only to attach click handlers, so no type is
        // checked for them and any View works.
        view = Utils.findRequiredView(source, R.id.p_toolbar_web_back, "method 'onBackClick'");
        buttonToolBarBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.p_toolbar_web_contact, "method 'onContactClick'");
        buttonToolBarContact = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onContactClick();
            }
        });

        // onClearClick receives no argument, unlike the digit keys.
        view = Utils.findRequiredView(source, R.id.ac_pin_button_clear, "method 'onClearClick'");
        buttonClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClearClick();
            }
        });

        // The ten digit keys share one handler and pass the clicked view, so onKeyboardButtonClick
        // must tell the digits apart from that view alone.
        view = Utils.findRequiredView(source, R.id.ac_pin_button_keyboard_0, "method 'onKeyboardButtonClick'");
        buttonKeyboard0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKeyboardButtonClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ac_pin_button_keyboard_1, "method 'onKeyboardButtonClick'");
        buttonKeyboard1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKeyboardButtonClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ac_pin_button_keyboard_2, "method 'onKeyboardButtonClick'");
        buttonKeyboard2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKeyboardButtonClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ac_pin_button_keyboard_3, "method 'onKeyboardButtonClick'");
        buttonKeyboard3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKeyboardButtonClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ac_pin_button_keyboard_4, "method 'onKeyboardButtonClick'");
        buttonKeyboard4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKeyboardButtonClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ac_pin_button_keyboard_5, "method 'onKeyboardButtonClick'");
        buttonKeyboard5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKeyboardButtonClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ac_pin_button_keyboard_6, "method 'onKeyboardButtonClick'");
        buttonKeyboard6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKeyboardButtonClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ac_pin_button_keyboard_7, "method 'onKeyboardButtonClick'");
        buttonKeyboard7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKeyboardButtonClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ac_pin_button_keyboard_8, "method 'onKeyboardButtonClick'");
        buttonKeyboard8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKeyboardButtonClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.ac_pin_button_keyboard_9, "method 'onKeyboardButtonClick'");
        buttonKeyboard9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onKeyboardButtonClick(view);
            }
        });

        // Each PIN text view gets its own watcher, and all four call the same no-argument
        // afterTextChanged, so the activity is not told which box changed or what the new text is;
        // it must read the boxes itself, such as through pinTextViews.
        view = Utils.findRequiredView(source, R.id.ac_pin_text_view_pin_1, "method 'afterTextChanged'");
        pinTextView1 = view;
        pin1TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change to box 1, including changes the activity makes itself
                // through setText.
                target.afterTextChanged();
            }
        };
        ((TextView) pinTextView1).addTextChangedListener(pin1TextWatcher);

        view = Utils.findRequiredView(source, R.id.ac_pin_text_view_pin_2, "method 'afterTextChanged'");
        pinTextView2 = view;
        pin2TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged();
            }
        };
        ((TextView) pinTextView2).addTextChangedListener(pin2TextWatcher);

        view = Utils.findRequiredView(source, R.id.ac_pin_text_view_pin_3, "method 'afterTextChanged'");
        pinTextView3 = view;
        pin3TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged();
            }
        };
        ((TextView) pinTextView3).addTextChangedListener(pin3TextWatcher);

        view = Utils.findRequiredView(source, R.id.ac_pin_text_view_pin_4, "method 'afterTextChanged'");
        pinTextView4 = view;
        pin4TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged();
            }
        };
        ((TextView) pinTextView4).addTextChangedListener(pin4TextWatcher);

        // The same four views are looked up again as TextViews and gathered in order 1 to 4 into a
        // list on the activity; each lookup throws when its view is missing, so the null filtering
        // removes nothing here and the list holds four items.
        target.pinTextViews = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.ac_pin_text_view_pin_1, "field 'pinTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.ac_pin_text_view_pin_2, "field 'pinTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.ac_pin_text_view_pin_3, "field 'pinTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.ac_pin_text_view_pin_4, "field 'pinTextViews'", TextView.class));
    }

    @Override
    public void unbind() {
        // Copied to a local before the check so the activity's fields can still be cleared through
        // it after this.target is nulled.
        PinActivity target = this.target;
        // A second call finds target null and throws, so unbind must not be called twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // After this point the activity must treat all these fields as unusable, because they are
        // null until a new binding is made.
        target.keyboardViewGroup = null;
        target.toolBarTitleTextView = null;
        target.logoImageView = null;
        target.stepView = null;
        target.titleTextView = null;
        target.infoTextView = null;
        target.skipButton = null;
        target.pinTextViews = null;
        // Listeners are removed explicitly because each anonymous listener captured the
        // constructor's final target parameter, not this.target, so nulling this.target alone
        // would still let a click reach the activity.
        buttonSkip.setOnClickListener(null);
        buttonSkip = null;
        buttonToolBarBack.setOnClickListener(null);
        buttonToolBarBack = null;
        buttonToolBarContact.setOnClickListener(null);
        buttonToolBarContact = null;
        buttonClear.setOnClickListener(null);
        buttonClear = null;
        buttonKeyboard0.setOnClickListener(null);
        buttonKeyboard0 = null;
        buttonKeyboard1.setOnClickListener(null);
        buttonKeyboard1 = null;
        buttonKeyboard2.setOnClickListener(null);
        buttonKeyboard2 = null;
        buttonKeyboard3.setOnClickListener(null);
        buttonKeyboard3 = null;
        buttonKeyboard4.setOnClickListener(null);
        buttonKeyboard4 = null;
        buttonKeyboard5.setOnClickListener(null);
        buttonKeyboard5 = null;
        buttonKeyboard6.setOnClickListener(null);
        buttonKeyboard6 = null;
        buttonKeyboard7.setOnClickListener(null);
        buttonKeyboard7 = null;
        buttonKeyboard8.setOnClickListener(null);
        buttonKeyboard8 = null;
        buttonKeyboard9.setOnClickListener(null);
        buttonKeyboard9 = null;
        ((TextView) pinTextView1).removeTextChangedListener(pin1TextWatcher);
        // The view and its watcher are nulled only after the removal, which needs both references.
        pinTextView1 = null;
        pin1TextWatcher = null;
        ((TextView) pinTextView2).removeTextChangedListener(pin2TextWatcher);
        pinTextView2 = null;
        pin2TextWatcher = null;
        ((TextView) pinTextView3).removeTextChangedListener(pin3TextWatcher);
        pinTextView3 = null;
        pin3TextWatcher = null;
        ((TextView) pinTextView4).removeTextChangedListener(pin4TextWatcher);
        pinTextView4 = null;
        pin4TextWatcher = null;

        // The base binding is unbound last, after this class has released everything it added.
        super.unbind();
    }
}
