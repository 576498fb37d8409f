/*
 * Drives the main menu in Robolectric through its buttons and dialogs, reading outcomes from the
 * intents it starts, the toasts, the latest dialog and BglPrefManager. Every test starts from
 * Host.reset and Host.online, and open builds a fresh activity, so controller and activity follow
 * the latest one. Started intents are drained with started: a test first discards what opening
 * queued, then checks what one click started. Private fields such as mediaPlayer and
 * googleInterstitialAd are read by reflection.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.renrotec.gkbangalimillionairequizapp.util.BglAdsId
import com.renrotec.gkbangalimillionairequizapp.util.BglPrefManager
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BglMainActivityTest {
    private lateinit var controller: ActivityController<BglMainActivity>
    /**
     * A getter over controller, so after a second open it refers to the new screen.
     */
    private val activity get() = controller.get()
    private val prefs get() = BglPrefManager.getInstance(Host.context)

    @Before
    fun setUp() {
        Host.reset()
        Host.online()
    }

    private fun open() {
        controller = Robolectric.buildActivity(BglMainActivity::class.java).setup()
        // Runs the work the screen posts while starting up before the test looks at it.
        Host.idle()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        Host.idle()
    }

    /** The intents the screen has started since the last call, oldest first. */
    private fun started(): List<Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    /**
     * Null when no quiz intent was started, and also when more than one was.
     */
    private fun quiz() = started().singleOrNull { it.component?.className == BglQuestionActivity::class.java.name }

    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Null once the screen has released its player.
     */
    private fun player() = BglMainActivity::class.java.getDeclaredField("mediaPlayer")
        .apply { isAccessible = true }.get(activity) as MediaPlayer?

    @Test
    fun opensTheMainMenuWithItsButtons() {
        open()
        for (id in listOf(R.id.btnPlay, R.id.btnLeaderbord, R.id.btnAchivement, R.id.btnRateUs, R.id.btnShare,
                R.id.btnExit, R.id.btnLanguage, R.id.btnSound, R.id.btnPrivacyPolicy)) {
            assertNotNull(activity.findViewById<ImageView>(id))
        }
    }

    @Test
    fun playAsksForANameFirst() {
        open()
        // Drops the intents queued while opening, such as the sign-in launch, so only the Play
        // click's intents are left.
        started()
        click(R.id.btnPlay)
        val name = dialog().findViewById<EditText>(R.id.etUserName)
        // With the name still empty, confirming sets the field error and keeps the dialog open
        // without starting the quiz.
        dialog().findViewById<View>(R.id.positiveButton).performClick()
        assertEquals("Empty name...", name.error)
        assertTrue(dialog().isShowing)
        assertNull(quiz())
        name.setText("Rafi")
        dialog().findViewById<View>(R.id.positiveButton).performClick()
        assertEquals("Rafi", prefs.userName)
        val intent = quiz()!!
        assertEquals("Rafi", intent.getStringExtra("userName"))
        // With no language chosen the quiz is handed Bengali.
        assertEquals("Bengali", intent.getStringExtra("Language"))

        // Once a name is stored, Play skips the dialog and starts the quiz straight away.
        click(R.id.btnPlay)
        assertEquals("Rafi", quiz()!!.getStringExtra("userName"))
    }

    @Test
    fun playShowsALoadedAdBeforeTheQuiz() {
        prefs.userName = "Rafi"
        BglAdsId.singleton.admob_OnOff = "on"
        BglAdsId.singleton.googleAdMobeInterstitialId = "admob-1"
        open()
        started()
        activity.findViewById<View>(R.id.btnPlay).performClick()
        // With AdMob on, the quiz does not start on the click itself, only after queued work runs.
        assertNull(quiz())
        Host.idle()
        assertNotNull(quiz())

        // An ad that fails to show still lets the quiz start. An interstitial shows only once, so
        // after this the screen's own show fails.
        val ad = BglMainActivity::class.java.getDeclaredField("googleInterstitialAd")
            .apply { isAccessible = true }.get(activity) as InterstitialAd
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {}
        ad.show(activity)
        Host.idle()
        click(R.id.btnPlay)
        assertNotNull(quiz())
    }

    @Test
    fun aUnityAdThatFailsToShowWithAdMobOffStillLeadsToTheQuiz() {
        prefs.userName = "Rafi"
        // Runs once without and once with a MAX id; each round resets Host and opens a new screen.
        for (maxId in listOf("", "max-1")) {
            Host.reset()
            Host.online()
            BglAdsId.singleton.maxInterstitialAdId = maxId
            Host.unity()
            open()
            // A MAX ad loaded in the background, where there is a MAX id.
            activity.loadInterstitialMaxAd()
            Host.idle()
            // The loaded Unity ad is used up elsewhere, so the screen's own show fails.
            UnityAds.show(activity, "Interstitial_Android", UnityAdsShowOptions(), object : IUnityAdsShowListener {
                override fun onUnityAdsShowFailure(p: String?, e: UnityAds.UnityAdsShowError?, m: String?) {}
                override fun onUnityAdsShowStart(p: String?) {}
                override fun onUnityAdsShowClick(p: String?) {}
                override fun onUnityAdsShowComplete(p: String?, s: UnityAds.UnityAdsShowCompletionState?) {}
            })
            Host.idle()
            started()
            click(R.id.btnPlay)
            assertNotNull(quiz())
        }
    }

    @Test
    fun languageChoiceIsStoredAndHandedToTheQuiz() {
        prefs.userName = "Rafi"
        open()
        // Order matters: English sets English, closing the dialog leaves English, and ivHindi sets
        // Bengali; each choice shows a matching toast.
        for ((button, language) in listOf(R.id.ivEnglish to "English", R.id.ivClose to "English", R.id.ivHindi to "Bengali")) {
            click(R.id.btnLanguage)
            dialog().findViewById<View>(button).performClick()
            assertEquals(language, prefs.getLanguage())
            assertEquals("$language language is selected", ShadowToast.getTextOfLatestToast())
        }
        started()
        click(R.id.btnPlay)
        assertEquals("Bengali", quiz()!!.getStringExtra("Language"))
    }

    @Test
    fun soundToggleAndTheWelcomeSound() {
        prefs.userName = "Rafi"
        open()
        // The welcome sound is playing as soon as the menu opens.
        assertTrue(player()!!.isPlaying)
        val sound = activity.findViewById<ImageView>(R.id.btnSound)
        click(R.id.btnSound)
        assertFalse(prefs.sound)
        assertEquals(R.drawable.gkqsound_off, shadowOf(sound.drawable).createdFromResId)
        click(R.id.btnSound)
        assertTrue(prefs.sound)
        assertEquals(R.drawable.gkqsound, shadowOf(sound.drawable).createdFromResId)
        assertTrue(player()!!.isPlaying)

        started()
        click(R.id.btnPlay)
        val quiz = quiz()!!
        // Pausing releases the player, and an OK result from the quiz starts a new one.
        controller.pause()
        assertNull(player())
        shadowOf(activity).receiveResult(quiz, Activity.RESULT_OK, null)
        assertTrue(player()!!.isPlaying)
    }

    @Test
    fun shareRateExitAndPrivacy() {
        open()
        started()
        click(R.id.btnShare)
        // single requires the Share click to have started exactly one intent: a chooser wrapping
        // ACTION_SEND whose text ends in the store details query for the app's package.
        val chooser = started().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.renrotec.gkbangalimillionairequizapp"))

        click(R.id.btnRateUs)
        // Rate Us opens the market details page for the app's package as its data.
        assertEquals("market://details?id=com.renrotec.gkbangalimillionairequizapp", started().single().dataString)

        click(R.id.btnPrivacyPolicy)
        val privacy = started().single()
        assertEquals(BglPrivacyActivity::class.java.name, privacy.component!!.className)
        val screen = Robolectric.buildActivity(BglPrivacyActivity::class.java, privacy).setup().get()
        // findText returns the first TextView found depth first, which must carry the whole
        // privacy_policy string.
        val text = (screen.findViewById<View>(android.R.id.content) as android.view.ViewGroup).let { findText(it) }
        assertEquals(screen.getString(R.string.privacy_policy), text)

        click(R.id.btnExit)
        assertTrue(activity.isFinishing)
    }

    private fun findText(view: View): String? = when (view) {
        is TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun backAsksForARatingUntilRated() {
        open()
        started()
        // The first back press asks for a rating; the negative button closes the app without
        // recording one.
        activity.onBackPressedDispatcher.onBackPressed()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.idle()
        assertTrue(activity.isFinishing)
        assertFalse(prefs.isRattingDoneByUser())

        open()
        started()
        activity.onBackPressedDispatcher.onBackPressed()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertTrue(prefs.isRattingDoneByUser())
        assertEquals("market://details?id=com.renrotec.gkbangalimillionairequizapp", started().single().dataString)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signInAndPlayGames() {
        open()
        // Without a signed-in account, opening the menu launches Google sign-in, and so does the
        // achievements button.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started().single().action)
        click(R.id.btnAchivement)
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started().single().action)

        // With an account and 15 stored points, opening starts nothing and submits those 15
        // points. The achievements button then opens the leaderboard named by leaderboardId.
        GoogleSignIn.setLastSignedInAccount(GoogleSignInAccount())
        prefs.addPoint(15)
        open()
        assertTrue(started().isEmpty())
        assertTrue(ShadowLog.getLogsForTag("PlayGames").any { it.msg == "submitScore leaderboard_gk_quiz 15" })
        click(R.id.btnAchivement)
        val board = started().single()
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", board.action)
        assertEquals("leaderboard_gk_quiz", board.getStringExtra("leaderboardId"))
    }
}
