/*
 * Application object that sets up crash reporting, logging, settings and notification channels at
 * start, lazily builds one shared HTTP client, image loader and API service, and tracks activity
 * lifecycle callbacks. From those callbacks it keeps a count of started activities, the classes of
 * live activities, and a flag that is set when the app resumes after more than five seconds away.
 * When the first activity starts, it checks that the stored signing key still works; if it does
 * not, it logs the user out remotely and locally and restarts at the start screen.
 */
package ergo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.ValueCallback;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import ergo.common.backend.API;
import ergo.common.backend.ResponseListener;
import ergo.common.security.SignatureProcessor;
import ergo.common.security.signatureprocessor.KeyStoreSignatureProcessor;
import ergo.common.util.DeviceUtil;
import ergo.feature.start.StartActivity;
import ergo.usecase.LogoutUseCase;

import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private API apiService;
    private OkHttpClient okHttpClient;
    private Picasso picasso;
    /**
     * Time of the last pause from SystemClock.elapsedRealtime, in milliseconds; it stays zero
     * until the first pause.
     */
    private long lastActiveTime;
    private int startedActivities;
    private boolean didBecameActive;
    /**
     * Keyed by each activity's hash code so the entry can be removed on destroy; the values are
     * the classes checked by isInStack.
     */
    private Map<Integer, Class<? extends Activity>> createdActivities;
    private LogoutUseCase logoutUseCase;

    public App() {
        createdActivities = new HashMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        Timber.plant(new ReleaseTree());
        Settings.init(this);
        NotificationHelper.createNotificationChannels(this);
        registerActivityLifecycleCallbacks(this);
        logoutUseCase = new LogoutUseCase();
    }

    public static void logout(final Context context) {
        logout(context, null);
    }

    /**
     * Settings are cleared only after cookie removal reports back, and the callback then receives
     * that result. This clears the tokens, user name, policy number and PIN, and switches off the
     * fingerprint option and the card, limits and policy flags.
     */
    public static void logout(final Context context, final ValueCallback<Boolean> callback) {
        final CookieHandler cookieHandler = new CookieHandler(context);
        cookieHandler.deleteAllCookies(success -> {
            Settings.getInstance().setToken(null);
            Settings.getInstance().setSoftLoginToken(null);
            Settings.getInstance().setSoftLoginFingerprintEnabled(false);
            Settings.getInstance().setUserName(null);
            Settings.getInstance().setPolicyNumber(null);
            Settings.getInstance().setSoftLoginPin(null);
            Settings.getInstance().setShowCard(false);
            Settings.getInstance().setShowLimits(false);
            Settings.getInstance().setShowPolicy(false);

            if (callback != null) {
                callback.onReceiveValue(success);
            }
        });
    }

    /**
     * Built on first use and shared by Picasso and Retrofit.
     */
    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        }

        return okHttpClient;
    }

    public Picasso getPicasso() {
        if (this.picasso == null) {
            this.picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(getOkHttpClient())).build();
        }
        return picasso;
    }

    public API getApiService() {
        if (apiService == null) {
            // Retrofit needs a base URL that ends in a slash, and Config.getApiUrl returns one
            // without it, so the slash is appended here.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(String.format("%s/", Config.getApiUrl()))
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            apiService = retrofit.create(API.class);
        }
        return apiService;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        createdActivities.put(activity.hashCode(), activity.getClass());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from zero started activities to one runs the key check, which is when the
        // app comes to the foreground.
        if (startedActivities == 0) {
            verifyKeystore();
        }
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        final long time = SystemClock.elapsedRealtime();
        // Example: a pause at 10000 and a resume at 16000 give 6000 > 5000, so the flag is set; a
        // resume at 12000 does not set it. Moving between screens pauses one and resumes the next
        // almost at once, so that does not count. A zero lastActiveTime means there has been no
        // pause yet, so the first resume always counts.
        if (time - lastActiveTime > 5000 || lastActiveTime == 0) {
            didBecameActive = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastActiveTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity.hashCode());
    }

    public int getStartActivityCount() {
        return startedActivities;
    }

    /**
     * Reads and clears the flag in one call, so each return to the app is reported to just one
     * caller.
     */
    public boolean didBecameActiveAndReset() {
        boolean result = didBecameActive;
        didBecameActive = false;
        return result;
    }

    /**
     * True if any activity that was created and not yet destroyed has exactly this class.
     */
    public boolean isInStack(Class<? extends Activity> activityClass) {
        for (Map.Entry<Integer, Class<? extends Activity>> entry : createdActivities.entrySet()) {
            if (entry.getValue().equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    private void verifyKeystore() {
        // The check runs only on API 24 and later, when a soft-login token is stored and
        // fingerprint support is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Settings.getInstance().getSoftLoginToken() != null && DeviceUtil.isFingerprintAvailable(this)) {
            Timber.d("Verifing keystore");
            final SignatureProcessor signatureProcessor = new KeyStoreSignatureProcessor(this, true);
            try {
                // Initialising a signature with the stored private key throws InvalidKeyException
                // when the key can no longer be used; any other outcome leaves the session as it
                // is.
                signatureProcessor.getSignature().initSign(signatureProcessor.getPrivateKey());
            } catch (InvalidKeyException e) {
                // Both API outcomes do the same thing: delete the key entry, clear local login
                // data, then open the start screen, so the user is logged out even if the server
                // call fails.
                logoutUseCase.logoutFromApi(this, new ResponseListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        signatureProcessor.deleteEntry();
                        App.this.logoutUseCase.logoutLocally(App.this, result -> {
                            App.this.openStart();
                        });
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        signatureProcessor.deleteEntry();
                        App.this.logoutUseCase.logoutLocally(App.this, result -> {
                            App.this.openStart();
                        });
                    }
                });
            }
        }
    }

    /**
     * Clears the web fragment's default directory, and the picture folders when kiosk mode is on,
     * then starts StartActivity as a new task and clears the existing one, so no earlier screens
     * stay on the back stack.
     */
    private void openStart() {
        Config.clearFiles(this);
        final Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
