/*
 * Divider decoration for the More list. It supplies the divider drawable, the default margin in
 * pixels and 0 to BaseDivider, and draws a divider for every child.
 */
package ergo.feature.more;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnenia.app.R;

import ergo.adapter.BaseDivider;

public class MoreDivider extends BaseDivider {

    public MoreDivider(Context context) {
        super(ContextCompat.getDrawable(context, R.drawable.divider),
                context.getResources().getDimensionPixelSize(R.dimen.default_margin),
                0);
    }

    @Override
    protected boolean draw(View view, RecyclerView parent) {
        // There is no per-item condition: every child view is accepted.
        return true;
    }

}
