package com.renrotec.gkbangalimillionairequizapp

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.renrotec.gkbangalimillionairequizapp.model.BglQuestion
import com.renrotec.gkbangalimillionairequizapp.util.BglAdsId
import com.renrotec.gkbangalimillionairequizapp.view.BglCircleTimer
import com.renrotec.gkbangalimillionairequizapp.view.BglTimeShapeListner
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions

/**
 * Question screen with four life lines. Each flag allows one free use. While a flag is false,
 * tapping offers an interstitial from Google, Unity or MAX. A dismissed Google ad or a completed
 * Unity ad sets the flag again.
 */
class BglQuestionActivity : AppCompatActivity(), BglTimeShapeListner {
    private var question: BglQuestion? = null
    private var rlOptionA: RelativeLayout? = null
    private var rlOptionB: RelativeLayout? = null
    private var rlOptionC: RelativeLayout? = null
    private var rlOptionD: RelativeLayout? = null
    private var tvOptionA: TextView? = null
    private var tvOptionB: TextView? = null
    private var tvOptionC: TextView? = null
    private var tvOptionD: TextView? = null
    private var ivPhoneFriend: ImageView? = null
    private var ivAudiencePoll: ImageView? = null
    private var ivFiftyFifty: ImageView? = null
    private var ivSwipe: ImageView? = null
    /**
     * While false, a tap on the matching icon goes to the ad offer instead of the free use.
     */
    private var lifeLinePhoneFriendAvailable: Boolean = false
    private var lifeLineAudiencePollAvailable: Boolean = false
    private var lifeLineFiftyFiftyAvailable: Boolean = false
    private var lifeLineSwipAvailable: Boolean = false

    internal var googleInterstitialAd: InterstitialAd? = null
    private var interstitialmaxAd: MaxInterstitialAd? = null
    internal var isFromLifeline = false

    private var adLoading: AlertDialog? = null

    private var circleTimer: BglCircleTimer? = null
    private var lifeLineClikedPosition = -1
    internal var TAG = ""
    internal var isUnityload = false

