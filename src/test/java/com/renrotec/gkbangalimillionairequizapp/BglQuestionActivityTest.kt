/*
 * Drives the quiz screen through whole games in Robolectric, with the clock and looper moved by
 * Host. Each test resets Host, builds BglQuestionActivity from the same intent the main menu
 * sends, and waits out the countdown. It then acts through the real views and dialogs, reaching
 * private state by reflection: the current question, the timer's fields, the answer count. Answers
 * are confirmed in a dialog and judged after a delay. Lifelines unlock only after an ad. The end
 * dialog's tvWonPrice and the stored rows show the outcome.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.renrotec.gkbangalimillionairequizapp.bottomsheet.BglInternetBottomSheetDialog
import com.renrotec.gkbangalimillionairequizapp.model.BglQuestion
import com.renrotec.gkbangalimillionairequizapp.util.BglAdsId
import com.renrotec.gkbangalimillionairequizapp.util.BglDBHelper
import com.renrotec.gkbangalimillionairequizapp.util.BglPrefManager
import com.renrotec.gkbangalimillionairequizapp.view.BglAudiencePoll
import com.renrotec.gkbangalimillionairequizapp.view.BglCircleTimer
import com.renrotec.gkbangalimillionairequizapp.view.BglPhoneFriendView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BglQuestionActivityTest {
    private lateinit var controller: ActivityController<BglQuestionActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        Host.reset()
        Host.online()
    }

    /** Opens the quiz as the main menu does and waits out the 3-second countdown. */
    private fun start(language: String = "English") {
        val intent = Intent(Host.context, BglQuestionActivity::class.java)
            .putExtra("Language", language).putExtra("userName", "Asha")
        controller = Robolectric.buildActivity(BglQuestionActivity::class.java, intent).setup()
        Host.advance(3100)
    }

    /**
     * Reads a private field of the exact runtime class, since getDeclaredField does not search
     * superclasses; the cast to T is unchecked, so a wrong type only fails where the value is
     * used.
     */
    private fun <T> field(owner: Any, name: String): T =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T

    private fun setField(owner: Any, name: String, value: Any) =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)

    /**
     * Re-read on every access, so after Next or Switch it gives the question now shown.
     */
    private val question get() = field<BglQuestion>(activity, "question")
    private val timer get() = activity.findViewById<BglCircleTimer>(R.id.circleTimer)
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun option(letter: String) = activity.findViewById<View>(
        mapOf("A" to R.id.rlOptionA, "B" to R.id.rlOptionB, "C" to R.id.rlOptionC, "D" to R.id.rlOptionD)[letter]!!)
    private fun optionText(letter: String) = text(
        mapOf("A" to R.id.tvOptionA, "B" to R.id.tvOptionB, "C" to R.id.tvOptionC, "D" to R.id.tvOptionD)[letter]!!)
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun tap(id: Int) {
        dialog().findViewById<View>(id).performClick()
        Host.idle()
    }
    /**
     * Takes the first letter that is not the answer and is still enabled, so after fifty-fifty it
     * lands on the one wrong option left.
     */
    private fun wrong() = listOf("A", "B", "C", "D").first { it != question.ans && option(it).isEnabled }
    private fun background(view: View) = shadowOf(view.background).createdFromResId
    private fun wonPrice() = dialog().findViewById<TextView>(R.id.tvWonPrice).text.toString()
    /**
     * The no-internet sheet is looked up by its fragment tag; null means it was never added.
     */
    private fun sheet() = activity.supportFragmentManager.findFragmentByTag("Dialog") as BglInternetBottomSheetDialog?

    /** Picks [letter], confirms it and waits for the verdict. */
    private fun answer(letter: String) {
        // Picking an option opens a confirm dialog; after its positive button, the verdict shows
        // only after 3 s.
        option(letter).performClick()
        tap(R.id.positiveButton)
        Host.advance(3000)
    }

    private fun nextQuestion() {
        tap(R.id.btnNext)
        Host.advance(3100)
    }

    private fun offline() {
        val cm = Host.context.getSystemService(ConnectivityManager::class.java)
        // Null capabilities on the active network make the device read as offline to the quiz.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
    }

    /**
     * Counts rows still flagged unread (Viewq 0) in a language table.
     */
    private fun unread(table: String) = BglDBHelper(Host.context).readableDatabase
        .rawQuery("SELECT COUNT(*) FROM $table WHERE Viewq = 0", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun showsAQuestionAfterTheCountdownAndMarksItRead() {
        start("Bengali")
        val shown = question
        assertEquals(shown.question, text(R.id.tvQuestion))
        assertEquals(listOf(shown.optionA, shown.optionB, shown.optionC, shown.optionD),
            listOf("A", "B", "C", "D").map { optionText(it) })
        // The running prize is grouped with a comma here, unlike the end dialog's ungrouped
        // amounts.
        assertEquals("\u20b9 1,000", text(R.id.tvPrice))
        val db = BglDBHelper(Host.context)
        db.readableDatabase.rawQuery("SELECT question FROM Bengali WHERE id = ?", arrayOf(shown.id.toString()))
            .use { it.moveToFirst(); assertEquals(shown.question, it.getString(0)) }
        // The shown row is looked up by id and matched, and 17 rows stay unread, so showing a
        // question marks it read.
        assertEquals(17, unread("Bengali"))

        // With every English row already read, the quiz still finds a question, and 17 rows are
        // unread afterwards. The flags are cleared before the shown one is marked.
        db.writableDatabase.execSQL("UPDATE English SET Viewq = 1")
        start("English")
        assertTrue(text(R.id.tvQuestion).isNotEmpty())
        assertEquals(17, unread("English"))
    }

    @Test
    fun aRightAnswerScoresAndLeadsToTheNextQuestion() {
        GoogleSignIn.setLastSignedInAccount(GoogleSignInAccount())
        start()
        answer(question.ans!!)
        // One right answer is worth 5 points, and with a signed-in account the same 5 goes to the
        // leaderboard log.
        assertEquals(5, BglPrefManager.getInstance(activity).getPoints())
        assertTrue(ShadowLog.getLogsForTag("PlayGames").any { it.msg == "submitScore leaderboard_gk_quiz 5" })
        nextQuestion()
        assertEquals("\u20b9 2,000", text(R.id.tvPrice))
        assertTrue(text(R.id.tvQuestion).isNotEmpty())
    }

    @Test
    fun aWrongAnswerRevealsTheRightOneAndEndsTheGame() {
        start()
        val right = question.ans!!
        answer(wrong())
        // Options A and C take the left-hand green background, B and D the right-hand one.
        val green = if (right == "A" || right == "C") R.drawable.gkqleft_green_option_button else R.drawable.gkqright_green_option_button
        assertEquals(green, background(option(right)))
        assertEquals("\u20b9 0", wonPrice())
        assertEquals(0, BglPrefManager.getInstance(activity).getPoints())
    }

    @Test
    fun runningOutOfTimeEndsTheGame() {
        start()
        // At 29 s no dialog is up yet; by 32 s the 30-second clock has run out and the end dialog
        // pays ₹ 0.
        Host.advance(29_000)
        assertEquals(null, ShadowDialog.getLatestDialog())
        Host.advance(3000)
        assertEquals("\u20b9 0", wonPrice())
    }

    @Test
    fun anAdMobAdThatFailsToShowStillEndsTheGame() {
        admob()
        start()
        // An interstitial shows only once, so after this the quiz's own show fails.
        val ad = activity.googleInterstitialAd!!
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {}
        ad.show(activity)
        Host.advance(32_000)
        assertEquals("\u20b9 0", wonPrice())
        assertNull(activity.googleInterstitialAd)

        // Each lifeline callback class, handed an ad that fails to show, must clear
        // googleInterstitialAd and open a fresh end dialog, not leave the old one as the latest.
        for (callback in listOf(::LifeLine1FullScreenCallback3, ::LifeLine1FullScreenCallback9, ::LifeLine2FullScreenCallback3,
                ::LifeLine2FullScreenCallback9, ::LifeLine3FullScreenCallback3, ::LifeLine3FullScreenCallback9,
                ::LifeLine4FullScreenCallback3, ::BglLifeLineFullScreenAdCallback)) {
            activity.googleInterstitialAd = ad
            val end = dialog()
            callback(activity).onAdFailedToShowFullScreenContent(AdError("The ad has already been shown"))
            assertNull(activity.googleInterstitialAd)
            assertTrue(dialog() !== end && dialog().findViewById<View>(R.id.tvWonPrice) != null)
        }
    }

    @Test
    fun restartingTheClockWithinASecondKeepsOneTickASecond() {
        // A worked count: after reset at 0.5 s, 5.5 s more give five ticks, 30 − 5 = 25. A second
        // tick chain left running from before would have dropped it further.
        start()
        Host.advance(500)
        timer.reset()
        timer.startTimer(activity)
        Host.advance(5500)
        assertEquals(25, field<Int>(timer, "currentTime"))
    }

    @Test
    fun leavingAndClosingTheQuiz() {
        start()
        // A no-internet sheet posted once the quiz has stopped shows when it is back in front.
        controller.pause().stop()
        BglShowInternetDialogRunnable(activity).run()
        controller.start().resume()
        Host.idle()
        assertTrue(sheet()!!.dialog!!.isShowing)
        // Closing it releases its network callback, and the clock's queued ticks end quietly.
        controller.pause().stop().destroy()
        val cm = Host.context.getSystemService(ConnectivityManager::class.java)
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty())
        Host.advance(3000)
    }

    @Test
    fun phoneAFriendIconsFollowTheScreenDensity() {
        RuntimeEnvironment.setQualifiers("ldpi")
        // ldpi scales by 0.75, so the 35-unit icon becomes 26.25, truncated to 26 pixels wide.
        assertEquals((35 * 0.75f).toInt(), BglPhoneFriendView(Host.context).userBitmap.width)
    }

    /** Taps a lifeline, accepts the ad, and runs the clock until the ad is over. */
    private fun lifelineAfterAd(icon: Int) {
        activity.findViewById<View>(icon).performClick()
        tap(R.id.positiveButton)
        // 3500 ms runs the clock past the ad's end, so the lifeline is unlocked when this returns.
        Host.advance(3500)
    }

    private fun admob() {
        BglAdsId.singleton.admob_OnOff = "on"
        BglAdsId.singleton.googleAdMobeInterstitialId = "admob-1"
    }

    private fun unity() = Host.unity()

    private fun use(icon: Int) {
        activity.findViewById<View>(icon).performClick()
        assertTrue(dialog().findViewById<TextView>(R.id.tvMessage).text.startsWith("Are You Sure You Want To Use"))
        tap(R.id.positiveButton)
    }

    /**
     * Removed options show "-" or are disabled; exactly two must be left, one being the answer.
     */
    private fun assertFiftyFifty() {
        val left = listOf("A", "B", "C", "D").filter { option(it).isEnabled && optionText(it) != "-" }
        assertEquals(2, left.size)
        assertTrue(question.ans in left)
    }

    @Test
    fun fiftyFiftyAfterAnAdMobAd() {
        admob()
        start()
        lifelineAfterAd(R.id.ivFiftyFifty)
        // After an AdMob ad the lifeline is only unlocked, with all four options still present;
        // use applies it.
        assertTrue(listOf("A", "B", "C", "D").all { optionText(it) != "-" })
        use(R.id.ivFiftyFifty)
        assertFiftyFifty()
        activity.findViewById<View>(R.id.ivFiftyFifty).performClick()
        // Once used, tapping the icon again asks for another full video ad.
        assertTrue(dialog().findViewById<TextView>(R.id.tvMessage).text.startsWith("Watch full video ads"))
    }

    @Test
    fun fiftyFiftyAppliedAtOnceAfterAMaxAd() {
        // With a MAX id set, the same ad path applies fifty-fifty at once, with no use step.
        BglAdsId.singleton.maxInterstitialAdId = "max-1"
        start()
        lifelineAfterAd(R.id.ivFiftyFifty)
        assertFiftyFifty()
        // Granted this way too, any of the three wrong options may be the one kept.
        val kept = (1..60).map {
            listOf("A", "B", "C", "D").forEach { option(it).isEnabled = true }
            setField(activity, "lifeLineFiftyFiftyAvailable", true)
            activity.useClickedLifeLine()
            listOf("A", "B", "C", "D").single { it != question.ans && option(it).isEnabled }
        }
        assertEquals(3, kept.toSet().size)
    }

    @Test
    fun audiencePollAfterAUnityAdFavoursTheRightOption() {
        unity()
        start()
        lifelineAfterAd(R.id.ivAudiencePoll)
        use(R.id.ivAudiencePoll)
        val close = dialog().findViewById<View>(R.id.ivClose)
        // The poll's close button unlocks only after 15 s. The four shares add up to 100, and the
        // right option holds the largest.
        Host.advance(15_000)
        assertTrue(close.isEnabled)
        val poll = dialog().findViewById<BglAudiencePoll>(R.id.audiencePoll)
        val shares = listOf("A", "B", "C", "D").associateWith { field<Int>(poll, "option$it") }
        assertEquals(100, shares.values.sum())
        assertEquals(question.ans, shares.maxByOrNull { it.value }!!.key)
    }

    @Test
    fun aWrongAnswerAfterALifelineEarnedThroughAnAdMobOrUnityAdEndsTheGame() {
        // Each round resets Host and sets up a different ad network before the same
        // lifeline-then-wrong-answer path.
        for (network in listOf(::admob, ::unity)) {
            Host.reset()
            Host.online()
            network()
            start()
            lifelineAfterAd(R.id.ivFiftyFifty)
            use(R.id.ivFiftyFifty)
            answer(wrong())
            assertEquals("\u20b9 0", wonPrice())
        }
    }

    @Test
    fun phoneAFriendNamesTheRightOption() {
        admob()
        start()
        lifelineAfterAd(R.id.ivPhoneFriend)
        use(R.id.ivPhoneFriend)
        // After 4.5 s the friend's message names the right letter, and only that option's tick
        // mark is visible.
        Host.advance(4500)
        val right = question.ans!!
        assertTrue(dialog().findViewById<TextView>(R.id.tvStatus).text.contains("answer $right"))
        val marks = mapOf("A" to R.id.ivCorAnsIndA, "B" to R.id.ivCorAnsIndB, "C" to R.id.ivCorAnsIndC, "D" to R.id.ivCorAnsIndD)
        assertEquals(listOf(right), marks.filter { dialog().findViewById<View>(it.value).visibility == View.VISIBLE }.keys.toList())
        assertTrue(dialog().findViewById<View>(R.id.ivClose).isEnabled)
    }

    @Test
    fun switchBringsAnotherQuestionWithTheTimerReset() {
        admob()
        start()
        val first = question.id
        // The clock is run 5 s down first, so the currentTime of 30 after Switch shows a real
        // reset; the next countdown then brings a question with a new id.
        Host.advance(5000)
        lifelineAfterAd(R.id.ivSwipe)
        use(R.id.ivSwipe)
        assertEquals(30, field<Int>(timer, "currentTime"))
        Host.advance(3100)
        assertTrue(question.id != first)
        assertEquals(question.question, text(R.id.tvQuestion))
    }

    @Test
    fun withNoAdNetworkTheLifelineStaysUnavailable() {
        // With no ad network configured, the ad step ends in a toast and the lifeline stays
        // locked.
        start()
        lifelineAfterAd(R.id.ivSwipe)
        assertEquals("The video ad is not available at this time, Please try after sometime!", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.ivSwipe).performClick()
        assertTrue(dialog().findViewById<TextView>(R.id.tvMessage).text.startsWith("Watch full video ads"))
    }

    @Test
    fun quittingPaysTheLastPrizeAndUploadsTheScore() {
        start()
        answer(question.ans!!)
        nextQuestion()
        activity.findViewById<View>(R.id.ivQuite).performClick()
        tap(R.id.positiveButton)
        // Quitting after one right answer pays that question's ₹ 1000 in full.
        assertEquals("\u20b9 1000", wonPrice())
        tap(R.id.btnUploadScore)
        val row = BglDBHelper(Host.context).getLeaderbordUsersData().single()
        // Upload Score stores one row with the player's name, the prize and the language. With no
        // lifeline used, every lifeline flag in it reads true; createdAt uses day/month/year and a
        // 12-hour clock.
        assertEquals(listOf("Asha", "1000", "English"), listOf(row.userName, row.winPrice, row.language))
        assertTrue(row.isGameQuite && row.isAudiencePoll && row.isFiftyFifty && row.isPhoneFriend && row.isSwape)
        assertTrue(row.createdAt!!.matches(Regex("\\d\\d/\\d\\d/\\d{4} \\d{1,2}:\\d\\d [AP]M")))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mainMenuFromTheEndDialogFinishesWithOk() {
        start()
        activity.findViewById<View>(R.id.ivQuite).performClick()
        tap(R.id.positiveButton)
        tap(R.id.btnMainMenu)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        // Main Menu leaves with RESULT_OK like Upload Score but stores no row.
        assertTrue(BglDBHelper(Host.context).getLeaderbordUsersData().isEmpty())
    }

    @Test
    fun aWrongAnswerPaysTheGuaranteedStep() {
        start()
        repeat(4) {
            answer(question.ans!!)
            nextQuestion()
            // The fifth question, reached after four right answers, gets a 45-second clock; the
            // four before it get 30.
            assertEquals(if (it == 3) 45 else 30, field<Int>(timer, "maxCount"))
        }
        answer(wrong())
        // A wrong fifth answer still pays the ₹ 10000 step reached at four right answers.
        assertEquals("\u20b9 10000", wonPrice())
    }

    @Test
    fun soundTogglePriceListAndBack() {
        start()
        val sound = activity.findViewById<ImageView>(R.id.ivSound)
        sound.performClick()
        assertFalse(BglPrefManager.getInstance(activity).sound)
        assertEquals(R.drawable.gkqsound_off, shadowOf(sound.drawable).createdFromResId)
        // Turning sound off reaches the timer's own sound field too, not just the stored setting.
        assertFalse(field<Boolean>(timer, "sound"))
        sound.performClick()
        assertTrue(BglPrefManager.getInstance(activity).sound)
        assertEquals(R.drawable.gkqsound, shadowOf(sound.drawable).createdFromResId)

        val list = activity.findViewById<View>(R.id.rlPriceList)
        // After 1.1 s the price list rests one full width to the right, off screen; each tap on
        // tvPrice slides it in to 0 or back out.
        Host.advance(1100)
        assertEquals(list.width.toFloat(), list.translationX)
        activity.findViewById<View>(R.id.tvPrice).performClick()
        Host.advance(1100)
        assertEquals(0f, list.translationX)
        activity.findViewById<View>(R.id.tvPrice).performClick()
        Host.advance(1100)
        assertEquals(list.width.toFloat(), list.translationX)

        // Back during a game asks to confirm leaving.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Are You Sure You Want To Exit Game ?", dialog().findViewById<TextView>(R.id.tvMessage).text.toString())
    }

    @Test
    fun offlineShowsTheNoInternetSheet() {
        // Offline at start, the sheet appears and no question is shown.
        offline()
        start()
        assertNotNull(sheet())
        assertEquals("", text(R.id.tvQuestion))

        Host.online()
        start()
        answer(question.ans!!)
        offline()
        // Going offline before Next brings the sheet and holds the clock at 30, so the next
        // question does not start.
        tap(R.id.btnNext)
        assertNotNull(sheet())
        assertEquals(30, field<Int>(timer, "currentTime"))
    }

    @Test
    fun prizeStepsAndOptionLocking() {
        start()
        // countQuestion is the number of right answers; the end dialog pays the step below it.
        for ((rightAnswers, paid) in listOf(0 to 0, 3 to 0, 4 to 10000, 8 to 10000, 9 to 320000, 16 to 320000, 17 to 70000000)) {
            setField(activity, "countQuestion", rightAnswers)
            activity.gameOverDialog()
            assertEquals("\u20b9 $paid", wonPrice())
        }
        setField(activity, "isFromQuite", true)
        // With isFromQuite set the last answered prize is paid in full: 1 pays 1000, 18 pays
        // 70000000.
        for ((rightAnswers, paid) in listOf(0 to 0, 1 to 1000, 18 to 70000000)) {
            setField(activity, "countQuestion", rightAnswers)
            activity.gameOverDialog()
            assertEquals("\u20b9 $paid", wonPrice())
        }

        // A picked option disables the other three while the confirm dialog is up; the negative
        // button enables all four again.
        option("C").performClick()
        assertEquals(listOf(false, false, true, false), listOf("A", "B", "C", "D").map { option(it).isEnabled })
        tap(R.id.negativeButton)
        assertTrue(listOf("A", "B", "C", "D").all { option(it).isEnabled })
    }
}
