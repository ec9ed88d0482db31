package com.privelia.oldface.util;

import android.graphics.Bitmap;

/**
 * The flow chosen on the home screen and the picture picked for it.
 */
public class FaceSelection {
    /** The picked picture, decoded at full size. */
    public static Bitmap selectedBitmap;
    /** 0 is the camera, 1999 the animal face, 2999 the face crop. */
    public static int mode;
}
