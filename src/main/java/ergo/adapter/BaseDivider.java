/*
 * Draws a horizontal divider along the bottom edge of each RecyclerView row that the subclass's
 * draw test accepts, and reserves matching space under those rows. getItemOffsets adds the
 * drawable's intrinsic height below each accepted row, and onDraw paints into that gap: first an
 * optional full-width background strip, then the drawable inset by the margin on both sides.
 */
package ergo.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDivider extends RecyclerView.ItemDecoration {

    /**
     * Decides for each child whether it gets a divider; both getItemOffsets and onDraw call it, so
     * it must answer the same way for the same view.
     */
    protected abstract boolean draw(View view, RecyclerView parent);

    private int margin;
    private Drawable drawable;
    private ColorDrawable background;

    /**
     * Scratch rect reused for every child in onDraw, so no allocation is made per row per frame.
     */
    private Rect bounds;

    public BaseDivider(Drawable drawable, int margin, int backgroundColor) {
        this.drawable = drawable;
        this.margin = margin;
        this.bounds = new Rect();
        this.background = new ColorDrawable(backgroundColor);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.save();
        final int left;
        final int right;

        // With clipToPadding on, dividers span only the padded content width and are clipped to
        // the padded area; otherwise they run from edge to edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (parent.getClipToPadding()) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                canvas.clipRect(left, parent.getPaddingTop(), right,
                        parent.getLayoutManager().getHeight() - parent.getPaddingBottom());
            } else {
                left = 0;
                right = parent.getWidth();
            }
        } else {
            left = 0;
            right = parent.getWidth();
        }


        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (draw(child, parent)) {
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adding the translation keeps the divider attached to a row while it moves
                // vertically; top is one drawable height above that bottom, inside the space
                // reserved by getItemOffsets.
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - drawable.getIntrinsicHeight();
                // A transparent background colour skips the strip entirely.
                if (background.getColor() != Color.TRANSPARENT) {
                    background.setBounds(left, top, right, bottom);
                    background.draw(canvas);
                }
                // Example: left 0, right 1080 and margin 16 give a drawable from 16 to 1064, while
                // the background still covers 0 to 1080.
                drawable.setBounds(left + margin, top, right - margin, bottom);
                drawable.draw(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (draw(view, parent)) {
            outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
