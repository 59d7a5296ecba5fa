/*
 * File helpers for recursive delete, clear and size, plus type checks that classify a file by its
 * name only, never by its contents. Each isX check accepts a file when either the MIME type that
 * MimeTypeMap gives for its extension or the extension itself matches, both compared
 * case-insensitively through oneOf.
 */
package ergo.common.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * The utility class for {@link File}.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Delete file, recursive for directory.
     *
     * @param father the file to delete.
     * @throws IOException if failed to delete file or sub file.
     */
    public static void delete(File father) throws IOException {
        // Children go first because File.delete fails on a non-empty directory.
        if (father.isDirectory()) {
            // listFiles can return null on an I/O error; the directory then stays non-empty and
            // the delete below throws.
            File[] fileList = father.listFiles();
            if (fileList != null) {
                for (File child: fileList) {
                    delete(child);
                }
            }
        }
        // Stops at the first failure; anything already deleted stays deleted.
        if (!father.delete()) {
            throw new IOException("Failed to delete file: " + father.getPath());
        }
    }

    /**
     * Clear a folder.
     */
    public static void clearDirectory(File folder) throws IOException {
        // The folder itself is kept; a plain file or missing path is left alone without error.
        if (folder.isDirectory()) {
            File[] fileList = folder.listFiles();
            if (fileList != null) {
                for (File child: fileList) {
                    delete(child);
                }
            }
        }
    }

    /**
     * Get size of file, recursive for directory.
     */
    public static long getSize(File father) {
        // A directory adds its own length value, which is platform-dependent, to the sum of its
        // children's sizes.
        long size = father.length();
        if (father.isDirectory()) {
            File[] fileList = father.listFiles();
            if (fileList != null) {
                for (File child: fileList) {
                    size += getSize(child);
                }
            }
        }
        return size;
    }

    public static boolean isJpg(File file) {
        String contentType = getMimeType(file);
        String extension = getExtension(file);
        // Example: for photo.JPG the MIME lookup may find nothing, but oneOf lowercases both
        // sides, so the extension still matches jpg.
        return oneOf(contentType, "image/jpeg", "image/jpg") || oneOf(extension, "jpeg", "jpg");
    }

    public static boolean isGif(File file) {
        String contentType = getMimeType(file);
        String extension = getExtension(file);
        return oneOf(contentType, "image/gif") || oneOf(extension, "gif");
    }

    public static boolean isPng(File file) {
        String contentType = getMimeType(file);
        String extension = getExtension(file);
        return oneOf(contentType, "image/png") || oneOf(extension, "png");
    }

    public static boolean isPdf(File file) {
        String contentType = getMimeType(file);
        String extension = getExtension(file);
        return oneOf(contentType, "application/pdf") || oneOf(extension, "pdf");
    }

    public static boolean isEdoc(File file) {
        String contentType = getMimeType(file);
        String extension = getExtension(file);
        return oneOf(contentType, "application/vnd.etsi.asic-e+zip") || oneOf(extension, "edoc");
    }

    /**
     * Null when there is no extension, when the name ends in a dot, or when MimeTypeMap does not
     * know the extension.
     */
    private static String getMimeType(File file) {
        String extension = getExtension(file);
        String contentType = null;
        if (!TextUtils.isEmpty(extension)) {
            contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return contentType;
    }

    public static String getExtension(File file) {
        // Uses the last dot, so archive.tar.gz gives gz; no dot gives null, and a trailing dot
        // gives an empty string.
        int dotIndex = file.getName().lastIndexOf('.');
        return dotIndex >= 0 ? file.getName().substring(dotIndex + 1) : null;
    }

    public static String getExtension(String filePath) {
        if (filePath == null) {
            return null;
        }

        // Unlike the File overload, dots in directory names count: /a.b/file gives b/file.
        int dotIndex = filePath.lastIndexOf('.');
        return dotIndex >= 0 ? filePath.substring(dotIndex + 1) : null;
    }

    /**
     * Only four types map back; edoc and every other type give null, and both jpeg spellings map
     * to jpg.
     */
    public static String getExtensionByMimeType(String mimeType) {
        if (oneOf(mimeType, "image/jpeg", "image/jpg")) {
            return "jpg";
        } else if (oneOf(mimeType, "image/gif")) {
            return "gif";
        } else if (oneOf(mimeType, "application/pdf")) {
            return "pdf";
        } else if (oneOf(mimeType, "image/png")) {
            return "png";
        } else {
            return null;
        }
    }

    private static boolean oneOf(String s, String... values) {
        // Null or empty input never matches, and null entries in values are skipped.
        if (TextUtils.isEmpty(s) || values == null) {
            return false;
        } else {
            for (String v : values) {
                if (v != null && s.toLowerCase().equals(v.toLowerCase())) {
                    return true;
                }
            }
            return false;
        }
    }
}
