/*
 * A white settings row that lays out a title, a value and an icon horizontally, centred
 * vertically, with equal padding on all sides and a minimum height. Every constructor funnels into
 * init, which styles the row, inflates partial_layout_choose_button into it and binds the three
 * child views. Callers then fill the row through setValues, setIcon and setTitleColor.
 */
package ergo.feature.main.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnenia.app.R;

public class ChooseButton extends LinearLayout {


  @BindView(R.id.partial_layout_choose_button_text_title) TextView titleTextView;
  @BindView(R.id.partial_layout_choose_button_text_value) TextView valueTextView;
  @BindView(R.id.partial_layout_choose_button_icon) ImageView iconImageView;

  public ChooseButton(Context context) {
    this(context, null);
  }

  public ChooseButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The three-argument form passes 0 as defStyleRes to init.
   */
  public ChooseButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  /**
   * The four-argument LinearLayout constructor exists only from API 21.
   */
  public ChooseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs, defStyleAttr, defStyleRes);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    setGravity(Gravity.CENTER_VERTICAL);
    setOrientation(HORIZONTAL);
    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

    int padding =
        getResources().getDimensionPixelSize(R.dimen.default_drawable_padding);
    setPadding(padding, padding, padding, padding);

    setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.button_min_height));

    // attachToRoot is true, so the inflated views become children of this row. The bind must come
    // after the inflate because it finds the views by id inside this.
    LayoutInflater.from(getContext()).inflate(R.layout.partial_layout_choose_button, this, true);
    ButterKnife.bind(this);
  }

  /**
   * value is a CharSequence, so styled text keeps its spans, while the title is a plain String.
   */
  public void setValues(String title, CharSequence value) {
    titleTextView.setText(title);
    valueTextView.setText(value);
  }

  public void setIcon(int iconRes) {
    iconImageView.setImageResource(iconRes);
  }

  /**
   * Takes a colour resource id, not a colour int, and resolves it through ContextCompat before
   * applying it.
   */
  public void setTitleColor(int colorRes) {
    titleTextView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
  }
}
