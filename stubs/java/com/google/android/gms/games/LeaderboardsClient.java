// Stand-in for Google Play Games (a sign-in service, not rebuilt): only what the app calls.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    /** Logs the score under the tag "PlayGames"; no server is reached. */
    public void submitScore(String leaderboardId, long score) {
        Log.i("PlayGames", "submitScore " + leaderboardId + " " + score);
    }

    /** A plain intent for the leaderboard screen, which the app starts. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        // Already complete, while the SDK's task completes only after contacting Play Games.
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }
}
