// Stand-in for AdMob's AdSize, written from this app's caller (AdManager): the two sizes it asks
// for, in dp; AdView takes that room on screen.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width, height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
