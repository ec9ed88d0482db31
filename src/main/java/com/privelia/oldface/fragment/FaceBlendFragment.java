/*
 * Runs an editor screen where a chosen face image is laid over a base photo, tuned with opacity,
 * feather, eraser and vignette tools, and saved as a PNG. onCreateView loads the base bitmap and
 * builds a stack of layers inside centerContainer: image, face sticker, vignette and eraser. It
 * also starts a background blur for the backdrop. onClick works as a small mode machine: each tool
 * button shows its controls and sets currentMode, and the apply button commits what that mode
 * previewed. Opacity and feather previews are rebuilt from the base face kept at selectedFaces
 * index 0, and the face fields carry the sticker's position, scale and rotation across each
 * rebuild. Saving captures the on-screen container, writes it on a worker thread, then shows an
 * interstitial before opening the next screen.
 */
package com.privelia.oldface.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.syneFen.utils.BitmapCache;
import com.google.android.gms.ads.AdListener;
import com.privelia.oldface.FaceAdapter;
import com.privelia.oldface.HorizontalListView;
import com.privelia.oldface.StickerView;
import com.privelia.oldface.Ads.AdManager;
import com.privelia.oldface.util.BitmapHolder;
import com.privelia.oldface.util.ResourceIds;
import com.privelia.oldface.util.StackBlur;
import com.privelia.oldface.view.EraserView;
import com.aviary.android.feather.sdk.widget.ImageViewVignette;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A fragment that is its own click listener, so one onClick serves all eleven buttons wired in
 * onCreateView. The face transform fields, selectedFaces, alpha and currentMode are shared state
 * that onClick and the seek bar listeners read and rewrite in turn.
 */
@SuppressLint("WrongConstant")
public class FaceBlendFragment extends Fragment implements View.OnClickListener {
    /**
     * Public and static, so it can be read without an instance. Next sets it false when the second
     * options row opens, and back sets it true again when that row closes.
     */
    public static boolean mainMode = true;
    private RelativeLayout adContainer;
    float faceRotation;
    HorizontalListView faceList;
    float faceScaleX;
    float faceScaleY;
    StickerView faceStickerView;
    float faceX;
    float faceY;
    SeekBar featherSeekBar;
    RelativeLayout featherButton;
    SeekBar eraserWidthSeekBar;
    RelativeLayout eraserButton;
    EraserView drawingView;
    RelativeLayout applyLayout;
    RelativeLayout backButton;
    RelativeLayout centerContainer;
    RelativeLayout faceContainer;
    RelativeLayout facesButton;
    FaceAdapter faceAdapter;
    /**
     * The last opacity picked on the seek bar. It becomes the committed alpha only when apply is
     * pressed in mode 2, so closing the panel without applying leaves alpha unchanged.
     */
    public int alphaValue;
    Bitmap defaultBitmap;
    int defaultAlpha = 255;
    SeekBar opacitySeekBar;
    RelativeLayout opacityButton;
    /**
     * The opacity preview alpha is opacityBase plus progress times opacityStep. With these values,
     * progress 0 gives 50 and progress 100 gives 150.
     */
    int opacityBase = 50;
    int opacityStep = 1;
    RelativeLayout redoButton;
    RelativeLayout undoButton;
    LinearLayout mainOptions;
    LinearLayout moreOptionsLayout;
    /**
     * The blurred backdrop drawn behind the face. PreviewLoadTask sets it, apply in mode 5 may
     * replace it, and the vignette tool shows it.
     */
    public Bitmap previewBitmap;
    /**
     * A blurred copy of defaultBitmap. Back from the second row puts it back as the backdrop, and
     * so does apply in mode 5 when savedBitmap is null.
     */
    Bitmap blurredBitmap;
    ImageView imageView;
    RelativeLayout nextLayout;
    RelativeLayout saveButton;
    RelativeLayout vignetteButton;
    RelativeLayout vignetteSeekLayout;
    ImageViewVignette vignetteView;
    SeekBar vignetteFeatherSeekBar;
    SeekBar vignetteIntensitySeekBar;
    /**
     * Public fields. Apply in mode 5 uses savedBitmap as the working image and secondaryBitmap as
     * the backdrop, but only when savedBitmap is not null.
     */
    public Bitmap savedBitmap = null;
    public Bitmap secondaryBitmap = null;
    /**
     * Tells the apply button what to commit: 2 opacity, 3 feather, 4 eraser, 5 restore of the
     * saved bitmaps, 6 vignette. Any other value makes apply do nothing.
     */
    int currentMode;
    /**
     * The committed face alpha on Paint's 0 to 255 scale. It goes back to 255 once a feather or
     * eraser result becomes the base, because that result already carries it.
     */
    private int alpha = 255;
    View rootView;
    /**
     * Index 0 holds the base face that opacity, feather and tool-switch redraws start from.
     * onCreateView clears the list, and it is replaced when a later face is picked or a feather or
     * eraser result is applied.
     */
    ArrayList<Bitmap> selectedFaces = new ArrayList<>();
    /**
     * The photo the vignette tool draws on and bakes into. It starts as the BitmapHolder bitmap,
     * and apply in mode 5 replaces it with savedBitmap.
     */
    private Bitmap workingBitmap;

