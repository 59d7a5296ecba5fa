/*
 * Checks PinSecurityVerificationImpl.verify against sample PINs grouped by the PinSecurity verdict
 * each should get, with a fresh verifier for every PIN.
 */
package ergo.feature.pin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The strength rules a new PIN must pass.
 */
public class PinSecurityVerificationImplTest {

    private static void assertPins(PinSecurity expected, String... pins) {
        for (String pin : pins) {
            // The PIN is the assertion message, so a failure names the sample that got the wrong
            // verdict.
            assertEquals(pin, expected, new PinSecurityVerificationImpl().verify(pin));
        }
    }

    @Test
    public void sameDigitsAndRunsAreWeakAndOnlyFourDigitsCount() {
        assertPins(PinSecurity.STRONG, "1357", "1243", "8901", "2109", "1123");
        assertPins(PinSecurity.WEAK_SAME_DIGITS, "0000", "9999");
        assertPins(PinSecurity.WEAK_ADJACENT_DIGITS, "0123", "6789", "3210", "9876");
        assertPins(PinSecurity.INVALID, null, "", "135", "13579", "13a7", "+135", " 135");
    }
}
