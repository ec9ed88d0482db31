/*
 * Turns the ten shape ids into Drawables through FaceAdapter.icons, in array order, and hands that
 * list to IconAdapter.
 */
package com.syneFen.uiActivity;

import android.content.Context;

import com.privelia.oldface.FaceAdapter;
import com.privelia.oldface.view.IconAdapter;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

/**
 * The face shapes: position i shows shapeResIds[i].
 */
public class ShapeAdapter extends IconAdapter {

    /** zombi_f1 to zombi_f10, in order. */
    public static Integer[] shapeResIds = {R.drawable.zombi_f1, R.drawable.zombi_f2, R.drawable.zombi_f3, R.drawable.zombi_f4, R.drawable.zombi_f5, R.drawable.zombi_f6, R.drawable.zombi_f7, R.drawable.zombi_f8, R.drawable.zombi_f9, R.drawable.zombi_f10};

    public ShapeAdapter(Context context) {
        // The list is built from the array here, so a later change to shapeResIds affects only
        // adapters made after it.
        super(context, FaceAdapter.icons(context, shapeResIds));
    }
}