    /**
     * Saves the composed picture in three steps: onPreExecute takes a snapshot on the UI thread,
     * save writes it on a worker thread, and onSaveFinished reports the result and moves on, again
     * on the UI thread. Results travel through the fields, because save always returns null.
     */
    class SaveImageTask extends AsyncTask {

        private ProgressDialog progressDialog;
        /**
         * The snapshot taken in onPreExecute. It stays null if the capture threw.
         */
        Bitmap bitmap = null;
        String filePath = null;
        /**
         * True only when compress reported success. onSaveFinished uses it to decide between
         * staying and moving on.
         */
        boolean saved = false;
        boolean showAd = true;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, because the last argument is false. The user waits until
            // onSaveFinished dismisses it.
            progressDialog = ProgressDialog
                    .show(FaceBlendFragment.this.getContext(), "Please Wait", "Saving Your Picture", false);
            try {
                // The view is captured on the UI thread in onPreExecute, since the view cannot be
                // drawn from the background thread.
                FaceBlendFragment.this.centerContainer.setDrawingCacheEnabled(true);
                FaceBlendFragment.this.centerContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // copy gives a separate mutable ARGB_8888 bitmap. The snapshot therefore survives
                // the next line, where disabling the drawing cache destroys the cached bitmap.
                bitmap = FaceBlendFragment.this.centerContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                FaceBlendFragment.this.centerContainer.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread through doInBackground. It creates the folder under external
         * storage if it is missing, names the file after the current time to the second, and
         * writes bitmap as PNG. PNG is lossless, so the quality value 100 has no effect on the
         * output.
         */
        public String save(Void... params) {
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Insta_Face_Changer");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                // The pattern gives an all-numeric name with underscores between year, month, day,
                // hour, minute and second, followed by .png.
                filePath =dir.getAbsolutePath()+"/"+ new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".png";
                Log.e("file Name",filePath);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                FileOutputStream out = new FileOutputStream(filePath);
                try {
                    // compress reports some failures by returning false instead of throwing, so
                    // the result is stored rather than assumed.
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                    out.close();
                    return null;
                } catch (Throwable t) {
                    t.printStackTrace();
                    out.close();
                    return null;
                }
                try {
                    out.close();
                } catch (Throwable ignored) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after save. The file is decoded into BitmapCache before saved is
         * checked. When the write failed, decodeFile gets no image and gives null.
         */
        public void onSaveFinished(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            BitmapCache.setSavedBitmap(BitmapFactory.decodeFile(filePath));
            if (saved) {
                Toast.makeText(FaceBlendFragment.this.getContext(), "Image Successful Saved", Toast.LENGTH_SHORT).show();
            } else {
                // A failed write stays on this screen, so nothing opens without a picture.
                Toast.makeText(FaceBlendFragment.this.getContext(), "Error Saving Image", Toast.LENGTH_SHORT).show();
                return;
            }
            // A loaded Facebook interstitial is used first; otherwise the AdMob interstitial is
            // used. Each path opens SaveFragment once its ad closes or fails. The transaction
            // replaces the content container and is added to the back stack, so back returns to
            // this editor.
            if (AdManager.facebookInterstitial.isAdLoaded()) {
                AdManager.showFacebookInterstitial(new InterstitialAdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        FaceBlendFragment.this
                                .getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(android.support.design.R.id.content, new SaveFragment()).addToBackStack("tag").commit();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        FaceBlendFragment.this
                                .getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(android.support.design.R.id.content, new SaveFragment()).addToBackStack("tag").commit();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else {
                AdManager.showAdMobInterstitial(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        FaceBlendFragment.this
                                .getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(android.support.design.R.id.content, new SaveFragment()).addToBackStack("tag").commit();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        FaceBlendFragment.this
                                .getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(android.support.design.R.id.content, new SaveFragment()).addToBackStack("tag").commit();
                    }
                });
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return save((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onSaveFinished((String) result);
        }
    }

    /**
     * Blurs defaultBitmap for the backdrop off the UI thread while a progress dialog is shown.
     */
    public class PreviewLoadTask extends AsyncTask {
        Drawable drawable;
        ProgressDialog progressDialog;

        public Void loadPreview(Void... params) {
            // StackBlur at radius 80 gives a heavy blur. blurredBitmap and previewBitmap start as
            // the same object, and only apply in mode 5 later points previewBitmap elsewhere.
            blurredBitmap = Bitmap.createBitmap(StackBlur.blur(defaultBitmap, 80));
            previewBitmap = blurredBitmap;
            // The drawable is built here but handed to a view only in onPreviewLoaded, because
            // views may be touched only on the UI thread.
            drawable = new BitmapDrawable(previewBitmap);
            return null;
        }

        @SuppressLint({"NewApi"})
        public void onPreviewLoaded(Void result) {
            super.onPostExecute(result);
            centerContainer.setBackground(drawable);
            progressDialog.dismiss();
        }

        public Object doInBackground(Object[] params) {
            return loadPreview((Void[]) params);
        }

        @SuppressLint({"NewApi"})
        public void onPostExecute(Object result) {
            onPreviewLoaded((Void) result);
        }

        /**
         * Runs before loadPreview, so the dialog exists by the time onPreviewLoaded dismisses it.
         */
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FaceBlendFragment.this.getContext());
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading..");
            progressDialog.show();
        }
    }

    /**
     * Returns a new ARGB_8888 copy of source drawn with the given paint alpha, and leaves source
     * unchanged. Alpha 255 gives an unchanged copy and 0 gives a fully transparent one. Alpha 128
     * roughly halves each pixel's opacity, so an opaque pixel ends near 128 and transparent areas
     * stay transparent.
     */
    public Bitmap withAlpha(Bitmap source, int alpha) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Starts from a fully transparent canvas, so pixels that source does not cover stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(source, 0.0f, 0.0f, paint);
        return result;
    }

    /**
     * Must run after centerContainer is found, because it adds the face layer there. It must also
     * run before imageView or the other layers are used, because it creates them.
     */
    public void setupViews() {
        this.faceContainer = new RelativeLayout(this.rootView.getContext());
        // The face layer is centred in centerContainer.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.imageView = new ImageView(this.rootView.getContext());
        this.faceStickerView = new StickerView(this.rootView.getContext());
        this.drawingView = new EraserView(this.rootView.getContext());
        this.vignetteView = new ImageViewVignette(this.rootView.getContext());

        this.faceContainer.setLayoutParams(p);
        this.centerContainer.addView(this.faceContainer);
        // Every layer covers the whole face container.
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        p1.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.imageView.setLayoutParams(p1);
        this.faceStickerView.setLayoutParams(p1);
        this.drawingView.setLayoutParams(p1);
        this.vignetteView.setLayoutParams(p1);
        // Children draw in the order they are added, so from bottom to top the layers are: base
        // photo, face sticker, vignette, eraser. The eraser and vignette layers start hidden and
        // are shown only by their tools.
        this.faceContainer.addView(this.imageView);
        this.faceContainer.addView(this.faceStickerView);
        this.faceContainer.addView(this.vignetteView);
        this.faceContainer.addView(this.drawingView);
        this.drawingView.setVisibility(View.INVISIBLE);
        this.vignetteView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a feathered copy of source at the committed opacity. The alpha mask of source is
     * blurred by radius, and source is then clipped by that blurred mask, so edges fade out while the
     * centre stays solid. With radius 0 the mask is not blurred and only the opacity step changes
     * the image.
     */
    public Bitmap applyFeather(Bitmap source, int radius) {
        Paint paintDstIn = new Paint();
        // DST_IN keeps the destination only where the source has alpha, and scales both colour and
        // alpha by the source alpha.
        paintDstIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Paint dstin = new Paint();
        dstin.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Bitmap mask = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap feathered = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        Canvas featheredCanvas = new Canvas(feathered);
        Canvas maskCanvas = new Canvas(mask);
        maskCanvas.drawBitmap(source, 0.0f, 0.0f, null);
        // Drawing source over its own copy with DST_IN squares its alpha. A pixel at alpha 128
        // becomes about 64 in the mask, while opaque pixels stay at 255, so soft edges thin out
        // before the blur.
        maskCanvas.drawBitmap(source, 0.0f, 0.0f, paintDstIn);
        Bitmap blurredMask = blurBitmap(mask, radius);
        featheredCanvas.drawBitmap(source, 0.0f, 0.0f, null);
        // Clips source by the blurred mask. An opaque face pixel under mask alpha 128 ends near
        // 128. withAlpha at a committed alpha of 200 then brings it to about 100.
        featheredCanvas.drawBitmap(blurredMask, 0.0f, 0.0f, dstin);
        return withAlpha(feathered, this.alpha);
    }

    /**
     * Hides the face list, the three tool seek bars, the sticker layer and the eraser layer.
     * Callers show again whatever their mode needs, and set apply, undo and redo themselves.
     */
    public void hideAllControls() {
        this.faceList.setVisibility(View.INVISIBLE);
        this.opacitySeekBar.setVisibility(View.INVISIBLE);
        this.featherSeekBar.setVisibility(View.INVISIBLE);
        this.eraserWidthSeekBar.setVisibility(View.INVISIBLE);
        this.faceStickerView.setVisibility(View.INVISIBLE);
        this.drawingView.setVisibility(View.INVISIBLE);
    }

    @SuppressLint({"NewApi"})
    public Bitmap blurBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap blurred = Bitmap.createBitmap(bitmap);
        if (radius == 0) {
            return bitmap;
        }
        // A new RenderScript context is created on every call, and this call runs on each feather
        // seek bar change, so the context is destroyed, with its allocations and script, before
        // the call returns.
        RenderScript renderScript = RenderScript.create(this.rootView.getContext());
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, blurred);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blurScript.setRadius(radius);
        blurScript.setInput(input);
        blurScript.forEach(output);
        // The blur writes into the output allocation, and copyTo moves the result back into the
        // blurred bitmap's pixels.
        output.copyTo(blurred);
        renderScript.destroy();
        return blurred;
    }

