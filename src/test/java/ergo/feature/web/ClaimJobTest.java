/*
 * Walks one claim through the submit page. Main opens WebActivity with the token in the URL, and
 * the page side calls the Bridge for steps, a file upload and a QR scan. The test answers each
 * activity request with receiveResult. The scripts helper steps the main looper one task at a time
 * and collects every new script the app evaluates in the WebView, so a multi-part upload can be
 * checked in order and put back together.
 */
package ergo.feature.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.zalnenia.app.R;

import ergo.AppTestBase;
import ergo.MainThread;
import ergo.app.Settings;
import ergo.feature.dialog.ReceiptDialog;
import ergo.feature.main.MainActivity;
import ergo.feature.scan.ScanActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A claim on the submit page, with its steps, a photo from the gallery, a QR scan and a
 * file the page cannot take.
 */
public class ClaimJobTest extends AppTestBase {

    /**
     * Groups: 1 file name, 2 Base64 chunk that may hold JSON escapes, 3 chunk index, 4 chunk
     * count; the literal 7 matches the id given to uploadFile(7, ...).
     */
    private static final Pattern ADD_FILE = Pattern.compile("addFile\\(\"([^\"]+)\",7,\"([^\"]*)\",(\\d+),(\\d+)\\)");

    @Test
    public void claimWithStepsPhotoQrAndBadFile() throws Exception {
        Settings.getInstance().setLanguage("lv");
        Settings.getInstance().setUserName("Anna Liepa");
        Settings.getInstance().setToken("tok-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainThread.click(main.findViewById(R.id.fr_submit_button_claim));
        Intent claim = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("https://mobapp.insurer.example/lv/submit?token=tok-1", claim.getStringExtra(WebActivity.EXTRA_URL));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, claim).setup().get();

        WebPage.bridge(web).setSteps(2, 4);
        MainThread.idle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.p_toolbar_web_step_view).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.p_toolbar_web_logo).getVisibility());

        // A 1200x2400 photo from the gallery reaches the page at most 1080 wide, in 100 KiB chunks.
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(web.getCacheDir(), "photo.jpg");
        // Random pixels keep the JPEG large, so after scaling it still needs more than one 100 KiB
        // chunk; the fixed seed gives the same size on every run.
        int[] pixels = new int[1200 * 2400];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 1200, 2400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The bridge call opens ReceiptDialog; with true as the second argument its camera button
        // is visible, as checked next.
        WebPage.bridge(web).uploadFile(7, true);
        MainThread.idle();
        assertEquals(View.VISIBLE, receiptDialog(web).findViewById(R.id.dlg_receipt_button_camera).getVisibility());
        MainThread.click(receiptDialog(web).findViewById(R.id.dlg_receipt_button_gallery));
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Collection stops at the first chunk whose index equals its count, which is the last
        // chunk.
        List<String> scripts = scripts(web, js -> {
            Matcher chunk = ADD_FILE.matcher(js);
            return chunk.matches() && chunk.group(3).equals(chunk.group(4));
        });
        assertEquals("showUploadLoader(7,true)", scripts.get(0));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (int i = 1; i < scripts.size(); i++) {
            Matcher chunk = ADD_FILE.matcher(scripts.get(i));
            assertTrue(chunk.matches());
            assertTrue(chunk.group(1).endsWith("_7.jpg"));
            // Chunks are numbered from 1 and each carries the total; with 3 chunks the scripts
            // read 1,3 then 2,3 then 3,3.
            assertEquals(i + "," + (scripts.size() - 1), chunk.group(3) + "," + chunk.group(4));
            // The page reads the JS string: JSON quoting writes "/" as "\/".
            sent.write(Base64.getDecoder().decode(chunk.group(2).replace("\\/", "/")));
        }
        // More than two scripts means the loader call plus at least two chunks.
        assertTrue(scripts.size() > 2);
        Bitmap received = BitmapFactory.decodeByteArray(sent.toByteArray(), 0, sent.size());
        // 1200x2400 scaled down to the 1080 width limit keeps the 1:2 ratio: 2400 × 1080 / 1200 =
        // 2160.
        assertEquals(1080, received.getWidth());
        assertEquals(2160, received.getHeight());
        assertTrue(photo.exists());

        // A file the page cannot take.
        File notes = new File(web.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), new byte[]{1, 2, 3});
        WebPage.bridge(web).uploadFile(7, false);
        MainThread.idle();
        MainThread.click(receiptDialog(web).findViewById(R.id.dlg_receipt_button_gallery));
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // The test waits until the latest toast carries this text; no upload scripts are checked
        // for this file.
        MainThread.until(() -> "The file could not be added.".equals(ShadowToast.getTextOfLatestToast()));

        // A QR code goes the same way, with the scanned text.
        WebPage.bridge(web).scanQr();
        MainThread.idle();
        IntentForResult scanRequest = shadowOf(web).getNextStartedActivityForResult();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanRequest.intent).setup().get();
        Bitmap code = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The anonymous subclass supplies a bitmap, because the result is built with none.
        scan.barcodeResult(new BarcodeResult(new Result("TX-1", null, null, BarcodeFormat.QR_CODE), null) {
            @Override
            public Bitmap getBitmap() {
                return code;
            }
        });
        assertTrue(scan.isFinishing());
        // The scan result goes back to WebActivity, which announces the text with showQRLoader and
        // then sends the image as one chunk, 1 of 1, tagged with the same text.
        shadowOf(web).receiveResult(scanRequest.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        scripts = scripts(web, js -> js.startsWith("addQRFile"));
        assertEquals("showQRLoader(\"TX-1\")", scripts.get(0));
        // Backslash is allowed in the Base64 group for the escaped slashes noted above; the file
        // name is hex digits with hyphens.
        assertTrue(scripts.get(1).matches("addQRFile\\(\"[-0-9a-f]+\\.jpeg\",\"[A-Za-z0-9+/=\\\\]+\",1,1,\"TX-1\"\\)"));
    }

    /**
     * The dialog fragment is looked up by a tag equal to ReceiptDialog's class name.
     */
    private static android.app.Dialog receiptDialog(WebActivity web) {
        return ((DialogFragment) web.getSupportFragmentManager().findFragmentByTag(ReceiptDialog.class.getName())).getDialog();
    }

    /**
     * Runs the main looper one message at a time and keeps every script the app evaluates in the
     * page, until the last one kept passes the test.
     */
    private static List<String> scripts(WebActivity web, Predicate<String> last) throws InterruptedException {
        List<String> scripts = new ArrayList<>();
        // Starts seen at the script already evaluated, so a leftover from earlier steps is not
        // collected again.
        String seen = WebPage.webView(web).getLastEvaluatedJavascript();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // While the looper is idle, the loop sleeps 5 ms and retries, waiting for work to be
        // posted; the 10 s wall-clock limit fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 10_000;
        while (scripts.isEmpty() || !last.test(scripts.get(scripts.size() - 1))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            looper.runOneTask();
            String js = WebPage.webView(web).getLastEvaluatedJavascript();
            // Compares references, not contents, so a script whose text equals the previous one is
            // still collected when it is a different String object.
            if (js != seen) {
                scripts.add(js);
                seen = js;
            }
        }
        return scripts;
    }
}
