/*
 * Logs out either through the backend API or on the device alone. The API call sends the cookies
 * stored for the base URL, the app's user agent and the saved token. The local logout is delegated
 * to App.logout.
 */
package ergo.usecase;

import android.content.Context;
import android.webkit.ValueCallback;

import ergo.app.App;
import ergo.app.Config;
import ergo.app.CookieHandler;
import ergo.app.Settings;
import ergo.common.backend.API;
import ergo.common.backend.LogoutRequest;
import ergo.common.backend.ResponseListener;
import ergo.common.backend.useragentprovider.UserAgentProviderImpl;

public class LogoutUseCase {
    /**
     * Only the latest request from logoutFromApi is kept, so cancelLogoutRequest reaches only that
     * one.
     */
    private LogoutRequest logoutRequest;

    public LogoutUseCase() {
    }

    public void logoutFromApi(final Context ctx, final ResponseListener<Boolean> listener) {
        final API apiService = ((App) ctx.getApplicationContext()).getApiService();
        final String cookies = new CookieHandler(ctx).getCookie(Config.getBaseUrl().toString());
        final String userAgentString = new UserAgentProviderImpl(ctx, Settings.getInstance()).get();
        final String token = Settings.getInstance().getToken();
        logoutRequest = new LogoutRequest(apiService.logout(userAgentString, cookies, token));
        logoutRequest.enqueue(listener);
    }

    public void logoutLocally(final Context ctx, final ValueCallback<Boolean> onLogout) {
        App.logout(ctx, onLogout);
    }

    public void cancelLogoutRequest() {
        // There is nothing to cancel until logoutFromApi has run.
        if (logoutRequest == null) {
            return;
        }
        logoutRequest.cancel();
    }
}
