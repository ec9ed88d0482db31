package com.privelia.oldface;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The face list of FaceBlendFragment; the same list as com.syneFen.views.HorizontalListView.
 */
public class HorizontalListView extends com.syneFen.views.HorizontalListView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