    private fun lifeLineEventListeners() {

        // Every life line follows the same shape. The tap pauses the clock, then either the free
        // use runs after confirmation, or an ad is offered that earns the life line back. Every
        // cancel action resumes the clock.
        ivAudiencePoll!!.setOnClickListener {

            (circleTimer as BglCircleTimer).pauseTimer()
            // Records which life line was tapped so restoreClickedLifeLine knows which flag to set
            // again after a paid ad. The codes 1 to 4 must stay in step with that method.
            lifeLineClikedPosition = 1
            if (lifeLineAudiencePollAvailable) {


                // The flag is cleared only in the poll's completion callback, so cancelling here
                // leaves Audience Poll available.
                askForConfirmationDialog("Are You Sure You Want To Use Audience Poll ?", {
                    showAudiencePoll {
                        lifeLineAudiencePollAvailable = false
                        (circleTimer as BglCircleTimer).resumeTimer()
                    }
                }) { (circleTimer as BglCircleTimer).resumeTimer() }
            } else {

                // Networks are tried in a fixed order: Google, then Unity, then MAX. The first
                // with an ad ready at tap time decides which confirmation runs.
                if (googleInterstitialAd != null) {
                    askForConfirmationDialogAd("Watch full video ads to use Audience Poll life line, Are you sure ?", {
                        isFromLifeline = true
                        // Checked again because the ad may have been cleared while the
                        // confirmation dialog was open, for example by a dismiss or failure
                        // callback that sets it to null.
                        if (googleInterstitialAd != null) {
                            googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                            googleInterstitialAd!!.show(this)
                        }
                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else if (UnityAds.isInitialized() && isUnityload) {
                    askForConfirmationDialogAd("Watch full video ads to use Audience Poll life line, Are you sure ?", {
                        // The loading dialog cannot be cancelled by back or an outside touch, so
                        // the user waits the full delay before the ad appears. The clock stays
                        // paused throughout.
                        adLoading = AlertDialog.Builder(this).setCancelable(false).setView(R.layout.bglloading_dialog).create()
                        adLoading!!.setCanceledOnTouchOutside(false)
                        adLoading!!.setCancelable(false)
                        adLoading!!.show()
                        // 3000 ms is the fixed wait between showing the loading dialog and showing
                        // the ad. Google ads in the branch above are shown at once, without this
                        // wait.
                        Handler(Looper.getMainLooper()).postDelayed({
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            // "Interstitial_Android" is the Unity placement id;
                            // lifeLineShowListener receives the outcome and decides whether the
                            // life line comes back.
                            UnityAds.show(this, "Interstitial_Android", UnityAdsShowOptions(), lifeLineShowListener())
                        }, 3000)

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                    askForConfirmationDialogAd("Watch full video ads to use Audience Poll life line, Are you sure ?", {
                        adLoading = AlertDialog.Builder(this).setCancelable(false).setView(R.layout.bglloading_dialog).create()
                        adLoading!!.setCanceledOnTouchOutside(false)
                        adLoading!!.setCancelable(false)
                        adLoading!!.show()
                        Handler(Looper.getMainLooper()).postDelayed({
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                        }, 3000)

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else {
                    // Offered even though no network had an ad ready at tap time; the real check
                    // happens after the user confirms.
                    askForConfirmationDialogAd("Watch full video ads to use Audience Poll life line, Are you sure ?", {
                        Log.e(TAG, "lifeLineEventListeners: Audience Poll Else Part")

                        val builder = AlertDialog.Builder(this)
                        builder.setCancelable(false)
                        builder.setView(R.layout.bglloading_dialog)

                        adLoading = builder.create()
                        adLoading!!.setCanceledOnTouchOutside(false)
                        adLoading!!.setCancelable(false)
                        adLoading!!.show()
                        Log.e(TAG, "Facebook Rewarded Load Fail")
                        adLoading!!.dismiss()
                        isFromLifeline = true
                            // Ad availability is checked again at confirmation time, in the same
                            // Google, Unity, MAX order, because an ad may have finished loading
                            // while the dialog was open.
                            if (googleInterstitialAd != null) {
                                googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                                googleInterstitialAd!!.show(this)
                            } else if (UnityAds.isInitialized() && isUnityload) {
                                UnityAds.show(this, "Interstitial_Android", UnityAdsShowOptions(), lifeLineShowListener())
                            } else {
                                if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                                    interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                                } else {
                                    (circleTimer as BglCircleTimer).resumeTimer()
                                    // With no ad from any network, the clock resumes and a fresh
                                    // Google load is requested for the next tap. The life line
                                    // stays unavailable.
                                    loadGoogleInterstitial()
                                    Toast.makeText(this, "The video ad is not available at this time, Please try after sometime!", Toast.LENGTH_SHORT).show()
                                }
                            }

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                }
            }
        }

        ivFiftyFifty!!.setOnClickListener {
            (circleTimer as BglCircleTimer).pauseTimer()
            // 4 maps to lifeLineFiftyFiftyAvailable in restoreClickedLifeLine.
            lifeLineClikedPosition = 4
            if (lifeLineFiftyFiftyAvailable) {
                askForConfirmationDialog("Are You Sure You Want To Use 50:50 ?", {
                    // Picks which of the three wrong options stays visible
                    val num = ((Math.random() * 3).toInt() + 1)
                    // num is 1, 2 or 3: Math.random() is below 1, so times 3 and truncated gives 0
                    // to 2 before the +1. For answer "A", num 1 keeps B, 2 keeps C and 3 keeps D;
                    // each answer has its own mapping to the remaining wrong option. Hidden
                    // options are disabled and shown as "-". If ans is null or not "A" to "D",
                    // nothing is hidden, yet the clock resumes and the flag below is still
                    // cleared.
                    question!!.ans?.let {
                        when (it) {
                            "A" -> {
                                when (num) {
                                    1 -> {
                                        rlOptionC!!.setEnabled(false)
                                        tvOptionC!!.setText("-")
                                        rlOptionD!!.setEnabled(false)
                                        tvOptionD!!.setText("-")
                                    }
                                    2 -> {
                                        rlOptionB!!.setEnabled(false)
                                        tvOptionB!!.setText("-")
                                        rlOptionD!!.setEnabled(false)
                                        tvOptionD!!.setText("-")
                                    }
                                    3 -> {
                                        rlOptionB!!.setEnabled(false)
                                        tvOptionB!!.setText("-")
                                        rlOptionC!!.setEnabled(false)
                                        tvOptionC!!.setText("-")
                                    }
                                }
                            }
                            "B" -> {
                                when (num) {
                                    1 -> {
                                        rlOptionC!!.setEnabled(false)
                                        tvOptionC!!.setText("-")
                                        rlOptionD!!.setEnabled(false)
                                        tvOptionD!!.setText("-")
                                    }
                                    2 -> {
                                        rlOptionA!!.setEnabled(false)
                                        tvOptionA!!.setText("-")
                                        rlOptionD!!.setEnabled(false)
                                        tvOptionD!!.setText("-")
                                    }
                                    3 -> {
                                        rlOptionA!!.setEnabled(false)
                                        tvOptionA!!.setText("-")
                                        rlOptionC!!.setEnabled(false)
                                        tvOptionC!!.setText("-")
                                    }
                                }
                            }
                            "C" -> {
                                when (num) {
                                    1 -> {
                                        rlOptionA!!.setEnabled(false)
                                        tvOptionA!!.setText("-")
                                        rlOptionD!!.setEnabled(false)
                                        tvOptionD!!.setText("-")
                                    }
                                    2 -> {
                                        rlOptionB!!.setEnabled(false)
                                        tvOptionB!!.setText("-")
                                        rlOptionD!!.setEnabled(false)
                                        tvOptionD!!.setText("-")
                                    }
                                    3 -> {
                                        rlOptionB!!.setEnabled(false)
                                        tvOptionB!!.setText("-")
                                        rlOptionA!!.setEnabled(false)
                                        tvOptionA!!.setText("-")
                                    }
                                }
                            }
                            "D" -> {
                                when (num) {
                                    1 -> {
                                        rlOptionC!!.setEnabled(false)
                                        tvOptionC!!.setText("-")
                                        rlOptionA!!.setEnabled(false)
                                        tvOptionA!!.setText("-")
                                    }
                                    2 -> {
                                        rlOptionB!!.setEnabled(false)
                                        tvOptionB!!.setText("-")
                                        rlOptionA!!.setEnabled(false)
                                        tvOptionA!!.setText("-")
                                    }
                                    3 -> {
                                        rlOptionB!!.setEnabled(false)
                                        tvOptionB!!.setText("-")
                                        rlOptionC!!.setEnabled(false)
                                        tvOptionC!!.setText("-")
                                    }
                                }
                            }
                        }
                    }
                    (circleTimer as BglCircleTimer).resumeTimer()
                    // Cleared inside the confirm action, after hiding, so cancelling the dialog
                    // keeps 50:50 available.
                    lifeLineFiftyFiftyAvailable = false
                }) { (circleTimer as BglCircleTimer).resumeTimer() }
            } else {
                if (googleInterstitialAd != null) {
                    askForConfirmationDialogAd("Watch full video ads to use 50:50 life line, Are you sure ?", {
                        isFromLifeline = true
                        if (googleInterstitialAd != null) {
                            googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                            googleInterstitialAd!!.show(this)
                        }

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else if (UnityAds.isInitialized() && isUnityload) {
                    askForConfirmationDialogAd("Watch full video ads to use 50:50 life line, Are you sure ?", {
                        adLoading = AlertDialog.Builder(this).setCancelable(false).setView(R.layout.bglloading_dialog).create()
                        adLoading!!.setCanceledOnTouchOutside(false)
                        adLoading!!.setCancelable(false)
                        adLoading!!.show()
                        Handler(Looper.getMainLooper()).postDelayed({
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            UnityAds.show(this, "Interstitial_Android", UnityAdsShowOptions(), lifeLineShowListener())
                        }, 3000)

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                    askForConfirmationDialogAd("Watch full video ads to use 50:50 life line, Are you sure ?", {
                        adLoading = AlertDialog.Builder(this).setCancelable(false).setView(R.layout.bglloading_dialog).create()
                        adLoading!!.setCanceledOnTouchOutside(false)
                        adLoading!!.setCancelable(false)
                        adLoading!!.show()
                        Handler(Looper.getMainLooper()).postDelayed({
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                        }, 3000)

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else {
                    askForConfirmationDialogAd("Watch full video ads to use 50:50 life line, Are you sure ?", {
                        Log.e(TAG, "lifeLineEventListeners: 50: 50 Else Part")
                        val builder = AlertDialog.Builder(this)
                        builder.setCancelable(false)
                            builder.setView(R.layout.bglloading_dialog)

                            adLoading = builder.create()
                            adLoading!!.setCanceledOnTouchOutside(false)
                            adLoading!!.setCancelable(false)
                            adLoading!!.show()
                            Log.e(TAG, "Facebook Rewarded Load Fail")
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            if (googleInterstitialAd != null) {
                                googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                                googleInterstitialAd!!.show(this)
                            } else if (UnityAds.isInitialized() && isUnityload) {
                                UnityAds.show(this, "Interstitial_Android", UnityAdsShowOptions(), lifeLineShowListener())
                            } else {
                                if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                                    interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                                } else {
                                    (circleTimer as BglCircleTimer).resumeTimer()
                                    loadGoogleInterstitial()
                                    Toast.makeText(this, "The video ad is not available at this time, Please try after sometime!", Toast.LENGTH_SHORT).show()
                                }
                            }

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                }
            }
        }

        ivSwipe!!.setOnClickListener {
            (circleTimer as BglCircleTimer).pauseTimer()
            // 3 maps to lifeLineSwipAvailable in restoreClickedLifeLine.
            lifeLineClikedPosition = 3
            if (lifeLineSwipAvailable) {
                askForConfirmationDialog("Are You Sure You Want To Use Switch the Question ?", {
                    (circleTimer as BglCircleTimer).reset()
                    lifeLineSwipAvailable = false
                    // The clock was reset above rather than resumed, so the replacement question
                    // does not continue the old countdown.
                    _LoadNewQuestion()

                }) { (circleTimer as BglCircleTimer).resumeTimer() }
            } else {
                if (googleInterstitialAd != null) {
                    askForConfirmationDialogAd("Watch full video ads to use Switch the Question life line, Are you sure ?", {
                        isFromLifeline = true
                        if (googleInterstitialAd != null) {
                            googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                            googleInterstitialAd!!.show(this)
                        }

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else if (UnityAds.isInitialized() && isUnityload) {
                    askForConfirmationDialogAd("Watch full video ads to use Switch the Question life line, Are you sure ?", {
                        adLoading = AlertDialog.Builder(this).setCancelable(false).setView(R.layout.bglloading_dialog).create()
                        adLoading!!.setCanceledOnTouchOutside(false)
                        adLoading!!.setCancelable(false)
                        adLoading!!.show()
                        Handler(Looper.getMainLooper()).postDelayed({
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            UnityAds.show(this, "Interstitial_Android", UnityAdsShowOptions(), lifeLineShowListener())
                        }, 3000)

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                    askForConfirmationDialogAd("Watch full video ads to use Switch the Question life line, Are you sure ?", {
                        adLoading = AlertDialog.Builder(this).setCancelable(false).setView(R.layout.bglloading_dialog).create()
                        adLoading!!.setCanceledOnTouchOutside(false)
                        adLoading!!.setCancelable(false)
                        adLoading!!.show()
                        Handler(Looper.getMainLooper()).postDelayed({
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                        }, 3000)

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else {
                    askForConfirmationDialogAd("Watch full video ads to use Switch the Question life line, Are you sure ?", {
                        Log.e(TAG, "lifeLineEventListeners: Switch the Question Else Part")
                        val builder = AlertDialog.Builder(this)
                        builder.setCancelable(false)
                            builder.setView(R.layout.bglloading_dialog)

                            adLoading = builder.create()
                            adLoading!!.setCanceledOnTouchOutside(false)
                            adLoading!!.setCancelable(false)
                            adLoading!!.show()
                            Log.e(TAG, "Facebook Rewarded Load Fail")
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            if (googleInterstitialAd != null) {
                                googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                                googleInterstitialAd!!.show(this)
                            } else if (UnityAds.isInitialized() && isUnityload) {
                                UnityAds.show(this, "Interstitial_Android", UnityAdsShowOptions(), lifeLineShowListener())
                            } else {
                                if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                                    interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                                } else {
                                    (circleTimer as BglCircleTimer).resumeTimer()
                                    loadGoogleInterstitial()
                                    Toast.makeText(this, "The video ad is not available at this time, Please try after sometime!", Toast.LENGTH_SHORT).show()
                                }
                            }

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                }
            }
        }

        ivPhoneFriend!!.setOnClickListener {
            (circleTimer as BglCircleTimer).pauseTimer()
            // 2 maps to lifeLinePhoneFriendAvailable in restoreClickedLifeLine.
            lifeLineClikedPosition = 2
            if (lifeLinePhoneFriendAvailable) {
                askForConfirmationDialog("Are You Sure You Want To Use Phone-a-Friend ?", {
                    // As with Audience Poll, the flag is cleared and the clock resumed only when
                    // the friend dialog reports completion.
                    _showPhonoFriendDialog {
                        (circleTimer as BglCircleTimer).resumeTimer()
                        lifeLinePhoneFriendAvailable = false
                    }
                }) { (circleTimer as BglCircleTimer).resumeTimer() }
            } else {
                if (googleInterstitialAd != null) {
                    askForConfirmationDialogAd("Watch full video ads to use Phone-a-Friend life line, Are you sure ?", {
                        isFromLifeline = true
                        if (googleInterstitialAd != null) {
                            googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                            googleInterstitialAd!!.show(this)
                        }

                    }, { (circleTimer as BglCircleTimer).resumeTimer() })
                } else if (UnityAds.isInitialized() && isUnityload) {
                    askForConfirmationDialogAd("Watch full video ads to use Phone-a-Friend life line, Are you sure ?", {
                        adLoading = AlertDialog.Builder(this).setCancelable(false).setView(R.layout.bglloading_dialog).create()
                        adLoading!!.setCanceledOnTouchOutside(false)
                        adLoading!!.setCancelable(false)
                        adLoading!!.show()
                        Handler(Looper.getMainLooper()).postDelayed({
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            UnityAds.show(this, "Interstitial_Android", UnityAdsShowOptions(), lifeLineShowListener())
                        }, 3000)

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                    askForConfirmationDialogAd("Watch full video ads to use Phone-a-Friend life line, Are you sure ?", {
                        adLoading = AlertDialog.Builder(this).setCancelable(false).setView(R.layout.bglloading_dialog).create()
                        adLoading!!.setCanceledOnTouchOutside(false)
                        adLoading!!.setCancelable(false)
                        adLoading!!.show()
                        Handler(Looper.getMainLooper()).postDelayed({
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                        }, 3000)

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                } else {
                    askForConfirmationDialogAd("Watch full video ads to use Phone-a-Friend life line, Are you sure ?", {
                        Log.e(TAG, "lifeLineEventListeners: Phone-a-Friend Else Part")
                        val builder = AlertDialog.Builder(this)
                        builder.setCancelable(false)
                            builder.setView(R.layout.bglloading_dialog)
                            adLoading = builder.create()
                            adLoading!!.setCanceledOnTouchOutside(false)
                            adLoading!!.setCancelable(false)
                            adLoading!!.show()
                            Log.e(TAG, "Facebook Rewarded Load Fail")
                            adLoading!!.dismiss()
                            isFromLifeline = true
                            if (googleInterstitialAd != null) {
                                googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                                googleInterstitialAd!!.show(this)

                            } else if (UnityAds.isInitialized() && isUnityload) {
                                UnityAds.show(this, "Interstitial_Android", UnityAdsShowOptions(), lifeLineShowListener())
                            } else {
                                if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                                    interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                                } else {
                                    (circleTimer as BglCircleTimer).resumeTimer()
                                    loadGoogleInterstitial()
                                    Toast.makeText(this, "The video ad is not available at this time, Please try after sometime!", Toast.LENGTH_SHORT).show()
                                }
                            }

                    }, {
                        (circleTimer as BglCircleTimer).resumeTimer()
                    })
                }
            }
        }
    }

    // Makes the life line picked in lifeLineClikedPosition usable again and lets the clock run on
    private fun restoreClickedLifeLine() {
        // These codes must match the values the click listeners store in lifeLineClikedPosition: 1
        // Audience Poll, 2 Phone-a-Friend, 3 Switch the Question, 4 50:50. Any other value,
        // including the initial -1, restores nothing and only resumes the clock.
        when (lifeLineClikedPosition) {
            1 -> lifeLineAudiencePollAvailable = true
            2 -> lifeLinePhoneFriendAvailable = true
            3 -> lifeLineSwipAvailable = true
            4 -> lifeLineFiftyFiftyAvailable = true
        }
        (circleTimer as BglCircleTimer).resumeTimer()
    }

    /**
     * A new callback is built for each show and attached just before googleInterstitialAd.show. It
     * reads lifeLineClikedPosition only when the ad ends.
     */
    private fun lifeLineAdCallback(): FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            // A Google interstitial object can be shown only once. The reference is dropped and a
            // new load requested, so the next paid tap does not reach an ad that was already
            // shown.
            googleInterstitialAd = null
            loadGoogleInterstitial()
            // Only a dismissed ad re-enables the life line. It only flips the flag, so the user
            // has to tap the icon again to use the life line for free. A failed show (below)
            // resumes the clock but leaves the life line unavailable.
            restoreClickedLifeLine()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            googleInterstitialAd = null
            loadGoogleInterstitial()
            (circleTimer as BglCircleTimer).resumeTimer()
        }
    }

    /**
     * Used for every life line shown through UnityAds. Like the Google callback, it reads
     * lifeLineClikedPosition only when the ad ends, so the tap's value decides which life line
     * returns.
     */
    private fun lifeLineShowListener(): IUnityAdsShowListener = object : IUnityAdsShowListener {
        // A failed show only lets the clock run again; the life line stays used, as on the Google
        // failure path.
        override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
            (circleTimer as BglCircleTimer).resumeTimer()
        }

        // No action is needed on start or click; the clock was already paused by the tap.
        override fun onUnityAdsShowStart(placementId: String?) {
        }

        override fun onUnityAdsShowClick(placementId: String?) {
        }

        // Restores the life line whatever completion state is reported, so a skipped ad counts the
        // same as a finished one.
        override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
            restoreClickedLifeLine()
        }
    }

}
