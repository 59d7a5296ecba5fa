/*
 * Rates a PIN as INVALID, WEAK_SAME_DIGITS, WEAK_ADJACENT_DIGITS or STRONG. verify accepts only
 * four-character strings whose characters all parse as digits, then checks for repeated digits
 * before checking consecutive runs in either direction.
 */
package ergo.feature.pin;

public class PinSecurityVerificationImpl implements PinSecurityVerification {

    @Override
    public PinSecurity verify(String pin) {
        if (pin != null && pin.length() == 4) {

            int[] digits = new int[pin.length()];

            for (int i = 0; i < pin.length(); i++) {
                try {
                    // Integer.parseInt on one character throws for anything that is not a digit,
                    // such as a letter or a sign, and verify then returns INVALID at once.
                    digits[i] = Integer.parseInt(String.valueOf(pin.charAt(i)));
                } catch (NumberFormatException e) {
                    return PinSecurity.INVALID;
                }
            }

            if (isSameDigits(digits)) {
                return PinSecurity.WEAK_SAME_DIGITS;
            }

            if (isAdjacentDigits(digits) || isAdjacentDigitsReverseOrder(digits)) {
                return PinSecurity.WEAK_ADJACENT_DIGITS;
            }

            return PinSecurity.STRONG;
        }

        return PinSecurity.INVALID;
    }

    private boolean isSameDigits(int[] digits) {
        int firstDigit;

        if (digits.length <= 1) {
            return false;
        }

        firstDigit = digits[0];

        for (int i = 1; i < digits.length; i++) {
            if (firstDigit != digits[i]) {
                return false;
            }
        }

        return true;
    }

    private boolean isAdjacentDigits(int[] digits) {
        int firstDigit;

        if (digits.length <= 1) {
            return false;
        }

        firstDigit = digits[0];

        for (int i = 1; i < digits.length; i++) {
            // Digit i minus i must equal the first digit: for 1234, 2-1, 3-2 and 4-3 all give 1,
            // while 8901 fails at 0-2, so runs do not wrap past 9.
            if (firstDigit != digits[i] - i) {
                return false;
            }
        }

        return true;
    }

    private boolean isAdjacentDigitsReverseOrder(int[] digits) {
        int firstDigit;

        if (digits.length <= 1) {
            return false;
        }

        firstDigit = digits[0];

        for (int i = 1; i < digits.length; i++) {
            // Reverse run: for 9876, 8+1, 7+2 and 6+3 all give 9.
            if (firstDigit != digits[i] + i) {
                return false;
            }
        }

        return true;
    }
}
