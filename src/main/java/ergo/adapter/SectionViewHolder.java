/*
 * Base holder that binds the subclass's annotated views with ButterKnife on construction and
 * forwards clicks from any view registered through addClickListener to the item click listener,
 * along with the holder's current adapter position.
 */
package ergo.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class SectionViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnItemClickListener itemClickListener;

    public SectionViewHolder(View view) {
        this(view, null);
    }

    public SectionViewHolder(View view, OnItemClickListener itemClickListener) {
        super(view);
        ButterKnife.bind(this, view);
        this.itemClickListener = itemClickListener;
    }

    public abstract void set(T object);

    /**
     * The holder itself becomes the view's click listener; without an item listener those clicks
     * are ignored.
     */
    public void addClickListener(View clickable) {
        clickable.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v, getAdapterPosition());
        }
    }
}
