package ergo.feature.pin;

/**
 * Enumeration to describe different PIN security levels.
 */

public enum PinSecurity {
    /**
     * INVALID - not 4 digits.
     */
    INVALID,
    /**
     * WEAK_SAME_DIGITS - 1111, 2222, etc
     */
    WEAK_SAME_DIGITS,
    /**
     * WEAK_ADJACENT_DIGITS - 1234, 9876, 0123, etc
     */
    WEAK_ADJACENT_DIGITS,
    /**
     * STRONG - "good" pin
     */
    STRONG
}
