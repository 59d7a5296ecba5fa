/*
 * Wraps the WebView cookie store, using the asynchronous CookieManager calls on Lollipop and later
 * and CookieSyncManager below that.
 */
package ergo.app;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

public class CookieHandler {

    /**
     * CookieSyncManager.getInstance fails unless createInstance has run first, and the
     * pre-Lollipop flush relies on it.
     */
    public CookieHandler(Context context) {
        CookieSyncManager.createInstance(context);
    }

    public void flush() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public void deleteAllCookies(final ValueCallback<Boolean> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final CookieManager instance = CookieManager.getInstance();
            // The steps run one after another: remove all cookies, then session cookies, then
            // flush to storage, then call the callback with true whatever the removal results
            // were. The callback is called without a null check, so it must be non-null.
            instance.removeAllCookies(allRemoved -> {
                instance.removeSessionCookies(sessionRemoved -> {
                    flush();
                    callback.onReceiveValue(true);
                });
            });
        } else {
            final CookieManager instance = CookieManager.getInstance();
            instance.removeAllCookie();
            instance.removeSessionCookie();
            flush();
            callback.onReceiveValue(true);
        }
    }
}
