/*
 * Robolectric tests of the splash activity's start-up. Each case serves one config JSON document
 * with a chosen status from a loopback ConfigServer, points ads.url at it, launches
 * BglSplashScreen and drives the main looper until a condition holds. A good document must fill
 * BglAdsId, initialise Unity only for a non-empty id, start BglMainActivity and finish. An update
 * of "yes" must show an uncancellable dialog that opens the store. Being offline, unparsable text
 * or status 500 must show an uncancellable sheet whose OK button finishes the splash. Host.reset
 * clears shared singletons before every launch.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renrotec.gkbangalimillionairequizapp.bottomsheet.BglInternetBottomSheetDialog
import com.renrotec.gkbangalimillionairequizapp.util.BglAdsId
import com.unity3d.ads.UnityAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BglSplashScreenTest {
    /**
     * Kept as a field so a test can take the launched activity through pause, stop and destroy
     * after splash returns.
     */
    private lateinit var controller: ActivityController<BglSplashScreen>

    @Before
    fun setUp() = Host.reset()

    /**
     * Only unityId and update vary: document("", "yes") gives an empty Unity id and asks for the
     * update dialog built from the updateapp fields.
     */
    private fun document(unityId: String, update: String) = """{"success":"yes",
        "addata":{"admob_OnOff":"on","admob_full":"admob-1","max_full":"max-1","unityId":"$unityId","update":"$update"},
        "updateapp":{"message":"Please update","button":"Get it","app_bundle":"com.example.quiz"}}"""

    /** Starts the splash as the launcher does, against a config server serving [body]. */
    private fun splash(status: Int, body: String, online: Boolean = true, done: (BglSplashScreen) -> Boolean): BglSplashScreen {
        // The server stops when this block returns, so any request the app makes must come before
        // done holds.
        ConfigServer(status, body).use { server ->
            System.setProperty("ads.url", server.url())
            if (online) Host.online()
            controller = Robolectric.buildActivity(BglSplashScreen::class.java).setup()
            val splash = controller.get()
            Host.idleUntil { done(splash) }
            return splash
        }
    }

    private fun sheet(splash: BglSplashScreen) =
        splash.supportFragmentManager.findFragmentByTag("Dialog") as BglInternetBottomSheetDialog?

    @Test
    fun readsTheAdIdsAndOpensTheMainMenu() {
        // An empty id must leave Unity uninitialised and still reach the main menu.
        for (unityId in listOf("unity-1", "")) {
            Host.reset()
            val splash = splash(200, document(unityId, "no")) { it.isFinishing }
            val ads = BglAdsId.singleton
            assertEquals(listOf("on", "admob-1", "max-1", unityId),
                listOf(ads.admob_OnOff, ads.googleAdMobeInterstitialId, ads.maxInterstitialAdId, ads.unityAppId))
            // Host.reset left Unity uninitialised, so this is true only if the splash initialised
            // it with the document's id.
            assertEquals(unityId.isNotEmpty(), UnityAds.isInitialized())
            assertEquals(BglMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
            assertTrue(splash.isFinishing)
            // Once it is gone, the system holds no callback of it.
            controller.pause().stop().destroy()
            assertTrue(shadowOf(splash.getSystemService(ConnectivityManager::class.java)).networkCallbacks.isEmpty())
        }
    }

    @Test
    fun offersAnUpdateThatOpensTheStore() {
        val splash = splash(200, document("", "yes")) { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals("Please update", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Get it", button.text.toString())
        button.performClick()
        Host.idle()
        assertEquals("market://details?id=com.example.quiz", shadowOf(splash).nextStartedActivity.dataString)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun showsTheNoInternetSheetWhenOfflineOrTheDocumentIsBad() {
        // Offline with a good document, a 200 with unparsable text, and a 500: each must give the
        // same sheet.
        for ((status, body, online) in listOf(Triple(200, document("", "no"), false), Triple(200, "not json", true),
                Triple(500, "{}", true))) {
            Host.reset()
            val splash = splash(status, body, online) { sheet(it)?.view != null }
            val sheet = sheet(splash)!!
            assertFalse(sheet.isCancelable)
            assertEquals(null, shadowOf(splash).nextStartedActivity)
            sheet.requireView().findViewById<android.view.View>(R.id.ok).performClick()
            assertTrue(splash.isFinishing)
        }
    }
}
