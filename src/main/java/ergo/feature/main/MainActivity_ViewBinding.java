/*
 * Connects MainActivity's view fields to the views in its layout and sends clicks on the seven
 * menu buttons to onMenuClick. For each button, the constructor finds the required view by id,
 * casts and assigns it, keeps a reference, and sets a click listener. The title view and the
 * menuButtons list are then filled. unbind reverses all of this and may run only once per binding.
 */
package ergo.feature.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;

import ergo.common.base.BaseToolbarActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Once this becomes null, it marks the binding as cleared.
   */
  private MainActivity target;

  /**
   * These hold the clickable views so unbind can detach their listeners after the target's fields
   * are nulled.
   */
  private View healthyButtonView;
  private View limitsButtonView;
  private View policyButtonView;
  private View settingsButtonView;
  private View submitButtonView;
  private View cardButtonView;
  private View moreButtonView;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the search root, so the whole window, toolbar title included, is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // The base class binds its own fields first.
    super(target, source);

    this.target = target;

    View view;
    // This throws when the id is missing from the layout, naming the field and method in its
    // message.
    view = Utils.findRequiredView(source, R.id.ac_main_button_healthy, "field 'healthyButton' and method 'onMenuClick'");
    target.healthyButton = Utils.castView(view, R.id.ac_main_button_healthy, "field 'healthyButton'", Button.class);
    healthyButtonView = view;
    // The debouncing listener ignores a rapid repeat click before passing the view to onMenuClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_main_button_limits, "field 'limitsButton' and method 'onMenuClick'");
    target.limitsButton = Utils.castView(view, R.id.ac_main_button_limits, "field 'limitsButton'", Button.class);
    limitsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_main_button_policy, "field 'policyButton' and method 'onMenuClick'");
    target.policyButton = Utils.castView(view, R.id.ac_main_button_policy, "field 'policyButton'", Button.class);
    policyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_main_button_settings, "field 'settingsButton' and method 'onMenuClick'");
    target.settingsButton = Utils.castView(view, R.id.ac_main_button_settings, "field 'settingsButton'", Button.class);
    settingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_main_button_submit, "field 'submitButton' and method 'onMenuClick'");
    target.submitButton = Utils.castView(view, R.id.ac_main_button_submit, "field 'submitButton'", Button.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_main_button_card, "field 'cardButton' and method 'onMenuClick'");
    target.cardButton = Utils.castView(view, R.id.ac_main_button_card, "field 'cardButton'", Button.class);
    cardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_main_button_more, "field 'moreButton' and method 'onMenuClick'");
    target.moreButton = Utils.castView(view, R.id.ac_main_button_more, "field 'moreButton'", Button.class);
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleTextView'", TextView.class);
    // The same seven views are looked up again into one list, in id order with nulls filtered out,
    // so healthy comes first.
    target.menuButtons = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.ac_main_button_healthy, "field 'menuButtons'", Button.class), Utils.findRequiredViewAsType(source, R.id.ac_main_button_limits, "field 'menuButtons'", Button.class), Utils.findRequiredViewAsType(source, R.id.ac_main_button_policy, "field 'menuButtons'", Button.class), Utils.findRequiredViewAsType(source, R.id.ac_main_button_settings, "field 'menuButtons'", Button.class), Utils.findRequiredViewAsType(source, R.id.ac_main_button_submit, "field 'menuButtons'", Button.class), Utils.findRequiredViewAsType(source, R.id.ac_main_button_card, "field 'menuButtons'", Button.class), Utils.findRequiredViewAsType(source, R.id.ac_main_button_more, "field 'menuButtons'", Button.class));
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here rather than working on nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer holds the views.
    target.healthyButton = null;
    target.limitsButton = null;
    target.policyButton = null;
    target.settingsButton = null;
    target.submitButton = null;
    target.cardButton = null;
    target.moreButton = null;
    target.titleTextView = null;
    target.menuButtons = null;

    // Each listener is detached before its reference is dropped.
    healthyButtonView.setOnClickListener(null);
    healthyButtonView = null;
    limitsButtonView.setOnClickListener(null);
    limitsButtonView = null;
    policyButtonView.setOnClickListener(null);
    policyButtonView = null;
    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    cardButtonView.setOnClickListener(null);
    cardButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;

    // The base class bindings are cleared last.
    super.unbind();
  }
}
