/*
 * Paints a scanner overlay: a tint over the whole view with a square window cut out, four L-shaped
 * corner brackets around the window, and an optional title centred above it. onDraw recomputes all
 * geometry from the current width and height plus the settable fields. It reuses one Paint and one
 * scratch Rect for every shape. Each setter stores its value and calls redraw, which invalidates
 * directly on the main thread or posts an invalidation from any other thread.
 */
package ergo.common.view.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.zalnenia.app.R;

public class ScanView extends View {

  private int frameColor;
  private int frameSize;
  private int frameThickness;
  private int frameMargin;
  private int overlayColor;
  /**
   * Subtracted from the free vertical space before centring, so the window moves up by half this
   * many pixels.
   */
  private int bottomOffset;
  private String title;
  private float titleTextSize;
  private Typeface titleTypeface;
  private Paint paint;
  /**
   * Scratch rectangle reused for the clip, every bar and the measured text bounds; its contents
   * only mean something right after each set or getTextBounds call.
   */
  private Rect rect;

  public ScanView(Context context) {
    this(context, null);
  }

  public ScanView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public ScanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = getWidth();
    int height = getHeight();

    if (width > 0 && height > 0) {
      // The window is square and as wide as the view minus a margin on each side. For example,
      // width 1080 and frameMargin 90 give holeSize 900; with height 1920 and bottomOffset 200,
      // frameTop = (1920 - 900 - 200) / 2 = 410 and frameBottom = 1310.
      int holeSize = width - (frameMargin << 1);
      int frameTop = (height - holeSize - bottomOffset) / 2;
      int frameBottom = frameTop + holeSize;
      int frameRight = width - frameMargin;

      rect.set(frameMargin, frameTop, frameRight, frameBottom);

      // The rect is empty exactly when holeSize is zero or negative, that is, when the margins use
      // up the whole width; in that case nothing at all is drawn.
      if (!rect.isEmpty()) {
        paint.setColor(overlayColor);

        canvas.save();
        rect.set(frameMargin, frameTop, frameRight, frameBottom);
        // DIFFERENCE clipping excludes the window, so the full-view fill below tints only the area
        // around it. The save/restore pair drops the clip before the brackets are drawn.
        canvas.clipRect(rect, Region.Op.DIFFERENCE);
        rect.set(0, 0, width, height);
        canvas.drawRect(rect, paint);
        canvas.restore();

        // Eight bars make four L-shaped corners. frameSize is the arm length of each bracket and
        // frameThickness is the bar width.
        if (holeSize > 0) {
          paint.setColor(frameColor);

          // The bars go clockwise from the top-left corner, two per corner. Each bar sits flush
          // with the window's outer edge, so the brackets lie inside the window.
          rect.set(frameMargin, frameTop, frameMargin + this.frameSize, frameTop + frameThickness);
          canvas.drawRect(rect, paint);
          rect.set(frameMargin, frameTop, frameMargin + frameThickness, frameTop + this.frameSize);
          canvas.drawRect(rect, paint);
          rect.set(frameRight - this.frameSize, frameTop, frameRight, frameTop + frameThickness);
          canvas.drawRect(rect, paint);
          rect.set(frameRight - frameThickness, frameTop, frameRight, frameTop + this.frameSize);
          canvas.drawRect(rect, paint);
          rect.set(frameRight - this.frameSize, frameBottom - frameThickness, frameRight, frameBottom);
          canvas.drawRect(rect, paint);
          rect.set(frameRight - frameThickness, frameBottom - this.frameSize, frameRight, frameBottom);
          canvas.drawRect(rect, paint);
          rect.set(frameMargin, frameBottom - frameThickness, frameMargin + this.frameSize, frameBottom);
          canvas.drawRect(rect, paint);
          rect.set(frameMargin, frameBottom - this.frameSize, frameMargin + frameThickness, frameBottom);
          canvas.drawRect(rect, paint);

          // The title needs non-empty text, a positive size and a loaded font; if titleTypeface is
          // null, the title is skipped.
          if (!TextUtils.isEmpty(title) && titleTextSize > 0 && titleTypeface != null) {
            paint.setTypeface(titleTypeface);
            paint.setColor(Color.WHITE);
            paint.setTextSize(titleTextSize);
            paint.setTextAlign(Paint.Align.LEFT);
            // getTextBounds overwrites the scratch rect with the title's measured bounds.
            paint.getTextBounds(title, 0, title.length(), rect);

            // Shrinks the text one pixel at a time until it fits the window width (view width
            // minus both margins) or the size reaches zero.
            while (rect.width() > width - (frameMargin << 1) && paint.getTextSize() > 0) {
              paint.setTextSize(paint.getTextSize() - 1);
              paint.getTextBounds(title, 0, title.length(), rect);
            }

            // The title is centred horizontally in the view. Vertically, frameTop / 2 is the
            // middle of the band above the window, and adding half the text height places the
            // baseline there. For example, frameTop 410 and a text height of 40 give a baseline at
            // 225.
            canvas.drawText(title, width / 2 - rect.width() / 2, frameTop / 2 + rect.height() / 2, paint);
          }
        }
      }
    }
  }

  private void init(Context context) {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    rect = new Rect();
    // The font is loaded once per view, and a null result disables the title.
    titleTypeface = ResourcesCompat.getFont(context, R.font.fs_me_pro_regular);
    setLayerType(LAYER_TYPE_SOFTWARE, null); /*draw in a software layer*/
  }

  public void setFrameColor(int frameColor) {
    this.frameColor = frameColor;
    redraw();
  }

  public void setFrameSize(int frameSize) {
    this.frameSize = frameSize;
    redraw();
  }

  public void setFrameThickness(int frameThickness) {
    this.frameThickness = frameThickness;
    redraw();
  }

  public void setFrameMargin(int frameMargin) {
    this.frameMargin = frameMargin;
    redraw();
  }

  public void setOverlayColor(int overlayColor) {
    this.overlayColor = overlayColor;
    redraw();
  }

  public void setTitle(String title) {
    this.title = title;
    redraw();
  }

  public void setTitleTextSize(float titleTextSize) {
    this.titleTextSize = titleTextSize;
    redraw();
  }

  public void setBottomOffset(int bottomOffset) {
    this.bottomOffset = bottomOffset;
    redraw();
  }

  /**
   * invalidate may only be called on the UI thread, while postInvalidate queues the same request
   * from other threads, so the setters can be called from any thread.
   */
  private void redraw() {
    if (Looper.getMainLooper() == Looper.myLooper()) {
      invalidate();
    } else {
      postInvalidate();
    }
  }

}
