/*
 * Keeps one Bitmap in a static field; each setBitmap call replaces the previous one.
 */
package com.privelia.oldface.util;

import android.graphics.Bitmap;

public class BitmapHolder {
    static Bitmap bitmap;

    public static void setBitmap(Bitmap get_bitmap) {
        bitmap = get_bitmap;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }
}
