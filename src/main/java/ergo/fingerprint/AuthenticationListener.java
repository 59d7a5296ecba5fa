/*
 * Callbacks that receive the success, failure, error and help outcomes of a fingerprint scan.
 */
package ergo.fingerprint;

public interface AuthenticationListener {
  void onAuthenticationSucceeded();

  void onAuthenticationFailed();

  void onAuthenticationError(CharSequence errString);

  void onAuthenticationHelp(CharSequence helpString);
}
