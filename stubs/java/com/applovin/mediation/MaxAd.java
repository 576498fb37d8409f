// Stand-in for the AppLovin MAX SDK (not served here): only what the app calls.
package com.applovin.mediation;

/**
 * Empty, unlike the SDK's MaxAd, which exposes the ad unit id.
 */
public interface MaxAd {}
