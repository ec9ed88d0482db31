package com.syneFen.utils;

import android.graphics.Bitmap;

/**
 * Pictures handed from one screen to the next. The saved picture is the one the save steps
 * decode back from their file, shown by NewActivity and SaveFragment.
 */
public class BitmapCache {
    private static Bitmap baseBitmap;
    private static Bitmap currentBitmap;
    private static Bitmap filteredBitmap;
    private static Bitmap savedBitmap;

    public static void setBaseBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
    }

    public static Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public static void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public static void setFilteredBitmap(Bitmap bitmap) {
        filteredBitmap = bitmap;
    }

    public static Bitmap getFilteredBitmap() {
        return filteredBitmap;
    }

    public static void setSavedBitmap(Bitmap bitmap) {
        savedBitmap = bitmap;
    }

    public static Bitmap getSavedBitmap() {
        return savedBitmap;
    }
}
