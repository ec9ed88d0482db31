/*
 * A frame that inflates the mask_base layout into itself and fills its HorizontalView gallery with
 * thirteen drawables through an IconAdapter. The constructor's order matters: the layout must be
 * inflated before the gallery can be found, and the list must be filled before the adapter is
 * built from it and set on the gallery.
 */
package com.privelia.oldface.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import java.util.ArrayList;
import java.util.List;

public class CropControlBar extends FrameLayout {

    private HorizontalView gallery;
    /**
     * Raw list of Drawable objects in display order, handed directly to the adapter.
     */
    private List drawables;
    private IconAdapter adapter;

    @SuppressLint("WrongConstant")
    public CropControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mask_base, this, true);
        gallery = (HorizontalView) findViewById(R.id.gallery);
        loadDrawables();
        setupAdapter();

    }

    private void setupAdapter() {
        adapter = new IconAdapter(getContext(), drawables);
        gallery.setAdapter(adapter);
    }

    private void loadDrawables() {
        drawables = new ArrayList();
        // The add order, w1 through w13, is the order the icons appear in the gallery.
        drawables.add(getResources().getDrawable(R.drawable.w1));
        drawables.add(getResources().getDrawable(R.drawable.w2));
        drawables.add(getResources().getDrawable(R.drawable.w3));
        drawables.add(getResources().getDrawable(R.drawable.w4));
        drawables.add(getResources().getDrawable(R.drawable.w5));
        drawables.add(getResources().getDrawable(R.drawable.w6));
        drawables.add(getResources().getDrawable(R.drawable.w7));
        drawables.add(getResources().getDrawable(R.drawable.w8));
        drawables.add(getResources().getDrawable(R.drawable.w9));
        drawables.add(getResources().getDrawable(R.drawable.w10));
        drawables.add(getResources().getDrawable(R.drawable.w11));
        drawables.add(getResources().getDrawable(R.drawable.w12));
        drawables.add(getResources().getDrawable(R.drawable.w13));
    }

}
