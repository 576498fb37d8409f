/*
 * Resumes the quiz after a Unity ad. On completion or on show failure, the activity grants the
 * clicked lifeline or shows the game-over dialog, chosen by isFromLifeline.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.util.Log

import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class BglLifeLineUnityAdsShowListener(private val activity: BglQuestionActivity) : IUnityAdsShowListener {

    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
        Log.e("Unity", "onUnityAdsShowFailure:$error")
        // Failure also clears isUnityload before taking the same branch as completion.
        activity.isUnityload = false
        if (activity.isFromLifeline) {
            activity.activateLifeLine()
            activity.useClickedLifeLine()
        } else {
            activity.gameOverDialog()
        }
    }

    override fun onUnityAdsShowStart(placementId: String) {}

    override fun onUnityAdsShowClick(placementId: String) {}

    override fun onUnityAdsShowComplete(
        placementId: String,
        state: UnityAds.UnityAdsShowCompletionState
    ) {
        // The completion state is not checked, so a skipped ad counts the same as a finished one.
        if (activity.isFromLifeline) {
            activity.activateLifeLine()
            activity.useClickedLifeLine()
        } else {
            activity.gameOverDialog()
        }
    }
}
