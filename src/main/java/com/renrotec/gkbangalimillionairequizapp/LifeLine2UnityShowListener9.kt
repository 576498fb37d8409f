/*
 * Moves the quiz on when a Unity ad ends, whether it fails to show or completes. Both paths run
 * the same branch on the shared BglQuestionActivity: if isFromLifeline is set, activateLifeLine
 * and then useClickedLifeLine; otherwise gameOverDialog. Start and click events are ignored.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.util.Log
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class LifeLine2UnityShowListener9(private val activity: BglQuestionActivity) :
    IUnityAdsShowListener {
    override fun onUnityAdsShowFailure(
        placementId: String,
        unityAdsShowError: UnityAds.UnityAdsShowError,
        message: String
    ) {
        Log.e("Unity", "onUnityAdsShowFailure:" + unityAdsShowError)
        // A failed show clears isUnityload first; a completed show leaves that flag as it was.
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
        unityAdsShowCompletionState: UnityAds.UnityAdsShowCompletionState
    ) {
        // The branch does not depend on unityAdsShowCompletionState, so a skipped ad and a watched
        // ad end the same way.
        if (activity.isFromLifeline) {
            activity.activateLifeLine()
            activity.useClickedLifeLine()
        } else {
            activity.gameOverDialog()
        }
    }
}
