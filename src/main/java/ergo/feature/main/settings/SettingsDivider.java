/*
 * A RecyclerView divider built from the divider drawable, with default_margin and 0 passed to
 * BaseDivider. draw decides, child by child, whether a divider is drawn.
 */
package ergo.feature.main.settings;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnenia.app.R;

import ergo.adapter.BaseDivider;

public class SettingsDivider extends BaseDivider {

  /**
   * When true, the last item gets a divider too.
   */
  private boolean lastVisible;

  public SettingsDivider(Context context) {
    this(context, false);
  }

  public SettingsDivider(Context context, boolean lastVisible) {
    super(ContextCompat.getDrawable(context, R.drawable.divider),
        context.getResources().getDimensionPixelSize(R.dimen.default_margin), 0);
    this.lastVisible = lastVisible;
  }

  /**
   * Returns false when no adapter is set, and GONE views never get a divider.
   */
  @Override protected boolean draw(View view, RecyclerView recyclerView) {
    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
    if (adapter == null) {
      return false;
    }
    int adapterPosition = recyclerView.getChildAdapterPosition(view);

    if (lastVisible) {
      return view.getVisibility() != View.GONE;
    } else {
      // Skips views with no adapter position and the final item. With 5 items, position 3 gives
      // 3+1<5 and is drawn, while position 4 gives 5<5 and gets none.
      return adapterPosition != RecyclerView.NO_POSITION
          && adapterPosition + 1 < adapter.getItemCount()
          && view.getVisibility() != View.GONE;
    }
  }
}
