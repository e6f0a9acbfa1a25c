// Stand-in for Google Mobile Ads' AdListener (no ad network here): a no-op base whose callbacks
// the app overrides.
package com.google.android.gms.ads;

/**
 * Has no onAdFailedToLoad, unlike the SDK's AdListener.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
