package ergo.common.security.encryptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ergo.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * KeyStoreEncryptor cuts a value into 25-character chunks, each encrypted on its own.
 */
public class KeyStoreEncryptorTest extends AppTestBase {

    @Test
    public void longValuesAreChunkedAndComeBackWhole() {
        KeyStoreEncryptor encryptor = new KeyStoreEncryptor(RuntimeEnvironment.getApplication());
        String[] values = {
                "x".repeat(25),
                "x".repeat(26),
                // Cyrillic letters take two bytes each in UTF-8.
                "Медицинское страхование, полис P-123456789 и ещё немного текста",
                // An emoji takes two chars, here the 25th and 26th.
                "x".repeat(24) + "\uD83D\uDE00y"
        };
        int[] chunks = {1, 2, 3, 2};
        for (int i = 0; i < values.length; i++) {
            String encrypted = encryptor.encrypt(values[i]);
            assertEquals(values[i], chunks[i], encrypted.split("-").length);
            // A fresh instance (the next process) reads it with the key kept in the key store.
            assertEquals(values[i], new KeyStoreEncryptor(RuntimeEnvironment.getApplication()).decrypt(encrypted));
        }
        assertEquals("", encryptor.encrypt(""));
        assertNull(encryptor.encrypt(null));
        assertNull(encryptor.decrypt("not-encrypted"));
    }
}
