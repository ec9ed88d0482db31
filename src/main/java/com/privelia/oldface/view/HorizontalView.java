package com.privelia.oldface.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syneFen.views.HorizontalListView;

/**
 * The icon list of mask_base; the same list as com.syneFen.views.HorizontalListView.
 */
public class HorizontalView extends HorizontalListView {

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
