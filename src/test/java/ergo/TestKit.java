package ergo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnenia.app.R;

import ergo.app.App;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * What T2's job tests share: tapping list rows, the device's part (other apps, fingerprint
 * hardware) and reading the snackbar.
 */
public final class TestKit {

    private TestKit() {
    }

    /**
     * Taps the row at the adapter position on the view that takes its clicks (the row itself or a
     * button in it). The row must be shown.
     */
    public static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        MainThread.idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertTrue("row " + position + " is hidden", row.isShown());
        if (!row.hasOnClickListeners() && row instanceof ViewGroup) {
            row = ((ViewGroup) row).getChildAt(0);
        }
        row.performClick();
        MainThread.idle();
    }

    /**
     * Installs another app that handles intents of this action for these URI schemes.
     */
    public static void installApp(String action, String... schemes) {
        ComponentName component = new ComponentName("other.app", "other.app." + action);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * A secure lock screen, fingerprint hardware with an enrolled finger, and the permission.
     */
    public static void enrollFingerprint() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    /**
     * Whether the API still holds a session for the token; asking ends it.
     */
    public static boolean sessionLive(String token) throws IOException {
        App app = (App) RuntimeEnvironment.getApplication();
        return app.getApiService().logout(null, null, token).execute().body().string().contains("\"success\":true");
    }

    /**
     * The text of the snackbar the activity shows, or null.
     */
    public static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
