/*
 * Parses banner and version JSON with Banner.from and Version.from, round-trips each through a
 * Parcel, and checks the values read back through LocalizedString.get. It covers missing fields,
 * null per-language values, fields of the wrong JSON type and an unsupported language.
 */
package ergo.common.backend.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import ergo.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The API's banner and version as the app reads them and passes them to InfoActivity.
 */
public class ModelsTest extends AppTestBase {

    /**
     * Writes the value to a Parcel and reads it back, as passing it between screens would, so the
     * assertions test the parcelled copy rather than the original.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T parcel(T value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(value, 0);
        // Rewinds to the start, so the read begins at the written value.
        parcel.setDataPosition(0);
        T copy = parcel.readParcelable(value.getClass().getClassLoader());
        // Returns the pooled Parcel once the copy is read.
        parcel.recycle();
        return copy;
    }

    @Test
    public void bannerAndItsLocalizedStrings() throws Exception {
        // description is a string rather than a per-language object, so it reads back as null.
        Banner banner = parcel(Banner.from(new JSONObject("{\"showBanner\": true, \"timestamp\": 1765929600,"
                + " \"banners\": {\"lv\": \"https://img/lv.png\", \"en\": \"https://img/en.png\"},"
                + " \"title\": {\"lv\": \"Virsraksts\", \"ru\": null, \"et\": \"Pealkiri\", \"lt\": \"Antraštė\", \"en\": \"Title\"},"
                + " \"description\": \"not an object\"}")));

        assertTrue(banner.isShowable());
        assertEquals(1765929600L, banner.getTimestamp());
        assertEquals("https://img/lv.png", LocalizedString.get(banner.getUrl(), "lv"));
        assertEquals("https://img/en.png", LocalizedString.get(banner.getUrl(), "en"));
        // A language the API leaves out has no text (no image to load), like one it sends as null.
        assertNull(LocalizedString.get(banner.getUrl(), "ru"));
        assertNull(LocalizedString.get(banner.getTitle(), "ru"));
        String[] titles = {"Virsraksts", "Pealkiri", "Antraštė", "Title"};
        String[] languages = {"lv", "et", "lt", "en"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], LocalizedString.get(banner.getTitle(), languages[i]));
        }
        assertNull(banner.getDescription());
        assertNull(LocalizedString.get(null, "lv"));
        // Unlike a missing or null value, an unknown language code throws instead of returning
        // null.
        try {
            LocalizedString.get(banner.getTitle(), "de");
            throw new AssertionError("de accepted");
        } catch (IllegalStateException expected) {
            // only the five languages
        }

        // An empty object falls back to false, 0 and null.
        Banner empty = parcel(Banner.from(new JSONObject("{}")));
        assertFalse(empty.isShowable());
        assertEquals(0L, empty.getTimestamp());
        assertNull(empty.getUrl());
    }

    @Test
    public void version() throws Exception {
        Version version = parcel(Version.from(new JSONObject("{\"code\": 100, \"description\": {\"en\": \"New\"}}")));
        assertEquals(100, version.getCode());
        assertEquals("New", LocalizedString.get(version.getDescription(), "en"));

        // A description given as a JSON array is not a language object, so it reads as null; the
        // missing code reads as 0.
        Version empty = parcel(Version.from(new JSONObject("{\"description\": []}")));
        assertEquals(0, empty.getCode());
        assertNull(empty.getDescription());
    }
}
