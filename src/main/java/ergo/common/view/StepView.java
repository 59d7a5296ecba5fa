package ergo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalnenia.app.R;

/**
 * Shows the steps of a multi-step page as a row of dots: the current step is a filled dot, the
 * others are rings.
 */
public class StepView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;
    private int total;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param current the 1-based step to mark; a value outside 1..total marks none.
     * @param total the number of steps; 0 draws nothing.
     */
    public void setSteps(int current, int total) {
        this.current = current;
        this.total = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total <= 0) {
            return;
        }

        // Each step gets a slot three radii wide, and the row is centred in the view.
        final float height = getHeight() - getPaddingTop() - getPaddingBottom();
        final float width = getWidth() - getPaddingLeft() - getPaddingRight();
        final float radius = Math.min(height / 2f, width / (total * 3f));
        final float slot = radius * 3f;
        final float cy = getPaddingTop() + height / 2f;
        float cx = getPaddingLeft() + (width - slot * total) / 2f + slot / 2f;
        paint.setStrokeWidth(radius / 3f);

        for (int step = 1; step <= total; step++) {
            if (step == current) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ContextCompat.getColor(getContext(), R.color.red));
                canvas.drawCircle(cx, cy, radius, paint);
            } else {
                // Half the stroke lies outside the circle, so the ring is shrunk to keep its size.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_1));
                canvas.drawCircle(cx, cy, radius - paint.getStrokeWidth() / 2f, paint);
            }
            cx += slot;
        }
    }
}
