package com.syneFen.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

public class FileStore {

    public FileStore(Context context) {
    }

    /**
     * The largest power of two that keeps the decoded picture at least reqWidth x reqHeight,
     * read from options' outWidth and outHeight. For example, 3000x4000 for 720x960 gives 4
     * (750x1000).
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
