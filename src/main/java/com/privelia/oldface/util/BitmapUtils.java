/*
 * Two Bitmap helpers: one decodes an asset file, the other mirrors an image into a new bitmap
 * through a scale matrix.
 */
package com.privelia.oldface.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Returns null when the asset can't be opened; try-with-resources closes the stream on both
     * paths.
     */
    public static Bitmap loadAssetBitmap(Resources res, String filename) {
        try (InputStream in = res.getAssets().open(filename)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A type of 1 negates y, flipping the image upside down, and a type of 2 negates x, mirroring
     * it left to right. Any other value returns null without reading src.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type != 2) {
            return null;
        } else {
            matrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
