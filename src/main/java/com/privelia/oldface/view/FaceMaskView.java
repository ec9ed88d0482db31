/*
 * Blends a face picture with a base image loaded from external storage, split by a mask.
 * Construction decodes the base and scales the default mask and the first face to the base's size,
 * so all three layers line up pixel for pixel. loadFace and loadMask swap one layer and redraw.
 * onDraw stacks the layers centred in the view in one of two orders, and getResultBitmap renders
 * the same picture into a bitmap of the base's size.
 */
package com.privelia.oldface.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.privelia.oldface.util.BitmapUtils;
import com.privelia.oldface.util.ResourceIds;

import java.io.File;

public class FaceMaskView extends View {

    private Bitmap baseImage;
    private Bitmap faceBitmap;
    private Bitmap defaultMask;
    private Bitmap faceLayer, maskLayer;

    private final Paint maskPaint;
    private final Paint facePaint;

    /**
     * Index into ResourceIds.animIds of the face loaded at construction.
     */
    int faceIndex = 0;
    /**
     * Picks drawBaseFirst over drawFaceFirst; it starts false, and loadMask sets it to false.
     */
    boolean baseFirst = false;
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    @SuppressLint("NewApi")
    public FaceMaskView(Context context) {
        super(context);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        loadBitmaps();
    }

    private void loadBitmaps() {
        // DST_IN keeps the layer already drawn only where the mask is opaque. DST_ATOP then keeps
        // that part, fills the rest from the third bitmap, and takes its alpha from the third
        // bitmap.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        facePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        // If the file cannot be decoded, decodeFile returns null and the next line throws; every
        // other layer is scaled to this bitmap's size.
        baseImage = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "AnimalFaceTemp/tmp.png").getAbsolutePath());
        Log.d("zzz", "mIcom:" + baseImage.getWidth() + ":" + baseImage.getHeight());

        defaultMask = BitmapUtils.loadAssetBitmap(getResources(), "all_mask.png");
        Log.d("zzz", "bitmap_mask:" + defaultMask.getWidth() + ":" + defaultMask.getHeight());

        // Stretched to the base's exact size, so mask pixels sit over base pixels at the same
        // offset.
        defaultMask = Bitmap.createScaledBitmap(defaultMask, baseImage.getWidth(), baseImage.getHeight(), true);
        maskLayer = defaultMask;

        faceBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.animIds[faceIndex]);
        Log.d("zzz", "bitmap_anim_face:" + faceBitmap.getWidth() + ":" + faceBitmap.getHeight());

        faceBitmap = Bitmap.createScaledBitmap(faceBitmap, baseImage.getWidth(), baseImage.getHeight(), true);
        faceLayer = faceBitmap;
    }

    /**
     * The base survives only inside the mask, and the face fills everything outside it.
     */
    private void drawBaseFirst(Canvas canvas) {
        // The layers are composed in a layer of their own, so the blend modes below act on them
        // alone and not on what is already drawn under this view.
        canvas.saveLayer(null, null);
        // >> binds looser than -, so the shift is (view size - base size) / 2: a 1080 px view and
        // an 800 px base give 140.
        canvas.translate(getWidth() - baseImage.getWidth() >> 1, getHeight() - baseImage.getHeight() >> 1);
        canvas.drawBitmap(baseImage, 0, 0, null);
        canvas.drawBitmap(maskLayer, 0, 0, maskPaint);
        canvas.drawBitmap(faceLayer, 0, 0, facePaint);
        canvas.restore();
    }

    /**
     * Reverse of drawBaseFirst: the face survives inside the mask and the base fills the rest,
     * which is the default since baseFirst starts false.
     */
    private void drawFaceFirst(Canvas canvas) {
        canvas.saveLayer(null, null);
        canvas.translate(getWidth() - baseImage.getWidth() >> 1, getHeight() - baseImage.getHeight() >> 1);
        canvas.drawBitmap(faceLayer, 0, 0, null);
        canvas.drawBitmap(maskLayer, 0, 0, maskPaint);
        canvas.drawBitmap(baseImage, 0, 0, facePaint);
        canvas.restore();
    }

    /**
     * i indexes ResourceIds.animIds, so an out-of-range value throws; the face is rescaled to the
     * base's size to line up with the mask.
     */
    public void loadFace(int i) {
        faceBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.animIds[i]);
        faceBitmap = Bitmap.createScaledBitmap(faceBitmap, baseImage.getWidth(), baseImage.getHeight(), true);
        faceLayer = faceBitmap;
        invalidate();
    }

    /**
     * Codes 1 to 5 choose a mask, and each sets baseFirst to false. Other values keep the current
     * mask but still redraw.
     */
    public void loadMask(int i) {
        // Each case decodes its asset again and rescales it to the base's size, replacing the mask
        // currently in use.
        switch (i) {
            case 5:
                baseFirst = false;
                maskLayer = BitmapUtils.loadAssetBitmap(getResources(), "all_mask.png");
                maskLayer = Bitmap.createScaledBitmap(maskLayer, baseImage.getWidth(), baseImage.getHeight(), true);
                break;
            case 3:
                baseFirst = false;
                maskLayer = BitmapUtils.loadAssetBitmap(getResources(), "left_eye_mask.png");
                maskLayer = Bitmap.createScaledBitmap(maskLayer, baseImage.getWidth(), baseImage.getHeight(), true);
                break;
            case 4:
                baseFirst = false;
                maskLayer = BitmapUtils.loadAssetBitmap(getResources(), "right_eye_mask.png");
                maskLayer = Bitmap.createScaledBitmap(maskLayer, baseImage.getWidth(), baseImage.getHeight(), true);
                break;
            case 1:
                baseFirst = false;
                maskLayer = BitmapUtils.loadAssetBitmap(getResources(), "eye_mask.png");
                maskLayer = Bitmap.createScaledBitmap(maskLayer, baseImage.getWidth(), baseImage.getHeight(), true);
                break;
            case 2:
                baseFirst = false;
                maskLayer = BitmapUtils.loadAssetBitmap(getResources(), "nose_mask.png");
                maskLayer = Bitmap.createScaledBitmap(maskLayer, baseImage.getWidth(), baseImage.getHeight(), true);
                break;
        }
        invalidate();
    }

    public Bitmap getResultBitmap() {
        // The result is the base's size on black, with the layers composed through the mask as
        // onDraw shows them. onDraw centres them in the view, so that offset is taken back.
        Bitmap canvasBitmap = Bitmap.createBitmap(baseImage.getWidth(), baseImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.BLACK);

        // With a 1080 px view and an 800 px base, this shift is -140 and cancels the +140 in the
        // draw methods.
        canvas.translate(-(getWidth() - baseImage.getWidth() >> 1), -(getHeight() - baseImage.getHeight() >> 1));
        // The draw methods compose in a saved layer, so transparent parts of the result show the
        // black fill.
        onDraw(canvas);

        return canvasBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (baseFirst) {
            drawBaseFirst(canvas);
        } else {
            drawFaceFirst(canvas);
        }
    }
}
