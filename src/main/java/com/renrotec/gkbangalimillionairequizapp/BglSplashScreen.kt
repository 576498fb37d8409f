/*
 * Runs the app's splash screen: it hides the status bar, starts the AdMob and AppLovin SDKs, and
 * animates the logo. If a validated network is present, about 1200 ms later it fetches a JSON
 * config from the native getAdsUrl and copies ad ids and the update flag into BglAdsId.singleton.
 * It then starts Unity Ads when a Unity id is known, and either shows an update dialog or opens
 * BglMainActivity and finishes. Any lack of network, bad JSON or request error instead shows a
 * non-cancelable BglInternetBottomSheetDialog. The network callback is registered while checking
 * connectivity and unregistered in onDestroy through isNetworkCallbackRegistered.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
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
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.renrotec.gkbangalimillionairequizapp.bottomsheet.BglInternetBottomSheetDialog
import com.renrotec.gkbangalimillionairequizapp.util.BglAdsId
import com.renrotec.gkbangalimillionairequizapp.util.BglVolleySingleton
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class BglSplashScreen : AppCompatActivity() {
    /**
     * Stays null until initObj runs; _loadIds dereferences it with !!, so initObj must come before
     * any _loadIds call.
     */
    private var mQueue: RequestQueue? = null
    private var isNetworkAvailable: Boolean = false
    /**
     * Set once networkCallback is registered, so onDestroy knows to unregister it.
     */
    private var isNetworkCallbackRegistered = false
    /**
     * Assigned in onCreate right after setContentView, before the animators target it.
     */
    lateinit var ivLogo: ImageView

    init {
        // Loads native-lib when the activity is constructed, so the external functions below are
        // bound before onCreate can call them; calling them unbound would throw
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib")
    }

    /**
     * Implemented in native-lib; _loadIds uses this string as the GET URL of the ad and update
     * config.
     */
    external fun getAdsUrl(): String
    external fun getUpdateUrl(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 30+ hides the status bar through the insets controller; older versions use the
        // deprecated FLAG_FULLSCREEN window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController!!.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        setContentView(R.layout.bglactivity_splace_screen)
        // The callback logs each mediation adapter's description and latency; status!! assumes
        // every key of the map has a value.
        MobileAds.initialize(this@BglSplashScreen) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status: AdapterStatus? = statusMap[adapterClass]
                val s: String = String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass,
                    status!!.description,
                    status.latency
                )
                Log.d("MyApp", s)
            }
        }
        // These privacy flags are set before initializeSdk is called a few lines below, so the SDK
        // starts with them in place.
        AppLovinPrivacySettings.setHasUserConsent(true, this@BglSplashScreen)
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this@BglSplashScreen)
        AppLovinPrivacySettings.setDoNotSell(false, this@BglSplashScreen)
        AppLovinSdk.getInstance(this@BglSplashScreen).setMediationProvider("max")
        AppLovinSdk.initializeSdk(this@BglSplashScreen) { configuration ->
            Log.d("Applovin", "AppLovin SDK is initialized")
        }

        ivLogo = findViewById<ImageView>(R.id.ivLogo)


        // Alpha runs 0→1 over 1000 ms, alongside a 1000 ms scale from 0 to 1.2. Each axis then
        // settles from 1.2 to 1 over 200 ms, so the animation ends at 1200 ms.
        val alphaAnimator = ObjectAnimator.ofFloat(ivLogo, "alpha", 0f, 1f).setDuration(1000)
        val scaleX1Animator = ObjectAnimator.ofFloat(ivLogo, "scaleX", 0f, 1.2f).setDuration(1000)
        val scaleY1Animator = ObjectAnimator.ofFloat(ivLogo, "scaleY", 0f, 1.2f).setDuration(1000)
        val scaleX2Animator = ObjectAnimator.ofFloat(ivLogo, "scaleX", 1.2f, 1f).setDuration(200)
        val scaleY2Animator = ObjectAnimator.ofFloat(ivLogo, "scaleY", 1.2f, 1f).setDuration(200)

        val animatorScaleSet = AnimatorSet()
        animatorScaleSet.play(alphaAnimator)
        // before() chains the settle step after the grow step per axis; the alpha animator has no
        // link, so it starts with the grow steps.
        animatorScaleSet.play(scaleX1Animator).before(scaleX2Animator)
        animatorScaleSet.play(scaleY1Animator).before(scaleY2Animator)
        animatorScaleSet.play(scaleX2Animator)
        animatorScaleSet.play(scaleY2Animator)
        animatorScaleSet.start()


        // The zero-delay post runs the connectivity check on the main looper after onCreate
        // returns, not inside it.
        Handler(Looper.myLooper()!!)
            .postDelayed(Runnable {
                // True only when the active network is validated for internet; a Wi-Fi network
                // that has not passed validation still counts as offline here.
                if (isNetworkAvailable()) {
                    initObj()
                } else {
                    // The sheet is shown from a further post to the main looper, so it runs after
                    // the current message finishes.
                    Handler(Looper.myLooper()!!).post(object : Runnable {
                        override fun run() {
                            val dialog: BglInternetBottomSheetDialog =
                                BglInternetBottomSheetDialog.getInstance()
                            // Non-cancelable, so back or an outside tap cannot dismiss the sheet
                            // and skip into the app.
                            dialog.isCancelable = false
                            // Showing a fragment after the manager is destroyed would throw, so
                            // the sheet is skipped then. Once the state is saved it is added
                            // allowing state loss, and shows when the screen is back in front.
                            if (!supportFragmentManager.isDestroyed) {
                                supportFragmentManager.beginTransaction().add(dialog, "Dialog").commitAllowingStateLoss()
                            }
                        }
                    })
                }

            }, 0)
    }

    /**
     * Obtains the shared Volley queue, then waits 1200 ms before the config request. Since this
     * runs right after onCreate, that is about when the 1200 ms logo animation finishes.
     */
    private fun initObj() {
        mQueue = BglVolleySingleton.getInstance(this).requestQueue
        Handler(Looper.myLooper()!!).postDelayed({
            _loadIds()
        }, 1200)
    }

    /**
     * onAvailable and onLost keep the isNetworkAvailable field in step with network changes. The
     * decision in onCreate comes from the same-named function's snapshot, not from this field.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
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
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        }
    }

    /**
     * Registers networkCallback, then returns a one-time snapshot of the active network's
     * capabilities. It needs INTERNET and VALIDATED, plus Wi-Fi, Ethernet, cellular or VPN
     * transport. A null network or null capabilities yields false.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(
            ConnectivityManager::class.java
        )
        // registerDefaultNetworkCallback exists from API 24. Older devices instead request a
        // network with internet capability over Wi-Fi or cellular.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build()
            connectivityManager.requestNetwork(request, networkCallback)
        }
        // Set after either branch registers, so onDestroy unregisters exactly once. Unregistering
        // a callback that was never registered would throw IllegalArgumentException.
        isNetworkCallbackRegistered = true

        // Returns a Network object corresponding to
        // the currently active default data network.
        val network = connectivityManager.activeNetwork
        // Representation of the capabilities of an active network.
        val capabilities = connectivityManager
            .getNetworkCapabilities(network)
        return capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
    }

    /**
     * Sends one GET for the config. The three outcomes are a parsed body, a JSONException, or a
     * Volley error, and the last two both end in the internet sheet.
     */
    private fun _loadIds() {
        val stringRequest: StringRequest = StringRequest(
            Request.Method.GET, getAdsUrl(),
            Response.Listener { response: String? ->
                try {
                    val jsonObject = JSONObject(response)
                    // Only a "success" of "yes" copies values. Otherwise BglAdsId.singleton keeps
                    // whatever it held before, and the checks below read those earlier values.
                    if (jsonObject.getString("success") == "yes") {
                        // getString throws JSONException if any of these keys is missing, which
                        // lands in the catch below and shows the sheet. Values copied before the
                        // missing key stay set.
                        val jsonObjectAddata = jsonObject.getJSONObject("addata")
                        BglAdsId.singleton
                            .admob_OnOff = jsonObjectAddata.getString("admob_OnOff")
                        BglAdsId.singleton
                            .googleAdMobeInterstitialId = jsonObjectAddata.getString("admob_full")
                        BglAdsId.singleton
                            .maxInterstitialAdId = jsonObjectAddata.getString("max_full")
                        BglAdsId.singleton
                            .unityAppId = jsonObjectAddata.getString("unityId")
                        // Lowercased before comparing, so "YES" or "Yes" also turn on the update
                        // path.
                        BglAdsId.singleton.isUpdateAvailable =
                            jsonObjectAddata.getString("update").lowercase(Locale.ROOT) == "yes"
                    }
                    // With no Unity id, Unity initialization is skipped entirely and the
                    // update-or-continue choice happens right away.
                    if (BglAdsId.singleton.unityAppId == "" || BglAdsId.singleton
                            .unityAppId == null
                    ) {
                        if (BglAdsId.singleton.isUpdateAvailable) {
                            checkForUpdate(response!!)
                        } else {
                            // After a 1000 ms pause the main screen opens. finish() removes the
                            // splash so back does not return to it.
                            Handler(Looper.myLooper()!!).postDelayed({
                                startActivity(
                                    Intent(
                                        this@BglSplashScreen,
                                        BglMainActivity::class.java
                                    )
                                )
                                finish()
                            }, 1000)
                        }

                    } else {


                        // Success and failure take the same route: an update dialog or, 1000 ms
                        // later, the main screen. Only the log line differs, so a Unity failure
                        // does not stop the app.
                        val initializationListener: IUnityAdsInitializationListener = object : IUnityAdsInitializationListener {
                            override fun onInitializationComplete() {
                                Log.d("Unity", "Unity SDK is initialized")
                                if (BglAdsId.singleton.isUpdateAvailable) {
                                    checkForUpdate(response!!)
                                } else {
                                    Handler(Looper.myLooper()!!).postDelayed({
                                        startActivity(
                                            Intent(
                                                this@BglSplashScreen,
                                                BglMainActivity::class.java
                                            )
                                        )
                                        finish()
                                    }, 1000)
                                }
                            }

                            override fun onInitializationFailed(
                                error: UnityAds.UnityAdsInitializationError,
                                message: String
                            ) {
                                Log.d("Unity", "Unity SDK is initialized Failed")
                                if (BglAdsId.singleton.isUpdateAvailable) {
                                    checkForUpdate(response!!)
                                } else {
                                    Handler(Looper.myLooper()!!).postDelayed({
                                        startActivity(

                                            Intent(
                                                this@BglSplashScreen,
                                                BglMainActivity::class.java
                                            )
                                        )
                                        finish()
                                    }, 1000)
                                }
                            }
                        }
                        // The false argument is the test-mode flag, so ads are initialized in
                        // production mode.
                        UnityAds.initialize(
                            applicationContext, BglAdsId
                                .singleton.unityAppId, false, initializationListener
                        )


                    }
                } catch (e: JSONException) {
                    // Malformed JSON gets the same non-cancelable internet sheet as a network
                    // failure.
                    Handler(Looper.myLooper()!!).post(object : Runnable {
                        override fun run() {
                            val dialog: BglInternetBottomSheetDialog =
                                BglInternetBottomSheetDialog.getInstance()
                            dialog.isCancelable = false
                            if (!supportFragmentManager.isDestroyed) {
                                supportFragmentManager.beginTransaction().add(dialog, "Dialog").commitAllowingStateLoss()
                            }
                        }
                    })
                }
            }, Response.ErrorListener { error: VolleyError? ->
                Handler(Looper.myLooper()!!).post(object : Runnable {
                    override fun run() {
                        val dialog: BglInternetBottomSheetDialog =
                            BglInternetBottomSheetDialog.getInstance()
                        dialog.isCancelable = false
                        if (!supportFragmentManager.isDestroyed) {
                            supportFragmentManager.beginTransaction().add(dialog, "Dialog").commitAllowingStateLoss()
                        }
                    }
                })
            })
        // Queued requests are delivered through Volley's listeners above; the queue comes from
        // initObj.
        mQueue!!.add(stringRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only unregisters when isNetworkAvailable() ran. If the activity is destroyed before that
        // post executes, no callback exists.
        if (isNetworkCallbackRegistered) {
            getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(networkCallback)
        }
    }

    /**
     * Rereads the full response rather than BglAdsId. It expects an "updateapp" object with
     * message, button and app_bundle. On this path the splash stays open behind the dialog, and
     * BglMainActivity is not started.
     */
    fun checkForUpdate(response: String) {
        try {
            val updateObject = JSONObject(response).getJSONObject("updateapp")
            val update_message = updateObject.getString("message")
            val update_button = updateObject.getString("button")
            val app_bundle = updateObject.getString("app_bundle")
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("Update!")
            alertDialog.setMessage(update_message)
            alertDialog.setPositiveButton(update_button) { dialog, which ->
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$app_bundle")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$app_bundle")
                        )
                    )
                }
            }
            // Non-cancelable, so back or an outside tap cannot dismiss the update prompt.
            alertDialog.setCancelable(false)
            val dialog = alertDialog.create()
            dialog.show()
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }
}
