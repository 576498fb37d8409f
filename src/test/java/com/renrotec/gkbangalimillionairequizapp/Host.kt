/*
 * Helpers shared by the Robolectric tests. reset puts process-wide state back to a known start and
 * runs before each launch, and online gives the active network validated internet over Wi-Fi.
 * idle, advance and idleUntil drive the main looper. The tests call reset, then online when they
 * need a network, then launch an activity.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.renrotec.gkbangalimillionairequizapp.util.BglAdsId
import com.renrotec.gkbangalimillionairequizapp.util.BglPrefManager
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The host's part, as the start does it: network, sounds, and a fresh state for each test. */
object Host {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun reset() {
        // Nulls the private static instance field by reflection, so the next BglPrefManager use
        // builds a fresh one; renaming that field breaks this line.
        BglPrefManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        BglAdsId.singleton.apply {
            admob_OnOff = ""; googleAdMobeInterstitialId = ""; maxInterstitialAdId = ""; unityAppId = ""; isUpdateAvailable = false
        }
        GoogleSignIn.setLastSignedInAccount(null)
        // An empty game id leaves UnityAds uninitialised and clears its loaded placements.
        unity("")
        // Every media file reports a 100 ms duration and no preparation delay, so sounds play
        // without real files.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        idle()
    }

    /** Initialises the Unity stand-in; an empty game id leaves it uninitialised. */
    fun unity(gameId: String = "unity-1") = UnityAds.initialize(context, gameId, false, object : IUnityAdsInitializationListener {
        override fun onInitializationComplete() {}
        override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {}
    })

    fun online() {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper's clock on by [millis]. */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper on in 100 ms steps, waiting for other threads (Volley), until [done] holds or 10 s pass. */
    fun idleUntil(done: () -> Boolean) {
        // This is a wall-clock deadline, because the loop itself moves the looper's own clock on.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            advance(100)
            // Gives background threads real time, since advancing the looper's clock does not run
            // them.
            Thread.sleep(10)
        }
    }
}
