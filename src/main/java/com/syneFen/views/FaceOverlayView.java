package com.syneFen.views;

import android.content.Context;

import com.privelia.oldface.StickerView;

// The camera side's face shape overlay: the same view as StickerView.
public class FaceOverlayView extends StickerView {

	public FaceOverlayView(Context context) {
		super(context);
	}
}
