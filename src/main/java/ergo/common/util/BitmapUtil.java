package ergo.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The class for bitmap decoding, resizing and compression.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * Re-set the orientation of the bitmap, using the orientation from the exif metadata of the listed file.
     *
     * @throws IOException if the file cannot be read
     */
    public static Bitmap resetOrientation(Bitmap src, File file) throws IOException {
        Matrix matrix = new Matrix();
        ExifInterface exif = new ExifInterface(file.getPath());
        // A missing tag reads as ORIENTATION_NORMAL, so files without EXIF data come back
        // unchanged as src.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return src;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // -90 degrees is the same turn as 270.
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A 180 degree turn followed by a horizontal mirror gives a vertical flip.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // postScale applies the mirror after the rotation.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                return src;
        }
        // src is not recycled here; the caller owns both bitmaps.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * The stream is closed even when compress throws; close errors are discarded by closeQuietly.
     * A failed encoding throws an IOException.
     */
    public static void compress(Bitmap bitmap, File outputFile, Bitmap.CompressFormat format, int quality) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile);
            if (!bitmap.compress(format, quality, fos)) {
                throw new IOException("Can not encode file: " + outputFile.getPath());
            }
        } finally {
            IOUtil.closeQuietly(fos);
        }
    }

    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Must be cleared again, or the second decode would also return no pixels.
        options.inJustDecodeBounds = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            options.inPurgeable = true;
        }

        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Largest power of two that keeps both halved sides at or above the request, or 1 if the image
     * already fits. E.g. 4000x3000 for 1000x1000: halves 2000x1500, 1 -> 2, then 1500/2=750 < 1000
     * stops, giving 2 and a 2000x1500 decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * The util function to resize a bitmap with consistent aspect ratio.
     *
     * @param maxWidth  the max width of the bitmap after resize, may not be precise.
     * @param maxHeight the max height of the bitmap after resize, may not be precise.
     * @return the resized bitmap
     */
    public static Bitmap resize(Bitmap src, int maxWidth, int maxHeight) {
        // The box's orientation decides which side is fixed and the other comes from the source
        // ratio, so one side may exceed its maximum. E.g. 4000x3000 into 1000x800: height 800,
        // width (int)(800*1.333) = 1066.
        float ratio = (float) src.getWidth() / (float) src.getHeight();
        int width, height;
        if ((float) maxWidth / (float) maxHeight > 1) {
            width = (int) (maxHeight * ratio);
            height = maxHeight;
        } else {
            width = maxWidth;
            height = (int) (maxWidth / ratio);
        }

        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * Compress file to reqWidth * reqHeight and store to same file.
     *
     * @param file      the file to be compressed.
     * @param reqWidth  the require width.
     * @param reqHeight the require height.
     * @param format    the compress format.
     * @param quality   the quality of the result, [0-100].
     * @return true when the file was written.
     * @throws IOException IOException.
     */
    public static boolean compress(File file, int reqWidth, int reqHeight, Bitmap.CompressFormat format, int quality) throws IOException {
        // Order: sample-decode, rotate by EXIF, resize, overwrite the same file, then mark the
        // orientation normal so it is not applied twice.
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(file, reqWidth, reqHeight);
        // Failures throw, so the method only ever returns true.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            throw new IOException("Can not decode file: " + file.getPath());
        }
        bitmap = resetOrientation(bitmap, file);
        // Both sides must exceed the request; an image too large in one direction only keeps its
        // sampled size.
        if (bitmap.getWidth() > reqWidth && bitmap.getHeight() > reqHeight) {
            bitmap = resize(bitmap, reqWidth, reqHeight);
        }

        BitmapUtil.compress(bitmap, file, format, quality);
        // Reset metadata.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        exif.saveAttributes();
        BitmapUtil.recycle(bitmap);

        return true;
    }
}
