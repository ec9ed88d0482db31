/*
 * Runs a camera preview with a face-shape sticker laid over it, and lets the user pick, swipe
 * through and fade shapes, capture, or choose a gallery image to pass on. onResume builds the
 * preview through initCameraPreview, which recreates the camera surface and the overlay and seeds
 * bitmapHistory. onPause stops that surface and sets it to null, so handlers that use
 * cameraSurface expect to run between the two. Shape-list taps, swipes on previewContainer and the
 * opacity slider all replace stickers in stickerView, and bitmapHistory index 0 holds the unfaded
 * base that the slider fades. Gallery picks come back through onActivityResult, which turns the
 * URI into a file path for ResultActivity, while accelerometer readings update the static
 * orientation field.
 */
package com.syneFen.uiActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.syneFen.photo.CameraSettings;
import com.syneFen.photo.CameraSurfaceView;
import com.syneFen.utils.UriPathResolver;
import com.syneFen.views.FaceOverlayView;
import com.syneFen.views.HorizontalListView;
import com.syneFen.views.VerticalSeekBar;
import com.google.android.gms.ads.AdListener;
import com.privelia.oldface.Ads.AdManager;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own listener for three things: sensor events, the capture button's clicks
 * and the selections of both spinners.
 */
@SuppressLint("NewApi")
public class CameraPreviewTestActivity extends Activity implements SensorEventListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Static, so one value is shared by every instance. A shape-list tap reads it as the index of
     * the sticker whose transform carries over to the new shape.
     */
    public static int activeIndex;
    /**
     * Holds an ExifInterface orientation constant written by onSensorChanged. It starts at 0,
     * which differs from every constant that method assigns, so the first clear tilt reading
     * always sets it.
     */
    public static int orientation = 0;
    /**
     * Set by saveSticker only after the PNG has been written. It is parsed from a bare file path,
     * so it has no scheme.
     */
    static Uri stickerUri;
    ShapeAdapter shapeAdapter;
    HorizontalListView shapeList;
    VerticalSeekBar opacitySeekBar;
    Context appContext;
    RelativeLayout facesButton, flipButton, backLayout, galleryButton, captureButton;
    public RelativeLayout previewContainer;
    FaceOverlayView stickerView;
    public CameraSurfaceView cameraSurface;
    private ArrayAdapter<String> sizeAdapter;
    /**
     * Index 0 is the unfaded base bitmap that the opacity slider fades. initCameraPreview, swipes
     * and most shape taps cut it down to that single entry.
     */
    ArrayList<Bitmap> bitmapHistory = new ArrayList<>();
    private Bitmap sourceBitmap;
    private RelativeLayout adContainer;
    /**
     * Start angle in degrees for the next createRotateAnimation call. onSensorChanged keeps it at
     * 0, 90, 180 or 270.
     */
    private int lastRotation;
    /**
     * Index into shapeAdapter.shapeResIds. Swipes wrap it within 0 to 9, so they rely on at least
     * ten shape resources.
     */
    public int shapeIndex = 1;
    /**
     * Passed to CameraSurfaceView. The flip button toggles it between 0 and 1, and the camera
     * spinner sets it to the chosen position.
     */
    public int cameraId = 1;
    /**
     * The slider gives (255 - 50) / 1 = 205 steps, and progress p becomes alpha 50 + p. Progress
     * 205 is therefore fully opaque and progress 0 is alpha 50, about 20 percent.
     */
    int maxOpacity = 255;
    int minOpacity = 50;
    private String selectedImagePath;
    boolean pendingFlag = false;
    int opacityStep = 1;
    /**
     * Recorded on ACTION_DOWN and compared with the ACTION_UP point to tell the direction of a
     * swipe.
     */
    public float touchDownX, touchDownY;

    /**
     * Builds a 250 ms rotation from lastRotation to toDegrees that takes the short way round.
     * Example: from 270 to 0 the gap is 270, more than 180, so the offset is -360 and the end
     * angle is 360, a 90 degree turn. From 0 to 270 the offset is +360 and the end is -90.
     */
    private RotateAnimation createRotateAnimation(float toDegrees) {
        float compensation;
        if (Math.abs(lastRotation - toDegrees) > 180.0f) {
            compensation = 360.0f;
        } else {
            compensation = 0.0f;
        }
        // Rotating towards 0 degrees turns the other way round
        float offset = toDegrees == 0.0f ? -compensation : compensation;
        // The pivot 0.5/0.5 of the view itself is its centre. The start angle is lastRotation,
        // so callers must update lastRotation after each call.
        RotateAnimation animation = new RotateAnimation((float) lastRotation, toDegrees - offset, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(250);
        // Fill-after keeps the view at the end angle when the animation finishes, instead of
        // snapping back to the start.
        animation.setFillAfter(true);
        return animation;
    }

    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) {
        Uri contentUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docType;
            String[] split;
            if (isExternalStorageDocument(uri)) {
                // The id must contain a colon. For example "primary:DCIM/a.jpg" splits into the
                // volume "primary" and the path "DCIM/a.jpg", giving the external storage root
                // plus "/DCIM/a.jpg". A volume other than primary gives null.
                split = DocumentsContract.getDocumentId(uri).split(":");
                docType = split[0];
                if ("primary".equalsIgnoreCase(docType)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if (isDownloadsDocument(uri)) {
                // A downloads document id that is not a number, as on newer Android versions,
                // gives null.
                try {
                    // A numeric id is appended to the public downloads content URI, and that row's
                    // _data column is read.
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(DocumentsContract.getDocumentId(uri))), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                if (!isMediaDocument(uri)) {
                    return null;
                }
                // A media id such as "image:42" gives the collection from its type, and the part
                // after the colon is matched against _id.
                split = DocumentsContract.getDocumentId(uri).split(":");
                docType = split[0];
                if ("image".equals(docType)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(docType)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(docType)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content URI that is not a document URI is queried directly for its _data
            // column.
            return getDataColumn(context, uri, null, null);
        } else {
            // A file URI returns its path part. Any other scheme gives null.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        }
    }

    /**
     * Reads only the _data column and returns the value in the first row. It returns null when the
     * query gives no cursor or no rows, and it closes the cursor on both of these paths.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        cursor.close();
        return path;
    }

    /**
     * Sets up a chain of fallbacks: loadAds(true, false) puts a native banner into adContainer. If
     * that fails, it calls loadAds(false, true), which adds a standard banner, and a failure there
     * calls loadAds(false, false), which does nothing and ends the chain. An exception thrown
     * during setup hides the container.
     */
    private void loadAds(final boolean isNative, final boolean isDefault) {
        try {
            if (isNative) {
                AdManager.loadNativeBannerAd(CameraPreviewTestActivity.this, adContainer, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadAds(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                });
            } else if (isDefault) {
                adContainer.addView(AdManager.createBannerAd(this, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAds(false, false);
                    }
                }));
            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these three checks compares the URI authority with the authority of one system
     * documents provider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, with the source drawn at the given alpha (0
     * to 255) and the source left as it is. For example, alpha 128 gives about half opacity.
     */
    public Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        Bitmap bitmapFinal = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapFinal);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return bitmapFinal;
    }

    public void openGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction("android.intent.action.GET_CONTENT");
        // Request code 9999 is the one onActivityResult checks, so the two must match.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose Pic"), 9999);
    }

    /**
     * Writes the bitmap as a quality-100 PNG to sticker.png at the root of external storage,
     * replacing any earlier file. If writing fails, the error is only logged and stickerUri keeps
     * its previous value.
     */
    public void saveSticker(Bitmap bitmap) {
        String stickerPath = Environment.getExternalStorageDirectory().getPath() + "/sticker.png";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        int reqscale = Math.max(options.outWidth, options.outHeight);
        if (1024 < reqscale) {
            options.inSampleSize = reqscale / 1024;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        // Marking the pixels as possibly transparent lets the PNG keep the see-through areas of
        // the overlay.
        bitmap.setHasAlpha(true);
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        float ratiof = Math.max(1024.0f / ((float) options.outWidth), 1024.0f / ((float) options.outHeight));
        Matrix matrix = new Matrix();
        int sizeheight = Math.min(options.outWidth, options.outHeight);
        Bitmap sticker = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        sticker.setHasAlpha(true);
        try {
            FileOutputStream out = new FileOutputStream(stickerPath);
            sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // stickerUri is assigned only after close returns without an exception.
            stickerUri = Uri.parse(stickerPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void initCameraPreview() {
        // Rebuilds the preview for cameraId. The camera surface goes in at child index 0 and the
        // sticker overlay at 1, so the overlay draws above it.
        this.cameraSurface = new CameraSurfaceView(this, this.cameraId, CameraSettings.ScaleType.FitToParent, false);
        RelativeLayout.LayoutParams previewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        previewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.stickerView = new FaceOverlayView(this.appContext);
        Resources resources = getResources();
        // The default sticker is decoded and then copied into a mutable ARGB_8888 bitmap.
        this.sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.zombi_f2).copy(Bitmap.Config.ARGB_8888, true);
        this.stickerView.stickers.clear();
        // Placed at the horizontal centre, one third of the way down, at scale 1 and angle 0. It
        // uses the container's current size, so the spot depends on whether layout has already
        // run.
        this.stickerView.addSticker(this, this.sourceBitmap, this.previewContainer.getWidth() / 2, this.previewContainer.getHeight() / 3, 1.0f, 1.0f, 0.0f);
        // The new sticker is the only base that the opacity slider fades.
        this.bitmapHistory.clear();
        this.bitmapHistory.add(this.sourceBitmap);
        this.previewContainer.removeAllViews();
        this.previewContainer.addView(this.cameraSurface, 0, previewParam);
        this.previewContainer.addView(this.stickerView, 1, previewParam);
        // Refills the size spinner with "Auto" at position 0, then one entry per supported preview
        // size, such as "1280 x 720".
        this.sizeAdapter.clear();
        this.sizeAdapter.add("Auto");
        for (Camera.Size size : this.cameraSurface.getSupportedPreviewSizes()) {
            this.sizeAdapter.add(size.width + " x " + size.height);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request 9999 is handled. A cancelled pick or a null intent
        // does nothing.
        if (resultCode == RESULT_OK && requestCode == 9999) {
            Uri selectedImageUri;
            if (intent != null) {
                try {
                    selectedImageUri = intent.getData();
                    Log.d("selectedimage", "selectedimage =" + selectedImageUri);
                    if (selectedImageUri == null) {
                        Toast.makeText(getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (selectedImageUri.toString().startsWith("content://")) {
                        selectedImagePath = getPathFromUri(this, selectedImageUri);
                    } else if (selectedImageUri.toString().startsWith("file://")) {
                        selectedImagePath = Uri.decode(selectedImageUri.toString()).replace("file://", "");
                    } else {
                        selectedImagePath = UriPathResolver.getPath(selectedImageUri, this);
                    }
                    if (selectedImagePath == null) {
                        Toast.makeText(getApplicationContext(), "Error Fetching Image", Toast.LENGTH_SHORT).show();
                    } else {
                        // The path is passed on only if a file exists there. Otherwise a not-found
                        // toast is shown.
                        if (selectedImagePath == null || new File(selectedImagePath).exists()) {
                            if (Uri.parse(selectedImagePath) != null) {
                                Intent resultIntent = new Intent(CameraPreviewTestActivity.this, ResultActivity.class);
                                // The static flag is set before starting ResultActivity, and the
                                // path travels in the "ImagePath" extra.
                                ResultActivity.useImagePath = true;
                                resultIntent.putExtra("ImagePath", selectedImagePath);
                                startActivity(resultIntent);
                            }
                            return;
                        } else {
                            Toast.makeText(getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Picture Size is Too Big", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // Registered only on captureButton. It asks the surface to capture with the current camera
        // id, then renders the overlay into its drawing cache and saves a copy as the sticker PNG.
        this.cameraSurface.capture(this.appContext, this.cameraId);
        this.stickerView.setDrawingCacheEnabled(true);
        this.stickerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        this.stickerView.buildDrawingCache();
        // The copy is taken before destroyDrawingCache frees the cache, so saveSticker works on a
        // bitmap of its own.
        saveSticker(this.stickerView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true));
        this.stickerView.destroyDrawingCache();
        this.stickerView.setDrawingCacheEnabled(false);
    }

    @Override
    @SuppressLint({"ResourceType", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the platform throws.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_preview);
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        // Ads load only when a network is available, starting with the native banner.
        if (AdManager.isNetworkAvailable()) {
            loadAds(true, false);
        }
        appContext = this;

        Spinner spinner_size = (Spinner) findViewById(R.id.spinner_size);
        this.sizeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        this.sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_size.setAdapter(this.sizeAdapter);
        // Both spinners share this listener, and onItemSelected tells them apart by view id.
        spinner_size.setOnItemSelectedListener(this);
        this.captureButton = (RelativeLayout) findViewById(R.id.captureButton);
        this.captureButton.setOnClickListener(this);
        this.shapeAdapter = new ShapeAdapter(this);
        this.shapeList = (HorizontalListView) findViewById(R.id.shapeList);
        this.shapeList.setAdapter(this.shapeAdapter);
        this.shapeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Resources resources = getResources();
                // The position indexes shapeResIds, so the list and the array must stay the same
                // length.
                Bitmap bitmap = BitmapFactory.decodeResource(resources, shapeAdapter.shapeResIds[position]);
                shapeIndex = position;
                // When there are no stickers, the shape is added at its default placement and its
                // bitmap is put in front at history index 0, without clearing the older entries.
                if (stickerView.stickers.size() == 0) {
                    stickerView.addSticker(getBaseContext(), BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[position]));
                    stickerView.invalidate();
                    bitmapHistory.add(0, bitmap);
                    return;
                }
                // Otherwise the active sticker's position, scale and rotation carry over to
                // the new shape, which replaces every sticker.
                float x = stickerView.stickers.get(activeIndex).getX();
                float y = stickerView.stickers.get(activeIndex).getY();
                float scaleX = stickerView.stickers.get(activeIndex).getScaleX();
                float scaleY = stickerView.stickers.get(activeIndex).getScaleY();
                float angle = stickerView.stickers.get(activeIndex).getRotation();
                stickerView.stickers.clear();
                // The saved transform is applied to the new bitmap, with activeIndex passed as the
                // last argument.
                stickerView.addSticker(view.getContext(), bitmap, x, y, scaleX, scaleY, angle, activeIndex);
                // The history is cut down to the new shape only when it already held entries.
                if (bitmapHistory.size() > 0) {
                    bitmapHistory.clear();
                    bitmapHistory.add(0, bitmap);
                }
            }
        });
        this.flipButton = (RelativeLayout) findViewById(R.id.flipCamera);
        this.flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The old surface is stopped and removed before cameraId flips between 0 and 1.
                // Automatic rotation is switched off in CameraSettings, and then the preview is
                // rebuilt.
                cameraSurface.stop();
                previewContainer.removeView(cameraSurface);
                if (cameraId == 0) {
                    cameraId = 1;
                } else {
                    cameraId = 0;
                }
                CameraSettings.autoRotate = false;
                initCameraPreview();
            }
        });
        this.facesButton = (RelativeLayout) findViewById(R.id.faces);
        this.facesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorizontalListView horizontalListView;
                // Toggles the shape list between VISIBLE and INVISIBLE, so it keeps its space in
                // the layout.
                if (shapeList.getVisibility() == View.VISIBLE) {
                    horizontalListView = shapeList;
                    horizontalListView.setVisibility(View.INVISIBLE);
                } else {
                    horizontalListView = shapeList;
                    horizontalListView.setVisibility(View.VISIBLE);
                }
            }
        });
        this.backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.galleryButton = (RelativeLayout) findViewById(R.id.gallery);
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        this.opacitySeekBar = (VerticalSeekBar) findViewById(R.id.seekbaropacity);
        this.opacitySeekBar.setMax((this.maxOpacity - this.minOpacity) / this.opacityStep);
        // Starts at the maximum, 205, which means full opacity.
        this.opacitySeekBar.setProgress(this.opacitySeekBar.getMax());
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The faded bitmap is always rebuilt from bitmapHistory index 0, not from the
                // sticker on screen, so repeated moves do not stack alpha. This needs at least one
                // history entry and one sticker in stickers.
                Bitmap bitmap = applyAlpha(bitmapHistory.get(0), minOpacity + (seekBar.getProgress() * opacityStep));
                // The faded copy is added at index 0 with the position, scale and rotation of
                // sticker 0. The entry at index 1 is then removed.
                stickerView.addSticker(getBaseContext(), bitmap,
                        stickerView.stickers.get(0).getX(),
                        stickerView.stickers.get(0).getY(),
                        stickerView.stickers.get(0).getScaleX(),
                        stickerView.stickers.get(0).getScaleY(),
                        stickerView.stickers.get(0).getRotation(), 0);
                stickerView.stickers.remove(1);
            }
        });
        Spinner spinner_camera = (Spinner) findViewById(R.id.spinner_camera);
        ArrayAdapter<String> cameraAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        cameraAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_camera.setAdapter(cameraAdapter);
        spinner_camera.setOnItemSelectedListener(this);
        // The entries "0" and "1" make the spinner position equal to the camera id given to
        // initCameraPreview.
        cameraAdapter.add("0");
        cameraAdapter.add("1");
        this.previewContainer = (RelativeLayout) findViewById(R.id.layout);
        this.previewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // The shape index before the swipe, used below to tell whether the shape
                        // changed.
                        int shownIndex = shapeIndex;
                        // Horizontal checks come first, so a move of more than 20 px in x decides
                        // the swipe even when y moved further. Example: down at x 100 and up at x
                        // 150 gives -50, so index 3 becomes 2. Left-to-right steps back and wraps
                        // 0 to 9, while right-to-left steps forward and wraps 9 to 0.
                        if (touchDownX - event.getX() < -20) { // LEFT TO RIGHT
                            Log.d("abcd", "Left to Right");
                            if (shapeIndex > 0) {
                                shapeIndex = shapeIndex - 1;
                            } else if (shapeIndex == 0) {
                                shapeIndex = 9;
                            }
                            // Both branches end by adding the new shape at its default placement.
                            // Existing stickers are cleared first, so the new shape replaces them.
                            if (stickerView.stickers.size() != 0) {
                                stickerView.stickers.clear();
                                stickerView.addSticker(getBaseContext(), BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[shapeIndex]));
                            } else {
                                stickerView.addSticker(getBaseContext(), BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[shapeIndex]));
                            }
                            stickerView.invalidate();
                        } else if (touchDownX - event.getX() > 20) {
                            Log.d("abcd", "Right to Left");
                            if (shapeIndex<9){
                                shapeIndex = shapeIndex + 1;
                            } else if (shapeIndex==9){
                                shapeIndex = 0;
                            }
                            if (stickerView.stickers.size() != 0) {
                                stickerView.stickers.clear();
                                stickerView.addSticker(getBaseContext(), BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[shapeIndex]));
                            } else {
                                stickerView.addSticker(getBaseContext(), BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[shapeIndex]));
                            }
                            stickerView.invalidate();
                        } else if (touchDownY - event.getY() < -20) { // TOP to BOTTOM
                            if (shapeIndex>0){
                                shapeIndex = shapeIndex - 1;
                            } else if (shapeIndex==0){
                                shapeIndex = 9;
                            }
                            if (stickerView.stickers.size() != 0) {
                                stickerView.stickers.clear();
                                stickerView.addSticker(getBaseContext(), BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[shapeIndex]));
                            } else {
                                stickerView.addSticker(getBaseContext(), BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[shapeIndex]));
                            }
                            stickerView.invalidate();
                        } else if (touchDownY - event.getY() > 20) {
                            if (shapeIndex<9){
                                shapeIndex = shapeIndex + 1;
                            } else if (shapeIndex==9) {
                                shapeIndex=0;
                            }
                            if (stickerView.stickers.size() != 0) {
                                stickerView.stickers.clear();
                                stickerView.addSticker(getBaseContext(), BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[shapeIndex]));
                            } else {
                                stickerView.addSticker(getBaseContext(), BitmapFactory.decodeResource(getResources(), shapeAdapter.shapeResIds[shapeIndex]));
                            }
                            stickerView.invalidate();
                        }
                        // A swipe's new shape is the base that the opacity slider fades.
                        if (shapeIndex != shownIndex) {
                            bitmapHistory.clear();
                            // The history becomes the bitmap of the freshly added sticker 0.
                            bitmapHistory.add(0, stickerView.stickers.get(0).getBitmap());
                        }
                        break;
                }

                // Returning true, including for ACTION_DOWN, keeps the gesture's later events
                // coming, so ACTION_UP reaches this listener.
                return true;
            }
        });


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_camera:
                // The camera spinner stops and removes the current surface, then rebuilds the
                // preview for the chosen camera.
                cameraSurface.stop();
                previewContainer.removeView(cameraSurface);
                cameraId = position;
                initCameraPreview();
                return;
            case R.id.spinner_size:
                Rect rect = new Rect();
                previewContainer.getDrawingRect(rect);
                if (position == 0) {
                    // Position 0 ("Auto") passes the container's current width and height to
                    // surfaceChanged with a null holder.
                    this.cameraSurface.surfaceChanged(null, 0, rect.width(), rect.height());
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onPause() {
        super.onPause();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        this.cameraSurface.stop();
        this.previewContainer.removeView(this.cameraSurface);
        // cameraSurface is null from here until onResume calls initCameraPreview.
        this.cameraSurface = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registers for accelerometer updates at the normal rate, then builds a fresh preview,
        // since onPause dropped the old one.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        initCameraPreview();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Synchronized on the activity, so updates to orientation and lastRotation from this
        // method do not interleave.
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Reads gravity on x (values[0]) and y (values[1]). If |x| is at least 4 and |y|
                // is below 4, positive x gives NORMAL and negative x gives ROTATE_180. If both are
                // 4 or more, nothing changes. Example: x 9.8 and y 0.3 gives NORMAL, with
                // lastRotation 0.
                if (event.values[0] >= 4.0f || event.values[0] <= -4.0f) {
                    if (event.values[1] < 4.0f) {
                        if (event.values[1] > -4.0f) {
                            if (event.values[0] > 0.0f && orientation != ExifInterface.ORIENTATION_NORMAL) {
                                orientation = ExifInterface.ORIENTATION_NORMAL;
                                createRotateAnimation(0.0f);
                                // lastRotation is updated after createRotateAnimation, because the
                                // animation starts from the old value.
                                this.lastRotation = 0;
                            } else if (event.values[0] < 0.0f && orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                                createRotateAnimation(180.0f);
                                this.lastRotation = 180;
                            }
                        }
                    }
                } else if (event.values[1] > 0.0f && orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    createRotateAnimation(270.0f);
                    this.lastRotation = 270;
                } else if (event.values[1] < 0.0f && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    createRotateAnimation(90.0f);
                    this.lastRotation = 90;
                }
            }
        }
    }
}
