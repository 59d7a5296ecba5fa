/*
 * Builds random strings of digits and ASCII letters, each picked with SecureRandom; the
 * no-argument form uses the alphabet size, 62, as the length.
 */
package ergo.common.random;

import java.security.SecureRandom;
import java.util.Random;

public final class RandomStringGenerator {
    private static final String ALLOWED_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private Random rnd = new SecureRandom();

    public String nextString(int length) {
        // A length of 0 gives an empty string, and a negative length throws here.
        StringBuilder sb = new StringBuilder( length );
        for (int i = 0; i < length; i++)
            sb.append(ALLOWED_CHARS.charAt(rnd.nextInt(ALLOWED_CHARS.length())));
        return sb.toString();
    }

    public String nextString() {
        return nextString(ALLOWED_CHARS.length());
    }
}
