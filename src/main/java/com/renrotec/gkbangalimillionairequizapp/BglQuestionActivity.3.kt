package com.renrotec.gkbangalimillionairequizapp

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.renrotec.gkbangalimillionairequizapp.adapter.BglPriceListAdapter
import com.renrotec.gkbangalimillionairequizapp.util.BglAdsId
import com.renrotec.gkbangalimillionairequizapp.util.BglPrefManager
import com.renrotec.gkbangalimillionairequizapp.view.BglCircleTimer
import com.renrotec.gkbangalimillionairequizapp.view.BglTimeShapeListner
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds

class BglQuestionActivity : AppCompatActivity(), BglTimeShapeListner {

    private var rlPriceListContainer: RelativeLayout? = null
    private var activityRoot: ConstraintLayout? = null
    private var rcvPriceList: RecyclerView? = null
    private var ivSound: ImageView? = null
    private var ivSwipe: ImageView? = null
    private var ivFiftyFifty: ImageView? = null
    private var ivQuite: ImageView? = null
    private var priceListAdapter: BglPriceListAdapter? = null
    var googleInterstitialAd: InterstitialAd?=null
    private var lifeLineFiftyFiftyAvailable = false
    private var lifeLinePhoneFriendAvailable = false
    private var lifeLineSwipAvailable = false
    private var lifeLineAudiencePollAvailable = false
    private var ivAudiencePoll: ImageView? = null
    private var ivPhoneFriend: ImageView? = null
    private var rlqPriceListIsVisible: Boolean = true
    var isFromLifeline = false
    private var countQuestion: Int = 0
    private var isFromQuite = false
    private var tvPrice: TextView? = null
    private var closeDialogShowing = false
    private var circleTimer: BglCircleTimer? = null
    private var tvQuestion: TextView? = null
    private var rlOptionA: RelativeLayout? = null
    private var tvOptionA: TextView? = null
    private var tvOptionB: TextView? = null
    private var rlOptionB: RelativeLayout? = null

    private var rlOptionD: RelativeLayout? = null
    private var rlOptionC: RelativeLayout? = null
    private var tvOptionC: TextView? = null
    private var tvOptionD: TextView? = null

    internal val TAG: String
    private var lifeLineClikedPosition = -1

    /**
     * Clears isFromLifeline first, so the next ad close goes down the game-over path. A position
     * outside 1..4 (such as the initial -1) grants nothing.
     */
    internal fun activateLifeLine() {
        isFromLifeline = false
        // 1 = audience poll, 2 = phone a friend, 3 = swap, 4 = fifty-fifty
        when (lifeLineClikedPosition) {
            1 -> lifeLineAudiencePollAvailable = true
            2 -> lifeLinePhoneFriendAvailable = true
            3 -> lifeLineSwipAvailable = true
            4 -> lifeLineFiftyFiftyAvailable = true
        }
    }

    internal var isUnityload = false


