/*
 * Plain stand-in for the ad service (stubs/, see README): an ad's width and height in dp.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    public AdSize(int width, int height) {
    }
}
