// Stand-in for the AppLovin MAX SDK (not served here): only what the app calls.
package com.applovin.sdk;

import android.content.Context;

/**
 * These setters store nothing, whereas the SDK records each flag.
 */
public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {}

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {}

    public static void setDoNotSell(boolean doNotSell, Context context) {}
}
