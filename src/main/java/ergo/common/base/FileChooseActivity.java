/*
 * Lets the user supply a file by taking a photo or by picking any document, then hands a local
 * File to the onFileSuccess or onFileFail hooks, which subclasses override. showPhotoChooseDialog
 * opens ReceiptDialog, whose showCamera and showGallery callbacks check runtime permissions. When
 * permissions are missing they are requested, and onRequestPermissionsResult re-checks and
 * continues the same path. Both launchers start activities for result, and onActivityResult routes
 * by request code to processCameraImage or processFile. imageUri carries the camera target from
 * launch to result.
 */
package ergo.common.base;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalnenia.app.R;

import ergo.app.ExtendedFileProvider;
import ergo.app.Logger;
import ergo.common.util.FileUtil;
import ergo.common.util.IOUtil;
import ergo.feature.dialog.ReceiptDialog;
import ergo.feature.web.WebFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public abstract class FileChooseActivity extends BaseToolbarActivity implements ReceiptDialog.OnClickListener {

    /**
     * Request codes tell the two activity results apart. They must stay distinct from each other
     * and from codes used by subclasses.
     */
    private static final int REQUEST_CODE_FILE = 3030;
    private static final int REQUEST_CODE_CAMERA = 4040;

    private static final int REQUEST_CODE_PERMISSION_STORAGE = 5050;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 5051;

    /**
     * The camera's output URI is built with this authority, so it has to be the authority the file
     * provider is registered under.
     */
    private static final String SHARED_PROVIDER_AUTHORITY = "com.zalnenia.app.FileProvider";

    /**
     * Set just before the camera is launched and read when its result arrives in onActivityResult.
     */
    public Uri imageUri;

    public void showPhotoChooseDialog() {
        // Showing after state is saved would throw. The class-name tag is the one
        // dismissReceiptDialog searches for.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        new ReceiptDialog().show(getSupportFragmentManager(), ReceiptDialog.class.getName());
    }

    @Override
    public void showCamera() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The explanatory snackbar appears at once. The grant result comes back in
            // onRequestPermissionsResult under REQUEST_CODE_PERMISSION_CAMERA.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_PERMISSION_CAMERA);
            showSnackbar(R.string.camera_permission_error);
        } else {
            // Execute action
            dismissReceiptDialog();
            launchCameraIntent();
        }
    }

    @Override
    public void showGallery() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Read and write are both required. If either one is missing, both are requested together.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED
                || permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION_STORAGE);
            showSnackbar(R.string.ac_web_file_permission);
        } else {
            // Execute action
            dismissReceiptDialog();
            launchFileIntent();
        }
    }

    private void launchFileIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.ac_picture_choose_file_choose)), REQUEST_CODE_FILE);
    }

    private void launchCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // The photo target lives in the app's own external Pictures directory.
                photoFile = createFile(Environment.DIRECTORY_PICTURES);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Timber.e(ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app writes into this content URI. It is kept in imageUri because the
                // result intent is not read for it.
                imageUri = ExtendedFileProvider.getUriForFile(this,
                        SHARED_PROVIDER_AUTHORITY, photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // On API 22 and below, the grant flags are not applied to a URI carried only in
                // extras. ClipData carries the URI so the camera app gets read and write access.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent.setClipData(ClipData.newRawUri("", imageUri));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // When file creation failed, photoFile is null and no activity is started, so
                // neither result hook fires.
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        }
    }

    /**
     * Create unique filename for photo
     */
    private File createFile(String type) throws IOException {
        // Create an image file name
        String pattern = "yyyyMMdd_HHmmss";
        // The name is the current time to the second followed by .jpg, so two captures within the
        // same second resolve to the same file name.
        String timeStamp = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(type);
        // mkdirs makes sure the directory exists, and its boolean result is not checked.
        storageDir.mkdirs();
        return new File(storageDir, timeStamp + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so neither onFileSuccess nor onFileFail is
        // called.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILE:
                    processFile(data);
                    break;
                case REQUEST_CODE_CAMERA:
                    processCameraImage(imageUri);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {
            // Permission state is queried again instead of reading grantResults. On denial nothing
            // further happens beyond the snackbar already shown.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)) {
                dismissReceiptDialog();
                launchFileIntent();
            }
        } else if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                dismissReceiptDialog();
                launchCameraIntent();
            }
        }
    }

    private void processCameraImage(Uri uri) {
        File file = null;
        // The URI's encoded path is resolved against each external files root in turn, and the
        // first file that exists is used. Because the path is encoded, percent escapes are kept as
        // written.
        File[] fileList = getExternalFilesDirs(null);
        if (fileList != null) {
            for (File dir : fileList) { // Find folders where the file placed
                File f = new File(dir, uri.getEncodedPath());
                if (f.exists()) {
                    file = f;
                    break;
                }
            }
        }
        if (file == null) {
            // Even when nothing was found, onFileFail receives the expected location under the
            // primary root.
            file = new File(getExternalFilesDir(null), uri.getEncodedPath());
            Timber.e(new IllegalStateException("Image from camera not exists: " + uri.toString()));
            onFileFail(file);
        } else {
            onFileSuccess(file);
        }
    }

    private void processFile(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            onFileFail(null);
            Logger.logWithException(new IllegalArgumentException("Empty uri"));
        } else {
            File targetDir = WebFragment.getDefaultDir(this);
            if (uri.toString().startsWith("file://")) {
                File tempFile = new File(uri.getPath());
                // The copy keeps the source file's name and is placed in WebFragment's default
                // directory.
                File file = new File(targetDir, tempFile.getName());
                try {
                    IOUtil.copy(tempFile, file);
                    onFileSuccess(file);
                } catch (IOException e) {
                    Logger.logWithException(e, String.format("File %s --> %s", tempFile.getPath(), file.getPath()));
                    Timber.e(e);
                    onFileFail(file);
                }
            } else {
                // Providers may lack some of these columns, so each index is checked for being at
                // least 0 before it is read.
                String projection[] = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.MIME_TYPE};
                Cursor cursor;
                cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor == null) {
                    Logger.logWithException(new IllegalArgumentException("Cursor null"), uri.toString());
                    Toast.makeText(this, R.string.ac_web_file_error, Toast.LENGTH_LONG).show();
                    onFileFail(null);
                } else {
                    int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    int titleIndex = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                    int mimeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                    if (cursor.moveToFirst()) {
                        String filename = null;
                        // The display name is preferred, and the title is used only when that
                        // column is absent.
                        if (nameIndex >= 0) {
                            filename = cursor.getString(nameIndex);
                        } else if (titleIndex >= 0) {
                            filename = cursor.getString(titleIndex);
                        }
                        // Reduces the provider's name to its last segment. For example
                        // "docs/a.pdf" becomes "a.pdf", while "." and ".." give null, so the
                        // destination stays directly inside targetDir.
                        filename = getBaseName(filename);
                        String mimeType = null;
                        if (mimeIndex >= 0) {
                            mimeType = cursor.getString(mimeIndex);
                        }
                        String extension = FileUtil.getExtension(filename);
                        // Only a name without an extension gets one derived from the MIME type.
                        // For example "report" becomes "report.pdf" if FileUtil maps the MIME type
                        // to pdf.
                        if (TextUtils.isEmpty(extension)) {
                            extension = FileUtil.getExtensionByMimeType(mimeType);
                            if (!TextUtils.isEmpty(extension) && !TextUtils.isEmpty(filename)) {
                                filename = String.format("%s.%s", filename, extension);
                            }
                        }
                        // With no usable name there is nowhere to copy to, so onFileFail gets
                        // null.
                        if (TextUtils.isEmpty(filename)) {
                            Logger.logWithException(new IllegalArgumentException(String.format("Invalid file %s", uri.toString())),
                                    String.format("Filename %s | Mime %s | Extension %s", filename, mimeType, extension));
                            onFileFail(null);
                        } else {
                            File file = new File(targetDir, filename);
                            try {
                                // intent.getData() is the same uri that was queried above.
                                IOUtil.copy(getContentResolver(), intent.getData(), file);
                                onFileSuccess(file);
                            } catch (IOException e) {
                                Logger.logWithException(e, String.format("Filename %s | Mime %s | Extension %s", filename, mimeType, extension));
                                Timber.e(e);
                                onFileFail(file);
                            }
                        }
                    } else {
                        Logger.logWithException(new IllegalArgumentException("Empty cursor"), uri.toString());
                        onFileFail(null);
                    }
                    // Reached after both the moveToFirst branch and the empty-cursor branch, so
                    // the cursor is closed in either case.
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the last path segment of the given name, or null if there is none
     */
    private static String getBaseName(String name) {
        if (name == null) {
            return null;
        }
        // File.getName keeps only the text after the last separator, so "x/y.png" becomes "y.png"
        // and "x/" becomes "x".
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    private void dismissReceiptDialog() {
        FragmentManager manager = getSupportFragmentManager();
        // Calling dismiss after state is saved would throw, so the dialog is left showing in that
        // case.
        if (manager.isStateSaved()) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(ReceiptDialog.class.getName());
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    /**
     * Subclass hooks. file is null when no destination was determined, and otherwise it is the
     * intended or resulting local file.
     */
    protected void onFileFail(File file) {
    }

    protected void onFileSuccess(File file) {
    }

}
