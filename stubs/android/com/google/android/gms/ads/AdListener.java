/*
 * Plain stand-in for the ad service (stubs/, see README): the callbacks an ad listener gets.
 * No ad is ever fetched, so none of them is called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
