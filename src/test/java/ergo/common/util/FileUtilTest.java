/*
 * Checks FileUtil's extension-based helpers: type tests on File names regardless of letter case,
 * extension lookup from a File or a path string, and the extension for a few MIME types.
 */
package ergo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ergo.AppTestBase;

import java.io.File;

import org.junit.Test;

/**
 * FileUtil tells file types by their names and finds extensions.
 */
public class FileUtilTest extends AppTestBase {

    @Test
    public void typesAreToldByExtensionInAnyCase() {
        // Both JPEG and jpg count as JPEG, and the directory part of the path plays no part.
        assertTrue(FileUtil.isJpg(new File("/x/photo.JPEG")) && FileUtil.isJpg(new File("scan.jpg")));
        assertTrue(FileUtil.isPng(new File("a.Png")));
        assertTrue(FileUtil.isGif(new File("a.gif")));
        assertTrue(FileUtil.isPdf(new File("bill.PDF")));
        assertTrue(FileUtil.isEdoc(new File("contract.edoc")));
        // Only the last extension counts, so photo.jpg.png is a PNG and not a JPEG; a bare name
        // pdf has no extension at all.
        assertFalse(FileUtil.isJpg(new File("photo.jpg.png")));
        assertFalse(FileUtil.isPdf(new File("pdf")));
        assertFalse(FileUtil.isPng(new File("a.txt")));
    }

    @Test
    public void extensionsFromNamesPathsAndMimeTypes() {
        // Dots in directory names and earlier in the name are passed over: only the text after the
        // file name's last dot is returned.
        assertEquals("gz", FileUtil.getExtension(new File("/a.b/c.tar.gz")));
        // A trailing dot gives an empty extension, while a name with no dot gives null.
        assertEquals("", FileUtil.getExtension(new File("name.")));
        assertNull(FileUtil.getExtension(new File("/a.b/name")));
        assertEquals("jpg", FileUtil.getExtension("/data/x.jpg"));
        assertNull(FileUtil.getExtension((String) null));
        assertEquals("jpg", FileUtil.getExtensionByMimeType("image/JPEG"));
        assertEquals("jpg", FileUtil.getExtensionByMimeType("image/jpg"));
        assertEquals("png", FileUtil.getExtensionByMimeType("image/png"));
        assertEquals("gif", FileUtil.getExtensionByMimeType("image/gif"));
        assertEquals("pdf", FileUtil.getExtensionByMimeType("application/pdf"));
        // A MIME type outside the handled set, such as this container type, gives null, as does a
        // null type; image/JPEG above shows that the match ignores case.
        assertNull(FileUtil.getExtensionByMimeType("application/vnd.etsi.asic-e+zip"));
        assertNull(FileUtil.getExtensionByMimeType(null));
    }
}
