/*
 * Reports device capabilities: whether this app's notifications are enabled, whether fingerprint
 * authentication can be used, and the default display's height in pixels. The fingerprint check
 * tries the Samsung Pass SDK first and, if it does not report a registered finger, falls back to
 * the platform fingerprint API on Android M and later; below M only the Samsung path can succeed.
 */
package ergo.common.util;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.samsung.android.sdk.pass.SpassFingerprint;

/**
 * The class for device related util like notification check.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /**
     * @return if notification enabled.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isFingerprintAvailable(Context context) {
        try {
            // Any exception from the Samsung SDK is treated as that SDK being unsupported, and the
            // platform check runs next.
            SpassFingerprint spassFingerprint = new SpassFingerprint(context);
            if (spassFingerprint.hasRegisteredFinger()) {
                return true;
            }
        } catch (Exception e) {
            // Samsung FP unsupported
        }

        // Android fingerprint API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
            // A secure lock screen is required; without one the method returns false even if
            // fingerprints are enrolled.
            if (keyguardManager != null && keyguardManager.isKeyguardSecure()) {
                FingerprintManagerCompat fingerPrintManager = FingerprintManagerCompat.from(context);
                boolean useFingerprintPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
                // All three must hold: sensor hardware present, at least one enrolled fingerprint,
                // and USE_FINGERPRINT granted to this app.
                return fingerPrintManager.isHardwareDetected() && fingerPrintManager.hasEnrolledFingerprints() && useFingerprintPermission;
            }
        }

        return false;
    }

    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        // getSize reports the area available to the app, which may exclude system decorations such
        // as the navigation bar.
        display.getSize(size);
        return size.y;
    }
}
