package ergo.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A utility class for message digests.
 */
public final class DigestUtil {
    private DigestUtil() {
    }

    /**
     * @return the SHA-512 digest of the UTF-8 bytes of {@code text} as 128 lower-case hex digits.
     */
    public static String sha512Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-512.
            throw new IllegalStateException(e);
        }
    }
}
