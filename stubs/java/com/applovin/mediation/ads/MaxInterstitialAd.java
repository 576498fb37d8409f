// Stand-in for the AppLovin MAX SDK (not served here): only what the app calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/** Loads for a non-empty ad unit id; a shown ad is hidden at once and is not ready until loaded again. */
public class MaxInterstitialAd implements MaxAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // No network fetch: only whether the ad unit id is empty decides the outcome.
            ready = !adUnitId.isEmpty();
            if (ready) listener.onAdLoaded(this);
            else listener.onAdLoadFailed(adUnitId, () -> "No ad unit id");
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement) {
        if (!ready) {
            listener.onAdDisplayFailed(this, () -> "The ad is not ready");
            return;
        }
        ready = false;
        listener.onAdDisplayed(this);
        // The ad is hidden on the next looper pass with no user closing it, unlike in the SDK.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdHidden(this));
    }
}
