package ergo.common;

/**
 * Argument checks that fail fast with an unchecked exception.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * @throws IllegalArgumentException if {@code expression} is false.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
