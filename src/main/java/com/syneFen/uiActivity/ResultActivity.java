/*
 * Loads one photo in the background, places it in a container inside centerContainer with a
 * heavily blurred copy as the backdrop, and lets the user adjust and save the result. The static
 * useImagePath chooses between two flows. The path flow shows the photo under a draggable shape,
 * and its opacity and feather previews are always rebuilt from the first bitmapHistory entry. The
 * stream flow paints a second decoded image over the photo. Next snapshots the container into
 * BitmapCache, Apply commits whatever panel is currently visible, and Save writes centerContainer
 * to a PNG before opening NewActivity. Which panel is visible acts as the screen's mode, so the
 * click handlers read and set visibility in a fixed order.
 */
package com.syneFen.uiActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.syneFen.utils.FileStore;
import com.syneFen.photo.PictureSaver;
import com.syneFen.views.FaceOverlayView;
import com.syneFen.views.HorizontalListView;
import com.google.android.gms.ads.AdListener;
import com.privelia.oldface.Ads.AdManager;
import com.privelia.oldface.util.StackBlur;
import com.aviary.android.feather.sdk.widget.ImageViewVignette;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows the loaded photo and either a movable shape overlay (ImagePath flow) or a composite of two
 * decoded images (stream flow). It also offers opacity, feather and vignette adjustments and
 * saves centerContainer as a PNG.
 */
@SuppressLint("WrongConstant")
public class ResultActivity extends Activity {
    /**
     * Read once in onCreate to choose the flow, so the launching code has to set it before
     * starting this activity. When false, the Intent needs extras containing "Rotate" and
     * EXTRA_STREAM, and CameraPreviewTestActivity.stickerUri has to be set. When true, the extras
     * need "ImagePath".
     */
    public static boolean useImagePath = false;
    /**
     * Only checked in the filter branch of Apply. While it is null, that branch first copies the
     * base bitmap into the filtered slot of BitmapCache, so the commit that follows reuses the
     * base.
     */
    Bitmap filterBitmap = null;
    HorizontalListView shapeList;
    RelativeLayout backLayout,  applyLayout, saveLayout, nextLayout;
    /**
     * Stream flow only: sourceBitmap is the second image scaled to the photo's size, and
     * blendedBitmap is the photo with sourceBitmap drawn over it.
     */
    Bitmap blendedBitmap, sourceBitmap;
    String rotateExtra = "";
    ImageView previewImage;
    ImageViewVignette vignetteView;
    RelativeLayout vignetteSeekLayout;
    LinearLayout galleryLayout, cameraLayout;
    /**
     * Copied from CameraPreviewTestActivity in the stream flow and decoded in showResult as the
     * top layer of the composite.
     */
    Uri stickerUri;
    private String imagePath;
    FaceOverlayView overlayView;
    ShapeAdapter shapeAdapter;
    /**
     * Transform of the first overlay sticker. Each rebuild copies it out just before clearing the
     * sticker list, so the replacement keeps its place, scale and rotation. Every such site
     * assumes at least one sticker exists.
     */
    public float overlayX, overlayY, overlayScaleX, overlayScaleY, overlayAngle;
    /**
     * Taken from the default display in onCreate. They are the decode bounds for the stream flow.
     */
    public int screenHeight, screenWidth;
    /**
     * The first shape, decoded when the path flow loads. It is both the initial sticker and the
     * first history entry.
     */
    Bitmap overlayBitmap;
    /**
     * Returns a new bitmap with base's size and config: base first, then overlay unscaled at
     * the origin on top. Parts of overlay beyond base's size are cut off.
     */
    public static Bitmap overlayBitmaps(Bitmap base, Bitmap overlay) {
        // Drawing needs a mutable bitmap, and the new bitmap takes base's config, so overlay
        // pixels are converted into that format when drawn.
        Bitmap combined = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(base, new Matrix(), null);
        canvas.drawBitmap(overlay, 0.0f, 0.0f, null);
        return combined;

    }

    /**
     * Holds whichever banner loads. It is hidden when starting a load throws.
     */
    private RelativeLayout adContainer;

