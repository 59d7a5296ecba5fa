package ergo.common.security.signatureprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ergo.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * KeyStoreSignatureProcessor verifies a signature that sign gave against the data.
 */
public class KeyStoreSignatureProcessorTest extends AppTestBase {

    @Test
    public void verifyChecksTheSignatureAgainstTheData() {
        KeyStoreSignatureProcessor processor = new KeyStoreSignatureProcessor(RuntimeEnvironment.getApplication(), false);
        String signature = processor.sign("1357");
        assertTrue(processor.verify("1357", signature));
        assertFalse(processor.verify("1358", signature));
        // The key is kept: it signs as before.
        assertEquals(signature, processor.sign("1357"));
    }
}
