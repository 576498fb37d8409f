package com.renrotec.gkbangalimillionairequizapp

import android.app.AlertDialog
import android.content.ContentValues
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.renrotec.gkbangalimillionairequizapp.model.BglQuestion
import com.renrotec.gkbangalimillionairequizapp.util.BglAdsId
import com.renrotec.gkbangalimillionairequizapp.util.BglDBHelper
import com.renrotec.gkbangalimillionairequizapp.util.BglPrefManager
import com.renrotec.gkbangalimillionairequizapp.view.BglAudiencePoll
import com.renrotec.gkbangalimillionairequizapp.view.BglCircleTimer
import com.renrotec.gkbangalimillionairequizapp.view.BglTimeShapeListner
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import java.text.SimpleDateFormat
import java.util.Date

// Pop-up dialogs (phone-a-friend, audience poll, game over), the ad display on close,
// and the timer pause/resume handling. Uses these members declared elsewhere in the class:
//
// fun showToastToUser()
// fun activateLifeLine()
class BglQuestionActivity : AppCompatActivity(), BglTimeShapeListner {

    private var userName: String? = null
    private var circleTimer: BglCircleTimer? = null
    private var countQuestion: Int = 0
    private var question: BglQuestion? = null
    private var lifeLinePhoneFriendAvailable: Boolean = false
    private var lifeLineSwipAvailable: Boolean = false
    private var lifeLineAudiencePollAvailable: Boolean = false
    private var lifeLineFiftyFiftyAvailable: Boolean = false
    private var language: String = "English"
    /**
     * Prize ladder of 17 steps, indexed by the number of the last question answered correctly (0
     * to 16); 70000000 is the top prize.
     */
    private val qPrice = intArrayOf(
        1000, 2000, 5000, 10000,
        20000, 40000, 80000, 160000,
        320000, 640000, 1250000, 2500000,
        5000000, 10000000, 30000000,
        50000000,
        70000000
    )

    internal var googleInterstitialAd: InterstitialAd? = null
    internal var isUnityload: Boolean = false
    private var isFromQuite: Boolean = false
    internal var isFromLifeline: Boolean = false
    private var interstitialmaxAd: MaxInterstitialAd? = null
    private var dbHelper: BglDBHelper? = null
    internal lateinit var TAG: String

    // Shows "listening", then after a short delay the correct answer, and enables closing.
    private fun connectPhoneFriend(dialog: View, view: View) {
        val tvStatus1 = dialog.findViewById<TextView>(R.id.tvStatus)
        tvStatus1.text = "Connected\nListening Ans..."
        // Requires a Looper on the calling thread. The close button stays disabled until the
        // answer appears 500 ms later.
        Handler(Looper.myLooper()!!).postDelayed({
            // Any answer other than A–D leaves the "Listening" text in place, although closing is
            // still enabled.
            when (question!!.ans) {
                "A" -> {
                    val tvStatus = dialog.findViewById<TextView>(R.id.tvStatus)
                    tvStatus.text =
                        "Connected\n" + "Ans is " + question!!.ans + " : " + question!!.optionA
                }
                "B" -> {
                    val tvStatus = dialog.findViewById<TextView>(R.id.tvStatus)
                    tvStatus.text =
                        "Connected\n" + "Ans is " + question!!.ans + " : " + question!!.optionB
                }

                "C" -> {
                    val tvStatus = dialog.findViewById<TextView>(R.id.tvStatus)
                    tvStatus.text =
                        "Connected\n" + "Ans is " + question!!.ans + " : " + question!!.optionC
                }
                "D" -> {
                    val tvStatus = dialog.findViewById<TextView>(R.id.tvStatus)
                    tvStatus.text =
                        "Connected\n" + "Ans is " + question!!.ans + " : " + question!!.optionD
                }
            }
            dialog.findViewById<View>(R.id.ivClose).isEnabled = true
        }, 500)
    }

    private fun showAudiencePoll(close: View.OnClickListener) {
        val dialogBuilder = AlertDialog.Builder(this)
        val layoutView = this.layoutInflater.inflate(R.layout.bglalert_dialog_audience_poll, null, true)
        dialogBuilder.setView(layoutView)
        val pollDialog = dialogBuilder.create()

        // The runnable runs on this looper after the method returns, so after pollDialog.show()
        // below. The animation receives the close button and the timer.
        Handler(Looper.myLooper()!!).postDelayed(
            {
                layoutView.findViewById<BglAudiencePoll>(R.id.audiencePoll)
                    .startAudiencePullAnimation(question!!.ans!!, layoutView.findViewById(R.id.ivClose), circleTimer!!)
            }, 100
        )

        layoutView.findViewById<View>(R.id.ivClose).setOnClickListener { view ->
            pollDialog.dismiss()
            close.onClick(view)
        }

        // The dialog is not cancelable, so ivClose is the only way out, and it always calls the
        // close listener too.
        pollDialog.setCanceledOnTouchOutside(false)
        pollDialog.setCancelable(false)
        // Transparent window so only the inflated layout's own background shows.
        pollDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pollDialog.show()
    }

