// Stand-in for Google Sign-In (a sign-in service, not rebuilt): only what the app calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {}
