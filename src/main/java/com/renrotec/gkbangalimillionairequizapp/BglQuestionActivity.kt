/*
 * Runs one quiz game. onCreate reads the language and player name from the intent, binds the views
 * and life-line icons, then calls _LoadNewQuestion, which fetches a question from BglDBHelper,
 * counts down three seconds and starts BglCircleTimer. Tapping an option opens a confirmation
 * dialog, then a 1.75 s blink, then either points, a leaderboard submit and a next-question
 * dialog, or onTimeEnd. onTimeEnd and the quit button both go through showAdOnClose, which shows
 * whichever interstitial is ready (AdMob, then Unity, then AppLovin MAX) and then either opens
 * gameOverDialog or, when isFromLifeline is set, grants the life line the player watched the ad
 * for. countQuestion, the four life-line flags, lifeLineClikedPosition and isFromLifeline are
 * shared by all these paths and are read later in asynchronous ad and timer callbacks, not at the
 * moment of the tap.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.app.AlertDialog
import android.app.ProgressDialog
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.renrotec.gkbangalimillionairequizapp.adapter.BglPriceListAdapter
import com.renrotec.gkbangalimillionairequizapp.model.BglQuestion
import com.renrotec.gkbangalimillionairequizapp.util.BglDBHelper
import com.renrotec.gkbangalimillionairequizapp.view.BglCircleTimer
import com.renrotec.gkbangalimillionairequizapp.view.BglTimeShapeListner
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.renrotec.gkbangalimillionairequizapp.util.BglAdsId
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import androidx.recyclerview.widget.LinearLayoutManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.renrotec.gkbangalimillionairequizapp.util.BglPrefManager
import com.unity3d.ads.IUnityAdsLoadListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.Games
import android.database.sqlite.SQLiteException
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.Gravity
import com.renrotec.gkbangalimillionairequizapp.bottomsheet.BglInternetBottomSheetDialog
import com.renrotec.gkbangalimillionairequizapp.view.BglPhoneFriendView
import android.content.ContentValues
import com.renrotec.gkbangalimillionairequizapp.view.BglAudiencePoll
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Is handed to circleTimer.startTimer as its BglTimeShapeListner in _LoadNewQuestion; the
 * onTimeEnd override here is also called directly after a wrong answer and after the last prize,
 * so every losing path ends up in showAdOnClose.
 */
