/*
 * Plain stand-in for the ad service (stubs/, see README): an ad request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
