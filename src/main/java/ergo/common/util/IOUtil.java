package ergo.common.util;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Util for files and streams.
 */
public final class IOUtil {
    private IOUtil() {
    }

    /**
     * Read text content from a file.
     *
     * @param file the file containing text.
     * @return file content, with line breaks as "\n"
     * @throws IOException when error in read
     */
    public static String toString(File file) throws IOException {
        // The stream is closed by the InputStream overload.
        return toString(new FileInputStream(file));
    }

    /**
     * Read text content from a input stream, convert to string.
     *
     * @param is the input stream containing text data.
     * @return file content, with line breaks as "\n"
     * @throws IOException when error in read
     */
    public static String toString(InputStream is) throws IOException {

        StringBuilder sb = new StringBuilder();

        BufferedReader reader = null;
        try {
            // Decodes as UTF-8 regardless of the platform charset; the caller's stream is closed
            // afterwards.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            // "\n" goes only between lines, so "\r\n" and "\r" become "\n", a final line break is
            // dropped and an empty stream gives "".
            boolean firstLine = true;
            while((line = reader.readLine()) != null) {
                if (firstLine) {
                    firstLine = false;
                    sb.append(line);
                } else {
                    sb.append("\n");
                    sb.append(line);
                }
            }
        } finally {
            IOUtil.closeQuietly(reader);
        }
        return sb.toString();
    }

    public static void write(File file, String content) throws IOException {
        // Replaces any existing content of file.
        write(new ByteArrayInputStream(content.getBytes("UTF-8")), file);
    }

    /**
     * Write from inputstream to file.
     */
    public static void write(InputStream is, File file) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } finally {
            IOUtil.closeQuietly(fos);
            IOUtil.closeQuietly(is);
        }
    }

    /**
     * Copy from file to another file.
     */
    public static void copy(File from, File to) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Source is opened before the destination so a missing source does not truncate to. A
            // failure mid-copy can leave to partly written.
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);

            int read;
            byte[] buf = new byte[8192];

            while ((read = fis.read(buf)) > 0) {
                fos.write(buf, 0, read);
            }
            fos.flush();
        } finally {
            IOUtil.closeQuietly(fis);
            IOUtil.closeQuietly(fos);
        }
    }

    /**
     * Null is ignored; an IOException from close is discarded, so only runtime exceptions reach
     * the caller.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Copy the contents of one Uri to another file.
     * @param src the URI to copy from.
     * @param dest the destination file to copy to.
     * @throws IOException if fails to copy.
     */
    public static void copy(ContentResolver contentResolver, Uri src, File dest) throws IOException {
        InputStream input = null;
        FileOutputStream output = null;
        try {
            // openInputStream can return null, which is turned into an IOException so callers see
            // one failure type.
            input = contentResolver.openInputStream(src);
            if (input == null) {
                throw new IOException("Failed to copy: " + src.toString());
            }

            // Opened only after the source succeeded, so a bad Uri does not truncate dest.
            output = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int read;
            while((read = input.read(buf)) > 0) {
                output.write(buf, 0, read);
            }
            output.flush();
        } finally {
            IOUtil.closeQuietly(input);
            IOUtil.closeQuietly(output);
        }
    }
}
