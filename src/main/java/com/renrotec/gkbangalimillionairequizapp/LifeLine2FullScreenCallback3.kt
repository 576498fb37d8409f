package com.renrotec.gkbangalimillionairequizapp

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class LifeLine2FullScreenCallback3(private val activity: BglQuestionActivity) :
    FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        Log.d(activity.TAG, "Ad was dismissed.")

        // The game continues once the ad closes: a lifeline grants its help, otherwise the
        // game-over dialog opens.
        if (activity.isFromLifeline) {
            activity.activateLifeLine()
            activity.useClickedLifeLine()
        } else {
            activity.gameOverDialog()
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Called when fullscreen content failed to show.
        Log.d(activity.TAG, "Ad failed to show.")
        // The failed ad is dropped and the game goes on as it would after the ad.
        activity.googleInterstitialAd = null
        onAdDismissedFullScreenContent()
    }

    override fun onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Log.d(activity.TAG, "Ad showed fullscreen content.")
        // A shown interstitial can't be shown again, so the reference is dropped as soon as it
        // appears.
        activity.googleInterstitialAd = null
    }
}
