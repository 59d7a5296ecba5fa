/*
 * Shows one title row in the settings list, holding a single string resource id and showing it in
 * a TextView with no click handling.
 */
package ergo.feature.main.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zalnenia.app.R;

import ergo.adapter.BaseListSection;
import ergo.adapter.OnItemClickListener;
import ergo.adapter.SectionViewHolder;

import java.util.Arrays;

public class TitleSection extends BaseListSection<Integer> {

	public TitleSection(int stringId) {
		// The section always holds exactly one item, the string resource id passed in.
		super(Arrays.asList(stringId), R.layout.item_title);
	}

	@Override
	public SectionViewHolder<Integer> getViewHolder(View itemView, OnItemClickListener onItemClickListener) {
		// The click listener is ignored, so title rows never report clicks.
		return new TitleViewHolder(itemView);
	}

	class TitleViewHolder extends SectionViewHolder<Integer> {

		@BindView(R.id.item_title_title)
		TextView titleTextView;

		TitleViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void set(Integer stringId) {
			// The Integer is unboxed and used as a string resource id, not as text.
			titleTextView.setText(stringId);
		}

	}

}
