/*
 * Runs a camera QR scanner and returns the first QR code it reads to the caller as an activity
 * result. Scanning is started in onResume and stopped in onPause, and each decoded barcode is
 * delivered to barcodeResult. That method writes the scanned frame to a JPEG file and puts the
 * file path and decoded text into the result Intent before finishing. Other barcode formats are
 * ignored, so scanning simply goes on.
 */
package ergo.feature.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalnenia.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import ergo.common.base.BaseToolbarActivity;
import ergo.common.util.BitmapUtil;
import ergo.common.view.StepView;
import ergo.common.view.scan.ScanLayout;
import ergo.feature.dialog.ContactDialog;
import ergo.feature.web.WebFragment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class ScanActivity extends BaseToolbarActivity implements BarcodeCallback {

    public static final int REQUEST_CODE_SCAN = 13245;
    /**
     * Extra keys are prefixed with the class name so they cannot clash with other extras. Callers
     * read the saved image path and the decoded text from the result Intent under these keys.
     */
    public static final String EXTRA_QR_PATH = ScanActivity.class.getName() + ".extra.QR_PATH";
    public static final String EXTRA_QR_RESULT = ScanActivity.class.getName() + ".extra.QR_RESULT";

    @BindView(R.id.scan_layout_scan)
    ScanLayout scanLayout;
    @BindView(R.id.p_toolbar_web_title)
    TextView titleTextView;
    @BindView(R.id.p_toolbar_web_step_view)
    StepView stepView;

    public static Intent newIntent(Context context) {
        return new Intent(context, ScanActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound view fields are used straight after super.onCreate, so the base class must
        // inflate and bind the layout inside that call, or they would still be null here.
        super.onCreate(savedInstanceState);

        // Hide not needed toolbar views
        titleTextView.setVisibility(View.GONE);
        stepView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        scanLayout.setTitle(getString(R.string.ac_scan_title));
        scanLayout.resume();
        // Continuous decoding keeps calling barcodeResult for every frame it decodes until pause,
        // not just for the first one.
        scanLayout.decodeContinuous(this);
    }

    @Override
    protected void onPause() {
        // Stopping the scanner before super.onPause means the camera and decoder are not left
        // running in the background; onResume starts them again.
        scanLayout.pause();
        super.onPause();
    }

    @OnClick(R.id.p_toolbar_web_back)
    void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.p_toolbar_web_contact)
    void onContactClick() {
        new ContactDialog().show(getSupportFragmentManager(), ContactDialog.class.getName());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_scan;
    }

    @Override
    public void showInitialFragment(final Bundle savedInstanceState) {

    }

    @Override
    public void barcodeResult(final BarcodeResult result) {
        // Continuous decoding can still deliver frames after finish() has been called, so this
        // check stops a second file or a second result from being produced.
        if (isFinishing() || result.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
            return;
        }

        // A random UUID name gives every scan its own file in the WebFragment directory, so an
        // earlier capture is never overwritten.
        final File qrImage = new File(WebFragment.getDefaultDir(this), UUID.randomUUID().toString() + ".jpeg");
        try {
            BitmapUtil.compress(result.getBitmap(), qrImage, Bitmap.CompressFormat.JPEG, 100);
            // A second pass over the saved file, given 1080 and 1920, runs before the path is
            // handed back.
            BitmapUtil.compress(qrImage, 1080, 1920, Bitmap.CompressFormat.JPEG, 100);
        } catch (IOException e) {
            Toast.makeText(this, R.string.ac_scan_error_save_image, Toast.LENGTH_LONG).show();
            Timber.e(e);
            // Returning without finishing keeps the scanner active, so a later frame can try the
            // save again.
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra(EXTRA_QR_PATH, qrImage.getPath());
        intent.putExtra(EXTRA_QR_RESULT, result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void possibleResultPoints(final List<ResultPoint> resultPoints) {

    }

}
