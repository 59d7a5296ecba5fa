/*
 * Builds a User-Agent string from the app build and the current device and user settings. get
 * reads the kiosk flag, uuid and language on every call, so a change shows up in the next string.
 * It ends with a URL-encoded device name taken from the system device name and the model.
 */
package ergo.common.backend.useragentprovider;

import android.content.Context;
import android.os.Build;

import com.zalnenia.app.BuildConfig;

import ergo.app.Config;
import ergo.app.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserAgentProviderImpl implements UserAgentProvider {

    private final Context ctx;
    private final Settings settings;

    public UserAgentProviderImpl(Context ctx, Settings settings) {
        this.ctx = ctx;
        this.settings = settings;
    }

    @Override
    public String get() {
        String kioskMode = String.valueOf(Config.isKioskModeEnabled(ctx));
        String uuid = settings.getUuid();
        // The version and country come from the build, while language, kiosk flag, uuid and
        // device name vary.
        return String.format("ERGO/%s (Language: %s; Country: %s; OS: Android; kioskMode: %s; uuid: %s; Name: %s)", BuildConfig.VERSION_NAME, settings.getLanguage(), BuildConfig.COUNTRY, kioskMode, uuid, getDeviceName());
    }

    /**
     * With a system device name the result is "name model" encoded, e.g. "My Phone" and "Pixel"
     * give "My+Phone+Pixel". Without one it is only the model with its first letter upper-cased,
     * e.g. "pixel 5" gives "Pixel+5".
     */
    private String getDeviceName() {
        String deviceName = android.provider.Settings.System.getString(ctx.getContentResolver(), "device_name");
        String model = Build.MODEL;
        if (deviceName == null && model == null) {
            return null;
        }
        String capitalizedModel = model.substring(0, 1).toUpperCase() + model.substring(1);

        if (deviceName == null) {
            return encode(capitalizedModel);
        } else {
            return encode(String.format("%s %s", deviceName, model));
        }
    }

    /**
     * URL-encoding turns spaces and symbols in the name into escapes before it goes into the
     * header string; if UTF-8 is unavailable the result is null.
     */
    private String encode(String deviceName) {
        try {
            return URLEncoder.encode(deviceName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
