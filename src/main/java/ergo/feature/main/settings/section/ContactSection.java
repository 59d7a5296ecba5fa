/*
 * Lists phone numbers as one button row each. Every phone string is shown as the button's text,
 * and taps on the button are passed to the section's click listener.
 */
package ergo.feature.main.settings.section;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.zalnenia.app.R;

import ergo.adapter.BaseListSection;
import ergo.adapter.OnItemClickListener;
import ergo.adapter.SectionViewHolder;

import java.util.Arrays;

public class ContactSection extends BaseListSection<String> {

	public ContactSection(String[] phones) {
		// There is one row per array element, in array order; an empty array gives an empty
		// section.
		super(Arrays.asList(phones), R.layout.item_contact);
	}

	@Override
	public SectionViewHolder<String> getViewHolder(View itemView, OnItemClickListener onItemClickListener) {

		return new ContactViewHolder(itemView, onItemClickListener);
	}

	class ContactViewHolder extends SectionViewHolder<String> {

		@BindView(R.id.item_contact_button_contact)
		Button contactButton;

		ContactViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
			super(itemView, onItemClickListener);
			// Only the button reports clicks, not the whole row. contactButton must already be
			// bound when the superclass constructor returns, or null is registered.
			addClickListener(contactButton);
		}

		@Override
		public void set(String phone) {
			contactButton.setText(phone);
		}

	}

}
