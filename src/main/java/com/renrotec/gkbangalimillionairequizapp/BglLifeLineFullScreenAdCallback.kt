/*
 * Routes the end of an interstitial ad back into the quiz. When the ad is dismissed or fails to
 * show, the activity either grants the clicked lifeline or opens the game-over dialog, chosen by
 * its isFromLifeline flag.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class BglLifeLineFullScreenAdCallback(private val activity: BglQuestionActivity) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        Log.d(activity.TAG, "Ad was dismissed.")
        if (activity.isFromLifeline) {
            activity.activateLifeLine()
            activity.useClickedLifeLine()
        } else {
            activity.gameOverDialog()
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.d(activity.TAG, "Ad failed to show.")
        // The failed ad is dropped and the game goes on as it would after the ad.
        activity.googleInterstitialAd = null
        onAdDismissedFullScreenContent()
    }

    override fun onAdShowedFullScreenContent() {
        Log.d(activity.TAG, "Ad showed fullscreen content.")
        // The reference is dropped as soon as the ad is on screen, since a shown interstitial is
        // single-use.
        activity.googleInterstitialAd = null
    }
}
