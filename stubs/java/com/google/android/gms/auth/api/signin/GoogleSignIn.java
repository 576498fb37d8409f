// Stand-in for Google Sign-In (a sign-in service, not rebuilt): only what the app calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/** No account is signed in unless a test's own call to setLastSignedInAccount sets one. */
public class GoogleSignIn {
    private static GoogleSignInAccount account;

    /**
     * Ignores both arguments; the client carries none of the options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    /** For tests only. */
    public static void setLastSignedInAccount(GoogleSignInAccount signedIn) {
        account = signedIn;
    }
}
