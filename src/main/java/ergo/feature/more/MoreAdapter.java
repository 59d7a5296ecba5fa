/*
 * Feeds a fixed list of MoreItem entries to a RecyclerView. Each row is inflated from item_more
 * into a MoreViewHolder that shares one click listener, and on bind the holder gets the item at
 * that position. The list is not copied, so changes to it show only after a notify call.
 */
package ergo.feature.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnenia.app.R;

import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter<MoreViewHolder> {

    private final List<MoreItem> items;
    private final OnMoreClickListener moreClickListener;

    public MoreAdapter(List<MoreItem> items, OnMoreClickListener moreClickListener) {
        this.items = items;
        this.moreClickListener = moreClickListener;
    }

    @NonNull
    @Override
    public MoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false);
        // Every holder gets the same listener, and the holder later reports which item was tapped.
        return new MoreViewHolder(itemView, moreClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreViewHolder holder, int position) {

        holder.set(items.get(position));
    }

    @Override
    public int getItemCount() {

        // The count follows the list as given, so an empty list shows no rows.
        return items.size();
    }

}