    /**
     * Tries the native banner first. Its onError starts the second network's banner, and that
     * banner's failure calls loadAds(false, false), which matches neither branch and ends the
     * chain. The catch only covers the synchronous calls made here, not later callbacks.
     */
    private void loadAds(boolean isFacebook, boolean isGoogle) {
        try {
            if (isFacebook) {
                AdManager.loadNativeBannerAd(this, adContainer, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Runs later on a callback, outside this try block, so its own catch
                        // applies to the new attempt.
                        loadAds(false, true);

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
                });
            } else if (isGoogle) {
                adContainer.addView(AdManager.createBannerAd(ResultActivity.this, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Both flags false, so the call does nothing and no further banner is
                        // tried.
                        loadAds(false, false);
                    }
                }));
            }

        } catch (Exception e) {
            // A failure while starting either load removes the ad space from the layout instead of
            // leaving an empty box.
            adContainer.setVisibility(View.GONE);
        }


    }


    // Blends a blurred copy of the shape over itself to soften its edges, then applies the chosen opacity.
    public Bitmap applyMaskedBlur(Bitmap original, int radiusBlur) {

        // DST_IN keeps the destination only where the source has alpha: the result is the
        // destination multiplied by the source alpha. Drawing the shape over itself with this
        // paint squares its alpha. Blurring that makes a mask that fades near the edges, and the
        // second DST_IN multiplies the shape by the mask.
        Paint maskpaint = new Paint();
        maskpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        Paint masked = new Paint();
        masked.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Both working bitmaps are ARGB_8888 at the original's size, so the masks line up pixel
        // for pixel at (0, 0).
        Bitmap backgroundBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);

        // A Canvas can only draw into a mutable bitmap, which copy(..., true) returns.
        Bitmap background = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Bitmap finalBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);

        Canvas finalCanvas = new Canvas(finalBitmap);

        Canvas canvas = new Canvas(background);
        // Drawing plainly and then with DST_IN gives alpha a*a/255. A pixel with alpha 128 drops
        // to about 64, while a pixel with alpha 255 stays at 255.
        canvas.drawBitmap(original, 0, 0, null);
        canvas.drawBitmap(original, 0, 0, maskpaint);
        // With radius 0 blurBitmap returns background itself. The mask is then just the squared
        // alpha, so a 128-alpha pixel ends near 128*64/255, about 32, while opaque interiors stay
        // 255.
        Bitmap blurry = blurBitmap(background, radiusBlur);
        finalCanvas.drawBitmap(original, 0, 0, null);

        // Keeps the sharp shape but scales each pixel's alpha by the blurred mask. On a hard edge
        // between alpha 255 and 0, the blurred mask is about half, so the edge pixel ends near
        // alpha 128.
        finalCanvas.drawBitmap(blurry,  0,0, masked);
        // Uses appliedOpacity, the value last committed by Apply, not the slider's live value.
        // With the default 255 the alpha is unchanged.
        return applyAlpha(finalBitmap, appliedOpacity);

    }


    @SuppressLint("NewApi")
    public Bitmap blurBitmap(Bitmap bitmap, int radiusBlur) {

        // A null input gives null, and the caller passes that on to applyAlpha.
        if (bitmap == null)
            return null;


        // Receives the blur output. The input allocation reads bitmap, so the two must not be the
        // same pixels.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);


        // ScriptIntrinsicBlur accepts radii above 0 up to 25. Zero is handled here by returning
        // the input itself, so any other radius reaching this call has to be within 1..25.
        if (radiusBlur == 0)
            return bitmap;

        final RenderScript rs = RenderScript.create(getBaseContext());
        final Allocation input = Allocation.createFromBitmap(rs, bitmap);
        final Allocation output = Allocation.createFromBitmap(rs, outBitmap);
        // U8_4 is four 8-bit channels, which matches ARGB_8888 bitmaps such as those built by
        // applyMaskedBlur.
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radiusBlur);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(outBitmap);
        // Each slider move makes a new context; it is destroyed, with its allocations and
        // script, before the call returns.
        rs.destroy();
        return outBitmap;

    }

    /**
     * Returns a new ARGB_8888 bitmap and leaves bmp untouched. Each pixel's alpha is multiplied by
     * alpha/255, so 128 over an opaque pixel gives about 128, and over a 128-alpha pixel gives
     * about 64.
     */
    public Bitmap applyAlpha(Bitmap bmp, int alpha) {
        Bitmap tempBitmap = bmp;
        Bitmap tempBitmap2 = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap2);
        // The copy starts fully transparent, so only the faded bmp shows in it.
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(tempBitmap, 0, 0, paint);

        return tempBitmap2;

    }

    /**
     * Index 0 holds the untouched current shape. Opacity and feather previews are always rebuilt
     * from it rather than from the sticker on screen, so the effects do not add up over slider
     * moves.
     */
    ArrayList<Bitmap> bitmapHistory = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Closes the screen directly, the same as the back button.
        finish();
    }

    /**
     * Updated on each opacity slider move and copied into appliedOpacity only when Apply is
     * pressed while the opacity panel is open.
     */
    int selectedOpacity;
    /**
     * The slider runs from 0 to (255 - 50) / 1 = 205, and progress p means opacity 50 + p.
     * Progress 0 gives 50 and progress 205 gives 255, so the shape can never be made fully
     * transparent.
     */
    int appliedOpacity = 255, maxOpacity = 255, minOpacity = 50, opacityStep = 1;
    SeekBar opacitySeek;
    SeekBar featherSeek;
    RelativeLayout centerContainer;
    RelativeLayout imageContainer;
    SeekBar vignetteIntensitySeek;
    SeekBar vignetteFeatherSeek;
    RelativeLayout vignetteButton;
    LinearLayout opacityButton;
    LinearLayout featherButton;
    LinearLayout faceButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features have to be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_result);
        // Ads are requested only when AdManager reports a network, starting with the native
        // banner.
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        if (AdManager.isNetworkAvailable()) {
            loadAds(true, false);


        }
        WindowManager manager = getWindowManager();
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
        shapeList = (HorizontalListView) findViewById(R.id.shapeList);
        centerContainer = (RelativeLayout) findViewById(R.id.centerContainer);
        vignetteSeekLayout = (RelativeLayout) findViewById(R.id.vigSeekLayout);
        opacitySeek = (SeekBar) findViewById(R.id.opacitySeek);
        // Starts at maximum progress, meaning full opacity, to match appliedOpacity's default of
        // 255.
        opacitySeek.setMax((maxOpacity - minOpacity) / opacityStep);
        opacitySeek.setProgress(opacitySeek.getMax());
        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 100 gives 50 + 100 * 1 = 150.
                int opacity = minOpacity + seekBar.getProgress() * opacityStep;
                // This handler needs overlayView, which showResult creates only in the path flow
                // after loading, and at least one sticker on it.
                overlayX = overlayView.stickers.get(0).getX();
                overlayY = overlayView.stickers.get(0).getY();
                overlayScaleX = overlayView.stickers.get(0).getScaleX();
                overlayScaleY = overlayView.stickers.get(0).getScaleY();
                overlayAngle = overlayView.stickers.get(0).getRotation();
                overlayView.stickers.clear();
                // Rebuilt from the untouched shape in bitmapHistory, so moving the slider back up
                // really restores the opacity instead of fading an already faded copy.
                overlayView.addSticker(getBaseContext(), applyAlpha(bitmapHistory.get(0), opacity), overlayX, overlayY, overlayScaleX, overlayScaleY, overlayAngle, 0);
                overlayView.invalidate();
                // Kept for Apply. Until Apply is pressed, saving and feather previews still use
                // appliedOpacity.
                selectedOpacity = opacity;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        featherSeek = (SeekBar) findViewById(R.id.featherSeek);
        featherSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same rebuild pattern as the opacity slider, except that progress is used as the
                // blur radius in applyMaskedBlur.
                overlayX = overlayView.stickers.get(0).getX();
                overlayY = overlayView.stickers.get(0).getY();
                overlayScaleX = overlayView.stickers.get(0).getScaleX();
                overlayScaleY = overlayView.stickers.get(0).getScaleY();
                overlayAngle = overlayView.stickers.get(0).getRotation();
                overlayView.stickers.clear();
                // The feathered shape also carries appliedOpacity, so an opacity that was
                // committed earlier survives feathering.
                overlayView.addSticker(seekBar.getContext(), applyMaskedBlur(bitmapHistory.get(0), progress), overlayX, overlayY, overlayScaleX, overlayScaleY, overlayAngle);
                overlayView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        vignetteIntensitySeek = (SeekBar) findViewById(R.id.vigIntensity);
        vignetteIntensitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..100 to intensity -100..100, so 75 gives 50. Next inverts this
                // with (intensity + 100) / 2.
                vignetteView.setVignetteIntensity((progress * 2) - 100);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        vignetteFeatherSeek = (SeekBar) findViewById(R.id.vigfeather);
        vignetteFeatherSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 40 gives feather 0.4. Next multiplies by 100 to set the slider back.
                vignetteView.setVignetteFeather(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shapeAdapter = new ShapeAdapter(this);
        shapeList.setAdapter(shapeAdapter);
        shapeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // One decode for the history entry. When no sticker exists yet, the sticker gets a
                // second, separate decode of the same resource.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[position]);
                // The first pick adds the shape at addSticker's default placement and puts it at
                // the front of the history.
                if (overlayView.stickers.size() == 0) {
                    overlayView.addSticker(getBaseContext(), BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[position]));
                    overlayView.invalidate();
                    bitmapHistory.add(0, bmp);
                    return;


                }


                // A later pick replaces the shape but keeps the current transform, so the new
                // shape lands where the old one was.
                overlayX = overlayView.stickers.get(0).getX();
                overlayY = overlayView.stickers.get(0).getY();
                overlayScaleX = overlayView.stickers.get(0).getScaleX();
                overlayScaleY = overlayView.stickers.get(0).getScaleY();
                overlayAngle = overlayView.stickers.get(0).getRotation();

                overlayView.stickers.clear();

                overlayView.addSticker(view.getContext(), bmp, overlayX, overlayY, overlayScaleX, overlayScaleY, overlayAngle, 0);

                // History is reset to just the new shape, so later previews rebuild from it. If
                // the history is empty it stays empty.
                if (bitmapHistory.size() > 0) {
                    bitmapHistory.clear();
                    bitmapHistory.add(0, bmp);
                }
            }
        });
        cameraLayout = (LinearLayout) findViewById(R.id.layoutForCamera);
        galleryLayout = (LinearLayout) findViewById(R.id.layoutForGallery);
        nextLayout = (RelativeLayout) findViewById(R.id.next_layout);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends shape editing: the shape controls are hidden and the camera row and Save
                // are shown.
                ResultActivity.this.featherSeek.setVisibility(View.INVISIBLE);
                ResultActivity.this.shapeList.setVisibility(View.INVISIBLE);
                ResultActivity.this.opacitySeek.setVisibility(View.INVISIBLE);
                ResultActivity.this.cameraLayout.setVisibility(View.VISIBLE);
                ResultActivity.this.galleryLayout.setVisibility(View.INVISIBLE);
                ResultActivity.this.nextLayout.setVisibility(View.INVISIBLE);
                ResultActivity.this.saveLayout.setVisibility(View.VISIBLE);
                ResultActivity.this.shapeList.setVisibility(View.INVISIBLE);
                // Snapshots imageContainer, with the photo and the overlay, once, as the new base
                // and current bitmap. Each consumer gets its own copy made before the cache is
                // disabled, because disabling discards the cache.
                ResultActivity.this.imageContainer.setDrawingCacheEnabled(true);
                ResultActivity.this.imageContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap snapshot = ResultActivity.this.imageContainer.getDrawingCache();
                BitmapCache.setBaseBitmap(Bitmap.createBitmap(snapshot));
                BitmapCache.setCurrentBitmap(Bitmap.createBitmap(snapshot));
                ResultActivity.this.previewImage.setImageBitmap(Bitmap.createBitmap(snapshot));
                ResultActivity.this.vignetteView.setImageBitmap(Bitmap.createBitmap(snapshot));
                ResultActivity.this.imageContainer.setDrawingCacheEnabled(false);
                // Sets the vignette sliders from the view's current values, using the inverse of
                // the slider mappings. Intensity 50 sets progress 75.
                ResultActivity.this.vignetteIntensitySeek.setProgress((ResultActivity.this.vignetteView.getVignetteIntensity() + 100) / 2);
                ResultActivity.this.vignetteFeatherSeek.setProgress((int) (ResultActivity.this.vignetteView.getVignetteFeather() * 100.0f));
                // Hidden because the shape is now part of the snapshot shown by previewImage.
                // Keeping it visible would draw it twice.
                ResultActivity.this.overlayView.setVisibility(View.INVISIBLE);
            }
        });
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        saveLayout = (RelativeLayout) findViewById(R.id.save_layout);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The capture itself happens in the task's onPreExecute on the main thread, before
                // the background write.
                new SaveImageTask().execute(new Void[0]);

            }
        });
        applyLayout = (RelativeLayout) findViewById(R.id.apply_layout);
        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Panel visibility decides what Apply commits, checked in this order: opacity,
                // feather, vignette, and otherwise the filter path.
                if (opacitySeek.getVisibility() == View.VISIBLE) {
                    // Commits the previewed opacity, which applyMaskedBlur then reuses.
                    appliedOpacity = selectedOpacity;
                    applyLayout.setVisibility(View.INVISIBLE);
                    opacitySeek.setVisibility(View.INVISIBLE);
                    nextLayout.setVisibility(View.VISIBLE);
                    Log.d("zzz", "opacity Apply");
                } else if (featherSeek.getVisibility() == View.VISIBLE) {
                    // Feather needs no stored value: the feathered sticker stays on the overlay as
                    // it is.
                    featherSeek.setVisibility(View.INVISIBLE);
                    applyLayout.setVisibility(View.INVISIBLE);
                    nextLayout.setVisibility(View.VISIBLE);
                    Log.d("zzz", "feather Apply");
                } else if (vignetteView.getVisibility() == View.VISIBLE) {
                    Log.d("zzz", "vignette Apply");
                    // Renders the base bitmap through the vignette view's image matrix at
                    // previewImage's size and then draws the vignette on top, so the committed
                    // image matches what the vignette view showed. Only the current bitmap
                    // changes; the base stays unvignetted.
                    Bitmap bitmap = Bitmap.createBitmap(previewImage.getWidth(), previewImage.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(BitmapCache.getBaseBitmap(), vignetteView.getImageMatrix(), null);
                    vignetteView.drawVignette(canvas);
                    previewImage.setImageBitmap(bitmap);
                    BitmapCache.setCurrentBitmap(bitmap);
                    previewImage.setVisibility(View.VISIBLE);
                    vignetteView.setVisibility(View.INVISIBLE);
                    vignetteSeekLayout.setVisibility(View.INVISIBLE);
                    applyLayout.setVisibility(View.INVISIBLE);
                    saveLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.d("zzz", "filter Apply");
                    // With no filter result, the base itself is committed, so the steps below
                    // leave the image unchanged.
                    if (filterBitmap == null) {
                        BitmapCache.setFilteredBitmap(BitmapCache.getBaseBitmap());
                    }
                    // Base, current and the vignette view's image all become the filtered bitmap,
                    // so later vignette commits start from it.
                    BitmapCache.setBaseBitmap(BitmapCache.getFilteredBitmap());
                    BitmapCache.setCurrentBitmap(BitmapCache.getFilteredBitmap());
                    vignetteView.setImageBitmap(BitmapCache.getFilteredBitmap());
                    previewImage.setVisibility(View.VISIBLE);
                    vignetteView.setVisibility(View.INVISIBLE);
                    vignetteSeekLayout.setVisibility(View.INVISIBLE);
                    saveLayout.setVisibility(View.VISIBLE);
                    nextLayout.setVisibility(View.INVISIBLE);
                    applyLayout.setVisibility(View.INVISIBLE);
                }

            }
        });
        faceButton = (LinearLayout) findViewById(R.id.faceButton);
        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the shape list closes both sliders without committing them and brings
                // Next back.
                if (shapeList.getVisibility() == View.INVISIBLE) {
                    opacitySeek.setVisibility(View.INVISIBLE);
                    featherSeek.setVisibility(View.INVISIBLE);
                    shapeList.setVisibility(View.VISIBLE);
                    applyLayout.setVisibility(View.INVISIBLE);
                    nextLayout.setVisibility(View.VISIBLE);
                } else {
                    shapeList.setVisibility(View.INVISIBLE);

                }

            }
        });
        opacityButton = (LinearLayout) findViewById(R.id.OpacityButton);
        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pressing again closes the opacity panel without committing selectedOpacity.
                if (opacitySeek.getVisibility() == View.VISIBLE) {
                    opacitySeek.setVisibility(View.INVISIBLE);
                    applyLayout.setVisibility(View.INVISIBLE);
                    nextLayout.setVisibility(View.VISIBLE);

                } else {
                    // Leaving the feather panel swaps the feathered preview for the plain shape at
                    // full opacity, so the opacity panel starts from the untouched shape.
                    if (featherSeek.getVisibility() == View.VISIBLE) {
                        overlayX = overlayView.stickers.get(0).getX();
                        overlayY = overlayView.stickers.get(0).getY();
                        overlayScaleX = overlayView.stickers.get(0).getScaleX();
                        overlayScaleY = overlayView.stickers.get(0).getScaleY();
                        overlayAngle = overlayView.stickers.get(0).getRotation();
                        overlayView.stickers.clear();
                        overlayView.addSticker(getBaseContext(), applyAlpha(bitmapHistory.get(0), 255), overlayX, overlayY, overlayScaleX, overlayScaleY, overlayAngle, 0);
                        overlayView.invalidate();


                    }
                    featherSeek.setVisibility(View.INVISIBLE);
                    shapeList.setVisibility(View.INVISIBLE);
                    opacitySeek.setVisibility(View.VISIBLE);
                    applyLayout.setVisibility(View.VISIBLE);
                    nextLayout.setVisibility(View.INVISIBLE);
                }


            }
        });
        featherButton = (LinearLayout) findViewById(R.id.featherButton);
        featherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (featherSeek.getVisibility() == View.VISIBLE) {
                    featherSeek.setVisibility(View.INVISIBLE);
                    applyLayout.setVisibility(View.INVISIBLE);
                    nextLayout.setVisibility(View.VISIBLE);

                } else {
                    // Leaving the opacity panel swaps the faded preview for the plain shape at
                    // full opacity. A previously applied opacity still returns through
                    // applyMaskedBlur once feathering starts.
                    if (opacitySeek.getVisibility() == View.VISIBLE) {
                        overlayX = overlayView.stickers.get(0).getX();
                        overlayY = overlayView.stickers.get(0).getY();
                        overlayScaleX = overlayView.stickers.get(0).getScaleX();
                        overlayScaleY = overlayView.stickers.get(0).getScaleY();
                        overlayAngle = overlayView.stickers.get(0).getRotation();
                        overlayView.stickers.clear();
                        overlayView.addSticker(getBaseContext(), applyAlpha(bitmapHistory.get(0), 255), overlayX, overlayY, overlayScaleX, overlayScaleY, overlayAngle, 0);
                        overlayView.invalidate();


                    }
                    featherSeek.setVisibility(View.VISIBLE);
                    shapeList.setVisibility(View.INVISIBLE);
                    opacitySeek.setVisibility(View.INVISIBLE);
                    applyLayout.setVisibility(View.VISIBLE);
                    nextLayout.setVisibility(View.INVISIBLE);
                }


            }
        });
        vignetteButton = (RelativeLayout) findViewById(R.id.vignetteButton);
        vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the vignette panel shows the editable vignetteView in place of
                // previewImage and hides Save and Next until Apply or a second press.
                if (vignetteSeekLayout.getVisibility() == View.INVISIBLE) {
                    saveLayout.setVisibility(View.INVISIBLE);
                    nextLayout.setVisibility(View.INVISIBLE);
                    applyLayout.setVisibility(View.VISIBLE);
                    vignetteView.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.INVISIBLE);
                    vignetteSeekLayout.setVisibility(View.VISIBLE);
                } else {
                    // Closing without Apply brings previewImage back unchanged and drops the
                    // vignette preview.
                    vignetteView.setVisibility(View.INVISIBLE);
                    vignetteSeekLayout.setVisibility(View.INVISIBLE);
                    applyLayout.setVisibility(View.INVISIBLE);
                    previewImage.setVisibility(View.VISIBLE);
                    saveLayout.setVisibility(View.VISIBLE);
                }
            }

        });


        Uri streamUri;

        if (!useImagePath) {

            Intent intent = getIntent();
            // getExtras() has to be non-null here. The value is stored only in rotateExtra.
            rotateExtra = intent.getExtras().getString("Rotate");
            streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Copied before the task starts, because showResult decodes it when loading finishes.
            stickerUri = CameraPreviewTestActivity.stickerUri;

            LoadImageTask imageTask = new LoadImageTask(useImagePath);
            // The Uri is passed as a string and parsed back in resolveFilePath.
            imageTask.execute(new String[]{streamUri.toString()});
            // The stream entry is deleted on the main thread once LoadImageTask, which reads the
            // same Uri in the background, has finished: looked at 1500 ms after the load starts,
            // and again every 1500 ms until then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imageTask.getStatus() != AsyncTask.Status.FINISHED) {
                        new Handler().postDelayed(this, 1500L);
                        return;
                    }
                    getContentResolver().delete(streamUri, null, null);
                }
            }, 1500L);


            // The stream flow opens ready to save: no shape list and no Next.
            saveLayout.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.INVISIBLE);
            cameraLayout.setVisibility(View.VISIBLE);
            galleryLayout.setVisibility(View.INVISIBLE);
            shapeList.setVisibility(View.INVISIBLE);
        } else {
            // The path flow passes the string on to resolveFilePath, which parses it as a Uri
            // before querying for a file path.
            imagePath = getIntent().getExtras().getString("ImagePath");
            LoadImageTask imageTask = new LoadImageTask(useImagePath);
            imageTask.execute(new String[]{imagePath});
            // The path flow opens in shape editing, with the shape list and Next shown and Save
            // hidden until Next is pressed.
            saveLayout.setVisibility(View.INVISIBLE);
            nextLayout.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.INVISIBLE);
            galleryLayout.setVisibility(View.VISIBLE);
            shapeList.setVisibility(View.VISIBLE);

        }


    }

    @SuppressLint("StaticFieldLeak")
    class SaveImageTask extends AsyncTask {
        Bitmap capturedBitmap = null;
        String savedPath = null;
        boolean saveSucceeded = false;
        boolean enabled = true;
        /**
         * Shown before the capture and dismissed first in onSaveFinished.
         */
        private ProgressDialog progressDialog;

        public String saveImage(Void... params) {
            // A fixed folder under the external storage root, created when it is missing.
            File imgFile = new File(Environment.getExternalStorageDirectory().toString() + "/Insta_Face_Changer");
            if (!imgFile.exists()) {

                imgFile.mkdirs();
            }
            try {
                // The name has one-second resolution, such as yyyy_MM_dd_HH_mm_ss.png with the
                // digits filled in. Two saves in the same second reuse one name, and the second
                // write replaces the first file.
                savedPath = imgFile.getAbsolutePath() + "/" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".png";
                Log.e("file Name", savedPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // FileOutputStream creates the file or truncates an existing one before writing.
                FileOutputStream out = new FileOutputStream(savedPath);
                try {
                    // If the capture in onPreExecute failed, capturedBitmap is null. The resulting
                    // exception is caught here and saveSucceeded stays false.
                    saveSucceeded = capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // The stream is closed on this path too before giving up.
                    out.close();
                    return null;
                }
                try {
                    out.close();
                } catch (Throwable e2) {
                }
                // Success is signalled through saveSucceeded, not the return value.
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread after saveImage and reads savedPath and saveSucceeded, which
         * were written in the background.
         */
        public void onSaveFinished(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Reads the saved file back into BitmapCache for the next screen. When the write
            // failed, decodeFile gives null.
            BitmapCache.setSavedBitmap(BitmapFactory.decodeFile(savedPath));
            if (saveSucceeded) {
                Toast.makeText(ResultActivity.this, "Image Successful Saved", Toast.LENGTH_SHORT).show();
            } else {
                // A failed write stays on this screen, so nothing opens without a picture.
                Toast.makeText(ResultActivity.this, "Error Saving Image", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the first network's interstitial is loaded, it is shown. Otherwise the other
            // network's interstitial is requested. NewActivity opens when the ad is dismissed or
            // closed and on error or load failure, so the user always moves on after a successful
            // save.
            if (AdManager.facebookInterstitial.isAdLoaded()) {
                AdManager.showFacebookInterstitial(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        ResultActivity.this.startActivity(new Intent(ResultActivity.this, NewActivity.class));
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        ResultActivity.this.startActivity(new Intent(ResultActivity.this, NewActivity.class));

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
                });
            } else {
                AdManager.showAdMobInterstitial(new com.google.android.gms.ads.AdListener() {


                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        ResultActivity.this.startActivity(new Intent(ResultActivity.this, NewActivity.class));
                    }

                    @Override
                    public void onAdClosed() {

                        ResultActivity.this.startActivity(new Intent(ResultActivity.this, NewActivity.class));

                    }
                });
            }
        }

        @Override
        public Object doInBackground(Object[] params) {

            // execute is called with new Void[0], so the Object[] here really is a Void[] and the
            // cast holds.
            return saveImage((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            // result is always null. onSaveFinished uses the task's fields instead.
            onSaveFinished((String) result);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Shown before the capture so it covers the whole save.
            progressDialog = ProgressDialog.show(ResultActivity.this, "Please Wait", "Saving Your Picture", false);
            try {
                centerContainer.setDrawingCacheEnabled(true);
                centerContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // Views can only be read on the main thread, so the capture happens here and not
                // in doInBackground. The copy gives the background thread its own mutable bitmap.
                capturedBitmap = centerContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                centerContainer.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @SuppressLint("StaticFieldLeak")
    class LoadImageTask extends AsyncTask {
        /**
         * Supplies the inSampleSize calculation for the two-pass decode.
         */
        private FileStore fileStore = new FileStore(getApplicationContext());
        private boolean isImagePath;

        public LoadImageTask(boolean isImagePath) {
            this.isImagePath = isImagePath;
        }

        /**
         * Queries the content resolver for the Uri and reads the "_data" column of the first row.
         * If there is no cursor, the Uri's path is used as it is. The lookup expects at least one
         * row and that column.
         */
        private String resolveFilePath(String imageFilePath) {
            Uri uri = Uri.parse(imageFilePath);
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            }
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();
            return path;
        }

        /**
         * Decodes in two passes: first only the size, then a subsampled bitmap. It then draws that
         * into an exact target size and applies a rotation chosen by flow and camera.
         */
        public Bitmap decodeScaled(String stringPath, boolean isSticker) throws IOException {
            String stringPath2 = resolveFilePath(stringPath);
            Log.e("FILE_PATH", stringPath2);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled in, and decodeFile
            // returns null, so tmpBitmap is null until the second pass.
            options.inJustDecodeBounds = true;
            int maxHeight;
            int maxWidth;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap tmpBitmap = BitmapFactory.decodeFile(stringPath2, options);
            int height = options.outHeight;
            int width = options.outWidth;
            // LoadImageTask receives useImagePath as isImagePath. So the ImagePath flow gets
            // fixed 720x968 bounds and EXIF-based rotation, and the stream flow is bounded by the
            // screen size.
            if (isImagePath) {
                maxHeight = 968;
                maxWidth = 720;
            } else {
                maxHeight = screenHeight;
                maxWidth = screenWidth;
            }
            // Fit the image inside the target bounds while keeping its aspect ratio.
            float bitmapRatio = ((float) width) / ((float) height);
            float maxRatio = ((float) maxWidth) / ((float) maxHeight);
            // Images within the bounds keep their size, so nothing is upscaled. A 3000x4000 photo
            // with 720x968 bounds has ratio 0.75 against 0.744, so width becomes 720 and height
            // 4000 * 720 / 3000 = 960.
            if (height > maxHeight || width > maxWidth) {
                if (bitmapRatio < maxRatio) {
                    width = (int) (((float) width) * (((float) maxHeight) / ((float) height)));
                    height = maxHeight;
                } else if (bitmapRatio > maxRatio) {
                    height = (int) (((float) height) * (((float) maxWidth) / ((float) width)));
                    width = maxWidth;
                } else {
                    height = maxHeight;
                    width = maxWidth;
                }
            }
            // Subsampling during decode keeps memory near the target size before the exact scaling
            // below.
            options.inSampleSize = fileStore.calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16384];
            try {
                // If this throws OutOfMemoryError, the error is logged and tmpBitmap keeps the
                // value left by the bounds pass.
                tmpBitmap = BitmapFactory.decodeFile(stringPath2, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            Bitmap scaledBitmap = null;
            try {
                scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
            // After the second pass, outWidth and outHeight hold the subsampled size. These ratios
            // therefore map the decoded bitmap onto the target.
            float ratioX = ((float) width) / ((float) options.outWidth);
            float ratioY = ((float) height) / ((float) options.outHeight);
            float middleX = ((float) width) / 2.0f;
            float middleY = ((float) height) / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            // Draws the decoded bitmap centred on the target. The canvas matrix then scales it
            // about the centre to exactly width x height. If decoding yields 1500x2000 for a
            // 720x960 target, it is drawn at (-390, -520), and scaling by 0.48 about (360, 480)
            // maps it onto 0..720 by 0..960.
            canvas.drawBitmap(tmpBitmap, middleX - ((float) (tmpBitmap.getWidth() / 2)), middleY - ((float) (tmpBitmap.getHeight() / 2)), new Paint(Paint.FILTER_BITMAP_FLAG));
            // EXIF is read from the resolved file, but it is only applied in the path flow.
            int orientation = new ExifInterface(stringPath2).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix mtx = new Matrix();
            // The path flow follows EXIF. The stream flow adds 90 degrees for cameraId 0 and 270
            // degrees for cameraId 1, except for the sticker decode.
            if (isImagePath) {

                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    mtx.postRotate(90.0f);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    mtx.postRotate(180.0f);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    mtx.postRotate(270.0f);
                    Log.d("EXIF", "Exif: " + orientation);
                }


            } else if (PictureSaver.cameraId == 0) {

                mtx.postRotate(90.0f);
            } else if (PictureSaver.cameraId == 1 && !isSticker) {
                mtx.postRotate(270.0f);
            }

            // The rotated copy is filtered. Rotating by 90 or 270 swaps the sides, so 720x960
            // becomes 960x720.
            return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), mtx, true);
        }

        /**
         * Only the first path is used. An IOException from reading EXIF returns null to
         * showResult.
         */
        public Bitmap loadInBackground(String... paths) {
            try {
                return decodeScaled(paths[0], false);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // execute is called with a String[], so this cast holds.
            return loadInBackground((String[]) objects);
        }

        /**
         * Runs on the main thread and builds imageContainer inside centerContainer, holding
         * previewImage and vignetteView, plus overlayView in the path flow. It starts the backdrop
         * blur and finally stores the shown image as the base in BitmapCache, which Next and Apply
         * read.
         */
        public void showResult(Bitmap result) {
            super.onPostExecute(result);


            if (!this.isImagePath) {

                try {
                    imageContainer = new RelativeLayout(getBaseContext());
                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    previewImage = new ImageView(getBaseContext());
                    vignetteView = new ImageViewVignette(getBaseContext());
                    imageContainer.setLayoutParams(layoutParams);
                    // The backdrop blur starts from the loaded photo, not the composite.
                    BlurBackgroundTask task=new BlurBackgroundTask(result);
                    task.execute(new Void[0]);
                    centerContainer.addView(imageContainer);
                    RelativeLayout.LayoutParams rm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rm.addRule(RelativeLayout.CENTER_IN_PARENT);
                    previewImage.setLayoutParams(rm);
                    vignetteView.setLayoutParams(rm);
                    imageContainer.addView(previewImage);
                    imageContainer.addView(vignetteView);
                    // Decoded with isSticker true, so no 270 degree turn is added here for
                    // cameraId 1.
                    sourceBitmap = Bitmap.createBitmap(decodeScaled(stickerUri.toString(), true)).copy(Bitmap.Config.ARGB_8888, true);


                    // For cameraId 0 the sticker decode already added 90 degrees, so these 270
                    // make a full turn and the sticker keeps its file orientation.
                    if (PictureSaver.cameraId == 0) {

                        Matrix ma = new Matrix();
                        ma.postRotate(270.0f);
                        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), ma, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Scaled to the photo's exact size, so overlayBitmaps covers the whole photo and
                // cuts nothing off.
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, result.getWidth(), result.getHeight(), true).copy(Bitmap.Config.ARGB_8888, true);
                if (PictureSaver.cameraId == 1) {
                    // Mirror horizontally.
                    Matrix ma = new Matrix();
                    ma.setScale(-1.0f, 1.0f);
                    // Scaling x by -1 moves the image to negative x, and shifting by its width
                    // brings it back onto 0..width.
                    ma.postTranslate((float) sourceBitmap.getWidth(), 0.0f);
                    sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), ma, true);
                    sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
                }


                // The sticker is drawn over the photo at the origin. Opaque sticker pixels hide
                // the photo, and only transparent parts let it show through.
                blendedBitmap = overlayBitmaps(result, sourceBitmap);
                previewImage.setImageBitmap(blendedBitmap);
                vignetteView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                vignetteView.setImageBitmap(blendedBitmap);
                vignetteView.setVisibility(View.INVISIBLE);


                // The composite becomes the base stored in BitmapCache below.
                result = blendedBitmap;

            } else {
                imageContainer = new RelativeLayout(getBaseContext());
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewImage = new ImageView(getBaseContext());
                vignetteView = new ImageViewVignette(getBaseContext());
                overlayView = new FaceOverlayView(getBaseContext());
                imageContainer.setLayoutParams(layoutParams);
                centerContainer.addView(imageContainer);
                RelativeLayout.LayoutParams rm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rm.addRule(RelativeLayout.CENTER_IN_PARENT);
                previewImage.setLayoutParams(rm);
                previewImage.setImageBitmap(result);

                BlurBackgroundTask task=new BlurBackgroundTask(result);
                task.execute(new Void[0]);
                imageContainer.addView(previewImage);
                final RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(result.getWidth(), result.getHeight());
                overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                vignetteView.setLayoutParams(rm);
                overlayView.setLayoutParams(rm);
                imageContainer.addView(vignetteView);
                imageContainer.addView(overlayView);

                // The path flow's vignette view only scales the image down, while the stream
                // flow's view fits it to the screen.
                vignetteView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
                vignetteView.setImageBitmap(result);
                vignetteView.setVisibility(View.INVISIBLE);
                // The first adapter shape is the default. A mutable copy is taken so it can be
                // drawn on later.
                overlayBitmap = BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[0]).copy(Bitmap.Config.ARGB_8888, true);
                // Placed at the centre of centerContainer at 1.5 times its size with no rotation.
                overlayView.addSticker(ResultActivity.this, overlayBitmap, centerContainer.getWidth() / 2, centerContainer.getHeight() / 2, 1.5f, 1.5f, 0.0f);
                // The history entry is the same bitmap object that was handed to addSticker.
                bitmapHistory.add(overlayBitmap);



            }
            // The base is a mutable copy of the loaded photo, or of the composite in the stream
            // flow.
            BitmapCache.setBaseBitmap(result.copy(Bitmap.Config.ARGB_8888, true));
        }

        @Override
        public void onPostExecute(Object result) {
            showResult((Bitmap) result);
        }
    }

    /**
     * Blurs the photo with StackBlur at radius 50 on a background thread and sets it as
     * centerContainer's background when done. A progress dialog stays up in the meantime.
     */
    public class BlurBackgroundTask extends AsyncTask
    {
        Bitmap blurredBitmap;
        Drawable blurDrawable;
        ProgressDialog blurProgressDialog;
        public BlurBackgroundTask(Bitmap result) {
            blurredBitmap=result;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            blurProgressDialog=new ProgressDialog(ResultActivity.this);
            blurProgressDialog.setTitle("Please Wait");
            blurProgressDialog.setMessage("Loading..");
            blurProgressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return blurInBackground((Void[])objects);
        }
        public Void blurInBackground(Void... params){

            // Runs off the main thread. Only the drawable is handed to onBlurFinished.
            blurredBitmap =StackBlur.blur(blurredBitmap,50);
            blurredBitmap=Bitmap.createBitmap(blurredBitmap);
            blurDrawable=new BitmapDrawable(blurredBitmap);
            return null;
        }
        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(Object res) {
            // The background result is null, and the cast to Void accepts it.
            onBlurFinished((Void)res);
        }
        @SuppressLint("NewApi")
        public void onBlurFinished(Void result){
            super.onPostExecute(result);
            // setBackground needs API 16, which is why NewApi is suppressed here.
            centerContainer.setBackground(blurDrawable);
            blurProgressDialog.dismiss();
        }
    }

}
