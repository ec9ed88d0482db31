/*
 * A layered frame inflated from crop_view_layer: a ZoomViewMaker picture sits beneath a foreground
 * ImageView that shows a model outline loaded from the app's assets. The background is set to a
 * blurred copy of a given bitmap, and adjustment codes are forwarded to the picture unchanged.
 */
package com.privelia.oldface.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privelia.oldface.util.BitmapUtils;
import com.privelia.oldface.util.StackBlur;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

@SuppressLint("NewApi")
public class ImageCropView extends FrameLayout {
    ImageView foreground;
    ZoomViewMaker picture;

    @SuppressLint("WrongConstant")
    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.crop_view_layer, this, true);
        foreground = (ImageView) findViewById(R.id.img_fg);
        picture = (ZoomViewMaker) findViewById(R.id.img_pic);
        // Starts with the face model outline as the foreground.
        setModel(1);


    }


    public void applyAdjustment(int code) {
        picture.applyAdjustment(code);

    }


    public void setBackgroundImage(Bitmap bitmap) {
        // StackBlur is applied with a radius of 50, and the result is wrapped as the picture's
        // background drawable.
        picture.setBackground(new BitmapDrawable(StackBlur.blur(bitmap, 50)));

    }

    /**
     * Only 1 (face outline) and 2 (eyes outline) are recognized; any other value leaves the
     * current foreground unchanged.
     */
    public void setModel(int val) {
        if (val == 1) {
            setModelFace("facemodel.png");
        }
        if (val == 2) {
            setModelFace("eyesmodel.png");
        }
    }

    public void setModelFace(String fileName) {
        foreground.setImageBitmap(BitmapUtils.loadAssetBitmap(getResources(), fileName));

    }


}
