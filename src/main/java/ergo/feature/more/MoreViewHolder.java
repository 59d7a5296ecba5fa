/*
 * Row view for a MoreItem. Binding stores the item as the row's tag, sets the label and replaces
 * only the start icon. A tap on the row reads the tag back and passes that item to the listener.
 */
package ergo.feature.more;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnenia.app.R;

public class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	@BindView(R.id.item_more_text_view)
	TextView moreTextView;

	private final OnMoreClickListener moreClickListener;

	public MoreViewHolder(@NonNull View itemView, OnMoreClickListener moreClickListener) {
		super(itemView);
		// The whole row is the click target, and the holder handles it itself.
		itemView.setOnClickListener(this);
		this.moreClickListener = moreClickListener;

		// Binding runs after super, so moreTextView is set before set() is ever called.
		ButterKnife.bind(this, itemView);
	}

	public void set(MoreItem item) {

		// The tag lets onClick find its item without looking up the adapter position.
		itemView.setTag(item);
		moreTextView.setText(item.getStringId());
		Drawable drawable = AppCompatResources.getDrawable(itemView.getContext(), item.getDrawableId());
		Drawable[] compoundDrawablesRelative = moreTextView.getCompoundDrawablesRelative();
		// Only the start drawable is replaced; the top, end and bottom drawables from the layout
		// are kept.
		moreTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, compoundDrawablesRelative[1], compoundDrawablesRelative[2], compoundDrawablesRelative[3]);
	}

    @Override
    public void onClick(View view) {

		// The clicked view is itemView, whose tag was set in set().
		MoreItem moreItem = (MoreItem) view.getTag();
		moreClickListener.onMoreClick(moreItem);
    }
}
