// Stand-in for Google Sign-In (a sign-in service, not rebuilt): only what the app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    /** A plain intent for the sign-in screen, which the app starts. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
