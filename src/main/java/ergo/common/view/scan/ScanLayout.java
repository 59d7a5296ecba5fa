/*
 * Stacks a camera barcode decoder and a drawn scan overlay in one frame, and forwards each call to
 * whichever of the two owns the job. Every constructor ends in init, which adds the BarcodeView
 * first and the ScanView second, so the overlay draws above the camera preview. Styled XML
 * attributes are read once, at inflation, and pushed into the overlay's setters. Decoding, torch
 * and pause/resume calls go to the BarcodeView.
 */
package ergo.common.view.scan;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalnenia.app.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeView;

public class ScanLayout extends FrameLayout {

  private BarcodeView barcodeView;
  private ScanView scanView;

  public ScanLayout(Context context) {
    this(context, null);
  }

  public ScanLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  public ScanLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs, defStyleAttr, defStyleRes);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    scanView = new ScanView(context);

    // Children added later draw on top, so swapping these two addView calls would hide the overlay
    // behind the preview.
    addView(barcodeView = new BarcodeView(context));
    addView(scanView);

    // Views built in code have null attrs and skip styling, which leaves the overlay's colors,
    // sizes and title at zero or null until the setters are called.
    if (attrs != null) {
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScanLayout, defStyleAttr, defStyleRes);

      // A missing attribute falls back to 0, and for colors that is fully transparent.
      scanView.setFrameColor(ta.getColor(R.styleable.ScanLayout_frame_color, 0));
      scanView.setOverlayColor(ta.getColor(R.styleable.ScanLayout_overlay_color, 0));
      scanView.setFrameSize(ta.getDimensionPixelSize(R.styleable.ScanLayout_frame_size, 0));
      scanView.setFrameThickness(ta.getDimensionPixelSize(R.styleable.ScanLayout_frame_thickness, 0));
      scanView.setFrameMargin(ta.getDimensionPixelSize(R.styleable.ScanLayout_frame_margin, 0));
      scanView.setTitle(ta.getString(R.styleable.ScanLayout_title));
      scanView.setTitleTextSize(ta.getDimension(R.styleable.ScanLayout_title_text_size, 0));
      scanView.setBottomOffset(ta.getDimensionPixelSize(R.styleable.ScanLayout_bottomOffset, 0));

      // The TypedArray is recycled only after the last read, and it is not touched afterwards.
      ta.recycle();
    }
  }

  public void decodeSingle(BarcodeCallback callback) {
    barcodeView.decodeSingle(callback);
  }

  public void decodeContinuous(BarcodeCallback callback) {
    barcodeView.decodeContinuous(callback);
  }

  public void setFlashlightOn(boolean on) {
    barcodeView.setTorch(on);
  }

  public void setBottomOffset(int bottomOffset) {
    scanView.setBottomOffset(bottomOffset);
  }

  public void setTitle(String title) {
    scanView.setTitle(title);
  }

  /**
   * The host must forward its own resume and pause here, because this layout never starts or stops
   * the camera by itself.
   */
  public void resume() {
    barcodeView.resume();
  }

  public void pause() {
    barcodeView.pause();
  }

}
