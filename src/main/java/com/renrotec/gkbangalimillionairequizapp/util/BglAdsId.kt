/*
 * Holds ad ids and an update flag in one mutable shared instance, `singleton`; fields stay empty
 * or false until assigned.
 */
package com.renrotec.gkbangalimillionairequizapp.util

class BglAdsId private constructor() {
    var isUpdateAvailable: Boolean = false
    var googleAdMobeAppId: String? = ""
    var googleAdMobeInterstitialId: String? = ""
    var fbInterstitialAdId: String? = ""
    var unityAppId: String? = ""
    var maxInterstitialAdId: String? = ""
    var admob_OnOff: String? = ""

    companion object {
        var singleton: BglAdsId = BglAdsId()
    }
}