    /**
     * Load order: AdMob when admob_OnOff is exactly "on" and its id is non-null; if AdMob fails,
     * Unity when initialized, otherwise MAX. A Unity failure falls through to MAX as well.
     */
    private fun loadGoogleInterstitial() {
        // Cleared on every load attempt so a Unity load from an earlier round is not counted as
        // ready.
        isUnityload=false
        if (BglAdsId.singleton.admob_OnOff.equals("on")){
            val adRequest = AdRequest.Builder().build()
            val googleAdMobeInterstitialId = BglAdsId.singleton.googleAdMobeInterstitialId
            if (googleAdMobeInterstitialId != null) {
                InterstitialAd.load(
                    this@BglQuestionActivity,
                    googleAdMobeInterstitialId, adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            adError.message.let { Log.d(TAG, it) }
                            googleInterstitialAd = null
                            if (UnityAds.isInitialized){
                                load_UnityInterstitialAd()
                            } else {
                                loadInterstitialMaxAd()
                            }
                        }
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            Log.d(TAG, "Ad was loaded.")
                            googleInterstitialAd = interstitialAd

                        }
                    })
            }

        }else{
            if (UnityAds.isInitialized){
                load_UnityInterstitialAd()
            } else {
                loadInterstitialMaxAd()
            }
        }
    }

    private var interstitialmaxAd: MaxInterstitialAd? = null

    /**
     * A new MaxInterstitialAd is built only when none exists. The listener nulls it after a failed
     * load, after it is hidden, or after a failed display, so the next call starts fresh.
     */
    private fun loadInterstitialMaxAd() {
        if (BglAdsId.singleton.maxInterstitialAdId != null && BglAdsId.singleton.maxInterstitialAdId != ""){
            if (BglAdsId.singleton.maxInterstitialAdId!!.isNotEmpty() && interstitialmaxAd == null ) {
                interstitialmaxAd = MaxInterstitialAd(BglAdsId.singleton.maxInterstitialAdId, this)
                interstitialmaxAd?.setListener(object : MaxAdListener {
                    override fun onAdLoaded(ad: MaxAd) {

                    }

                    override fun onAdDisplayed(ad: MaxAd) {

                    }
                    override fun onAdClicked(ad: MaxAd) {

                    }

                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        Log.e("zzzz", "Max Full onAdLoadFailed " + error.message)
                        interstitialmaxAd = null
                    }

                    // Once the ad closes, the game goes on: a pending lifeline is granted, or else
                    // the game-over dialog appears.
                    override fun onAdHidden(ad: MaxAd) {
                        if (isFromLifeline) {
                            activateLifeLine()
                            showToastToUser()
                        } else {
                            gameOverDialog()
                        }
                        interstitialmaxAd = null
                    }

                    // Handled the same as onAdHidden, so the lifeline or game-over step still runs
                    // when the ad cannot be shown.
                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                        if (isFromLifeline) {
                            activateLifeLine()
                            showToastToUser()
                        } else {
                            gameOverDialog()
                        }
                        interstitialmaxAd = null
                    }

                })

                interstitialmaxAd?.loadAd()

            }
        }

    }

    private fun load_UnityInterstitialAd(){
        // Success only sets isUnityload. No reference to the ad is kept; the fixed placement id
        // identifies it.
        UnityAds.load("Interstitial_Android",object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String?) {
                Log.e("Unity","onUnityAdsAdLoaded:")
                isUnityload=true
            }
            override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
                Log.e("Unity","onUnityAdsFailedToLoad:"+error)
                loadInterstitialMaxAd()

            }

        })
    }
    private fun initViews() {

        val activity = this@BglQuestionActivity

        priceListAdapter = BglPriceListAdapter(qPriceString)
        rcvPriceList = findViewById<RecyclerView>(R.id.rcvPriceList)
        // reverseLayout is true, so item 0 sits at the bottom and the price ladder climbs upward.
        rcvPriceList!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        rcvPriceList!!.adapter = priceListAdapter
        rlPriceListContainer = findViewById<RelativeLayout>(R.id.rlPriceList)
        rlqPriceListIsVisible = true
        // The price list starts on screen and slides to translationX 0 over 1000 ms.
        // rlqPriceListIsVisible is set to match.
        rlPriceListContainer!!.animate().translationX(0F).setDuration(1000).start()
        ivQuite = findViewById<ImageView>(R.id.ivQuite)
        ivSound = findViewById<ImageView>(R.id.ivSound)
        tvPrice = findViewById<TextView>(R.id.tvPrice)
        ivAudiencePoll = findViewById<ImageView>(R.id.ivAudiencePoll)
        ivPhoneFriend = findViewById<ImageView>(R.id.ivPhoneFriend)
        circleTimer = findViewById<BglCircleTimer>(R.id.circleTimer)
        // The stored sound preference is applied to both the timer and the icon before any
        // toggling.
        if (BglPrefManager.getInstance(activity).sound) {
            circleTimer!!.setSoundOn()
            ivSound!!.setImageResource(R.drawable.gkqsound)
        } else {
            circleTimer!!.setSoundOff()
            ivSound!!.setImageResource(R.drawable.gkqsound_off)
        }
        ivSwipe = findViewById<ImageView>(R.id.ivSwipe)
        ivFiftyFifty = findViewById<ImageView>(R.id.ivFiftyFifty)
        tvQuestion = findViewById(R.id.tvQuestion)
        rlOptionA = findViewById(R.id.rlOptionA)
        tvOptionA = findViewById(R.id.tvOptionA)
        rlOptionB = findViewById(R.id.rlOptionB)
        tvOptionB = findViewById(R.id.tvOptionB)
        rlOptionC = findViewById(R.id.rlOptionC)
        tvOptionC = findViewById(R.id.tvOptionC)
        rlOptionD = findViewById(R.id.rlOptionD)
        tvOptionD = findViewById(R.id.tvOptionD)

        // Other options are disabled before the dialog opens. Cancelling re-enables them (id 0),
        // and confirming leaves them disabled while the answer is processed.
        rlOptionA!!.setOnClickListener { view ->
            disableClick(true, view.id)
            askForConfirmationDialog("Are You Sure You Want To Select Option A ?",
                View.OnClickListener {
                    // The timer is paused before the answer animation, so it cannot expire while
                    // the selection is shown.
                    circleTimer!!.pauseTimer()
                    selectRightOption("A")
                },
                View.OnClickListener {
                    disableClick(false,0)
                })
        }
        rlOptionB!!.setOnClickListener { view ->
            disableClick(true, view.id)
            askForConfirmationDialog("Are You Sure You Want To Select Option B ?",
                View.OnClickListener {
                    circleTimer!!.pauseTimer()
                    selectRightOption("B")
                },
                View.OnClickListener {
                    disableClick(false,0)
                }
            )
        }

        rlOptionC!!.setOnClickListener { view ->
            disableClick(true, view.id)
            askForConfirmationDialog("Are You Sure You Want To Select Option C ?",
                View.OnClickListener {
                    circleTimer!!.pauseTimer()
                    selectRightOption("C")
                },
                View.OnClickListener {
                    disableClick(false,0)
                }
            )
        }
        rlOptionD!!.setOnClickListener { view ->
            disableClick(true, view.id)
            askForConfirmationDialog("Are You Sure You Want To Select Option D ?",
                View.OnClickListener {
                    circleTimer!!.pauseTimer()
                    selectRightOption("D")
                },
                View.OnClickListener {
                    disableClick(false,0)
                }
            )
        }
        // closeDialogShowing stops repeated taps from stacking exit dialogs. The timer is paused
        // while asking, resumed on cancel and reset on exit.
        ivQuite!!.setOnClickListener {
            if (closeDialogShowing == false) {
                circleTimer!!.pauseTimer()
                closeDialogShowing = true
                askForConfirmationDialog("Are You Sure You Want To Exit Game ?",
                    View.OnClickListener {
                        // Set before showAdOnClose so later steps know the game ended by quitting.
                        isFromQuite = true
                        closeDialogShowing = false
                        circleTimer!!.reset()
                        showAdOnClose()

                    },
                    View.OnClickListener {
                        closeDialogShowing = false
                        circleTimer!!.resumeTimer()
                    }
                )
            }
        }
        ivSound!!.setOnClickListener {
            // The preference, the timer sound and the icon are changed together, so they never
            // disagree.
            if (BglPrefManager.getInstance(application).sound) {
                circleTimer!!.setSoundOff()
                BglPrefManager.getInstance(application).sound =false
                ivSound!!.setImageResource(R.drawable.gkqsound_off)
            } else {
                circleTimer!!.setSoundOn()
                BglPrefManager.getInstance(application).sound =true
                ivSound!!.setImageResource(R.drawable.gkqsound)
            }
        }
        tvPrice!!.setOnClickListener {
            if (rlqPriceListIsVisible) {
                // Posted so the container has been measured. It then slides right by its own
                // width, which moves it fully off screen.
                rlPriceListContainer!!.post {
                    activityRoot!!.isEnabled = false
                    rlqPriceListIsVisible = false
                    rlPriceListContainer!!.animate().translationX(rlPriceListContainer!!.width.toFloat()).setDuration(1000).start()
                }

            } else {
                activityRoot!!.isEnabled = true
                // The highlighted price is refreshed from countQuestion before the list slides
                // back in.
                priceListAdapter!!.setCurrentQuestionPrice(countQuestion)
                rlqPriceListIsVisible = true
                rlPriceListContainer!!.animate().translationX(0F).setDuration(1000).start()
            }
        }
        // Runs last, after every view is bound and every listener is set.
        removeOldQuestionData()
    }

    private fun selectRightOption(selectedOption: String) {
        runSelectionAnimation(selectedOption)
    }



    private fun runSelectionAnimation(selectedOption: String) {
        Log.e(TAG,"runSelectionAnimation: " + "--------")
        // Any value other than "A", "B" or "C" is treated as "D".
        when (selectedOption) {
            "A" -> selectedOptionA()
            "B" -> selectedOptionB()
            "C" -> selectedOptionC()
            else -> selectedOptionD()
        }
    }

}
