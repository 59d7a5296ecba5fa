/*
 * Shows a map of label-to-value pairs as clickable choice rows. Each map entry is bound to the
 * row's ChooseButton. Clicks on the whole row go to the shared click listener. The row whose key
 * matches the localized remove-pin label gets a distinct title color.
 */
package ergo.feature.main.settings.section;

import android.view.View;

import androidx.annotation.NonNull;

import com.zalnenia.app.R;

import ergo.adapter.BaseMapSection;
import ergo.adapter.OnItemClickListener;
import ergo.adapter.SectionViewHolder;
import ergo.feature.main.settings.ChooseButton;

import java.util.Map;

public class ChooseSection extends BaseMapSection<String, String> {

	public ChooseSection(Map<String, String> items) {
		super(items, R.layout.item_choose);
	}

	@Override
	public SectionViewHolder<Map.Entry<String, String>> getViewHolder(View itemView, OnItemClickListener onItemClickListener) {

		return new ChooseViewHolder(itemView, onItemClickListener);
	}

	class ChooseViewHolder extends SectionViewHolder<Map.Entry<String, String>> {

		public ChooseViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
			super(itemView, onItemClickListener);
			// The whole row is the click target, not a child view.
			addClickListener(itemView);
		}

		@Override
		public void set(Map.Entry<String, String> item) {

			// The item_choose layout's root view must be a ChooseButton, or this cast throws
			// ClassCastException.
			ChooseButton itemButton = (ChooseButton) itemView;
			itemButton.setValues(item.getKey(), item.getValue());
			// The key is matched against the localized string, so the red title follows the
			// current locale's wording.
			if (item.getKey().equals(itemView.getContext().getString(R.string.ac_login_settings_remove_pin))) {
				itemButton.setTitleColor(R.color.red_red_dark);
			} else {
				itemButton.setTitleColor(R.color.gray_red);
			}
		}

	}

}
