// Stand-in for the AppLovin MAX SDK (not served here): only what the app calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {}

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Called synchronously, before initializeSdk returns; the SDK reports later.
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