class BglQuestionActivity : AppCompatActivity(),
    BglTimeShapeListner {
    private var activityRoot: ConstraintLayout? = null
    private var circleTimer: BglCircleTimer? = null
    /**
     * Guards the quit button: back presses are routed to ivQuite, so without this flag repeated
     * presses would stack several exit dialogs; both buttons of the exit dialog clear it again.
     */
    private var closeDialogShowing = false
    private var dbHelper: BglDBHelper? = null
    private var ivAudiencePoll: ImageView? = null
    private var ivFiftyFifty: ImageView? = null
    private var ivPhoneFriend: ImageView? = null
    private var ivQuite: ImageView? = null
    private var ivSound: ImageView? = null
    private var ivSwipe: ImageView? = null
    /**
     * All four life-line flags start false and only activateLifeLine and restoreClickedLifeLine
     * set them true, so at the start of a game every life-line tap takes the watch-an-ad branch;
     * applying a life line sets its flag back to false. gameOverDialog stores each flag inverted,
     * 1 when the flag is false and 0 when it is true.
     */
    private var lifeLineAudiencePollAvailable = false
    private var lifeLineFiftyFiftyAvailable = false
    private var lifeLinePhoneFriendAvailable = false
    private var lifeLineSwipAvailable = false
    private var priceListAdapter: BglPriceListAdapter? = null
    private var progressDialog: ProgressDialog? = null
    private var question: BglQuestion? = null
    private var rcvPriceList: RecyclerView? = null
    private var rlOptionA: RelativeLayout? = null
    private var rlOptionB: RelativeLayout? = null
    private var rlOptionC: RelativeLayout? = null
    private var rlOptionD: RelativeLayout? = null
    private var rlPriceListContainer: RelativeLayout? = null
    private var tvOptionA: TextView? = null
    private var tvOptionB: TextView? = null
    private var tvOptionC: TextView? = null
    private var tvOptionD: TextView? = null
    private var tvPrice: TextView? = null
    private var tvQuestion: TextView? = null
    /**
     * Passed to BglDBHelper when a question is fetched and marked read, and stored with the score
     * row; a missing Language extra keeps English.
     */
    private var language = "English"
    /**
     * Tracks whether the price list panel is slid in (translationX 0) or out (translationX equal
     * to its width); the root touch listener, tvPrice and the countdown's onFinish all read or
     * flip it.
     */
    private var rlqPriceListIsVisible = true
    /**
     * Prize for each question, indexed by countQuestion: index 0 is the first question's prize and
     * index 16 the last, so after 17 correct answers countQuestion equals qPrice.size and
     * _LoadNewQuestion ends the game. gameOverDialog also compares against the entries 10000
     * (index 3) and 320000 (index 8) to choose the floor prize.
     */
    private val qPrice = intArrayOf(
        1000, 2000, 5000, 10000, 20000, 40000, 80000, 160000, 320000, 640000, 1250000,
        2500000, 5000000, 10000000, 30000000, 50000000, 70000000
    )
    /**
     * Display text for qPrice in the same order and length, so one countQuestion indexes both;
     * tvPrice shows the entry for the current question and the price list adapter is built from
     * this array.
     */
    private val qPriceString = arrayOf(
        "\u20b9 1,000", "\u20b9 2,000", "\u20b9 5,000", "\u20b9 10,000",
        "\u20b9 20,000", "\u20b9 40,000", "\u20b9 80,000", "\u20b9 1,60,000", "\u20b9 3,20,000", "\u20b9 6,40,000",
        "\u20b9 12,50,000", "\u20b9 25 Lakh", "\u20b9 50 Lakh", "\u20b9 1 Crore", "\u20b9 3 Crore",
        "\u20b9 5 Crore", "\u20b9 7 Crore"
    )
    /**
     * Set true just before an ad is shown for a life line and cleared by activateLifeLine and
     * restoreClickedLifeLine; the ad-finished callbacks in showAdOnClose and the MAX listener read
     * it to choose between granting the life line and showing the game-over dialog.
     */
    internal var isFromLifeline: Boolean = false
    /**
     * Set by the exit confirmation; gameOverDialog then shows the last prize reached in full and
     * stores gameQuite, instead of dropping to the floor prize used after a wrong answer or
     * timeout.
     */
    private var isFromQuite = false
    /**
     * -1 means no lifeline has been chosen. useClickedLifeLine reads 1 as audience poll, 2 as
     * phone a friend, 3 as swap question and 4 as fifty-fifty.
     */
    private var lifeLineClikedPosition = -1
    val TAG: String = "QuestionActivity"
    /**
     * Holds an AdMob interstitial once a load started by loadGoogleInterstitial succeeds. The
     * callbacks set it to null once the ad is shown, dismissed or fails to show, because an AdMob
     * interstitial object is shown only once. A later load that fails also sets it to null.
     */
    internal var googleInterstitialAd: InterstitialAd? = null
    /**
     * Created only by loadInterstitialMaxAd and only while null; its listener sets it back to null
     * on load failure, hide and display failure so the next load call builds a fresh instance.
     */
    private var interstitialmaxAd: MaxInterstitialAd? = null
    /**
     * Count of correct answers so far and the index of the current question's prize. It is
     * incremented only after the correct-answer blink and decremented once in gameOverDialog. It
     * picks the timer length (45 s from index 4), whether the timer runs (up to index 8) and when
     * the game ends (index 17).
     */
    private var countQuestion = 0
    /**
     * Points added through BglPrefManager.addPoint for each correct answer before the running
     * total is submitted to the leaderboard.
     */
    private val questionPoint = 5
    /**
     * Step counter for the three-second start countdown; set back to 1 before each countdown.
     */
    private var countdownTick = 0
    /**
     * True only between a Unity onUnityAdsAdLoaded and the next loadGoogleInterstitial call or
     * Unity show failure; every Unity show path requires it together with UnityAds.isInitialized.
     */
    internal var isUnityload = false
    private var userName: String? = ""
    /**
     * Non-cancelable loading dialog shown for three seconds before a Unity or MAX life-line ad,
     * and shown and dismissed at once in the retry branch.
     */
    private var adLoading: AlertDialog? = null
    /**
     * Updated by networkCallback's onAvailable and onLost; the isNetworkAvailable() method does
     * not read it and queries the active network instead.
     */
    private var isNetworkAvailable = false
    /**
     * Set once networkCallback is registered, so it is registered only once and onDestroy knows
     * to unregister it.
     */
    private var isNetworkCallbackRegistered = false


    /**
     * Registered once by isNetworkAvailable() and unregistered in onDestroy; onAvailable and
     * onLost keep the isNetworkAvailable field in step with the network the callback was
     * registered for.
     */
    private val networkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                isNetworkAvailable = true
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                isNetworkAvailable = false
            }
        }

    /**
     * Enabled from the start and bound to this activity's lifecycle in onCreate. It replays a
     * click on ivQuite, so back goes through the same exit confirmation, timer pause and
     * closeDialogShowing guard as the quit icon.
     */
    private val onBackPressedCallback = object :
        OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            ivQuite!!.performClick()
        }
    }

    /**
     * The order matters: setContentView must come before any findViewById, initViews binds the
     * views that lifeLineEventListeners and _LoadNewQuestion dereference with !!, and dbHelper
     * must exist before _LoadNewQuestion fetches the first question.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // From API 30 the status bar is hidden through the window insets controller; older
        // releases use FLAG_FULLSCREEN instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController!!.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }



        setContentView(R.layout.bglactivity_question)
        // Keeps the display on for the whole screen, so it does not sleep during the answer timer
        // or the ad countdowns.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Registered with this activity as lifecycle owner, so it only handles back presses while
        // the activity is at least started.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        activityRoot = findViewById(R.id.root);

        // Any touch on the screen slides the price list out of view once
        activityRoot!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (rlqPriceListIsVisible){
                    // Posted so the container has been measured and width is its real size;
                    // sliding by the full width moves the panel just past the right edge.
                    rlPriceListContainer!!.post {
                        // View only passes touches to an OnTouchListener while the view is
                        // enabled, so disabling the root stops this listener until tvPrice slides
                        // the list back in and re-enables it.
                        activityRoot!!.isEnabled = false
                        rlqPriceListIsVisible = false
                        rlPriceListContainer!!.animate()
                            .translationX(rlPriceListContainer!!.width.toFloat())
                            .setDuration(1000).start()
                    }
                }
                // Returning false leaves the touch unconsumed, so the rest of the event handling
                // still runs.
                return false
            }
        })

        language = intent.getStringExtra("Language") ?: "English"
        // May stay null when the extra is missing; it is written into the name column of the score
        // row as it is.
        userName = intent.getStringExtra("userName");

        dbHelper = BglDBHelper(this)

        initViews()

        lifeLineEventListeners()

        _LoadNewQuestion()
    }

    /**
     * Registers networkCallback, on the first call only, so the field gets updates. The returned
     * value comes from the active network's capabilities at call time, not from that field.
     */
    private fun isNetworkAvailable(): Boolean {
        // Registration happens here rather than in onCreate, on the first network check, which is
        // the one _LoadNewQuestion makes for the first question.
        val connectivityManager = getSystemService(ConnectivityManager::class.java)!!
        if (!isNetworkCallbackRegistered) {
            // API 24 and later follow the system default network; older releases file a request
            // for an internet-capable Wi-Fi or cellular network with the same callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) connectivityManager.registerDefaultNetworkCallback(
                networkCallback
            )
            else {
                val requestBuilder: NetworkRequest.Builder = NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                connectivityManager.requestNetwork(requestBuilder.build(), networkCallback)
            }
            isNetworkCallbackRegistered = true
        }
        // activeNetwork is null when nothing is connected; getNetworkCapabilities then gives null,
        // which isNetworkCapabilitiesValid turns into false.
        return isNetworkCapabilitiesValid(connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork))
    }


    /**
     * Requires both INTERNET and VALIDATED plus one of the Wi-Fi, VPN, cellular or Ethernet
     * transports. Example: a Wi-Fi network held behind a sign-in page has INTERNET but lacks
     * VALIDATED, so the result is false and the no-internet sheet is shown.
     */
    private fun isNetworkCapabilitiesValid(capabilities: NetworkCapabilities?): Boolean {
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED
        ) && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_VPN
        ) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_ETHERNET
        ))
    }

    /**
     * Applies the life line stored in lifeLineClikedPosition without asking; the ad callbacks call
     * it right after activateLifeLine has set that life line's flag. Each branch checks its flag
     * first, so -1 or a flag that is false does nothing, and applying a life line clears its flag
     * again.
     */
    internal fun useClickedLifeLine() {
        var removedPair = 0

        when (lifeLineClikedPosition) {
            1 -> {
                if (lifeLineAudiencePollAvailable) {
                    // The timer stands still while the poll dialog is open and resumes only from
                    // the poll's close button.
                    circleTimer!!.pauseTimer()


                    showAudiencePoll { view ->
                        lifeLineAudiencePollAvailable = false
                        circleTimer!!.resumeTimer()
                    }
                }
            }

            2 -> {
                //Contact Friend
                if (lifeLinePhoneFriendAvailable) {
                    circleTimer!!.pauseTimer()
                    // The friend dialog's close button resumes the timer and spends the life line.
                    _showPhonoFriendDialog { view ->
                        circleTimer!!.resumeTimer()
                        lifeLinePhoneFriendAvailable = false
                    }
                }
            }

            3 -> {
                //Swipe for new Question
                if (lifeLineSwipAvailable) {
                    // Reset rather than resumed: _LoadNewQuestion restarts the timer itself after
                    // its three-second countdown, and countQuestion is not changed, so the player
                    // plays for the same prize.
                    circleTimer!!.reset()
                    lifeLineSwipAvailable = false
                    _LoadNewQuestion()
                }
            }

            4 -> {
                //RemoveTwoAns
                if (lifeLineFiftyFiftyAvailable) {
                    // Selects which pair of wrong options gets removed: 1, 2 or 3.
                    removedPair = (Math.random() * 3).toInt() + 1
                    // The two options blanked are always wrong ones, so the correct option and one
                    // wrong option remain. Example: answer C with removedPair 2 disables and
                    // blanks B and D, leaving A and C. An answer outside A to D blanks nothing,
                    // but the life line is still spent.
                    when (question!!.ans) {
                        "A" -> when (removedPair) {
                            1 -> {
                                // Disabled and shown as a dash; removeOldQuestionData re-enables
                                // every option and the next question's text replaces the dash.
                                rlOptionC!!.isEnabled = false
                                tvOptionC!!.text = "-"
                                rlOptionD!!.isEnabled = false
                                tvOptionD!!.text = "-"
                            }

                            2 -> {
                                rlOptionB!!.isEnabled = false
                                tvOptionB!!.text = "-"
                                rlOptionD!!.isEnabled = false
                                tvOptionD!!.text = "-"
                            }

                            3 -> {
                                rlOptionB!!.isEnabled = false
                                tvOptionB!!.text = "-"
                                rlOptionC!!.isEnabled = false
                                tvOptionC!!.text = "-"
                            }
                        }

                        "B" -> when (removedPair) {
                            1 -> {
                                rlOptionC!!.isEnabled = false
                                tvOptionC!!.text = "-"
                                rlOptionD!!.isEnabled = false
                                tvOptionD!!.text = "-"
                            }

                            2 -> {
                                rlOptionA!!.isEnabled = false
                                tvOptionA!!.text = "-"
                                rlOptionD!!.isEnabled = false
                                tvOptionD!!.text = "-"
                            }

                            3 -> {
                                rlOptionA!!.isEnabled = false
                                tvOptionA!!.text = "-"
                                rlOptionC!!.isEnabled = false
                                tvOptionC!!.text = "-"
                            }
                        }

                        "C" -> when (removedPair) {
                            1 -> {
                                rlOptionA!!.isEnabled = false
                                tvOptionA!!.text = "-"
                                rlOptionD!!.isEnabled = false
                                tvOptionD!!.text = "-"
                            }

                            2 -> {
                                rlOptionB!!.isEnabled = false
                                tvOptionB!!.text = "-"
                                rlOptionD!!.isEnabled = false
                                tvOptionD!!.text = "-"
                            }

                            3 -> {
                                rlOptionB!!.isEnabled = false
                                tvOptionB!!.text = "-"
                                rlOptionA!!.isEnabled = false
                                tvOptionA!!.text = "-"
                            }
                        }

                        "D" -> when (removedPair) {
                            1 -> {
                                rlOptionA!!.isEnabled = false
                                tvOptionA!!.text = "-"
                                rlOptionC!!.isEnabled = false
                                tvOptionC!!.text = "-"
                            }

                            2 -> {
                                rlOptionA!!.isEnabled = false
                                tvOptionA!!.text = "-"
                                rlOptionB!!.isEnabled = false
                                tvOptionB!!.text = "-"
                            }

                            3 -> {
                                rlOptionB!!.isEnabled = false
                                tvOptionB!!.text = "-"
                                rlOptionC!!.isEnabled = false
                                tvOptionC!!.text = "-"
                            }
                        }
                    }
                    // The timer was paused by the life-line tap before the ad, so it is resumed
                    // here once the options are removed.
                    circleTimer!!.resumeTimer()

                    lifeLineFiftyFiftyAvailable = false
                }
            }
        }
    }


    /**
     * Every life-line icon follows one pattern. It pauses the timer and records the position. If
     * the flag is true it asks for confirmation and applies the life line. Otherwise it offers an
     * ad from the first network found ready, checking AdMob, then Unity, then MAX, and a last
     * branch retries the same chain. Every cancel button resumes the timer.
     */
    private fun lifeLineEventListeners() {

        ivAudiencePoll!!.setOnClickListener {

            // Paused before any dialog opens; each confirm or cancel path resumes it, either
            // directly or through the ad callbacks.
            circleTimer!!.pauseTimer()
            // Stored before any ad is shown so the ad-finished callbacks, which run later, know
            // which life line to restore.
            lifeLineClikedPosition = 1
            if (lifeLineAudiencePollAvailable) {


                askForConfirmationDialog("Are You Sure You Want To Use Audience Poll ?", {
                    showAudiencePoll {
                        lifeLineAudiencePollAvailable = false
                        circleTimer!!.resumeTimer()
                    }
                }) { circleTimer!!.resumeTimer() }
            } else {

                // The network is chosen at tap time. The null check is repeated inside the confirm
                // listener because a failed AdMob load started by loadGoogleInterstitial can set
                // the field to null while the dialog is open.
                if (googleInterstitialAd != null) {
                    askForConfirmationDialogAd("Watch full video ads to use Audience Poll life line, Are you sure ?", {
                        isFromLifeline = true
                        if (googleInterstitialAd != null) {
                            // Replaces any callback left from an earlier show. Dismissal then goes
                            // through restoreClickedLifeLine, which makes the life line available
                            // and resumes the timer, instead of through the game-over callback set
                            // by showAdOnClose.
                            googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                            googleInterstitialAd!!.show(this)
                        }
                    }, {
                        circleTimer!!.resumeTimer()
                    })
                } else if (UnityAds.isInitialized() && isUnityload) {
                    askForConfirmationDialogAd("Watch full video ads to use Audience Poll life line, Are you sure ?", {
                        // A Unity ad is shown after a three-second loading dialog;
                        // lifeLineShowListener restores the life line on completion, or only
                        // resumes the timer on failure.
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
                        circleTimer!!.resumeTimer()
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
                        circleTimer!!.resumeTimer()
                    })
                } else {
                    // Reached when no ad was ready at tap time. The loading dialog is shown and
                    // dismissed at once. The AdMob, Unity, MAX chain is then tried again in case
                    // an ad finished loading while the prompt was open. If none is ready, the
                    // timer resumes, a new AdMob load starts and a toast is shown.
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
                            if (googleInterstitialAd != null) {
                                googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                                googleInterstitialAd!!.show(this)
                            } else if (UnityAds.isInitialized() && isUnityload) {
                                UnityAds.show(this, "Interstitial_Android", UnityAdsShowOptions(), lifeLineShowListener())
                            } else {
                                if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                                    interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                                } else {
                                    circleTimer!!.resumeTimer()
                                    loadGoogleInterstitial()
                                    Toast.makeText(this, "The video ad is not available at this time, Please try after sometime!", Toast.LENGTH_SHORT).show()
                                }
                            }

                    }, {
                        circleTimer!!.resumeTimer()
                    })
                }
            }
        }

        // Confirming applies the same removal table as the fifty-fifty branch of
        // useClickedLifeLine. ans is read through let, so a null answer blanks nothing, yet the
        // timer still resumes and the flag is cleared. Example: answer D with num 2 blanks B and
        // A, leaving C and D.
        ivFiftyFifty!!.setOnClickListener {
            circleTimer!!.pauseTimer()
            lifeLineClikedPosition = 4
            if (lifeLineFiftyFiftyAvailable) {
                askForConfirmationDialog("Are You Sure You Want To Use 50:50 ?", {
                    // Picks which of the three wrong options stays visible
                    val num = ((Math.random() * 3).toInt() + 1)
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
                    circleTimer!!.resumeTimer()
                    lifeLineFiftyFiftyAvailable = false
                }) { circleTimer!!.resumeTimer() }
            } else {
                // The same three ad branches and retry branch as the audience-poll icon, differing
                // only in the prompt text.
                if (googleInterstitialAd != null) {
                    askForConfirmationDialogAd("Watch full video ads to use 50:50 life line, Are you sure ?", {
                        isFromLifeline = true
                        if (googleInterstitialAd != null) {
                            googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                            googleInterstitialAd!!.show(this)
                        }

                    }, {
                        circleTimer!!.resumeTimer()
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
                        circleTimer!!.resumeTimer()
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
                        circleTimer!!.resumeTimer()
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
                                    circleTimer!!.resumeTimer()
                                    loadGoogleInterstitial()
                                    Toast.makeText(this, "The video ad is not available at this time, Please try after sometime!", Toast.LENGTH_SHORT).show()
                                }
                            }

                    }, {
                        circleTimer!!.resumeTimer()
                    })
                }
            }
        }

        // Confirming resets the timer, spends the life line and loads a fresh question for the
        // same prize. The timer is not resumed here because _LoadNewQuestion restarts it after its
        // countdown.
        ivSwipe!!.setOnClickListener {
            circleTimer!!.pauseTimer()
            lifeLineClikedPosition = 3
            if (lifeLineSwipAvailable) {
                askForConfirmationDialog("Are You Sure You Want To Use Switch the Question ?", {
                    circleTimer!!.reset()
                    lifeLineSwipAvailable = false
                    _LoadNewQuestion()

                }) { circleTimer!!.resumeTimer() }
            } else {
                if (googleInterstitialAd != null) {
                    askForConfirmationDialogAd("Watch full video ads to use Switch the Question life line, Are you sure ?", {
                        isFromLifeline = true
                        if (googleInterstitialAd != null) {
                            googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                            googleInterstitialAd!!.show(this)
                        }

                    }, {
                        circleTimer!!.resumeTimer()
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
                        circleTimer!!.resumeTimer()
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
                        circleTimer!!.resumeTimer()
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
                                    circleTimer!!.resumeTimer()
                                    loadGoogleInterstitial()
                                    Toast.makeText(this, "The video ad is not available at this time, Please try after sometime!", Toast.LENGTH_SHORT).show()
                                }
                            }

                    }, {
                        circleTimer!!.resumeTimer()
                    })
                }
            }
        }

        // The timer resumes and the life line is spent only when the friend dialog's close button
        // is pressed, and that button stays disabled until the hint is revealed.
        ivPhoneFriend!!.setOnClickListener {
            circleTimer!!.pauseTimer()
            lifeLineClikedPosition = 2
            if (lifeLinePhoneFriendAvailable) {
                askForConfirmationDialog("Are You Sure You Want To Use Phone-a-Friend ?", {
                    _showPhonoFriendDialog {
                        circleTimer!!.resumeTimer()
                        lifeLinePhoneFriendAvailable = false
                    }
                }) { circleTimer!!.resumeTimer() }
            } else {
                if (googleInterstitialAd != null) {
                    askForConfirmationDialogAd("Watch full video ads to use Phone-a-Friend life line, Are you sure ?", {
                        isFromLifeline = true
                        if (googleInterstitialAd != null) {
                            googleInterstitialAd!!.fullScreenContentCallback = lifeLineAdCallback()
                            googleInterstitialAd!!.show(this)
                        }

                    }, { circleTimer!!.resumeTimer() })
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
                        circleTimer!!.resumeTimer()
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
                        circleTimer!!.resumeTimer()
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
                                    circleTimer!!.resumeTimer()
                                    loadGoogleInterstitial()
                                    Toast.makeText(this, "The video ad is not available at this time, Please try after sometime!", Toast.LENGTH_SHORT).show()
                                }
                            }

                    }, {
                        circleTimer!!.resumeTimer()
                    })
                }
            }
        }
    }

    // Makes the life line picked in lifeLineClikedPosition usable again and lets the clock run on.
    // Clears isFromLifeline as activateLifeLine does, so the next ad close goes down the game-over path.
    private fun restoreClickedLifeLine() {
        isFromLifeline = false
        when (lifeLineClikedPosition) {
            1 -> lifeLineAudiencePollAvailable = true
            2 -> lifeLinePhoneFriendAvailable = true
            3 -> lifeLineSwipAvailable = true
            4 -> lifeLineFiftyFiftyAvailable = true
        }
        circleTimer!!.resumeTimer()
    }

    /**
     * A new callback is made for every show. Dismissal drops the used ad, starts the next AdMob
     * load and restores the life line so the player can tap it again. A show failure drops and
     * reloads the ad and only resumes the timer.
     */
    private fun lifeLineAdCallback(): FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            googleInterstitialAd = null
            loadGoogleInterstitial()
            restoreClickedLifeLine()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            googleInterstitialAd = null
            loadGoogleInterstitial()
            circleTimer!!.resumeTimer()
        }
    }

    /**
     * Completion restores the life line through restoreClickedLifeLine; failure only resumes the
     * timer. Start and click need no handling.
     */
    private fun lifeLineShowListener(): IUnityAdsShowListener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
            circleTimer!!.resumeTimer()
        }

        override fun onUnityAdsShowStart(placementId: String?) {
        }

        override fun onUnityAdsShowClick(placementId: String?) {
        }

        override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
            restoreClickedLifeLine()
        }
    }


    /**
     * Every caller in this class calls useClickedLifeLine right after, so the flag set here is
     * used up at once by applying the life line.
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


    /**
     * First link of the ad chain. With AdMob switched on and an ID present, it loads an AdMob
     * interstitial; on failure it falls back to Unity when the Unity SDK is initialized, or else
     * to MAX. With AdMob off it goes straight to that fallback. isUnityload is cleared first, so a
     * Unity ad only counts once a new Unity load reports success. Called for every new question
     * and after each AdMob life-line ad.
     */
    private fun loadGoogleInterstitial() {
        isUnityload=false
        // Compared against "on" exactly; any other value skips AdMob and goes to Unity or MAX.
        if (BglAdsId.singleton.admob_OnOff.equals("on")){
            val adRequest = AdRequest.Builder().build()
            val googleAdMobeInterstitialId = BglAdsId.singleton.googleAdMobeInterstitialId
            // With no AdMob ID nothing is loaded and this call stops here, leaving Unity and MAX
            // untouched.
            if (googleAdMobeInterstitialId != null) {
                InterstitialAd.load(
                    this@BglQuestionActivity,
                    googleAdMobeInterstitialId, adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            adError.message.let { Log.d(TAG, it) }
                            googleInterstitialAd = null
                            // Unity is preferred when its SDK is initialized; MAX is only tried
                            // otherwise or after a Unity load failure.
                            if (UnityAds.isInitialized()){
                                load_UnityInterstitialAd()
                            } else {
                                loadInterstitialMaxAd()
                            }
                        }
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            Log.d(TAG, "Ad was loaded.")
                            // Replaces whatever ad was held; it stays until a life-line tap or
                            // showAdOnClose shows it.
                            googleInterstitialAd = interstitialAd

                        }
                    })
            }

        }else{
            if (UnityAds.isInitialized()){
                load_UnityInterstitialAd()
            } else {
                loadInterstitialMaxAd()
            }
        }
    }

    /**
     * Builds and loads a MAX interstitial only when an ad unit ID exists and no instance is held,
     * so repeat calls while one is loading or ready do nothing. The listener's hide and
     * display-failure handlers both pick the life-line or game-over path from isFromLifeline and
     * drop the instance afterwards. Readiness is read later through isReady, so onAdLoaded has no
     * body.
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

                    override fun onAdHidden(ad: MaxAd) {
                        // Runs for both life-line ads and the end-of-game ad from showAdOnClose;
                        // isFromLifeline tells them apart.
                        if (isFromLifeline) {
                            activateLifeLine()
                            useClickedLifeLine()
                        } else {
                            gameOverDialog()
                        }
                        interstitialmaxAd = null
                    }

                    // A failed display is handled like a finished one, so the game still moves on.
                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                        if (isFromLifeline) {
                            activateLifeLine()
                            useClickedLifeLine()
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

    /**
     * Loads the Interstitial_Android placement. Success sets isUnityload, which every Unity show
     * path checks, and failure hands over to MAX.
     */
    private fun load_UnityInterstitialAd(){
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
    /**
     * Binds every view, attaches the option, quit, sound and price handlers, and clears the
     * question area. The price list uses a reversed vertical layout, so the first prize sits at
     * the bottom and the top prize at the top.
     */
    private fun initViews() {

        priceListAdapter = BglPriceListAdapter(qPriceString)
        rcvPriceList = findViewById<RecyclerView>(R.id.rcvPriceList)
        rcvPriceList!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        rcvPriceList!!.adapter = priceListAdapter
        rlPriceListContainer = findViewById<RelativeLayout>(R.id.rlPriceList)
        rlqPriceListIsVisible = true
        // The panel starts slid in; the root touch listener, the tvPrice toggle or the end of the
        // start countdown slide it out.
        rlPriceListContainer!!.animate().translationX(0F).setDuration(1000).start()
        ivQuite = findViewById<ImageView>(R.id.ivQuite)
        ivSound = findViewById<ImageView>(R.id.ivSound)
        tvPrice = findViewById<TextView>(R.id.tvPrice)
        ivAudiencePoll = findViewById<ImageView>(R.id.ivAudiencePoll)
        ivPhoneFriend = findViewById<ImageView>(R.id.ivPhoneFriend)
        circleTimer = findViewById<BglCircleTimer>(R.id.circleTimer)
        // The stored sound preference sets both the timer's sound and the speaker icon before the
        // first question.
        if (BglPrefManager.getInstance(this).sound) {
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

        // disableClick leaves only the tapped option enabled while the confirmation is open.
        // Cancelling enables all four again; confirming pauses the timer and starts the
        // blink-and-reveal sequence.
        rlOptionA!!.setOnClickListener { view ->
            disableClick(true, view.id)
            askForConfirmationDialog("Are You Sure You Want To Select Option A ?",
                View.OnClickListener {
                    // Paused before the reveal so the timer cannot run out during the 1.75 s blink
                    // and the one-second pause after it.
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
        // Confirming marks the game as quit, resets the timer and goes through showAdOnClose,
        // which ends in gameOverDialog showing the full prize reached; cancelling resumes the
        // timer.
        ivQuite!!.setOnClickListener {
            if (closeDialogShowing == false) {
                circleTimer!!.pauseTimer()
                closeDialogShowing = true
                askForConfirmationDialog("Are You Sure You Want To Exit Game ?",
                    View.OnClickListener {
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
        // The preference is read and written through the application context, and the timer's
        // sound and the icon are switched together so they stay in step.
        ivSound!!.setOnClickListener {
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
        // Toggles the price list. Hiding posts the slide so the width is measured. Showing
        // re-enables the root so its touch listener can hide the list again, and passes
        // countQuestion to the adapter to mark the current prize.
        tvPrice!!.setOnClickListener {
            if (rlqPriceListIsVisible) {
                rlPriceListContainer!!.post {
                    activityRoot!!.isEnabled = false
                    rlqPriceListIsVisible = false
                    rlPriceListContainer!!.animate().translationX(rlPriceListContainer!!.width.toFloat()).setDuration(1000).start()
                }

            } else {
                activityRoot!!.isEnabled = true
                priceListAdapter!!.setCurrentQuestionPrice(countQuestion)
                rlqPriceListIsVisible = true
                rlPriceListContainer!!.animate().translationX(0F).setDuration(1000).start()
            }
        }
        // Clears the question text and restores the option backgrounds before the first question
        // arrives.
        removeOldQuestionData()
    }

    /**
     * Only starts the animation; whether the choice is right is decided at the end of that
     * animation.
     */
    private fun selectRightOption(selectedOption: String) {
        runSelectionAnimation(selectedOption)
    }



    /**
     * Any value other than A, B or C is handled as D.
     */
    private fun runSelectionAnimation(selectedOption: String) {
        Log.e(TAG,"runSelectionAnimation: " + "--------")
        when (selectedOption) {
            "A" -> selectedOptionA()
            "B" -> selectedOptionB()
            "C" -> selectedOptionC()
            else -> selectedOptionD()
        }
    }


    /**
     * Blinks option A red, plain, green, plain, red, plain, green, plain in 250 ms steps (0 to
     * 1750 ms), then decides. The verdict is posted with the same 1750 ms delay as the last reset
     * but after it, and the looper runs messages due at the same time in posting order, so the
     * verdict's colours are applied after that reset. A further 1000 ms passes before the next
     * dialog or the end of the game.
     */
    private fun selectedOptionA() {
        rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        }, 250L * 1)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
        }, 250L * 2)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        }, 250L * 3)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
        }, 250L * 4)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        }, 250L * 5)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
        }, 250L * 6)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        }, 250L * 7)

        Handler(Looper.myLooper()!!).postDelayed({
            // A correct answer turns A green. After 1000 ms countQuestion is incremented before
            // the points are added and the next-question dialog is built, so the following
            // _LoadNewQuestion already sees the new count and prize.
            if (question!!.ans == "A") {
                rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)

                Handler(Looper.myLooper()!!).postDelayed({
                    countQuestion++
                    BglPrefManager.getInstance(this).addPoint(questionPoint)
                    // A score is submitted only for a signed-in Google account, and the value sent
                    // is the total stored points, not this game's prize.
                    if (GoogleSignIn.getLastSignedInAccount(this) != null) {
                        // submit score to the leaderboard
                        Games.getLeaderboardsClient(
                            this,
                            GoogleSignIn.getLastSignedInAccount(this)!!
                        )
                            .submitScore(
                                getString(R.string.leaderboard_id),
                                BglPrefManager.getInstance(this).getPoints().toLong()
                            )
                    }

                    showNextQuestionDialog { _LoadNewQuestion() }

                }, 250L * 4)

            } else {
                //selected ans wrong
                if (question!!.ans == "B") {
                    // A wrong answer marks A red and the correct option green, then after 1000 ms
                    // calls onTimeEnd, which leads to the ad and the floor-prize game-over dialog.
                    // Any answer other than B or C, null included, takes the last branch and marks
                    // D.
                    rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                    rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                } else if (question!!.ans == "C") {
                    rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                    rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                } else {
                    rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                    rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                }
            }

        }, 250L * 7)
    }

    /**
     * The same timeline and decision as selectedOptionA, using the right-hand button drawables for
     * B.
     */
    private fun selectedOptionB() {
        rlOptionB!!.setBackgroundResource(R.drawable.gkqright_red_option_button)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_option_button)
        }, 250L * 1)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
        }, 250L * 2)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_option_button)
        }, 250L * 3)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
        }, 250L * 4)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_option_button)
        }, 250L * 5)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
        }, 250L * 6)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_option_button)
        }, 250L * 7)

        Handler(Looper.myLooper()!!).postDelayed({
            if (question!!.ans == "B") {
                rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({

                    countQuestion++
                    BglPrefManager.getInstance(this).addPoint(questionPoint)
                    if (GoogleSignIn.getLastSignedInAccount(this) != null) {
                        // submit score to the leaderboard
                        Games.getLeaderboardsClient(
                            this,
                            GoogleSignIn.getLastSignedInAccount(this)!!
                        )
                            .submitScore(
                                getString(R.string.leaderboard_id),
                                BglPrefManager.getInstance(this).getPoints().toLong()
                            )
                    }

                    showNextQuestionDialog { _LoadNewQuestion() }

                }, 250L * 4)
            } else {
                //selected ans wrong
                if (question!!.ans == "A") {
                    // Any answer other than A or C, null included, takes the last branch, which
                    // marks D as correct.
                    rlOptionB!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                    rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                } else if (question!!.ans == "C") {
                    rlOptionB!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                    rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                } else {
                    rlOptionB!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                    rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                }
            }

        }, 250L * 7)
    }



    private fun selectedOptionD() {
        // Blink the chosen option, then reveal the correct answer
        rlOptionD!!.setBackgroundResource(R.drawable.gkqright_red_option_button)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_option_button)
        },250)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
        },500)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_option_button)
        },750)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
        },1000)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_option_button)
        },1250)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
        },1500)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_option_button)
        },1750)

        // Decision at 1750 ms, after the last reset posted with the same delay. A correct D adds a
        // question and points after 1000 ms; otherwise D turns red, the correct option green, and
        // onTimeEnd follows after 1000 ms.
        Handler(Looper.myLooper()!!).postDelayed({
            // Kotlin's equals on a nullable String gives false for null, so a missing answer falls
            // to the last branch, which marks A.
            val correctAns = question!!.ans
            if(correctAns.equals("D")){
                rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    countQuestion += 1
                    BglPrefManager.getInstance(this).addPoint(questionPoint)

                    if (GoogleSignIn.getLastSignedInAccount(this@BglQuestionActivity) != null)
                        Games.getLeaderboardsClient(this@BglQuestionActivity,
                            GoogleSignIn.getLastSignedInAccount(this@BglQuestionActivity)!!)
                            .submitScore(getString(R.string.leaderboard_id),
                                BglPrefManager.getInstance(this@BglQuestionActivity).getPoints().toLong())

                    showNextQuestionDialog {
                        _LoadNewQuestion()
                    }
                },1000)
            } else if(correctAns.equals("B")){
                rlOptionD!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)

            } else if(correctAns.equals("C")){
                rlOptionD!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)
            } else {
                rlOptionD!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)
            }


        },1750)
    }

    /**
     * With b true only the option whose id is resId stays enabled, and an unknown id changes
     * nothing; with b false all four options are enabled.
     */
    private fun disableClick(b: Boolean, resId: Int) {
        if(b){
            when(resId){
                R.id.rlOptionA -> {
                    rlOptionA!!.isEnabled = true
                    rlOptionB!!.isEnabled = false
                    rlOptionC!!.isEnabled = false
                    rlOptionD!!.isEnabled = false
                }
                R.id.rlOptionB -> {
                    rlOptionA!!.isEnabled = false
                    rlOptionB!!.isEnabled = true
                    rlOptionC!!.isEnabled = false
                    rlOptionD!!.isEnabled = false
                }
                R.id.rlOptionC -> {
                    rlOptionA!!.isEnabled = false
                    rlOptionB!!.isEnabled = false
                    rlOptionC!!.isEnabled = true
                    rlOptionD!!.isEnabled = false
                }
                R.id.rlOptionD -> {
                    rlOptionA!!.isEnabled = false
                    rlOptionB!!.isEnabled = false
                    rlOptionC!!.isEnabled = false
                    rlOptionD!!.isEnabled = true
                }
            }
        } else {
            rlOptionA!!.isEnabled = true
            rlOptionB!!.isEnabled = true
            rlOptionC!!.isEnabled = true
            rlOptionD!!.isEnabled = true
        }
    }

    private fun selectedOptionC() {
        // Blink the chosen option, then reveal the correct answer
        rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        },250)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
        },500)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        },750)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
        },1000)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        },1250)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
        },1500)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        },1750)

        // Decision at 1750 ms, as in selectedOptionD; an answer other than C, B or A, null
        // included, takes the last branch and marks D.
        Handler(Looper.myLooper()!!).postDelayed({
            val correctAns = question!!.ans
            if(correctAns.equals("C")){
                rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    countQuestion += 1
                    BglPrefManager.getInstance(this).addPoint(questionPoint)

                    if (GoogleSignIn.getLastSignedInAccount(this@BglQuestionActivity) != null)
                        Games.getLeaderboardsClient(this@BglQuestionActivity,
                            GoogleSignIn.getLastSignedInAccount(this@BglQuestionActivity)!!)
                            .submitScore(getString(R.string.leaderboard_id),
                                BglPrefManager.getInstance(this@BglQuestionActivity).getPoints().toLong())

                    showNextQuestionDialog {
                        _LoadNewQuestion()
                    }
                },1000)
            } else if(correctAns.equals("B")){
                rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)

            } else if(correctAns.equals("A")){
                rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)
            } else {
                rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)
            }




        },1750)
    }


    /**
     * Resets the question area between questions: texts emptied, and all four options made visible
     * with their plain backgrounds and enabled again, which also undoes fifty-fifty blanks.
     */
    private fun removeOldQuestionData() {
        tvQuestion!!.text = ""
        tvOptionA!!.text = ""
        tvOptionB!!.text = ""
        tvOptionC!!.text = ""
        tvOptionD!!.text = ""
        tvPrice!!.text = ""

        rlOptionA!!.visibility = View.VISIBLE
        rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        rlOptionB!!.visibility = View.VISIBLE
        rlOptionB!!.setBackgroundResource(R.drawable.gkqright_option_button)
        rlOptionC!!.visibility = View.VISIBLE
        rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        rlOptionD!!.visibility = View.VISIBLE
        rlOptionD!!.setBackgroundResource(R.drawable.gkqright_option_button)

        disableClick(false, 0)
    }

    /**
     * Clears the screen and starts an ad load. On a validated connection it sets the timer length,
     * fetches a question and runs a three-second countdown before showing it and starting the
     * timer. After 17 correct answers it ends the game instead. A database error finishes the
     * activity, and with no connection the timer is reset and the no-internet sheet is shown.
     */
    private fun _LoadNewQuestion() {
        removeOldQuestionData()
        loadGoogleInterstitial()

        showProgressDialog("Please wait a moment")

        if (isNetworkAvailable()) {

            // Example: with 4 correct answers so far, the fifth question gets a maximum of 45 and
            // shows ₹ 20,000; the first four questions get 30.
            if (countQuestion >= 4) {
                circleTimer!!.setMaxCount(45)
            } else {
                circleTimer!!.setMaxCount(30)
            }
            // With 17 correct answers countQuestion equals qPrice.size and no prize is left to
            // play for, so onTimeEnd ends the game through showAdOnClose.
            if (countQuestion >= qPrice.size) {
                onTimeEnd()
            } else {
                // Both catch blocks do the same thing: show a toast and finish the activity. The
                // return skips the countdown, so no question is shown.
                try {
                    question = dbHelper!!.getQuestion(language)
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    Toast.makeText(
                        this,
                        "Something Want Wrong... Please Contact App Developers",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                        this,
                        "Something Want Wrong... Please Contact App Developers",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                    return
                }

                // Set back for each question because both the onTick text and the sound depend on
                // it.
                countdownTick = 1
                showProgressDialog("Starting in 3 Seconds")

                // countdownTick starts at 1, so the first tick shows "Starting in 2 Seconds". The
                // next-question sound plays on the tick where countdownTick is 2.
                object : CountDownTimer(3000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        showProgressDialog("Starting in ${3 - countdownTick} Seconds")
                        if (countdownTick == 2) {
                            playNextQuestionSound()
                        }
                        countdownTick++
                    }

                    override fun onFinish() {
                        hideProgressDialog()
                        // Slides the price list out as the question appears, posted so its width
                        // is measured.
                        rlPriceListContainer!!.post {
                            rlqPriceListIsVisible = false
                            rlPriceListContainer!!.animate().translationX(rlPriceListContainer!!.width.toFloat()).setDuration(1000).start()
                        }

                        // The timer starts only for countQuestion 0 to 8; from the tenth question
                        // on the max count is set to 0 and startTimer is not called.
                        if (countQuestion <= 8) {
                            circleTimer!!.startTimer(this@BglQuestionActivity)
                        } else {
                            circleTimer!!.setMaxCount(0)
                        }

                        if (question != null) {
                            // questionReaded is passed this question's id and the language; its
                            // result only picks the log line.
                            if (dbHelper!!.questionReaded(question!!.id, language)) {
                                Log.e(TAG, "loadQuation: question != null updateLast Question ::  success")
                            } else {
                                Log.e(TAG, "loadQuation: question != null updateLast Question ::  fail")
                            }
                        }

                        question!!.prityPrint()
                        tvQuestion!!.text = question!!.question
                        tvOptionA!!.text = question!!.optionA
                        tvOptionB!!.text = question!!.optionB
                        tvOptionC!!.text = question!!.optionC
                        tvOptionD!!.text = question!!.optionD
                        // The index is in range because a countQuestion of 17 or more ended the
                        // game above.
                        tvPrice!!.text = qPriceString[countQuestion]

                    }

                }.start()
            }
        } else {
            // The timer is reset so it does not run behind the no-internet sheet; the question
            // area stays cleared.
            circleTimer!!.reset()

            // Showing is skipped once the fragment manager is destroyed. Once the state is saved
            // the sheet is added allowing state loss, and shows when the screen is back in front.
            Handler(Looper.myLooper()!!).post {
                val bottomSheetDialog = BglInternetBottomSheetDialog.getInstance()
                bottomSheetDialog.isCancelable = false

                if (!supportFragmentManager.isDestroyed) {
                    supportFragmentManager.beginTransaction().add(bottomSheetDialog, "Dialog").commitAllowingStateLoss()
                }
            }


        }
    }

    /**
     * Plays only with sound switched on; the player is released on completion, so each call frees
     * its own instance.
     */
    private fun playNextQuestionSound() {
        if (BglPrefManager.getInstance(this).sound) {
            val mp = MediaPlayer.create(this, R.raw.gkqnext_question)
            mp.start()
            mp.setOnCompletionListener {
                mp.release()
            }
        }

    }

    /**
     * Builds a non-cancelable two-button dialog from the confirmation layout. Each button
     * dismisses first and then runs its listener, so back and outside taps cannot close it without
     * one of the two listeners running. Callers rely on that to resume the timer or re-enable the
     * options.
     */
    private fun askForConfirmationDialog(message: String, positiveButton: View.OnClickListener, nagetiveButton: View.OnClickListener) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.bglalert_dialog_confirmation, null, true)
        builder.setView(dialogView)

        dialogView.findViewById<TextView>(R.id.tvMessage).text = message

        val dialog = builder.create()

        dialogView.findViewById<View>(R.id.positiveButton).setOnClickListener {
            dialog.dismiss()
            positiveButton.onClick(it)
        }

        dialogView.findViewById<View>(R.id.negativeButton).setOnClickListener {
            dialog.dismiss()
            nagetiveButton.onClick(it)
        }

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Builds the same dialog as askForConfirmationDialog; this one is used for each watch-an-ad
     * prompt.
     */
    private fun askForConfirmationDialogAd(message: String, positiveButton: View.OnClickListener, nagetiveButton: View.OnClickListener) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.bglalert_dialog_confirmation, null, true)
        builder.setView(dialogView)

        dialogView.findViewById<TextView>(R.id.tvMessage).text = message

        val dialog = builder.create()

        dialogView.findViewById<View>(R.id.positiveButton).setOnClickListener {
            dialog.dismiss()
            positiveButton.onClick(it)
        }

        dialogView.findViewById<View>(R.id.negativeButton).setOnClickListener {
            dialog.dismiss()
            nagetiveButton.onClick(it)
        }

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Keeps one ProgressDialog for the activity. It is created on first use, and later calls only
     * change its message, which is how the countdown updates its text.
     */
    private fun showProgressDialog(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(applicationContext)
            progressDialog!!.setMessage(message)
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)

            if (isFinishing) {
                progressDialog!!.show()
            }
        } else if (progressDialog!!.isShowing) {
            progressDialog!!.setMessage(message)
        } else {
            progressDialog!!.setMessage(message)
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)

            if (isFinishing) {
                progressDialog!!.show()
            }
        }
    }

    /**
     * Needs progressDialog to exist; its only caller is the countdown's onFinish, which runs after
     * showProgressDialog has created it.
     */
    private fun hideProgressDialog() {
        if (progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    // Clicks the option holding the correct answer after six seconds.
    private fun _runTest() {
        Handler(Looper.myLooper()!!).postDelayed({
            // The click goes through the normal option handler, including its confirmation dialog;
            // an answer outside A to D clicks nothing.
            when (question!!.ans) {
                "A" -> rlOptionA!!.performClick()
                "B" -> rlOptionB!!.performClick()
                "C" -> rlOptionC!!.performClick()
                "D" -> rlOptionD!!.performClick()
            }
        }, 6000)
    }

    /**
     * Called when the timer ends, after a wrong answer and after the last prize; unless the player
     * quit, gameOverDialog then shows the floor prize.
     */
    override fun onTimeEnd() {
        showAdOnClose()
    }

    /**
     * Shows the correct-answer dialog. Its Next button checks the connection again at the moment
     * of the tap: with a validated network the listener loads the next question, otherwise the
     * timer is reset and the no-internet sheet is shown. The dialog is not shown while the
     * activity is finishing.
     */
    private fun showNextQuestionDialog(listener: View.OnClickListener) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.bglalert_dialog_correct, null, true)
        builder.setView(dialogView)
        val dialog = builder.create()

        dialogView.findViewById<View>(R.id.btnNext).setOnClickListener {
            dialog.dismiss()

            if (isNetworkAvailable()) {
                listener.onClick(it)
            } else {
                circleTimer!!.reset()
                Handler(Looper.myLooper()!!).post(Runnable {
                    val bottomSheetDialog = BglInternetBottomSheetDialog.getInstance()
                    bottomSheetDialog.isCancelable = false

                    if (!supportFragmentManager.isDestroyed) {
                        supportFragmentManager.beginTransaction().add(bottomSheetDialog, "Dialog").commitAllowingStateLoss()
                    }
                })
            }
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Hands BglPhoneFriendView a reveal listener and circleTimer. When the listener runs, it
     * writes a hint to tvStatus, shows the indicator next to the correct option, plays a sound if
     * sound is on and enables the close button. That button stays disabled until then, so the
     * timer cannot be resumed before the hint is shown.
     */
    private fun _showPhonoFriendDialog(listener: View.OnClickListener) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.bglalert_dialog_joker, null, true)
        builder.setView(dialogView)
        val dialog = builder.create()

        dialogView.findViewById<TextView>(R.id.tvStatus).text = "Connecting..."

        dialogView.findViewById<BglPhoneFriendView>(R.id.phoneFriendView).start(View.OnClickListener {
            dialogView.findViewById<TextView>(R.id.tvStatus).text = "Trying to connect...."
            dialogView.findViewById<BglPhoneFriendView>(R.id.phoneFriendView).setOnClickListener(null)

            val corAnswer = question!!.ans
            // Default text for an answer that none of the checks below match.
            var message = "Doubt it is answer " + corAnswer + " \nSorry i am not able to help you."


            // A letter answer gets the matching "Doubt it is answer" text and one indicator.
            // Example: answer B sets the B message and shows ivCorAnsIndB, and because B is none
            // of 1 to 4, the second chain picks the answer-indicate sound.
            if (corAnswer.contentEquals("A")) {
                message = "Doubt it is answer A \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndA).visibility = View.VISIBLE
            } else if (corAnswer.contentEquals("B")) {
                message = "Doubt it is answer B \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndB).visibility = View.VISIBLE
            } else if (corAnswer.contentEquals("C")) {
                message = "Doubt it is answer C \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndC).visibility = View.VISIBLE
            } else if (corAnswer.contentEquals("D")) {
                message = "Doubt it is answer D \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndD).visibility = View.VISIBLE
            }
            // The second chain chooses the sound. Answers 1 to 4 replace the message with a
            // two-option hint, show two indicators and use the 50:50 sound. Every other answer
            // uses the answer-indicate sound and keeps the message set above.
            val mp = if (corAnswer.contentEquals("1")) {
                message = "It may be answer A or B \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndA).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.ivCorAnsIndB).visibility = View.VISIBLE

                MediaPlayer.create(this, R.raw.gkq50_50)
            } else if (corAnswer.contentEquals("2")) {
                message = "It may be answer B or C \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndB).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.ivCorAnsIndC).visibility = View.VISIBLE

                MediaPlayer.create(this, R.raw.gkq50_50)
            } else if (corAnswer.contentEquals("3")) {
                message = "It may be answer C or D \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndC).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.ivCorAnsIndD).visibility = View.VISIBLE

                MediaPlayer.create(this, R.raw.gkq50_50)
            } else if (corAnswer.contentEquals("4")) {
                message = "It may be answer D or A \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndD).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.ivCorAnsIndA).visibility = View.VISIBLE

                MediaPlayer.create(this, R.raw.gkq50_50)
            } else {
                MediaPlayer.create(this, R.raw.gkqpf_answer_indicate)
            }

            // The player is created either way and started only with sound on.
            if (BglPrefManager.getInstance(this).sound) {
                mp.start()
            }

            dialogView.findViewById<TextView>(R.id.tvStatus).text = message
            dialogView.findViewById<View>(R.id.ivClose).isEnabled = true
        }, circleTimer!!)

        // Dismisses and then runs the caller's listener, which resumes the timer and spends the
        // life line.
        dialogView.findViewById<View>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
            listener.onClick(it)
        }
        // Disabled until the reveal listener enables it.
        dialogView.findViewById<View>(R.id.ivClose).isEnabled = false

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Centred vertically with a transparent window background so only the custom layout's
        // shape shows.
        dialog.window!!.setGravity(Gravity.CENTER_VERTICAL)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }



    // Shows "listening", then after a short delay the correct answer, and enables closing.
    private fun connectPhoneFriend(dialog: View, view: View) {
        val tvStatus1 = dialog.findViewById<TextView>(R.id.tvStatus)
        tvStatus1.text = "Connected\nListening Ans..."
        Handler(Looper.myLooper()!!).postDelayed({
            // An answer outside A to D leaves the listening text in place, but the close button is
            // still enabled after 500 ms.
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

    /**
     * Shows the poll dialog and starts BglAudiencePoll's animation 100 ms later, after this
     * method's show call has run. The animation gets the correct answer, the close button and
     * circleTimer; ans must not be null, since it is passed with !!.
     */
    private fun showAudiencePoll(close: View.OnClickListener) {
        val dialogBuilder = AlertDialog.Builder(this)
        val layoutView = this.layoutInflater.inflate(R.layout.bglalert_dialog_audience_poll, null, true)
        dialogBuilder.setView(layoutView)
        val pollDialog = dialogBuilder.create()

        Handler(Looper.myLooper()!!).postDelayed(
            {
                layoutView.findViewById<BglAudiencePoll>(R.id.audiencePoll)
                    .startAudiencePullAnimation(question!!.ans!!, layoutView.findViewById(R.id.ivClose), circleTimer!!)
            }, 100
        )

        // Dismisses, then runs the caller's close listener, which spends the life line and resumes
        // the timer.
        layoutView.findViewById<View>(R.id.ivClose).setOnClickListener { view ->
            pollDialog.dismiss()
            close.onClick(view)
        }

        pollDialog.setCanceledOnTouchOutside(false)
        pollDialog.setCancelable(false)
        pollDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pollDialog.show()
    }

    /**
     * Shows an end-of-game ad from the first network that is ready, checking AdMob, then Unity,
     * then MAX, and otherwise goes straight to gameOverDialog. Each ad-finished or ad-failed
     * handler checks isFromLifeline: when it is set, the life line is granted and applied,
     * otherwise the game-over dialog follows. A MAX ad relies on the listener set in
     * loadInterstitialMaxAd.
     */
    private fun showAdOnClose() {

        if (googleInterstitialAd != null) {
            // A fresh callback replaces any life-line callback left on the ad, so dismissal takes
            // the game-over or life-line path chosen from isFromLifeline.
            googleInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")

                    if (isFromLifeline) {
                        activateLifeLine()
                        useClickedLifeLine()
                    } else {
                        gameOverDialog()
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show.")
                    // The failed ad is dropped and the game goes on as it would after the ad.
                    googleInterstitialAd = null
                    onAdDismissedFullScreenContent()
                }

                // The field is cleared once the ad is on screen, so the same object is not shown
                // again; the next ad comes from a later loadGoogleInterstitial call.
                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    googleInterstitialAd = null

                }
            }
            googleInterstitialAd?.show(this@BglQuestionActivity)
        } else if (UnityAds.isInitialized() && isUnityload) {
            UnityAds.show(this@BglQuestionActivity, "Interstitial_Android", UnityAdsShowOptions(), object :
                IUnityAdsShowListener {
                override fun onUnityAdsShowFailure(placementId: String, unityAdsShowError: UnityAds.UnityAdsShowError, message: String) {
                    Log.e("Unity", "onUnityAdsShowFailure:$unityAdsShowError")
                    // Clearing isUnityload keeps later checks from choosing Unity until a new load
                    // succeeds.
                    isUnityload = false

                    if (isFromLifeline) {
                        activateLifeLine()
                        useClickedLifeLine()
                    } else {
                        gameOverDialog()
                    }
                }

                override fun onUnityAdsShowStart(placementId: String) {}
                override fun onUnityAdsShowClick(placementId: String) {}

                override fun onUnityAdsShowComplete(placementId: String, unityAdsShowCompletionState: UnityAds.UnityAdsShowCompletionState) {
                    if (isFromLifeline) {
                        activateLifeLine()
                        useClickedLifeLine()
                    } else {
                        gameOverDialog()
                    }
                }
            })

        } else if (interstitialmaxAd != null) {
            // MAX's own listener handles what follows the ad; a MAX instance that is not ready yet
            // goes straight to the game-over dialog.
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
     * Resets the timer and lowers countQuestion by one so that it indexes the last prize actually
     * won. With 3 correct answers it becomes 2 and qPrice[2] is 5000; with none it becomes -1 and
     * the prize is 0. A quit shows that prize in full; any other ending shows the floor prize.
     * Both dialogs can store a score row, and both finish the activity with RESULT_OK.
     */
    internal fun gameOverDialog() {
        circleTimer!!.reset()
        countQuestion--
        if (isFromQuite) {
            // Quit branch: the full prize reached is shown and stored, along with gameQuite 1.
            // Example: quitting on the seventh question after 6 correct answers gives index 5, ₹
            // 40000.
            val dialogBuilder = AlertDialog.Builder(this)
            val layoutView = this.layoutInflater.inflate(R.layout.bglalert_dialog_end, null, true)
            dialogBuilder.setView(layoutView)
            val endDialog = dialogBuilder.create()

            // Keeps the index inside qPrice's 17 entries.
            if (countQuestion >= qPrice.size) {
                countQuestion -= 1
            }
            // The prize is shown as a plain number after the rupee sign, for instance ₹ 40000,
            // rather than the grouped text from qPriceString.
            layoutView.findViewById<TextView>(R.id.tvWonPrice).text = "₹ " + if (countQuestion >= 0) qPrice[countQuestion] else 0

            layoutView.findViewById<View>(R.id.btnMainMenu).setOnClickListener {
                endDialog.dismiss()
                setResult(RESULT_OK)
                finish()
            }

            // Stores the name, the prize, life-line use (1 where the flag is false, 0 where it is
            // true), gameQuite, the language and a timestamp, then finishes with RESULT_OK
            // whatever addUserData returns.
            layoutView.findViewById<View>(R.id.btnUploadScore).setOnClickListener {
                endDialog.dismiss()
                val values = ContentValues()
                values.put("name", userName)
                values.put("winprice", if (countQuestion >= 0) qPrice[countQuestion] else 0)
                values.put("audiencepoll", if (lifeLineAudiencePollAvailable) 0 else 1)
                values.put("fiftyfifty", if (lifeLineFiftyFiftyAvailable) 0 else 1)
                values.put("phonefriend", if (lifeLinePhoneFriendAvailable) 0 else 1)
                values.put("swap", if (lifeLineSwipAvailable) 0 else 1)
                values.put("gameQuite", 1)
                values.put("lan", language)
                // Timestamp text in day/month/year order with a 12-hour clock and an AM/PM marker,
                // in the device's default locale.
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
                // The dialog is skipped while the activity is finishing, but the lock sound still
                // plays if sound is on; any exception here is only printed.
                if (!this@BglQuestionActivity.isFinishing) endDialog.show()
                if (BglPrefManager.getInstance(this@BglQuestionActivity).sound) {
                    val mp = MediaPlayer.create(this@BglQuestionActivity, R.raw.gkqoptionlock)
                    mp.start()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Losing branch, reached after a wrong answer, a timeout or the last prize.
            val dialogBuilder = AlertDialog.Builder(this)
            val layoutView = this.layoutInflater.inflate(R.layout.bglalert_dialog_end, null, true)
            dialogBuilder.setView(layoutView)
            val endDialog = dialogBuilder.create()

            // Floor prize: the top prize of 70,000,000 is kept; any other prize of at least
            // 320,000 becomes 320000, one of at least 10,000 becomes 10000, and anything lower
            // becomes 0. Examples: index 7 (160000) gives 10000, index 8 gives 320000, index 2
            // gives 0, and index -1 gives 0.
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

            // Computes the same floor prize again for the stored winprice; unlike the quit branch,
            // no gameQuite value is stored.
            layoutView.findViewById<View>(R.id.btnUploadScore).setOnClickListener {
                endDialog.dismiss()
                val values = ContentValues()
                values.put("name", userName)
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

    /**
     * The timer is paused whenever the activity leaves the foreground and resumed in onResume when
     * it returns.
     */
    override fun onPause() {
        circleTimer!!.pauseTimer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        circleTimer!!.resumeTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering a callback that was never registered throws IllegalArgumentException, so
        // the flag set in isNetworkAvailable() gates this call.
        if (isNetworkCallbackRegistered) {
            getSystemService(ConnectivityManager::class.java)!!.unregisterNetworkCallback(networkCallback)
        }
    }

    companion object {
        /**
         * Dismisses the dialog before running the close listener, the same order the dialogs above
         * use.
         */
        private fun closePhoneFriendDialog(dialog: AlertDialog, close: View.OnClickListener, view: View) {
            dialog.dismiss()
            close.onClick(view)
        }
    }
}
