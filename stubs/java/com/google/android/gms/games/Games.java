// Stand-in for Google Play Games (a sign-in service, not rebuilt): only what the app calls.
package com.google.android.gms.games;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("games_lite");

    /**
     * Ignores both arguments; the client is not tied to the account.
     */
    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
