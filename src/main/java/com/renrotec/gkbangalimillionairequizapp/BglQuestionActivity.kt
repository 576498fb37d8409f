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
import android.view.WindowInsetsController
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

class BglQuestionActivity : AppCompatActivity(),
    BglTimeShapeListner {
    private var activityRoot: ConstraintLayout? = null
    private var circleTimer: BglCircleTimer? = null
    private var closeDialogShowing = false
    private var dbHelper: BglDBHelper? = null
    private var ivAudiencePoll: ImageView? = null
    private var ivFiftyFifty: ImageView? = null
    private var ivPhoneFriend: ImageView? = null
    private var ivQuite: ImageView? = null
    private var ivSound: ImageView? = null
    private var ivSwipe: ImageView? = null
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
    private var language = "English"
    private var rlqPriceListIsVisible = true
    /**
     * Paired by index with qPriceString, 17 entries each. For example, index 13 is 10000000, shown
     * as "₹ 1 Crore", and index 7 is 160000, shown with Indian grouping as "₹ 1,60,000".
     */
    private val qPrice = intArrayOf(
        1000, 2000, 5000, 10000, 20000, 40000, 80000, 160000, 320000, 640000, 1250000,
        2500000, 5000000, 10000000, 30000000, 50000000, 70000000
    )
    private val qPriceString = arrayOf(
        "\u20b9 1,000", "\u20b9 2,000", "\u20b9 5,000", "\u20b9 10,000",
        "\u20b9 20,000", "\u20b9 40,000", "\u20b9 80,000", "\u20b9 1,60,000", "\u20b9 3,20,000", "\u20b9 6,40,000",
        "\u20b9 12,50,000", "\u20b9 25 Lakh", "\u20b9 50 Lakh", "\u20b9 1 Crore", "\u20b9 3 Crore",
        "\u20b9 5 Crore", "\u20b9 7 Crore"
    )
    private var isFromLifeline: Boolean = false
    private var isFromQuite = false
    /**
     * -1 means no lifeline has been chosen. showToastToUser reads 1 as audience poll, 2 as phone a
     * friend, 3 as swap question and 4 as fifty-fifty.
     */
    private var lifeLineClikedPosition = -1
    val TAG: String = "QuestionActivity"
    private var googleInterstitialAd: InterstitialAd? = null
    private var interstitialmaxAd: MaxInterstitialAd? = null
    private var countQuestion = 0
    private var iXX = 0
    private var isUnityload = false
    private var userName: String? = ""
    private var adLoading: AlertDialog? = null
    private var isNetworkAvailable = false


    private val networkCallback =
        object : ConnectivityManager.NetworkCallback() {
            // Keeps the isNetworkAvailable field in step with network availability; onLost sets it
            // back to false.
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

    private val onBackPressedCallback = object :
        OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Back is routed through the quit button, so it follows the same path as tapping quit.
            ivQuite!!.performClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Android R and later hide the status bar through WindowInsetsController; older versions
        // use the FLAG_FULLSCREEN window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller: WindowInsetsController? = window.decorView.windowInsetsController
            controller!!.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }



        setContentView(R.layout.bglactivity_question)
        // Keeps the display awake while a timed question is on screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Tying the callback to this activity means it is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        activityRoot = findViewById(R.id.root);

        // Any touch on the screen slides the price list out of view once
        activityRoot!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // rlqPriceListIsVisible is cleared on the first touch, so the slide-out runs only
                // once per activity.
                if (rlqPriceListIsVisible){
                    rlPriceListContainer!!.post {
                        activityRoot!!.isEnabled = false
                        rlqPriceListIsVisible = false
                        // Moving by its own width pushes the container just past the right edge.
                        rlPriceListContainer!!.animate()
                            .translationX(rlPriceListContainer!!.width.toFloat())
                            .setDuration(1000).start()
                    }
                }
                // Returning false leaves the touch unconsumed, so normal event handling continues.
                return false
            }
        })

        // A missing "Language" extra falls back to "English".
        language = (intent.getStringExtra("Language") ?: "English").toString()
        userName = intent.getStringExtra("userName");

        dbHelper = BglDBHelper(this)

        initViews()

        lifeLineEventListeners()

        // initViews and lifeLineEventListeners run before the first question loads.
        _LoadNewQuestion()
    }

    /**
     * Registers networkCallback so the field gets updates. The returned value comes from the
     * active network's capabilities at call time, not from that field.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(ConnectivityManager::class.java)!!
        // registerDefaultNetworkCallback needs API 24. Older versions request a network that has
        // internet over Wi-Fi or cellular.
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
        return isNetworkCapabilitiesValid(connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork))
    }


    /**
     * A null value, meaning there is no active network, yields false. VALIDATED means the system
     * has confirmed the network actually reaches the internet, not just that it is connected.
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
     * Each lifeline runs only while its availability flag is set, and clearing the flag makes it
     * single-use for this activity.
     */
    internal fun showToastToUser() {
        var rndFriednd = 0

        when (lifeLineClikedPosition) {
            1 -> {
                if (lifeLineAudiencePollAvailable) {
                    // The timer stays paused while the poll dialog is open. The lifeline is marked
                    // used and the timer resumed only when the dialog callback fires.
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
                    // Same pattern as the audience poll: pause while the dialog shows, then resume
                    // and mark the lifeline used in its callback.
                    circleTimer!!.pauseTimer()
                    _showPhonoFriendDialog { view ->
                        circleTimer!!.resumeTimer()
                        lifeLinePhoneFriendAvailable = false
                    }
                }
            }

            3 -> {
                //Swipe for new Question
                if (lifeLineSwipAvailable) {
                    // The timer is reset rather than resumed, so the replacement question starts
                    // with a full countdown.
                    circleTimer!!.reset()
                    lifeLineSwipAvailable = false
                    _LoadNewQuestion()
                }
            }

            4 -> {
                //RemoveTwoAns
                if (lifeLineFiftyFiftyAvailable) {
                    // Selects which pair of wrong options gets removed.
                    rndFriednd = (Math.random() * 2).toInt() + 1
                    // Every branch disables and blanks two options other than question.ans, so the
                    // correct answer always stays selectable.
                    when (question!!.ans) {
                        "A" -> when (rndFriednd) {
                            1 -> {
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

                        "B" -> when (rndFriednd) {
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

                        "C" -> when (rndFriednd) {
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

                        "D" -> when (rndFriednd) {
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
                    // No dialog is shown for fifty-fifty, so the timer resumes as soon as the
                    // options are removed.
                    circleTimer!!.resumeTimer()

                    lifeLineFiftyFiftyAvailable = false
                }
            }
        }
    }

}