    @SuppressLint({"NewApi"})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply:
                switch (this.currentMode) {
                    case 2:
                        // Commits the opacity preview. The sticker already shows it, so only the
                        // alpha used by later redraws changes.
                        this.alpha = this.alphaValue;
                        Log.d("zzz", "alpha" + this.alpha);
                        this.applyLayout.setVisibility(View.INVISIBLE);
                        this.opacitySeekBar.setVisibility(View.INVISIBLE);
                        return;
                    case 3:
                        this.selectedFaces.clear();
                        // The feathered bitmap now on screen replaces the base face, so later
                        // edits start from the feathered image. It holds the applied alpha, which
                        // is therefore not applied again.
                        this.selectedFaces.add(this.faceStickerView.stickers.get(0).getBitmap());
                        this.alpha = 255;
                        this.applyLayout.setVisibility(View.INVISIBLE);
                        this.featherSeekBar.setVisibility(View.INVISIBLE);
                        return;
                    case 4:
                        // The sticker list is emptied and the eraser layer's drawing cache is
                        // captured. The erased result is then added back as the only sticker.
                        this.faceStickerView.stickers.clear();
                        EraserView.showCursor = false;
                        this.drawingView.invalidate();
                        this.drawingView.setDrawingCacheEnabled(true);
                        this.drawingView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        Bitmap bm = Bitmap.createBitmap(this.drawingView.getDrawingCache());
                        // The capture already holds the face as it was drawn, with its move, scale
                        // and rotation, so it is added back at scale 1 with no rotation.
                        this.faceStickerView.addSticker(this.rootView.getContext(), bm, this.centerContainer.getWidth() / 2, this.centerContainer.getHeight() / 2, 1.0f, 1.0f, 0.0f);
                        this.faceStickerView.invalidate();
                        this.selectedFaces.clear();
                        // The erased capture becomes the new base for later opacity and feather
                        // rebuilds. It was captured at the applied alpha, as with feather.
                        this.selectedFaces.add(bm);
                        this.alpha = 255;
                        // Clears the eraser path and flags, so the next eraser session starts from
                        // a fresh snapshot.
                        this.drawingView.eraserPath.reset();
                        EraserView.imageReady = false;
                        this.drawingView.needsReset = false;
                        this.drawingView.setDrawingCacheEnabled(false);
                        hideAllControls();
                        this.faceStickerView.setVisibility(View.VISIBLE);
                        this.applyLayout.setVisibility(View.INVISIBLE);
                        this.undoButton.setVisibility(View.INVISIBLE);
                        this.redoButton.setVisibility(View.INVISIBLE);
                        return;
                    case 5:
                        // With saved bitmaps present, they become the working image and backdrop.
                        // Otherwise the base photo and its blur are shown again.
                        if (this.savedBitmap != null) {
                            this.workingBitmap = this.savedBitmap;
                            this.previewBitmap = this.secondaryBitmap;
                            this.imageView.setImageBitmap(this.workingBitmap);
                            this.centerContainer.setBackground(new BitmapDrawable(this.previewBitmap));
                        } else {
                            this.imageView.setImageBitmap(this.defaultBitmap);
                            this.centerContainer.setBackground(new BitmapDrawable(this.blurredBitmap));
                        }
                        this.vignetteView.setImageBitmap(this.workingBitmap);
                        this.applyLayout.setVisibility(View.INVISIBLE);
                        this.vignetteView.setVisibility(View.INVISIBLE);
                        this.vignetteSeekLayout.setVisibility(View.INVISIBLE);
                        return;
                    case 6:
                        // Renders the vignette into a bitmap the size of imageView. workingBitmap
                        // is drawn through the vignette view's image matrix, so it lands where the
                        // fit-to-screen view showed it, and the vignette is painted on top before
                        // imageView shows the result.
                        Bitmap b32c = Bitmap.createBitmap(this.imageView.getWidth(), this.imageView.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                        Canvas c = new Canvas(b32c);
                        c.drawBitmap(this.workingBitmap, this.vignetteView.getImageMatrix(), null);
                        this.vignetteView.drawVignette(c);
                        this.imageView.setImageBitmap(b32c);
                        this.vignetteView.setVisibility(View.INVISIBLE);
                        this.imageView.setVisibility(View.VISIBLE);
                        this.vignetteSeekLayout.setVisibility(View.INVISIBLE);
                        this.applyLayout.setVisibility(View.INVISIBLE);
                        return;
                    default:
                        return;
                }
            case R.id.back:
                // Back from the second row returns to the first row. Back from the first row
                // leaves the screen through the activity.
                if (this.moreOptionsLayout.getVisibility() == View.VISIBLE) {
                    this.moreOptionsLayout.setVisibility(View.INVISIBLE);
                    this.nextLayout.setVisibility(View.VISIBLE);
                    this.saveButton.setVisibility(View.INVISIBLE);
                    this.mainOptions.setVisibility(View.VISIBLE);
                    // Restores the untouched base photo and its blurred backdrop, which also drops
                    // a vignette applied on the second row.
                    this.imageView.setImageBitmap(this.defaultBitmap);
                    this.centerContainer.setBackground(new BitmapDrawable(this.blurredBitmap));
                    this.vignetteView.setVisibility(View.INVISIBLE);
                    this.vignetteSeekLayout.setVisibility(View.INVISIBLE);
                    mainMode = true;
                    return;
                }
                getActivity().onBackPressed();
                return;
            case R.id.eraser:
                // Erasing needs a face on screen. With none, the press is ignored.
                if (this.faceStickerView.stickers.size() <= 0) {
                    return;
                }
                if (this.eraserWidthSeekBar.getVisibility() == View.VISIBLE) {
                    this.eraserWidthSeekBar.setVisibility(View.INVISIBLE);
                    this.drawingView.setVisibility(View.INVISIBLE);
                    this.faceStickerView.setVisibility(View.VISIBLE);
                    this.applyLayout.setVisibility(View.INVISIBLE);
                    this.undoButton.setVisibility(View.INVISIBLE);
                    this.redoButton.setVisibility(View.INVISIBLE);
                    return;
                }
                // Moving from opacity or feather without applying: the sticker is rebuilt from the
                // base face at full alpha, keeping its position, scale and rotation. This drops
                // the unapplied preview before the snapshot is taken.
                if (this.opacitySeekBar.getVisibility() == View.VISIBLE || this.featherSeekBar.getVisibility() == View.VISIBLE) {
                    this.faceX = this.faceStickerView.stickers.get(0).getX();
                    this.faceY = this.faceStickerView.stickers.get(0).getY();
                    this.faceScaleX = this.faceStickerView.stickers.get(0).getScaleX();
                    this.faceScaleY = this.faceStickerView.stickers.get(0).getScaleY();
                    this.faceRotation = this.faceStickerView.stickers.get(0).getRotation();
                    this.faceStickerView.stickers.clear();
                    this.faceStickerView.addSticker(getContext(), withAlpha(this.selectedFaces.get(0), 255), this.faceX, this.faceY, this.faceScaleX, this.faceScaleY, this.faceRotation, 0);
                    this.faceStickerView.invalidate();
                }
                this.faceStickerView.setDrawingCacheEnabled(true);
                this.faceStickerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // The snapshot is the whole sticker layer as drawn, including the face transform,
                // and becomes the image the eraser layer works on.
                Bitmap snapshot = Bitmap.createBitmap(this.faceStickerView.getDrawingCache());
                Log.d("zzz", "BWidth:BHeight:" + snapshot.getWidth() + ":" + snapshot.getHeight());
                // These eraser flags are set before setImage hands the snapshot over, and the
                // apply branch for mode 4 clears them again.
                EraserView.showCursor = true;
                this.drawingView.redrawMode = false;
                this.drawingView.needsReset = true;
                this.drawingView.eraserPath.reset();
                this.drawingView.setImage(snapshot);
                this.faceStickerView.setDrawingCacheEnabled(false);
                hideAllControls();
                this.eraserWidthSeekBar.setVisibility(View.VISIBLE);
                this.drawingView.setVisibility(View.VISIBLE);
                this.applyLayout.setVisibility(View.VISIBLE);
                this.undoButton.setVisibility(View.VISIBLE);
                this.redoButton.setVisibility(View.VISIBLE);
                this.currentMode = 4;
                return;
            case R.id.faces:
                // The faces button toggles the face list. Opening the list hides the other tool
                // controls but keeps the sticker visible.
                if (this.faceList.getVisibility() == View.VISIBLE) {
                    this.faceList.setVisibility(View.INVISIBLE);
                    return;
                }
                hideAllControls();
                this.faceList.setVisibility(View.VISIBLE);
                this.faceStickerView.setVisibility(View.VISIBLE);
                this.undoButton.setVisibility(View.INVISIBLE);
                this.redoButton.setVisibility(View.INVISIBLE);
                return;
            case R.id.feather:
                // Feathering needs a face on screen. With none, the press is ignored.
                if (this.faceStickerView.stickers.size() <= 0) {
                    return;
                }
                if (this.featherSeekBar.getVisibility() == View.VISIBLE) {
                    this.featherSeekBar.setVisibility(View.INVISIBLE);
                    this.applyLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                // Moving from opacity or eraser: the eraser path is cleared and the face is
                // redrawn from the base at full alpha, so the feather preview starts from the base
                // face.
                if (this.opacitySeekBar.getVisibility() == View.VISIBLE || this.eraserWidthSeekBar.getVisibility() == View.VISIBLE) {
                    this.drawingView.eraserPath.reset();
                    this.faceX = this.faceStickerView.stickers.get(0).getX();
                    this.faceY = this.faceStickerView.stickers.get(0).getY();
                    this.faceScaleX = this.faceStickerView.stickers.get(0).getScaleX();
                    this.faceScaleY = this.faceStickerView.stickers.get(0).getScaleY();
                    this.faceRotation = this.faceStickerView.stickers.get(0).getRotation();
                    this.faceStickerView.stickers.clear();
                    this.faceStickerView.addSticker(getContext(), withAlpha(this.selectedFaces.get(0), 255), this.faceX, this.faceY, this.faceScaleX, this.faceScaleY, this.faceRotation, 0);
                    this.faceStickerView.invalidate();
                }
                hideAllControls();
                this.faceStickerView.setVisibility(View.VISIBLE);
                this.featherSeekBar.setVisibility(View.VISIBLE);
                this.applyLayout.setVisibility(View.VISIBLE);
                this.undoButton.setVisibility(View.INVISIBLE);
                this.redoButton.setVisibility(View.INVISIBLE);
                this.currentMode = 3;
                return;
            case R.id.next:
                // Next only works from the main options row.
                if (this.mainOptions.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Next needs a face on screen. Without one it shows a hint and stays on the first
                // row.
                if (this.faceStickerView.stickers.size() <= 0) {
                    Toast.makeText(getContext(), "Choose A Face First", Toast.LENGTH_LONG).show();
                    return;
                }
                this.drawingView.eraserPath.reset();
                this.faceX = this.faceStickerView.stickers.get(0).getX();
                this.faceY = this.faceStickerView.stickers.get(0).getY();
                this.faceScaleX = this.faceStickerView.stickers.get(0).getScaleX();
                this.faceScaleY = this.faceStickerView.stickers.get(0).getScaleY();
                this.faceRotation = this.faceStickerView.stickers.get(0).getRotation();
                this.faceStickerView.stickers.clear();
                // Any opacity or feather preview not yet applied is dropped here by redrawing the
                // base face at the applied alpha.
                this.faceStickerView.addSticker(getContext(), withAlpha(this.selectedFaces.get(0), this.alpha), this.faceX, this.faceY, this.faceScaleX, this.faceScaleY, this.faceRotation, 0);
                this.faceStickerView.invalidate();
                this.mainOptions.setVisibility(View.INVISIBLE);
                this.moreOptionsLayout.setVisibility(View.VISIBLE);
                this.saveButton.setVisibility(View.VISIBLE);
                this.nextLayout.setVisibility(View.INVISIBLE);
                this.vignetteView.setVisibility(View.INVISIBLE);
                // The vignette view is given the base photo here. Opening the vignette tool later
                // replaces it with workingBitmap.
                this.vignetteView.setImageBitmap(this.defaultBitmap);
                this.faceList.setVisibility(View.INVISIBLE);
                this.eraserWidthSeekBar.setVisibility(View.INVISIBLE);
                this.featherSeekBar.setVisibility(View.INVISIBLE);
                this.opacitySeekBar.setVisibility(View.INVISIBLE);
                this.drawingView.setVisibility(View.INVISIBLE);
                this.imageView.setVisibility(View.VISIBLE);
                this.applyLayout.setVisibility(View.INVISIBLE);
                this.undoButton.setVisibility(View.INVISIBLE);
                this.redoButton.setVisibility(View.INVISIBLE);
                this.faceStickerView.setVisibility(View.VISIBLE);
                mainMode = false;
                return;
            case R.id.opacity:
                // Opacity needs a face on screen. With none, the press is ignored.
                if (this.faceStickerView.stickers.size() <= 0) {
                    return;
                }
                if (this.opacitySeekBar.getVisibility() == View.VISIBLE) {
                    this.opacitySeekBar.setVisibility(View.INVISIBLE);
                    this.applyLayout.setVisibility(View.INVISIBLE);
                    this.undoButton.setVisibility(View.INVISIBLE);
                    this.redoButton.setVisibility(View.INVISIBLE);
                    return;
                }
                // Moving from feather or eraser: the eraser path is cleared and the face is
                // redrawn from the base at full alpha before the opacity bar opens.
                if (this.featherSeekBar.getVisibility() == View.VISIBLE || this.eraserWidthSeekBar.getVisibility() == View.VISIBLE) {
                    this.drawingView.eraserPath.reset();
                    this.faceX = this.faceStickerView.stickers.get(0).getX();
                    this.faceY = this.faceStickerView.stickers.get(0).getY();
                    this.faceScaleX = this.faceStickerView.stickers.get(0).getScaleX();
                    this.faceScaleY = this.faceStickerView.stickers.get(0).getScaleY();
                    this.faceRotation = this.faceStickerView.stickers.get(0).getRotation();
                    this.faceStickerView.stickers.clear();
                    this.faceStickerView.addSticker(getContext(), withAlpha(this.selectedFaces.get(0), 255), this.faceX, this.faceY, this.faceScaleX, this.faceScaleY, this.faceRotation, 0);
                    this.faceStickerView.invalidate();
                }
                hideAllControls();
                this.faceStickerView.setVisibility(View.VISIBLE);
                this.drawingView.setVisibility(View.INVISIBLE);
                this.applyLayout.setVisibility(View.VISIBLE);
                this.undoButton.setVisibility(View.INVISIBLE);
                this.redoButton.setVisibility(View.INVISIBLE);
                this.opacitySeekBar.setVisibility(View.VISIBLE);
                this.currentMode = 2;
                return;
            case R.id.redo:
                // Undo and redo only set redrawMode on the eraser layer: redo sets it false and
                // undo sets it true. Acting on it is left to that layer.
                this.drawingView.redrawMode = false;
                return;
            case R.id.save:
                // The save task captures the container as it looks now, so unapplied previews on
                // screen are saved as shown.
                new SaveImageTask().execute(new Void[0]);
                return;

            case R.id.undo:
                this.drawingView.redrawMode = true;
                return;
            case R.id.vignettee:
                // While open, the vignette view replaces imageView, fit to screen, and shows
                // workingBitmap over the preview backdrop. currentMode becomes 6 in both branches.
                if (this.vignetteSeekLayout.getVisibility() == View.VISIBLE) {
                    this.vignetteSeekLayout.setVisibility(View.INVISIBLE);
                    this.applyLayout.setVisibility(View.INVISIBLE);
                    this.vignetteView.setVisibility(View.INVISIBLE);
                    this.imageView.setVisibility(View.VISIBLE);
                } else {
                    this.centerContainer.setBackground(new BitmapDrawable(this.previewBitmap));
                    this.imageView.setVisibility(View.INVISIBLE);
                    this.vignetteView.setVisibility(View.VISIBLE);
                    this.vignetteView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    this.vignetteView.setImageBitmap(this.workingBitmap);
                    this.vignetteSeekLayout.setVisibility(View.VISIBLE);
                    this.applyLayout.setVisibility(View.VISIBLE);
                }
                this.currentMode = 6;
                return;
            default:
                return;
        }
    }

    @SuppressLint({"NewApi"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_face_blend, container, false);
        this.faceAdapter = new FaceAdapter(this.rootView.getContext());
        this.defaultBitmap = BitmapHolder.getBitmap();
        this.workingBitmap = BitmapHolder.getBitmap();
        // Reset so a recreated view starts with no base face and full alpha.
        this.selectedFaces.clear();
        this.alpha = 255;
        this.mainOptions = (LinearLayout) this.rootView.findViewById(R.id.mainOptions);
        this.moreOptionsLayout = (LinearLayout) this.rootView.findViewById(R.id.moreOptions);
        this.vignetteSeekLayout = (RelativeLayout) this.rootView.findViewById(R.id.vignetteSeekLayout);
        this.centerContainer = (RelativeLayout) this.rootView.findViewById(R.id.centerContainer);
        this.facesButton = (RelativeLayout) this.rootView.findViewById(R.id.faces);
        this.opacityButton = (RelativeLayout) this.rootView.findViewById(R.id.opacity);
        this.eraserButton = (RelativeLayout) this.rootView.findViewById(R.id.eraser);
        this.featherButton = (RelativeLayout) this.rootView.findViewById(R.id.feather);
        this.vignetteButton = (RelativeLayout) this.rootView.findViewById(R.id.vignettee);
        this.backButton = (RelativeLayout) this.rootView.findViewById(R.id.back);
        this.nextLayout = (RelativeLayout) this.rootView.findViewById(R.id.next);
        this.saveButton = (RelativeLayout) this.rootView.findViewById(R.id.save);
        this.applyLayout = (RelativeLayout) this.rootView.findViewById(R.id.apply);
        this.undoButton = (RelativeLayout) this.rootView.findViewById(R.id.undo);
        this.redoButton = (RelativeLayout) this.rootView.findViewById(R.id.redo);
        this.facesButton.setOnClickListener(this);
        this.opacityButton.setOnClickListener(this);
        this.eraserButton.setOnClickListener(this);
        this.featherButton.setOnClickListener(this);
        this.vignetteButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.nextLayout.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.applyLayout .setOnClickListener(this);
        this.undoButton.setOnClickListener(this);
        this.redoButton.setOnClickListener(this);
        setupViews();
        // Set after setupViews, because setupViews creates imageView.
        this.imageView.setImageBitmap(this.workingBitmap);
        // The blur runs in the background. Its result touches only centerContainer, which already
        // exists at this point.
        new PreviewLoadTask().execute(new Void[0]);
        this.featherSeekBar = (SeekBar) this.rootView.findViewById(R.id.featherSeekbar);
        this.featherSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Each change rebuilds the face from the base at index 0, with progress as the blur
            // radius, so blurs never stack. Position, scale and rotation are carried over. At
            // progress 0, applyFeather skips the blur and only the committed alpha changes the
            // face.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                FaceBlendFragment.this.faceX = FaceBlendFragment.this.faceStickerView.stickers.get(0).getX();
                FaceBlendFragment.this.faceY = FaceBlendFragment.this.faceStickerView.stickers.get(0).getY();
                FaceBlendFragment.this.faceScaleX = FaceBlendFragment.this.faceStickerView.stickers.get(0).getScaleX();
                FaceBlendFragment.this.faceScaleY = FaceBlendFragment.this.faceStickerView.stickers.get(0).getScaleY();
                FaceBlendFragment.this.faceRotation = FaceBlendFragment.this.faceStickerView.stickers.get(0).getRotation();
                FaceBlendFragment.this.faceStickerView.stickers.clear();
                FaceBlendFragment.this.faceStickerView.addSticker(FaceBlendFragment.this.rootView.getContext(), FaceBlendFragment.this.applyFeather(FaceBlendFragment.this.selectedFaces.get(0), progress), FaceBlendFragment.this.faceX, FaceBlendFragment.this.faceY, FaceBlendFragment.this.faceScaleX, FaceBlendFragment.this.faceScaleY, FaceBlendFragment.this.faceRotation);
                FaceBlendFragment.this.faceStickerView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.opacitySeekBar = (SeekBar) this.rootView.findViewById(R.id.opacitySeekbar);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preview alpha is 50 plus progress: progress 0 gives 50 and progress 150
                // gives 200. It is drawn from the base face, not the current sticker, so moving
                // the bar back and forth never compounds.
                int alp = FaceBlendFragment.this.opacityBase + (seekBar.getProgress() * FaceBlendFragment.this.opacityStep);
                FaceBlendFragment.this.faceX = FaceBlendFragment.this.faceStickerView.stickers.get(0).getX();
                FaceBlendFragment.this.faceY = FaceBlendFragment.this.faceStickerView.stickers.get(0).getY();
                FaceBlendFragment.this.faceScaleX = FaceBlendFragment.this.faceStickerView.stickers.get(0).getScaleX();
                FaceBlendFragment.this.faceScaleY = FaceBlendFragment.this.faceStickerView.stickers.get(0).getScaleY();
                FaceBlendFragment.this.faceRotation = FaceBlendFragment.this.faceStickerView.stickers.get(0).getRotation();
                FaceBlendFragment.this.faceStickerView.stickers.clear();
                FaceBlendFragment.this.faceStickerView.addSticker(FaceBlendFragment.this.getContext(), FaceBlendFragment.this.withAlpha(FaceBlendFragment.this.selectedFaces.get(0), alp), FaceBlendFragment.this.faceX, FaceBlendFragment.this.faceY, FaceBlendFragment.this.faceScaleX, FaceBlendFragment.this.faceScaleY, FaceBlendFragment.this.faceRotation, 0);
                FaceBlendFragment.this.faceStickerView.invalidate();
                // Kept for apply in mode 2. Until apply, the committed alpha stays unchanged.
                FaceBlendFragment.this.alphaValue = alp;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.eraserWidthSeekBar = (SeekBar) this.rootView.findViewById(R.id.eraserWidthSeekbar);
        this.eraserWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The eraser width follows the bar's progress value directly.
                FaceBlendFragment.this.drawingView.setEraserWidth(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.vignetteFeatherSeekBar = (SeekBar) this.rootView.findViewById(R.id.vigfeather);
        this.vignetteFeatherSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is scaled to a fraction, so 50 becomes 0.5.
                FaceBlendFragment.this.vignetteView.setVignetteFeather(((float) progress) / 100.0f);
            }
        });
        this.vignetteIntensitySeekBar = (SeekBar) this.rootView.findViewById(R.id.vigIntensity);
        this.vignetteIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps linearly around 50: 0 gives -100, 50 gives 0, and 100 gives 100.
                FaceBlendFragment.this.vignetteView.setVignetteIntensity((progress * 2) - 100);
            }
        });
        this.faceList = (HorizontalListView) this.rootView.findViewById(R.id.faceList);
        this.faceList.setAdapter(this.faceAdapter);
        this.faceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Decodes the face for the tapped position from the sticker resource table and puts it
            // on screen as the only sticker.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bitmap decodedFace = BitmapFactory.decodeResource(FaceBlendFragment.this.getResources(), ResourceIds.stickerIds[position]);
                Bitmap face = Bitmap.createScaledBitmap(decodedFace, decodedFace.getWidth(), decodedFace.getHeight(), true);
                if (FaceBlendFragment.this.faceStickerView.stickers.size() == 0) {
                    // The first face is placed at the middle of imageView at scale 1 with no
                    // rotation.
                    FaceBlendFragment.this.faceStickerView.addSticker(view.getContext(), face, FaceBlendFragment.this.imageView.getWidth() / 2, FaceBlendFragment.this.imageView.getHeight() / 2, 1.0f, 1.0f, 0.0f);
                    FaceBlendFragment.this.faceStickerView.invalidate();
                } else {
                    // A later pick keeps the old face's position, scale and rotation. It clears
                    // selectedFaces so that the new face becomes the base.
                    FaceBlendFragment.this.faceX = FaceBlendFragment.this.faceStickerView.stickers.get(0).getX();
                    FaceBlendFragment.this.faceY = FaceBlendFragment.this.faceStickerView.stickers.get(0).getY();
                    FaceBlendFragment.this.faceScaleX = FaceBlendFragment.this.faceStickerView.stickers.get(0).getScaleX();
                    FaceBlendFragment.this.faceScaleY = FaceBlendFragment.this.faceStickerView.stickers.get(0).getScaleY();
                    FaceBlendFragment.this.faceRotation = FaceBlendFragment.this.faceStickerView.stickers.get(0).getRotation();
                    FaceBlendFragment.this.faceStickerView.stickers.clear();
                    FaceBlendFragment.this.faceStickerView.addSticker(view.getContext(), face, FaceBlendFragment.this.faceX, FaceBlendFragment.this.faceY, FaceBlendFragment.this.faceScaleX, FaceBlendFragment.this.faceScaleY, FaceBlendFragment.this.faceRotation);
                    FaceBlendFragment.this.faceStickerView.invalidate();
                    FaceBlendFragment.this.selectedFaces.clear();
                }
                // The picked face becomes the base that opacity and feather rebuild from.
                FaceBlendFragment.this.selectedFaces.add(face);
            }
        });

        this.adContainer = (RelativeLayout) this.rootView.findViewById(R.id.adView);
        // With no network, no ad is requested and the container stays empty.
        if (AdManager.isNetworkAvailable()) {
            loadAd(true, false);
        }

        return this.rootView;
    }

    /**
     * Fills adContainer with a banner. The Facebook native banner is tried first; on its error,
     * one AdMob banner is tried. Any exception hides the container.
     */
    private void loadAd(boolean isFacebook, boolean allowAdMobFallback) {
        try {
            if (isFacebook) {
                AdManager.loadNativeBannerAd(getActivity(), this.adContainer, new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Calling with isFacebook false and the fallback allowed moves on to the
                        // AdMob branch.
                        FaceBlendFragment.this.loadAd(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
            } else {
                // If that AdMob banner fails, loadAd is called with allowAdMobFallback false, which returns
                // here, so there is only one fallback attempt.
                if (!allowAdMobFallback)
                    return;
                View adView = AdManager.
                        createBannerAd(getActivity(), new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                FaceBlendFragment.this.loadAd(false, false);
                            }
                        });
                this.adContainer.addView(adView);
            }
        } catch (Exception e) {
            // GONE rather than INVISIBLE, so the empty container takes up no space in the layout.
            adContainer.setVisibility(View.GONE);
        }
    }

}
