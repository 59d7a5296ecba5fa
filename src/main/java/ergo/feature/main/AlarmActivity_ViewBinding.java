/*
 * Connects AlarmActivity's layout to its fields and click methods. The constructor looks up the
 * two pickers and the list, then gives each of the eight clickable views a debouncing listener
 * that forwards to the matching activity method. It keeps each clickable view so that unbind() can
 * detach its listener and drop the references. The superclass handles the shared toolbar bindings
 * before these and releases them last.
 */
package ergo.feature.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnenia.app.R;
import com.shawnlin.numberpicker.NumberPicker;

import ergo.common.base.BaseToolbarActivity_ViewBinding;

public class AlarmActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Non-null from construction until unbind(); clearing it is how a second unbind() is detected.
   */
  private AlarmActivity target;

  /**
   * Held only so that unbind() can remove the listener.
   */
  private View cancelView;

  private View incrementHourView;

  private View decrementHourView;

  private View incrementMinuteView;

  private View decrementMinuteView;

  private View saveView;

  private View contactView;

  private View backView;

  /**
   * Uses the window's decor view as the root, so any view in the activity can be found.
   */
  public AlarmActivity_ViewBinding(AlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlarmActivity_ViewBinding(final AlarmActivity target, View source) {
    // Base toolbar bindings are made first.
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is missing or has the wrong type; the description string names the field in
    // that error.
    target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hourPicker, "field 'hourPicker'", NumberPicker.class);
    target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minutePicker, "field 'minutePicker'", NumberPicker.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ac_settings_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fr_healthy_button_cancel, "method 'cancel'");
    cancelView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap cannot, for example, run save() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.incrementHour, "method 'incrementHour'");
    incrementHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.incrementHour();
      }
    });
    view = Utils.findRequiredView(source, R.id.decrementHour, "method 'decrementHour'");
    decrementHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decrementHour();
      }
    });
    view = Utils.findRequiredView(source, R.id.incrementMinute, "method 'incrementMinute'");
    incrementMinuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.incrementMinute();
      }
    });
    view = Utils.findRequiredView(source, R.id.decrementMinute, "method 'decrementMinute'");
    decrementMinuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decrementMinute();
      }
    });
    view = Utils.findRequiredView(source, R.id.fr_healthy_button_save, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_contact, "method 'onContactClick'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.p_toolbar_web_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Takes and clears target before anything else, so that a second call fails at the check
    // instead of touching released views.
    AlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hourPicker = null;
    target.minutePicker = null;
    target.recyclerView = null;

    // Removing the listeners stops the views from keeping this binding and the activity reachable.
    cancelView.setOnClickListener(null);
    cancelView = null;
    incrementHourView.setOnClickListener(null);
    incrementHourView = null;
    decrementHourView.setOnClickListener(null);
    decrementHourView = null;
    incrementMinuteView.setOnClickListener(null);
    incrementMinuteView = null;
    decrementMinuteView.setOnClickListener(null);
    decrementMinuteView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Base bindings are released last, in reverse order of setup.
    super.unbind();
  }
}
