/*
 * Sends a local file to a WebFragment's page as base64 chunks through JavaScript calls, on an
 * AsyncTask thread, and reports the outcome to a listener on the main thread. With processing on,
 * images are copied into root and recompressed, PDF and edoc files are moved there, and other
 * types fail; without it the file is sent as it is. The QR constructor targets addQRFile with
 * transaction XML, the other targets addFile with an item id.
 */
package ergo.feature.web;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.zalnenia.app.R;

import ergo.app.Logger;
import ergo.common.util.BitmapUtil;
import ergo.common.util.FileUtil;
import ergo.common.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.UUID;

import timber.log.Timber;

/**
 * The task's result is the sent file, or null on any failure, which onPostExecute turns into
 * onError.
 */
public class FileProcessor extends AsyncTask<Void, Void, File> {

  private final File file;
  private final File root;
  private final int itemId;
  private final boolean showSum;

  /**
   * QR flow: qrCode is true, with item id 0 and showSum false.
   */
  public FileProcessor(File root, File file, String transactionXml, boolean needsProcessing, WebFragment fragment, FileProcessorListener listener) {
    this(root, file, true, transactionXml, 0, false, needsProcessing, fragment, listener);
  }

  /**
   * Upload flow: qrCode is false and no transaction XML is sent.
   */
  public FileProcessor(File root, File file, int itemId, boolean showSum, boolean needsProcessing, WebFragment fragment, FileProcessorListener listener) {
    this(root, file, false, null, itemId, showSum, needsProcessing, fragment, listener);
  }

  private final boolean qrCode;
  private final boolean process;

  /**
   * Weak so a running task does not keep a destroyed fragment alive; each use checks the referent
   * for null.
   */
  private WeakReference<WebFragment> fragmentRef;

  private final String transactionXml;

  private FileProcessor(File root, File file, boolean qrCode, String transactionXml, int itemId, boolean showSum, boolean needsProcessing, WebFragment fragment, FileProcessorListener listener) {
    this.root = root;
    this.file = file;
    this.qrCode = qrCode;
    this.transactionXml = transactionXml;
    this.showSum = showSum;
    this.process = needsProcessing;
    this.itemId = itemId;
    fragmentRef = new WeakReference<>(fragment);
    this.listener = listener;
  }

  private FileProcessorListener listener;

  @Override
  protected void onPostExecute(File file) {
    if (listener != null) {
      if (file == null) {
        listener.onError();
      } else {
        listener.onSuccess(file);
      }
    }
  }

  @Override
  protected File doInBackground(Void... voids) {
    if (process) {
      boolean jpeg = FileUtil.isJpg(file);
      boolean png = FileUtil.isPng(file);
      boolean gif = FileUtil.isGif(file);
      boolean pdf = FileUtil.isPdf(file);
      boolean edoc = FileUtil.isEdoc(file);
      if (jpeg || png || gif || pdf || edoc) {
        String suffix = FileUtil.getExtension(file);
        // Example: itemId 7 and a png file yield root/<random UUID>_7.png, so each run writes
        // under its own name.
        File destinationFile = new File(root, String.format(Locale.getDefault(), "%s_%d.%s", UUID.randomUUID().toString(), itemId, suffix));
        if (jpeg || png || gif) {
          try {
            IOUtil.copy(file, destinationFile);
            // JPEG is rewritten as JPEG at quality 70; PNG and GIF are both passed the PNG format
            // at 100, with bounds 1080 by 1920.
            BitmapUtil.compress(destinationFile, 1080, 1920, jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, jpeg ? 70 : 100);
            return send(destinationFile);
          } catch (IOException e) {
            logFileException(e, destinationFile);
          }
        } else {
          // PDF and edoc files are moved, not copied, so after a successful rename the source path
          // no longer holds the file.
          if (file.renameTo(destinationFile)) {
            return send(destinationFile);
          } else {
            logFileException(new IllegalStateException("Unable to rename file"), file);
          }
        }
      } else {
        showToast(R.string.ac_web_file_error);
      }
      return null;
    } else {
      return send(file);
    }
  }

  private void showToast(int resId) {
    WebFragment fragment = fragmentRef.get();
    if (fragment != null) {
      fragment.showToast(resId);
    }
  }

  private WebFragment getFragment() {
    if (isCancelled()) {
      return null;
    } else {
      return fragmentRef.get();
    }
  }

  private File send(File file) {
    if (isCancelled()) {
      return file;
    }
    if (qrCode) {
      WebFragment fragment = getFragment();
      if (fragment != null) {
        fragment.evaluateJs("showQRLoader", transactionXml == null ? "" : transactionXml);
      }
    } else {
      WebFragment fragment = getFragment();
      if (fragment != null) {
        fragment.evaluateJs("showUploadLoader", itemId, showSum);
      }
    }

    String name = file.getName();
    FileInputStream inputStream = null;
    try {
      inputStream = new FileInputStream(file);
      byte[] data = new byte[102400];
      int length;

      int index = 0;
      // Ceiling of length over chunk size: a 250000-byte file gives 2 + 1 = 3 chunks of 102400,
      // 102400 and 45200 bytes; an empty file gives 0 and no chunk call, yet is still returned as
      // sent.
      int total = (int) file.length() / data.length + (file.length() % data.length > 0 ? 1 : 0);
      while ((length = inputStream.read(data)) != -1) {
        index++;
        // Only the first length bytes are encoded, so a short last chunk carries no leftover
        // bytes; index counts from 1 up to total.
        sendFileJs(name, Base64.encodeToString(data, 0, length, Base64.NO_WRAP), index, total, transactionXml);
      }
    } catch (FileNotFoundException e) {
      logFileException(e, file);
      // The page is told about the missing file with empty data and counts of 0.
      fileNotFoundJs(name);
      file = null;
    } catch (IOException e) {
      logFileException(e, file);
      file = null;
    } finally {
      IOUtil.closeQuietly(inputStream);
    }
    return file;
  }

  private void logFileException(Exception e, File f) {
    Logger.logWithException(e, String.format("File %s", f));
    Timber.e(e);
    showToast(R.string.ac_web_file_error);
  }

  private void fileNotFoundJs(String name) {
    WebFragment fragment = getFragment();
    if (fragment != null) {
      if (qrCode) {
        fragment.evaluateJs("addQRFile", name, "", 0, 0, "");
      } else {
        fragment.evaluateJs("addFile", name, itemId, "", 0, 0);
      }
    }
  }

  private void sendFileJs(String name, String encoded, int index, int total, String qrResult) {
    WebFragment fragment = getFragment();
    if (fragment != null) {
      if (qrCode) {
        // qrResult is the transaction XML, sent as an empty string when null.
        fragment.evaluateJs("addQRFile", name, encoded, index, total, qrResult == null ? "" : qrResult);
        fragment.log("addQRFile %d/%d", index, total);
      } else {
        fragment.evaluateJs("addFile", name, itemId, encoded, index, total);
        fragment.log("addFile %d/%d", index, total);
      }
    }
  }

  public interface FileProcessorListener {

    void onSuccess(File file);

    void onError();
  }
}
