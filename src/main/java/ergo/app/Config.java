package ergo.app;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalnenia.app.BuildConfig;
import com.zalnenia.app.R;

import ergo.common.util.FileUtil;
import ergo.feature.web.WebFragment;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.HttpUrl;

import timber.log.Timber;

/**
 * Static helpers: feature flags read from Settings, and web URLs built from BuildConfig bases.
 */
public final class Config {

    private Config() {}

    public static boolean isWorkHealthyEnabled(Context context) {
        boolean enTranslation = TextUtils.equals(Settings.getInstance().getLanguage(), "en");
        // Hidden for the English language and in kiosk mode.
        return !enTranslation && !isKioskModeEnabled(context);
    }

    public static boolean isLimitsEnabled() {
        return Settings.getInstance().showLimits();
    }

    public static boolean isCardEnabled(Context context) {
        return Settings.getInstance().showCard() && !isKioskModeEnabled(context);
    }

    public static boolean isPolicyEnabled() {
        return Settings.getInstance().showPolicy();
    }

    public static boolean isKioskModeEnabled(Context context) {
        // Kiosk mode requires both the tablet resource and a non-empty kiosk password.
        return isKioskModeAvailable(context) && !TextUtils.isEmpty(Settings.getInstance().getKioskModePassword());
    }

    public static boolean isKioskModeAvailable(Context context) {
        return context.getResources().getBoolean(R.bool.tablet);
    }

    public static void clearFiles(Context context) {
        // The web download directory is always cleared, but the external pictures directories only
        // in kiosk mode. The first IOException stops further clearing and is only logged.
        try {
            FileUtil.clearDirectory(WebFragment.getDefaultDir(context));
            if (isKioskModeEnabled(context)) {
                // Covers every external storage volume.
                File[] files = context.getExternalFilesDirs(Environment.DIRECTORY_PICTURES);
                if (files != null) {
                    for (File file : files) {
                        FileUtil.clearDirectory(file);
                    }
                }
            }
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    /**
     * get web url based on flavor
     * provide current loginToken, before storing get, because token can be updated at any time
     *
     * @param loginToken loginToken to append to request
     * @return custom defined url
     */
    public static String getCardUrl(String locale, String loginToken, String token) {
        return getUrl(locale, loginToken, token, "ergo-card");
    }

    /**
     * get web url based on flavor
     * provide current loginToken, before storing get, because token can be updated at any time
     *
     * @param loginToken loginToken to append to request
     * @return custom defined url
     */
    public static String getSubmitUrl(String locale, String loginToken, String token) {
        return getUrl(locale, loginToken, token, "submit");
    }

    /**
     * @param locale short locale code
     * @return faq page
     */
    public static String getFaqUrl(String locale) {
        URL baseUrl = getBaseUrl();
        return new HttpUrl.Builder()
                .scheme(baseUrl.getProtocol())
                .host(baseUrl.getHost())
                .addPathSegment(locale)
                .addPathSegment("faq")
                .build()
                .toString();
    }

    /**
     * get web url based on flavor
     * provide current loginToken, before storing get, because token can be updated at any time
     *
     * @param loginToken loginToken to append to request
     * @return custom defined url
     */
    public static String getPolicyUrl(String locale, String loginToken, String token) {
        return getUrl(locale, loginToken, token, "policy");
    }

    /**
     * get web url based on flavor
     * provide current loginToken, before storing get, because token can be updated at any time
     *
     * @param loginToken loginToken to append to request
     * @return custom defined url
     */
    public static String getLimitsUrl(String locale, String loginToken, String token) {
        return getUrl(locale, loginToken, token, "limits");
    }

    /**
     * get healthy work url based on locale
     * provide policy number to append to request
     *
     * @param policyNumber number to append to request
     * @return custom defined url
     */
    public static String getHealthyUrl(String locale, String policyNumber) {
        URL url = null;
        try {
            url = new URL(BuildConfig.URL_HEALTHY);
        } catch (MalformedURLException e) {
            Timber.e(e);
        }

        final HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme(url.getProtocol())
                .host(url.getHost())
                .addPathSegment(locale)
                .addQueryParameter("version", "2");

        if (!TextUtils.isEmpty(policyNumber)) {
            builder.addQueryParameter("policyNumber", policyNumber);
        }

        return builder.build().toString();
    }

    /**
     * get api url based on flavor
     *
     * @return custom defined url
     */
    public static String getApiUrl() {
        URL baseUrl = getBaseUrl();
        // No trailing slash; getApiService appends it.
        return new HttpUrl.Builder()
                .scheme(baseUrl.getProtocol())
                .host(baseUrl.getHost())
                .addPathSegment("mobile-api")
                .build()
                .toString();
    }

    /**
     * get devices url
     *
     * @return custom defined url
     */
    public static String getDevicesUrl(String locale, String loginToken, String token) {
        return getUrl(locale, loginToken, token, "devices");
    }

    /**
     * get bank link url
     *
     * @return custom defined url
     */
    public static String getBankLink(String locale) {
        return getBankLink(locale, null, null);
    }

    /**
     * get bank link url
     *
     * @return custom defined url
     */
    public static String getBankLink(String locale, String loginToken, String token) {
        final URL baseUrl = getBaseUrl();

        final HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme(baseUrl.getProtocol())
                .host(baseUrl.getHost())
                .addPathSegment(locale)
                .addPathSegment("banklink")
                .addQueryParameter("logout", null);

        addOneOfTokensToQuery(builder, loginToken, token);

        return builder.build().toString();
    }

    private static String getUrl(String locale, String loginToken, String token, String path) {
        URL baseUrl = getBaseUrl();
        final HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme(baseUrl.getProtocol())
                .host(baseUrl.getHost())
                .addPathSegment(locale)
                .addPathSegment(path);

        addOneOfTokensToQuery(builder, loginToken, token);

        return builder.build().toString();
    }

    /**
     * adds token if present, otherwise loginToken
     */
    private static void addOneOfTokensToQuery(HttpUrl.Builder builder, String loginToken, String token) {
        if (!TextUtils.isEmpty(token)) {
            builder.addEncodedQueryParameter("token", token);
        } else if (!TextUtils.isEmpty(loginToken)) {
            builder.addQueryParameter("login_token", loginToken);
        }
    }

    /**
     * @return base web url based on flavor
     */
    public static URL getBaseUrl() {
        try {
            String url;
            // When isBrokenUrl is true, URL_BASE is used as is. Otherwise it is a format string
            // with COUNTRY inserted. A parse failure returns null.
            if (isBrokenUrl()) {
                url = BuildConfig.URL_BASE;
            } else {
                url = String.format(BuildConfig.URL_BASE, BuildConfig.COUNTRY);
            }

            return new URL(url);
        } catch (MalformedURLException e) {
            Timber.e(e);
            return null;
        }
    }

    private static boolean isBrokenUrl() {
        return BuildConfig.COUNTRY.equals("lv");
    }
}
