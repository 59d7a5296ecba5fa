// Stand-in for the Samsung Pass SDK (com.samsung.android.sdk.pass.SpassFingerprint), which no
// served repository holds. It acts as on a phone without Samsung Pass, so the app takes the
// platform fingerprint path.
package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Creating one works; every call then throws {@link UnsupportedOperationException}, as the SDK
 * does where the device has no Samsung fingerprint service.
 */
public class SpassFingerprint {

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        throw notSupported();
    }

    public void startIdentify(IdentifyListener listener) {
        throw notSupported();
    }

    public void cancelIdentify() {
        throw notSupported();
    }

    public String getGuideForPoorQuality() {
        throw notSupported();
    }

    private static UnsupportedOperationException notSupported() {
        return new UnsupportedOperationException("Fingerprint Service is not supported in the platform.");
    }

    /**
     * The callbacks of an identification; never called here, since startIdentify throws.
     */
    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }
}
