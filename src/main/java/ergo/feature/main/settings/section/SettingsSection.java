/*
 * Shows a list of SettingsItem entries as button rows. Each bind sets the text, selected state,
 * text color, trailing icon and its transparency, and visibility from the item. Taps anywhere on
 * the row go to the section's click listener.
 */
package ergo.feature.main.settings.section;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.zalnenia.app.R;

import ergo.adapter.BaseListSection;
import ergo.adapter.OnItemClickListener;
import ergo.adapter.SectionViewHolder;
import ergo.feature.main.settings.SettingsItem;

import java.util.List;

public class SettingsSection extends BaseListSection<SettingsItem> {

	public SettingsSection(List<SettingsItem> items) {
		super(items, R.layout.item_settings);
	}

	@Override
	public SectionViewHolder<SettingsItem> getViewHolder(View itemView, OnItemClickListener onItemClickListener) {

		return new SettingsViewHolder(itemView, onItemClickListener);
	}

	class SettingsViewHolder extends SectionViewHolder<SettingsItem> {

		@BindView(R.id.item_settings_button_settings)
		Button settingsButton;

		SettingsViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
			super(itemView, onItemClickListener);
			// The whole row is the click target, so taps on padding also count.
			addClickListener(itemView);
		}

		@Override
		public void set(SettingsItem item) {

			settingsButton.setText(item.getText());
			// The selected state mirrors isOn, letting selector drawables reflect it.
			settingsButton.setSelected(item.isOn());

			// gray_red is used only when the item is on and fully opaque. For example, on with
			// alpha 0.5 gives gray_1, and off with alpha 1 also gives gray_1.
			int colorResId = (item.isOn() && item.getAlpha() == 1f) ? R.color.gray_red : R.color.gray_1;
			settingsButton.setTextColor(ContextCompat.getColor(itemView.getContext(), colorResId));

			// Toggle items show a switch icon, and others show a right arrow.
			int drawableResId = item.isToggle() ? R.drawable.ic_toggle : R.drawable.ic_arrow_right_red;
			Drawable arrowDrawable = AppCompatResources.getDrawable(itemView.getContext(), drawableResId);
			// Alpha in the 0 to 1 range is scaled to 0 to 255 and truncated; 0.5 gives 127.
			arrowDrawable.setAlpha((int) (item.getAlpha() * 255));
			settingsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowDrawable, null);
			settingsButton.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
			// The row copies the button's visibility, so a hidden item collapses the whole row and
			// takes no space.
			itemView.setVisibility(settingsButton.getVisibility());
		}

	}

}
