/*
 * Runs one fingerprint scan at a time through either the SpassFingerprint reader or the platform
 * FingerprintManagerCompat, and forwards each outcome to a single AuthenticationListener. start
 * picks the reader, preferring the Samsung one when it has a registered finger, and records the
 * choice in useNative and useSamsung so that cancel stops the same reader. For the Samsung reader,
 * the ready and restart flags are shared between its callbacks and cancel. They decide when a
 * failure is reported and when a new scan is scheduled one second later on the main-thread
 * handler.
 */
package ergo.fingerprint;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.samsung.android.sdk.pass.SpassFingerprint;

import ergo.common.security.SignatureProcessor;
import ergo.common.security.signatureprocessor.KeyStoreSignatureProcessor;

import java.security.InvalidKeyException;
import java.security.Signature;
import java.util.Objects;

import timber.log.Timber;

public class FingerprintManagerImpl implements FingerprintManager {
  /**
   * These hold the reader chosen by the last start. cancel reads them, so a cancel before any
   * start stops no reader.
   */
  private boolean useNative, useSamsung;
  private SpassFingerprint samsungFingerprint;
  private FingerprintManagerCompat nativeFingerprint;
  private Context ctx;
  private CancellationSignal cancellationSignal;
  private AuthenticationListener authenticationListener;
  /**
   * ready turns true when the Samsung reader calls onReady, and it gates failure reports. restart
   * asks onCompleted to cancel and schedule a new scan.
   */
  private boolean ready, restart;
  /**
   * Bound to the main looper: native callbacks arrive on it and delayed restarts are posted to it,
   * so clearing its queue drops any pending restart.
   */
  private Handler handler;

  public FingerprintManagerImpl(Context ctx, AuthenticationListener authenticationListener) {
    this.ctx = Objects.requireNonNull(ctx);
    this.nativeFingerprint = FingerprintManagerCompat.from(ctx);
    this.samsungFingerprint = new SpassFingerprint(ctx);
    this.authenticationListener = Objects.requireNonNull(authenticationListener);
    this.handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void start() {
    // start needs at least one reader with an enrolled finger, so callers should check isAvailable
    // first, since otherwise this throws.
    if (!isAvailable()) {
      throw new IllegalStateException();
    }

    // Drops any restart still queued, so a manual start is not followed by a second scan one
    // second later.
    handler.removeCallbacksAndMessages(null);

    // When both readers qualify, only the Samsung one is used.
    useNative = hasNativeFingerprint() && !hasSamsungFingerprint();
    useSamsung = hasSamsungFingerprint();
    if (useNative) {
      final SignatureProcessor signatureProcessor =
          new KeyStoreSignatureProcessor(ctx, true);
      final Signature signature = signatureProcessor.getSignature();
      try {
        // The initialized signature is wrapped in the CryptoObject below, so the platform scan is
        // tied to this private key.
        signature.initSign(signatureProcessor.getPrivateKey());
      } catch (InvalidKeyException e) {
        // For example a key invalidated by a newly enrolled finger: no scan can use it.
        Timber.e(e);
        authenticationListener.onAuthenticationError(e.getLocalizedMessage());
        return;
      }
      // Each scan gets a fresh signal; cancel uses it and then sets it back to null.
      cancellationSignal = new CancellationSignal();
      final FingerprintManagerCompat.CryptoObject cryptoObject =
          new FingerprintManagerCompat.CryptoObject(signature);

      // Each platform callback is forwarded with its message text only; the numeric ids are
      // dropped.
      nativeFingerprint
          .authenticate(
              cryptoObject,
              0 /* flags */,
              cancellationSignal,
              new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                  authenticationListener.onAuthenticationError(errString);
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                  authenticationListener.onAuthenticationHelp(helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                  authenticationListener.onAuthenticationSucceeded();
                }

                @Override
                public void onAuthenticationFailed() {
                  authenticationListener.onAuthenticationFailed();
                }
              },
              handler);
    } else if (useSamsung) {
      try {
        samsungFingerprint.startIdentify(
            new SpassFingerprint.IdentifyListener() {
              @Override
              public void onFinished(int eventStatus) {
                switch (eventStatus) {
                  // Statuses 0 and 100 both count as success.
                  case 0:
                  case 100:
                    authenticationListener.onAuthenticationSucceeded();
                    break;
                  // Failures are reported only after onReady, so these statuses arriving earlier
                  // stay silent.
                  case 51:
                  case 8:
                    if (ready) {
                      authenticationListener.onAuthenticationFailed();
                    }
                    break;
                  case 12:
                    // Poor quality scan: show the guide and identify again
                    restart = true;
                    ready = false;
                    authenticationListener.onAuthenticationHelp(samsungFingerprint.getGuideForPoorQuality());
                    break;
                  // Any other status after onReady schedules a retry; before onReady it is
                  // ignored.
                  default:
                    if (ready) {
                      restart = true;
                    }
                }
              }

              @Override
              public void onReady() {
                Timber.v("onReady");
                ready = true;
              }

              @Override
              public void onStarted() {
                Timber.v("onStarted");
              }

              @Override
              public void onCompleted() {
                Timber.v("onCompleted");
                // cancel must run before restart because it clears the handler queue and the
                // flags; in the reverse order the retry just posted would be dropped.
                if (restart) {
                  restart = false;
                  cancel();
                  restart();
                }
              }
            });
      } catch(Exception e) {
        // If startIdentify throws, the reader is reset and a new start is tried one second later.
        // This repeats for as long as start keeps failing and a reader stays available.
        cancel();
        restart();
      }
    }
  }

  private void restart() {
    // Retries after 1000 ms and checks availability again, because start throws if no reader is
    // usable by then.
    handler.postDelayed(() -> {
      if(isAvailable()) {
        start();
      }
    }, 1_000);
  }

  @Override
  public void cancel() {
    // The flags are reset and queued restarts are dropped even when no reader is available.
    restart = false;
    ready = false;
    handler.removeCallbacksAndMessages(null);
    if (isAvailable()) {
      if (useNative) {
        if (cancellationSignal != null) {
          cancellationSignal.cancel();
          cancellationSignal = null;
        }
      } else if (useSamsung) {
        // Errors from cancelIdentify are ignored, so cancelling the Samsung reader never throws.
        try {
          samsungFingerprint.cancelIdentify();
        } catch(Exception e) {
          // No need to handle...
        }
      }
    }
  }

  @Override
  public boolean isAvailable() {
    return hasSamsungFingerprint() || hasNativeFingerprint();
  }

  private boolean hasSamsungFingerprint() {
    // Any exception thrown by the reader counts as no registered finger.
    try {
      return samsungFingerprint.hasRegisteredFinger();
    } catch (Exception e) {
      return false;
    }
  }

  private boolean hasNativeFingerprint() {
    // Below API 23 the platform fingerprint API and getSystemService(Class) do not exist, so this
    // returns false.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return false;
    }
    KeyguardManager keyguardManager = ctx.getSystemService(KeyguardManager.class);
    // Requires a secure lock screen, detected hardware, an enrolled finger and a granted
    // USE_FINGERPRINT permission; any one missing yields false.
    if (keyguardManager != null && keyguardManager.isKeyguardSecure()) {
      FingerprintManagerCompat fingerprintManager =
          FingerprintManagerCompat.from(ctx);
      return fingerprintManager.isHardwareDetected()
          && fingerprintManager.hasEnrolledFingerprints()
          && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.USE_FINGERPRINT)
              == PackageManager.PERMISSION_GRANTED;
    } else {
      return false;
    }
  }
}
