/*
 * Starts a fingerprint scan, cancels it, and tells whether one can run.
 */
package ergo.fingerprint;

public interface FingerprintManager {
  void start();

  void cancel();

  boolean isAvailable();
}
