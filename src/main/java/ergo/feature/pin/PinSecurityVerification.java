package ergo.feature.pin;

/**
 * Maps a PIN string to a PinSecurity level.
 */
public interface PinSecurityVerification {
    /**
     * Verifies security level of PIN.
     *
     * @param pin PIN to verify
     * @return security level for given PIN.
     */
    PinSecurity verify(String pin);
}
