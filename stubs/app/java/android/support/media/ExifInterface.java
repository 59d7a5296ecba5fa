// Stand-in for the support library's android.support.media.ExifInterface, which Picasso 2.71828
// calls and no served jar holds. It is the AndroidX ExifInterface under the old name.
package android.support.media;

import java.io.IOException;

/**
 * Picasso reads a file's orientation through this constructor and the inherited getAttributeInt.
 */
public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