    /**
     * Tries ad networks in a fixed order: Google, then Unity if it is initialized and loaded, then
     * Max. With none available, the game-over dialog shows at once. After an ad, the flow goes
     * back to the lifeline when isFromLifeline is set, and to game over otherwise.
     */
    private fun showAdOnClose() {

        if (googleInterstitialAd != null) {
            googleInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")

                    if (isFromLifeline) {
                        activateLifeLine()
                        showToastToUser()
                    } else {
                        gameOverDialog()
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show.")

                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    // Clears the reference once shown, so the same interstitial is never shown
                    // twice and later calls fall through to the other networks.
                    googleInterstitialAd = null

                }
            }
            googleInterstitialAd?.show(this@BglQuestionActivity)
        } else if (UnityAds.isInitialized() && isUnityload) {
            UnityAds.show(this@BglQuestionActivity, "Interstitial_Android", UnityAdsShowOptions(), object :
                IUnityAdsShowListener {
                override fun onUnityAdsShowFailure(s: String, unityAdsShowError: UnityAds.UnityAdsShowError, s1: String) {
                    Log.e("Unity", "onUnityAdsShowFailure:$unityAdsShowError")
                    // A failed Unity show clears the loaded flag and still carries the flow on, so
                    // the user is not stuck.
                    isUnityload = false

                    if (isFromLifeline) {
                        activateLifeLine()
                        showToastToUser()
                    } else {
                        gameOverDialog()
                    }
                }

                override fun onUnityAdsShowStart(s: String) {}
                override fun onUnityAdsShowClick(s: String) {}

                override fun onUnityAdsShowComplete(s: String, unityAdsShowCompletionState: UnityAds.UnityAdsShowCompletionState) {
                    if (isFromLifeline) {
                        activateLifeLine()
                        showToastToUser()
                    } else {
                        gameOverDialog()
                    }
                }
            })

        } else if (interstitialmaxAd != null) {
            // A Max ad that is not ready goes straight to game over, whatever isFromLifeline
            // holds.
            if (interstitialmaxAd!!.isReady) {
                interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
            } else {
                gameOverDialog()
            }
        } else {
            gameOverDialog()
        }
    }

    /**
     * Ends the round and shows the winnings dialog. A quit pays the full prize for the last
     * answered question; any other ending drops back to a guaranteed step unless the top prize was
     * reached.
     */
    internal fun gameOverDialog() {
        circleTimer!!.reset()
        // The current question was not won, so the prize index steps back to the last correct one.
        // A value of -1 means nothing was won and shows 0.
        countQuestion--
        if (isFromQuite) {
            val dialogBuilder = AlertDialog.Builder(this)
            val layoutView = this.layoutInflater.inflate(R.layout.bglalert_dialog_end, null, true)
            dialogBuilder.setView(layoutView)
            val endDialog = dialogBuilder.create()

            // Pulls an index one past the end back onto the top prize, e.g. 17 becomes 16, which
            // pays 70000000.
            if (countQuestion >= qPrice.size) {
                countQuestion -= 1
            }
            layoutView.findViewById<TextView>(R.id.tvWonPrice).text = "₹ " + if (countQuestion >= 0) qPrice[countQuestion] else 0

            layoutView.findViewById<View>(R.id.btnMainMenu).setOnClickListener {
                endDialog.dismiss()
                setResult(RESULT_OK)
                finish()
            }

            layoutView.findViewById<View>(R.id.btnUploadScore).setOnClickListener {
                endDialog.dismiss()
                val values = ContentValues()
                values.put("name", userName)
                values.put("winprice", if (countQuestion >= 0) qPrice[countQuestion] else 0)
                // Lifeline columns hold 1 when that lifeline was used (its flag is false) and 0
                // when it is still available.
                values.put("audiencepoll", if (lifeLineAudiencePollAvailable) 0 else 1)
                values.put("fiftyfifty", if (lifeLineFiftyFiftyAvailable) 0 else 1)
                values.put("phonefriend", if (lifeLinePhoneFriendAvailable) 0 else 1)
                values.put("swap", if (lifeLineSwipAvailable) 0 else 1)
                // Only the quit path writes gameQuite.
                values.put("gameQuite", 1)
                values.put("lan", language)
                // Day/month/year with 12-hour time and an AM/PM marker.
                values.put("createdAt", SimpleDateFormat("dd/MM/yyyy h:mm a").format(Date(System.currentTimeMillis())))
                if (dbHelper!!.addUserData(values)) {
                    Log.e(TAG, "onClick: UserData Inserted")
                } else {
                    Log.e(TAG, "onClick: UserData Inserted")
                }
                setResult(RESULT_OK)
                finish()
            }

            endDialog.setCanceledOnTouchOutside(false)
            endDialog.setCancelable(false)
            try {
                // Skips showing the dialog if the activity is already finishing. The sound still
                // plays.
                if (!this@BglQuestionActivity.isFinishing) endDialog.show()
                if (BglPrefManager.getInstance(this@BglQuestionActivity).sound) {
                    val mp = MediaPlayer.create(this@BglQuestionActivity, R.raw.gkqoptionlock)
                    mp.start()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val dialogBuilder = AlertDialog.Builder(this)
            val layoutView = this.layoutInflater.inflate(R.layout.bglalert_dialog_end, null, true)
            dialogBuilder.setView(layoutView)
            val endDialog = dialogBuilder.create()

            // This branch has no end clamp, so the index must already be within 0..16. Guaranteed
            // steps: index 10 (1250000) pays 320000, index 5 (40000) pays 10000, and index 2
            // (5000) pays 0.
            var price = if (countQuestion >= 0) qPrice[countQuestion] else 0
            if (countQuestion >= 0 && qPrice[countQuestion] != 70000000) {
                if (qPrice[countQuestion] >= 320000) {
                    price = 320000
                } else if (qPrice[countQuestion] >= 10000) {
                    price = 10000
                } else {
                    price = 0
                }
            }
            layoutView.findViewById<TextView>(R.id.tvWonPrice).text = "₹ $price"

            layoutView.findViewById<View>(R.id.btnMainMenu).setOnClickListener {
                endDialog.dismiss()
                setResult(RESULT_OK)
                finish()
            }

            layoutView.findViewById<View>(R.id.btnUploadScore).setOnClickListener {
                endDialog.dismiss()
                val values = ContentValues()
                values.put("name", userName)
                // Same step rules as the displayed price, so the stored value matches what the
                // dialog showed.
                if (countQuestion >= 0) {
                    if (qPrice[countQuestion] == 70000000) {
                        values.put("winprice", if (countQuestion >= 0) qPrice[countQuestion] else 0)
                    } else {
                        if (qPrice[countQuestion] >= 320000) {
                            values.put("winprice", 320000)
                        } else if (qPrice[countQuestion] >= 10000) {
                            values.put("winprice", 10000)
                        } else {
                            values.put("winprice", 0)
                        }
                    }
                } else {
                    values.put("winprice", 0)
                }

                values.put("audiencepoll", if (lifeLineAudiencePollAvailable) 0 else 1)
                values.put("fiftyfifty", if (lifeLineFiftyFiftyAvailable) 0 else 1)
                values.put("phonefriend", if (lifeLinePhoneFriendAvailable) 0 else 1)
                values.put("swap", if (lifeLineSwipAvailable) 0 else 1)
                values.put("lan", language)
                values.put("createdAt", SimpleDateFormat("dd/MM/yyyy h:mm a").format(Date(System.currentTimeMillis())))
                if (dbHelper!!.addUserData(values)) {
                    Log.e(TAG, "onClick: UserData Inserted")
                } else {
                    Log.e(TAG, "onClick: UserData Inserted")
                }

                setResult(RESULT_OK)
                finish()
            }

            endDialog.setCanceledOnTouchOutside(false)
            endDialog.setCancelable(false)
            // MediaPlayer.create can return null. The resulting failure on start is caught here,
            // like a failure to show the dialog.
            try {
                if (!this@BglQuestionActivity.isFinishing) {
                    endDialog.show()
                }
                if (BglPrefManager.getInstance(this@BglQuestionActivity).sound) {
                    val mp = MediaPlayer.create(this@BglQuestionActivity, R.raw.gkqoptionlock)
                    mp.start()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.e(TAG, "onSaveInstanceState")
    }

    override fun onPause() {
        // The timer stops before the activity pauses and restarts only after it has resumed, so
        // time does not run while the screen is hidden.
        circleTimer!!.pauseTimer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        circleTimer!!.resumeTimer()
    }

    companion object {
        private fun closePhoneFriendDialog(dialog: AlertDialog, close: View.OnClickListener, view: View) {
            // Dismisses first, then tells the caller.
            dialog.dismiss()
            close.onClick(view)
        }
    }
}
