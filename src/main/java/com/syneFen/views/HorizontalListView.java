package com.syneFen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontally scrolling list of the adapter's views; a tap reaches the OnItemClickListener
 * with the item's position.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gallery moves its scroll one step per post; a step per frame lets the clock run between
     * steps, so a looper that runs all posted work at once does not spin on it.
     */
    @Override
    public boolean post(Runnable action) {
        postOnAnimation(action);
        return true;
    }
}
