/*
 * Binds the views of a WebActivity (toolbar, language buttons and kiosk-mode controls) to the
 * activity's fields and sends their clicks to its handler methods, on top of the base toolbar
 * binding this class extends. The constructor finds each view by id under the source view, sets
 * the fields and attaches debounced click listeners. Views that only carry a click handler are
 * kept in private fields so unbind can detach their listeners later. unbind may run once: it nulls
 * the activity's fields, removes every stored listener, then lets the superclass release its own
 * bindings.
 */
package ergo.feature.web;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

import ergo.common.base.BaseToolbarActivity_ViewBinding;
import ergo.common.view.StepView;

public class WebActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * The activity being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private WebActivity target;

  /**
   * Each private View below holds a view that got a click listener, so unbind can remove the
   * listener without searching the layout again.
   */
  private View backClickView;

  private View etButtonClickView;

  private View ltButtonClickView;

  private View lvButtonClickView;

  private View ruButtonClickView;

  private View enButtonClickView;

  private View contactView;

  private View kioskModeTextView;

  /**
   * Uses the window's decor view as the search root, so ids are looked up across the whole
   * activity layout.
   */
  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(WebActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different class. A layout that drops one of these views fails here instead of leaving a null
    // field.
    target.stepView = Utils.findRequiredViewAsType(source, R.id.p_toolbar_web_step_view, "field 'stepView'", StepView.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.p_toolbar_web_logo, "field 'logoImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.p_toolbar_web_title, "field 'titleTextView'", TextView.class);
    // The back view is looked up once and used for both the field and the click handler. The
    // description names both, so an error message points at both bindings.
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_back, "field 'backImageView' and method 'onBackClick'");
    target.backImageView = Utils.castView(view, R.id.p_toolbar_web_back, "field 'backImageView'", ImageView.class);
    backClickView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap normally calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // All five language buttons call the same onLanguageClick and pass the clicked view, so the
    // activity has to tell the languages apart from the view it receives.
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_button_lang_et, "field 'etButton' and method 'onLanguageClick'");
    target.etButton = Utils.castView(view, R.id.p_toolbar_web_button_lang_et, "field 'etButton'", Button.class);
    etButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLanguageClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_button_lang_lt, "field 'ltButton' and method 'onLanguageClick'");
    target.ltButton = Utils.castView(view, R.id.p_toolbar_web_button_lang_lt, "field 'ltButton'", Button.class);
    ltButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLanguageClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_button_lang_lv, "field 'lvButton' and method 'onLanguageClick'");
    target.lvButton = Utils.castView(view, R.id.p_toolbar_web_button_lang_lv, "field 'lvButton'", Button.class);
    lvButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLanguageClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_button_lang_ru, "field 'ruButton' and method 'onLanguageClick'");
    target.ruButton = Utils.castView(view, R.id.p_toolbar_web_button_lang_ru, "field 'ruButton'", Button.class);
    ruButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLanguageClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_button_lang_en, "field 'enButton' and method 'onLanguageClick'");
    target.enButton = Utils.castView(view, R.id.p_toolbar_web_button_lang_en, "field 'enButton'", Button.class);
    enButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLanguageClick(v);
      }
    });
    // The containers and the switch are bound as fields only, and no listener is attached to them
    // here.
    target.languageContainer = Utils.findRequiredViewAsType(source, R.id.p_toolbar_web_lang_container, "field 'languageContainer'", ViewGroup.class);
    target.kioskModeContainer = Utils.findRequiredViewAsType(source, R.id.ac_web_kiosk_mode_container, "field 'kioskModeContainer'", ViewGroup.class);
    target.kioskModeSwitch = Utils.findRequiredViewAsType(source, R.id.ac_web_kiosk_mode_switch, "field 'kioskModeSwitch'", SwitchCompat.class);
    // The contact and kiosk-mode text views get handlers but no activity field, so the only
    // reference to them is held in this binding.
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_contact, "method 'onContactClick'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_web_kiosk_mode_text, "method 'onKioskModeTextClick'");
    kioskModeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKioskModeTextClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads and clears target before any other step, so a repeated unbind throws
    // IllegalStateException instead of touching views that were already released.
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so the activity no longer holds the views after the binding
    // is released.
    target.stepView = null;
    target.logoImageView = null;
    target.titleTextView = null;
    target.backImageView = null;
    target.etButton = null;
    target.ltButton = null;
    target.lvButton = null;
    target.ruButton = null;
    target.enButton = null;
    target.languageContainer = null;
    target.kioskModeContainer = null;
    target.kioskModeSwitch = null;

    // Each listener captures the activity. Removing the listeners before dropping the stored views
    // stops those views from keeping the activity reachable.
    backClickView.setOnClickListener(null);
    backClickView = null;
    etButtonClickView.setOnClickListener(null);
    etButtonClickView = null;
    ltButtonClickView.setOnClickListener(null);
    ltButtonClickView = null;
    lvButtonClickView.setOnClickListener(null);
    lvButtonClickView = null;
    ruButtonClickView.setOnClickListener(null);
    ruButtonClickView = null;
    enButtonClickView.setOnClickListener(null);
    enButtonClickView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    kioskModeTextView.setOnClickListener(null);
    kioskModeTextView = null;

    // The base toolbar bindings are released last, and only if this class's own cleanup finished
    // without throwing.
    super.unbind();
  }
}
