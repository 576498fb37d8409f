/*
 * Runs the quiz app's home menu: it hides the status bar, keeps the screen on, signs in to Play
 * Games and submits the stored points, and wires buttons for play, language, sound, share, rating,
 * leaderboards and privacy. Pressing Play tries interstitial ads from AdMob, Unity Ads and
 * AppLovin MAX, and every completion or failure callback ends in startQuestionActivity, which
 * opens BglQuestionActivity with the chosen language and user name. loadGoogleInterstitial
 * preloads ads along the same chain and runs again at each quiz start, but only with a validated
 * network; otherwise it shows an internet bottom sheet. The fields googleInterstitialAd,
 * isUnityload, interstitialmaxAd and adLoading are the state that the loaders and the Play handler
 * share. A welcome clip plays according to the stored sound setting, and the back key shows a
 * rating prompt until the user has chosen to rate.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.Games
import com.renrotec.gkbangalimillionairequizapp.bottomsheet.BglInternetBottomSheetDialog
import com.renrotec.gkbangalimillionairequizapp.util.BglAdsId
import com.renrotec.gkbangalimillionairequizapp.util.BglDBHelper
import com.renrotec.gkbangalimillionairequizapp.util.BglLanguage
import com.renrotec.gkbangalimillionairequizapp.util.BglPrefManager
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions

class BglMainActivity : AppCompatActivity() {
    private lateinit var btnPlayNow: ImageView
    private lateinit var btnLeaderbord: ImageView
    private lateinit var btnAchivement: ImageView
    private lateinit var btnRateUs: ImageView
    private lateinit var btnShare: ImageView
    private lateinit var btnExit: ImageView
    private lateinit var btnLanguage: ImageView
    private lateinit var btnSound: ImageView
    private lateinit var btnPrivacyPolicy: ImageView
    /**
     * Blocking dialog shown while a MAX ad loads after a Unity show failure. The MAX onAdLoaded
     * and onAdLoadFailed callbacks act only while it is showing, which is how they tell a waiting
     * user from a background preload.
     */
    private var adLoading: AlertDialog? = null
    /**
     * The single MAX interstitial instance. A non-null value means it is loading or ready, so
     * loadInterstitialMaxAd will not build another. It is cleared when the ad hides, fails to load
     * or fails to display, so the next load starts fresh.
     */
    private var interstitialmaxAd: MaxInterstitialAd? = null
    /**
     * Set true only by a successful Unity load. It is reset at the start of each online load
     * chain, so Play offers a Unity ad only when a new load has reported success.
     */
    private var isUnityload = false

    /**
     * Holds the loaded AdMob interstitial. It is nulled when shown or when showing fails, so one
     * ad is never shown twice, and Play then falls through to the other networks until a new load
     * completes.
     */
    private var googleInterstitialAd: InterstitialAd? = null
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Plays the welcome clip once. It is created at launch, when sound is switched on, and after a
     * successful quiz return, and onPause stops, releases and clears it.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Request code for the Google sign-in intent, kept apart from RC_LEADERBOARD_UI and from the
     * quiz's request code 1234.
     */
    private val RC_SIGN_IN = 9001
    private val RC_LEADERBOARD_UI = 9004
    /**
     * Starts as English, is replaced in onCreate by the stored preference, and is passed to
     * BglQuestionActivity as the "Language" extra.
     */
    private var selectedLanguage: String? = BglLanguage.ENGLISH
    /**
     * Set true by networkCallback.onAvailable and false by onLost.
     */
    private var isNetworkAvailable = false
    /**
     * Set once networkCallback is registered, so it is registered only once and onDestroy knows
     * to unregister it.
     */
    private var isNetworkCallbackRegistered = false
    private val TAG = "BglMainActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Check if the Android version is 30 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // Set Status bar to invisible
            window.decorView.windowInsetsController!!
                .hide(
                    WindowInsets.Type.statusBars()
                )
        } else {

            // Set Status bar to invisible
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        setContentView(R.layout.bglactivity_main)
        // Keeps the display from dimming or sleeping while this menu is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Registered with this activity as lifecycle owner, so it is active only while the
        // activity is started and is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        // Configure sign-in to request the games scope.
        // ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Games.SCOPE_GAMES_LITE)
            .build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        Log.e(TAG, "Before UpdateUI")
        // With no signed-in account this launches the sign-in flow at once; otherwise it submits
        // the stored points to the leaderboard.
        updateUI(GoogleSignIn.getLastSignedInAccount(this))
        BglDBHelper(this)
        // The stored language overrides the English default, so a choice made earlier survives
        // restarts.
        selectedLanguage = BglPrefManager.getInstance(this@BglMainActivity).getLanguage()
        btnPlayNow = findViewById(R.id.btnPlay)
        btnLeaderbord = findViewById(R.id.btnLeaderbord)
        btnAchivement = findViewById(R.id.btnAchivement)
        btnRateUs = findViewById(R.id.btnRateUs)
        btnShare = findViewById(R.id.btnShare)
        btnLanguage = findViewById(R.id.btnLanguage)
        btnSound = findViewById(R.id.btnSound)
        btnPrivacyPolicy = findViewById(R.id.btnPrivacyPolicy)
        btnPrivacyPolicy.setOnClickListener(View.OnClickListener { startActivity(Intent(this@BglMainActivity, BglPrivacyActivity::class.java)) })
        btnExit = findViewById(R.id.btnExit)
        // Finishes directly, skipping the rating prompt that the back key shows.
        btnExit.setOnClickListener(View.OnClickListener { finish() })
        // Bengali and English buttons both store the choice in preferences and in selectedLanguage,
        // which is passed to the quiz. Close keeps the current language but still shows the toast.
        btnLanguage.setOnClickListener {
            val builder = androidx.appcompat.app.AlertDialog.Builder(this@BglMainActivity)
            val LanguageView: View = layoutInflater.inflate(
                R.layout.bgldialog_language_choose,
                null,
                true
            )
            builder.setView(LanguageView)
            val dialog = builder.create()
            val iv_hindi: View = LanguageView.findViewById(R.id.ivHindi)
            iv_hindi.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                selectedLanguage = BglLanguage.BENGALI
                BglPrefManager.getInstance(this@BglMainActivity).setLanguage(selectedLanguage!!)
                Toast.makeText(
                    this@BglMainActivity,
                    "$selectedLanguage language is selected",
                    Toast.LENGTH_LONG
                ).show()
            })
            val iv_english: View = LanguageView.findViewById(R.id.ivEnglish)
            iv_english.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                selectedLanguage = BglLanguage.ENGLISH
                BglPrefManager.getInstance(this@BglMainActivity).setLanguage(selectedLanguage!!)
                Toast.makeText(
                    this@BglMainActivity,
                    "$selectedLanguage language is selected",
                    Toast.LENGTH_LONG
                ).show()
            })
            val iv_close: View = LanguageView.findViewById(R.id.ivClose)
            iv_close.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                Toast.makeText(
                    this@BglMainActivity,
                    "$selectedLanguage language is selected",
                    Toast.LENGTH_LONG
                ).show()
            })
            dialog.show()
        }

        // Plays the welcome clip once at launch, only when the stored sound setting is on.
        if (BglPrefManager.getInstance(this)
                .sound
        ) {
            mediaPlayer = MediaPlayer.create(this, R.raw.gkqwelcome)
            mediaPlayer!!.isLooping = false
            mediaPlayer!!.start()
        }
        // Toggles the stored setting. Turning sound on builds a new player and plays the clip
        // once; turning it off stops and releases the current player. The icon is switched either
        // way.
        btnSound.setOnClickListener {
            val isSound = BglPrefManager.getInstance(this@BglMainActivity).sound
            if (!isSound) {
                BglPrefManager.getInstance(this@BglMainActivity).sound = true
                mediaPlayer = MediaPlayer.create(this@BglMainActivity, R.raw.gkqwelcome)
                mediaPlayer!!.isLooping = false
                mediaPlayer!!.start()
                btnSound.setImageResource(R.drawable.gkqsound)
            } else {
                BglPrefManager.getInstance(this@BglMainActivity).sound = false
                btnSound.setImageResource(R.drawable.gkqsound_off)
                // stop and release can throw IllegalStateException in some player states; it is
                // caught so the toggle still completes.
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer!!.isLooping = false
                        mediaPlayer!!.stop()
                        mediaPlayer!!.release()
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
        // Picks the first ad that is ready and starts the quiz when that ad ends. Example with
        // AdMob "on", no AdMob ad loaded and Unity initialized with isUnityload true: the Unity ad
        // shows, and completion or failure calls startQuestionActivity. If Unity is not ready
        // either and MAX is ready, the MAX ad shows and its onAdHidden starts the quiz. With no ad
        // ready, the quiz starts at once.
        btnPlayNow.setOnClickListener {
            // Only the exact string "on" enables AdMob; any other value, such as "ON", takes the
            // branch that starts with Unity.
            if (BglAdsId.singleton.admob_OnOff.equals("on")) {
                if (googleInterstitialAd != null) {
                    // The callback is attached before show so that dismissal or a show failure
                    // reaches startQuestionActivity.
                    googleInterstitialAd!!.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(TAG, "Ad was dismissed.")
                                startQuestionActivity()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Called when fullscreen content failed to show.
                                Log.d(TAG, "Ad failed to show.")
                                // The failed ad is dropped and the quiz starts as it would after
                                // the ad; startQuestionActivity loads the next one.
                                googleInterstitialAd = null
                                startQuestionActivity()
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Log.d(TAG, "Ad showed fullscreen content.")
                                googleInterstitialAd = null
                            }
                        }
                    googleInterstitialAd!!.show(this@BglMainActivity)
                } else {
                    // Both checks are needed: the SDK must be initialized and a load for this
                    // placement must have succeeded.
                    if (UnityAds.isInitialized() && isUnityload) {
                        UnityAds.show(
                            this@BglMainActivity,
                            "Interstitial_Android",
                            UnityAdsShowOptions(),
                            object : IUnityAdsShowListener {
                                override fun onUnityAdsShowFailure(
                                    placementId: String,
                                    unityAdsShowError: UnityAds.UnityAdsShowError,
                                    message: String
                                ) {
                                    Log.e("Unity", "onUnityAdsShowFailure:" + unityAdsShowError)
                                    startQuestionActivity()
                                }

                                override fun onUnityAdsShowStart(placementId: String) {
                                }

                                override fun onUnityAdsShowClick(placementId: String) {
                                }

                                override fun onUnityAdsShowComplete(
                                    placementId: String,
                                    unityAdsShowCompletionState: UnityAds.UnityAdsShowCompletionState
                                ) {
                                    startQuestionActivity()
                                }
                            })
                    } else {
                        // isReady guards against showing an instance that is still loading or has
                        // been cleared.
                        if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                            interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                        } else {
                            // With no ad ready the user is not made to wait; the quiz opens at
                            // once.
                            startQuestionActivity()
                        }
                    }
                }
            } else {
                // With AdMob off, Unity is tried first. Unlike the AdMob branch, a Unity show
                // failure here may wait for a MAX ad behind a loading dialog.
                if (UnityAds.isInitialized() && isUnityload) {
                    UnityAds.show(
                        this@BglMainActivity,
                        "Interstitial_Android",
                        UnityAdsShowOptions(),
                        object : IUnityAdsShowListener {
                            override fun onUnityAdsShowFailure(
                                placementId: String,
                                unityAdsShowError: UnityAds.UnityAdsShowError,
                                message: String
                            ) {
                                Log.e("Unity", "onUnityAdsShowFailure:" + unityAdsShowError)
                                // With no MAX id no MAX load starts, and a MAX ad that is already
                                // loaded reports no new load: neither would dismiss a loading
                                // dialog, so both go on at once.
                                if (BglAdsId.singleton.maxInterstitialAdId.isNullOrEmpty()) {
                                    startQuestionActivity()
                                    return
                                }
                                if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                                    interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                                    return
                                }
                                // Reached only when a MAX id is set and no MAX ad is ready.
                                // Example: Unity fails to show, and interstitialmaxAd is null. The
                                // dialog blocks input while loadInterstitialMaxAd builds and loads
                                // an instance; onAdLoaded then dismisses it and shows the ad, or
                                // onAdLoadFailed dismisses it and starts the quiz.
                                val builder = AlertDialog.Builder(this@BglMainActivity)
                                builder.setCancelable(false)
                                builder.setView(R.layout.bglloading_dialog)
                                adLoading = builder.create()
                                adLoading!!.setCanceledOnTouchOutside(false)
                                adLoading!!.setCancelable(false)
                                adLoading!!.show()
                                // If an instance is already loading, this call does nothing, and
                                // that load's own onAdLoaded or onAdLoadFailed closes the dialog.
                                loadInterstitialMaxAd()
                            }

                            override fun onUnityAdsShowStart(placementId: String) {
                            }

                            override fun onUnityAdsShowClick(placementId: String) {
                            }

                            override fun onUnityAdsShowComplete(
                                placementId: String,
                                unityAdsShowCompletionState: UnityAds.UnityAdsShowCompletionState
                            ) {
                                startQuestionActivity()
                            }
                        })
                } else {
                    // Same MAX-or-quiz fallback as in the AdMob branch when Unity is not ready.
                    if (interstitialmaxAd != null && interstitialmaxAd!!.isReady) {
                        interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                    } else {
                        startQuestionActivity()
                    }
                }
            }
        }
        // Shares a plain-text message with the app name and its store link through the system
        // chooser.
        btnShare.setOnClickListener {
            val body =
                "Download " + getString(R.string.app_name) + " App At:\nhttps://play.google.com/store/apps/details?id=" + packageName
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            sharingIntent.putExtra(Intent.EXTRA_TEXT, body)
            startActivity(Intent.createChooser(sharingIntent, "Share with"))
        }
        // The market scheme needs a store app to handle it; without one, ActivityNotFoundException
        // sends the user to the web store page instead.
        btnRateUs.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }
        // The achievement button opens the Play Games leaderboard UI, while the leaderboard button
        // opens BglLeaderboardActivity.
        btnAchivement.setOnClickListener { showLeaderboard() }
        btnLeaderbord.setOnClickListener { startActivity(Intent(this@BglMainActivity, BglLeaderboardActivity::class.java)) }
        // Starts preloading the ad chain at launch so an ad may be ready by the first Play press.
        loadGoogleInterstitial()
    }

    /**
     * The result comes from the active network's current capabilities, checked by
     * isNetworkCapabilitiesValid; a null capabilities result gives false.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(ConnectivityManager::class.java)

        // registerDefaultNetworkCallback needs API 24. Older devices instead request an
        // internet-capable Wi-Fi or cellular network with the same callback. Either is done on
        // the first check only; onDestroy unregisters it.
        if (!isNetworkCallbackRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
            } else {
                connectivityManager.requestNetwork(NetworkRequest.Builder().addCapability(
                    NetworkCapabilities.NET_CAPABILITY_INTERNET ).addTransportType(
                    NetworkCapabilities.TRANSPORT_WIFI ).addTransportType(
                    NetworkCapabilities.TRANSPORT_CELLULAR ).build(), networkCallback)
            }
            isNetworkCallbackRegistered = true
        }
        // This is read fresh on every call, so the answer reflects the moment of the check rather
        // than the last callback.
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        return if (networkCapabilities != null) {
            isNetworkCapabilitiesValid(networkCapabilities)
        } else {
            false
        }
    }

    /**
     * The same instance is registered here and unregistered in onDestroy; unregistering needs this
     * identical object.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                isNetworkAvailable = true
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                isNetworkAvailable = false
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities,
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            }
        }

    /**
     * All three must hold: INTERNET, VALIDATED and one of Wi-Fi, VPN, cellular or Ethernet.
     * Example: a Wi-Fi network with INTERNET but not yet VALIDATED gives false; validated cellular
     * gives true.
     */
    private fun isNetworkCapabilitiesValid(capabilities: NetworkCapabilities?): Boolean {
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED) && (capabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_VPN) || capabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_CELLULAR ) || capabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_ETHERNET) )
    }

    /**
     * Online, it loads along the chain: AdMob if enabled, and on AdMob failure Unity if
     * initialized, otherwise MAX; a Unity load failure also falls to MAX. Offline, it loads
     * nothing and shows the internet sheet. It runs at launch and at every quiz start.
     */
    private fun loadGoogleInterstitial() {
        Log.e(TAG, "loadGoogleInterstitial Call-----")
        if (isNetworkAvailable()) {
            // Cleared before a new chain starts, so a Unity ad that was already shown is not
            // offered again before a fresh load succeeds.
            isUnityload = false
            if (BglAdsId.singleton.admob_OnOff.equals("on")) {
                val adRequest = AdRequest.Builder().build()
                val googleAdMobeInterstitialId = BglAdsId.singleton.googleAdMobeInterstitialId
                // With AdMob on but no AdMob id, no ad of any network is loaded in this pass.
                if (googleAdMobeInterstitialId != null) {
                    InterstitialAd.load(
                        this@BglMainActivity,
                        googleAdMobeInterstitialId,
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                Log.d(TAG, "Ad was loaded.")
                                googleInterstitialAd = interstitialAd
                            }

                            // The failed ad is dropped and the next network in the chain is tried,
                            // so Play can still find a ready ad.
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                Log.d(TAG, loadAdError.message)
                                googleInterstitialAd = null
                                if (UnityAds.isInitialized()) {
                                    load_UnityInterstitialAd()
                                } else {
                                    loadInterstitialMaxAd()
                                }
                            }
                        })
                }
            } else {
                // With AdMob off, the chain starts at Unity, or at MAX when Unity is not
                // initialized.
                if (UnityAds.isInitialized()) {
                    load_UnityInterstitialAd()
                } else {
                    loadInterstitialMaxAd()
                }
            }
        } else {
            // Posting defers the sheet until the current callback, such as onCreate, returns. The
            // !! requires the calling thread to have a looper.
            Handler(Looper.myLooper()!!).post {
                val internet_sheet = BglInternetBottomSheetDialog.getInstance()
                internet_sheet.isCancelable = false
                // Showing on a destroyed fragment manager would throw, so the sheet is skipped
                // when the activity is already gone. Once the state is saved it is added allowing
                // state loss, and shows when the screen is back in front.
                if (!supportFragmentManager.isDestroyed) {
                    supportFragmentManager.beginTransaction().add(internet_sheet, "Dialog").commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Builds and loads a MAX instance only when a non-empty MAX id is set and no instance exists
     * yet. A second call while one is loading or ready leaves it untouched.
     */
    fun loadInterstitialMaxAd() {
        if (BglAdsId.singleton.maxInterstitialAdId != null && BglAdsId.singleton.maxInterstitialAdId != "") {
            val maxInterstitialAdId = BglAdsId.singleton.maxInterstitialAdId!!
            if (maxInterstitialAdId.isNotEmpty() && interstitialmaxAd == null) {
                interstitialmaxAd =
                    MaxInterstitialAd(BglAdsId.singleton.maxInterstitialAdId, this)
                interstitialmaxAd?.setListener(object : MaxAdListener {
                    override fun onAdDisplayed(ad: MaxAd) {
                        // Interstitial ad is displayed. You can log impression data here.
                    }

                    override fun onAdHidden(ad: MaxAd) {
                        // Called when the Interstitial ad is hidden. You can move to the next level here.
                        // Cleared first, so the loadInterstitialMaxAd call that startQuestionActivity
                        // leads to builds and loads a fresh instance.
                        interstitialmaxAd = null
                        startQuestionActivity()
                    }

                    override fun onAdClicked(ad: MaxAd) {
                        // Called when the Interstitial ad is clicked.
                    }

                    override fun onAdLoaded(ad: MaxAd) {
                        // Interstitial ad is ready for you to show. isReady() will now return 'true'.
                        if (adLoading != null && adLoading!!.isShowing) {
                            adLoading!!.dismiss()
                            adLoading!!.cancel()
                            interstitialmaxAd!!.showAd(BglAdsId.singleton.maxInterstitialAdId)
                        }
                    }

                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        // Interstitial ad failed to load.
                        Log.e("zzzz", "Max Full onAdLoadFailed " + error.message)
                        // Cleared so a later call loads again; a kept instance would be neither
                        // ready nor loading.
                        interstitialmaxAd = null
                        // The quiz is started here only for a waiting user. A background preload
                        // failure does nothing more.
                        if (adLoading != null && adLoading!!.isShowing) {
                            adLoading!!.dismiss()
                            adLoading!!.cancel()
                            startQuestionActivity()
                        }
                    }

                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                        // Cleared so a later call can create a new instance; the quiz starts as it
                        // would after the ad.
                        interstitialmaxAd = null
                        startQuestionActivity()
                    }
                })

                // Load the first Interstitial ad
                interstitialmaxAd?.loadAd()
            }
        }
    }

    /**
     * Loads the "Interstitial_Android" placement, the same one Play shows. Success enables it
     * through isUnityload; failure falls through to MAX.
     */
    private fun load_UnityInterstitialAd() {
        UnityAds.load("Interstitial_Android", object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String) {
                Log.e("Unity", "onUnityAdsAdLoaded:")
                isUnityload = true
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String,
                unityAdsLoadError: UnityAds.UnityAdsLoadError,
                message: String
            ) {
                Log.e("Unity", "onUnityAdsFailedToLoad:" + unityAdsLoadError)
                // isUnityload stays false here, so Play skips Unity and can use the MAX ad this
                // loads.
                loadInterstitialMaxAd()
            }
        })
    }

    /**
     * Every ad path ends here. It first refills the ad chain, then asks for a name if needed, and
     * opens the quiz with request code 1234.
     */
    fun startQuestionActivity() {
        // Runs before the quiz opens, so the next ad loads while the user plays. It also runs when
        // the name dialog is dismissed without starting the quiz.
        loadGoogleInterstitial()
        // While the stored name still equals "Kbc Player", the user must enter a name before the
        // quiz opens; any other stored name skips the dialog.
        if (BglPrefManager.getInstance(this@BglMainActivity).userName == "Kbc Player") {
            val builder = androidx.appcompat.app.AlertDialog.Builder(this@BglMainActivity)
            val view: View = layoutInflater.inflate(
                R.layout.bglalert_dialog_input,
                null,
                true
            )
            builder.setView(view)
            val dialog = builder.create()
            val EtUserName = view.findViewById<EditText>(R.id.etUserName)
            view.findViewById<View>(R.id.positiveButton).setOnClickListener(View.OnClickListener {
                // An empty field shows an error and keeps the dialog open.
                if (EtUserName.text.toString().isEmpty()) {
                    EtUserName.error = "Empty name..."
                    return@OnClickListener
                }
                BglPrefManager.getInstance(this@BglMainActivity).userName =
                    EtUserName.text.toString()
                dialog.dismiss()
                val intent = Intent(this@BglMainActivity, BglQuestionActivity::class.java)
                intent.putExtra("Language", selectedLanguage)
                intent.putExtra("userName", EtUserName.text.toString())
                // Request code 1234 is the one onActivityResult checks to replay the welcome clip.
                startActivityForResult(intent, 1234)
            })
            // Closing here skips the quiz and keeps the stored name, so the prompt appears again
            // on the next Play.
            view.findViewById<View>(R.id.negativeButton).setOnClickListener { dialog.dismiss() }
            // An outside tap cannot close the dialog; only its buttons, or the back key, close it.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        } else {
            val intent = Intent(this@BglMainActivity, BglQuestionActivity::class.java)
            intent.putExtra("Language", selectedLanguage)
            intent.putExtra("userName", BglPrefManager.getInstance(this@BglMainActivity).userName)
            startActivityForResult(intent, 1234)
        }
    }

    /**
     * Releasing and nulling the player on every pause frees it while the quiz or an ad is in
     * front; it is rebuilt only by the sound toggle or a successful quiz return.
     */
    override fun onPause() {
        super.onPause()
        Log.e("MainActivity", "onPause: ")
        try {
            if (mediaPlayer != null) {
                mediaPlayer!!.isLooping = false
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        } catch (e: IllegalStateException) {
        }
    }

    override fun onResume() {
        super.onResume()
        Log.e("MainActivity", "onResume: ")
        // Syncs the sound icon with the stored setting on first display and after every return,
        // since onCreate does not set it.
        btnSound.setImageResource(if (BglPrefManager.getInstance(this@BglMainActivity).sound) R.drawable.gkqsound else R.drawable.gkqsound_off)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This flag is set only after one of the two registrations, so unregistering is skipped
        // when the check never ran. unregisterNetworkCallback releases either form.
        if (isNetworkCallbackRegistered) {
            getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(networkCallback)
        }
    }

    /**
     * Until the user has chosen Rate Us, the back key shows the rating prompt instead of leaving.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!BglPrefManager.getInstance(this@BglMainActivity).isRattingDoneByUser()) {
                _showRattingDialog()
            } else {
                finish()
            }
        }
    }

    private fun _showRattingDialog() {
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this@BglMainActivity)
        dialog.setTitle(getString(R.string.app_name))
        dialog.setMessage("Thanks for using the application. If You Like " + getString(R.string.app_name) + " App Please Rate Us! Your feedback is important for us!")
        // Marks rating as done before opening the store, so later back presses exit directly.
        // Without a store app it falls back to the web page.
        dialog.setPositiveButton("Rate Us") { dialog, which ->
            BglPrefManager.getInstance(this@BglMainActivity).setRattingDoneByUser()
            val uri = Uri.parse("market://details?id=$packageName")
            val goToMarketIntent = Intent(
                Intent.ACTION_VIEW, uri
            )
            try {
                startActivity(goToMarketIntent)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                    )
                )
            }
            dialog.dismiss()
        }
        // Leaves without marking rating as done, so the prompt returns on the next visit.
        dialog.setNegativeButton("Exit App") { dialog, which ->
            dialog.dismiss()
            finish()
        }
        dialog.create()
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("MainActivity", "onActivityResult: ")
        // Only a quiz that returns RESULT_OK replays the welcome clip, and only with sound on. The
        // player was released in onPause when the quiz opened.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            if (BglPrefManager.getInstance(applicationContext).sound) {
                mediaPlayer = MediaPlayer.create(this, R.raw.gkqwelcome)
                mediaPlayer!!.isLooping = false
                mediaPlayer!!.start()
            }
        }
    }

    /**
     * A null account starts sign-in; a signed-in account gets the stored points submitted to the
     * leaderboard named in resources.
     */
    private fun updateUI(account: GoogleSignInAccount?) {
        Log.e(TAG, "updateUI()")
        if (account == null) {
            signIn()
        } else {
            Log.e(TAG, "getLeaderboardsClient")
            val leadersClient = Games.getLeaderboardsClient(this, account)
            // The stored points are converted to Long because submitScore takes a long score.
            leadersClient.submitScore(
                getString(R.string.leaderboard_id),
                BglPrefManager.getInstance(this).getPoints().toLong()
            )
        }
    }

    /**
     * Launches the sign-in intent under RC_SIGN_IN.
     */
    private fun signIn() {
        Log.e(TAG, "signIn()")
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * It reads the last signed-in account again rather than relying on onCreate, so a sign-in
     * completed later is used. Without an account it starts sign-in instead of opening the board.
     */
    private fun showLeaderboard() {
        Log.e(TAG, "showLeaderboard()")
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            Log.e(TAG, "showLeaderboard() getLastSignedInAccount")
            Games.getLeaderboardsClient(
                this,
                GoogleSignIn.getLastSignedInAccount(this)!!
            )
                .getLeaderboardIntent(getString(R.string.leaderboard_id))
                .addOnSuccessListener { intent: Intent? ->
                    Log.e(
                        TAG,
                        "getLeaderboardsClient :: onSuccess"
                    )
                    // Opens the leaderboard UI under RC_LEADERBOARD_UI; a failed intent request is
                    // only logged.
                    startActivityForResult(intent, RC_LEADERBOARD_UI)
                }
                .addOnFailureListener { e: Exception ->
                    Log.e(
                        TAG,
                        "getLeaderboardsClient :: onFailure"
                    )
                    e.printStackTrace()
                }
        } else {
            signIn()
        }
    }
}
