/*
 * Runs the fun camera end to end under Robolectric: open it from the home screen, change the face
 * shape, capture or pick a picture, edit it in ResultActivity, and save it, ending in NewActivity.
 * DeviceCamera replaces the device's takePicture; capture stores the JPEG it will hand over in a
 * static field before tapping the shutter. setUp gives camera 0 (back, mounted at 90) and camera 1
 * (front, at 270), adds an accelerometer and resets the static state the screens share. The
 * helpers build on each other: openCamera starts the screen, capture or pick yield the Intent for
 * ResultActivity, openResult builds it, and vignetteAndSave finishes the edit and checks the saved
 * file.
 */
package com.syneFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.privelia.oldface.Ads.AdManager;
import com.privelia.oldface.fragment.MainFragmentActivity;
import com.syneFen.photo.CameraSurfaceView;
import com.syneFen.photo.PictureSaver;
import com.syneFen.uiActivity.CameraPreviewTestActivity;
import com.syneFen.uiActivity.NewActivity;
import com.syneFen.uiActivity.ResultActivity;
import com.syneFen.uiActivity.ShapeAdapter;
import com.syneFen.utils.BitmapCache;
import com.syneFen.views.FaceOverlayView;
import com.syneFen.views.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;
import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

/** Jobs 11-15: the fun camera, opened as the home screen's fun camera button opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.DeviceCamera.class)
public class CameraTest {

    /** The camera device: after the shutter it hands over the test's JPEG on the main thread, as a device does. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static, so it is shared by every shadowed Camera; it must be set before the shutter is
         * tapped, as capture does.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback) {
            // Posting to the main looper means the picture arrives only when the test idles the
            // looper, which tap does straight after the click.
            new Handler(Looper.getMainLooper()).post(() -> callback.onPictureTaken(jpeg, null));
        }
    }

    /**
     * A blue photo and a red mark; isMark and isPhoto check only red and blue with wide margins,
     * so the colours are still told apart after JPEG compression and scaling.
     */
    static final int PHOTO = 0xFF3366CC, MARK = 0xFFEE2200;
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() {
        // These mountings drive every rotation the tests expect: the back camera's pictures turn
        // 90 degrees and the front camera's turn 270.
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        shadowOf(sensors()).addSensor(accelerometer);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Ad counters, ad fill flags, the shared orientation, the active index and the saved
        // bitmap are all static and would carry over from an earlier test.
        AdManager.loadCount = 0;
        com.facebook.ads.InterstitialAd.fillNextLoad = false;
        com.google.android.gms.ads.InterstitialAd.fillNextLoad = false;
        CameraPreviewTestActivity.orientation = 0;
        CameraPreviewTestActivity.activeIndex = 0;
        ResultActivity.useImagePath = false;
        PictureSaver.cameraId = 0;
        BitmapCache.setSavedBitmap(null);
    }

    static Camera.CameraInfo cameraInfo(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    static SensorManager sensors() {
        return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    }

    static void idle() {
        // Runs the main looper tasks that fall due within 100 ms, including posted work such as
        // DeviceCamera's picture callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static CameraPreviewTestActivity openCamera() {
        // Storage and camera permissions are granted before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Activity home = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idle();
        // The camera screen is built from the Intent the home screen's button actually started, so
        // it receives whatever extras the app passes.
        tap(home, R.id.funCamOption);
        Intent intent = shadowOf(home).getNextStartedActivity();
        CameraPreviewTestActivity camera = Robolectric.buildActivity(CameraPreviewTestActivity.class, intent).setup().get();
        idle();
        return camera;
    }

    /** A w x h photo, its top-left quarter marked. */
    static Bitmap photo(int w, int h) {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        Canvas canvas = new Canvas(photo);
        // The clip keeps drawColor to the top-left quarter: for 400x300, x 0 to 200, y 0 to 150.
        canvas.clipRect(0, 0, w / 2, h / 2);
        canvas.drawColor(MARK);
        return photo;
    }

    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo(w, h).compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static File writeJpeg(String name, int w, int h) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(w, h));
        }
        return file;
    }

    static boolean isMark(int pixel) {
        return Color.red(pixel) > 0xB0 && Color.blue(pixel) < 0x50;
    }

    static boolean isPhoto(int pixel) {
        return Color.red(pixel) < 0x60 && Color.blue(pixel) > 0xA0;
    }

    /** The one face shape the overlay shows. */
    static Bitmap shape(FaceOverlayView overlay) {
        // Fails unless exactly one sticker is on the overlay.
        assertEquals(1, overlay.stickers.size());
        return overlay.stickers.get(0).getBitmap();
    }

    static Bitmap drawable(Activity activity, int resId) {
        return BitmapFactory.decodeResource(activity.getResources(), resId);
    }

    // The picture an ImageView shows; the vignette view wraps it in the image zoom library's drawable.
    static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : ((IBitmapDrawable) d).getBitmap();
    }

    static Bitmap draw(View view) {
        // Uses the view's laid-out size; a view that was never laid out has a zero size, and
        // createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static long brightness(Bitmap bitmap) {
        long sum = 0;
        // Samples every fourth pixel in each direction and sums red, green and blue; the sums are
        // only compared with each other, never used as absolute values.
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                int p = bitmap.getPixel(x, y);
                sum += Color.red(p) + Color.green(p) + Color.blue(p);
            }
        }
        return sum;
    }

    static void swipe(CameraPreviewTestActivity camera, float dx, float dy) {
        // Starts off the face, so the touch reaches the preview container through the overlay.
        camera.previewContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 60, 0));
        camera.previewContainer.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 20 + dx, 60 + dy, 0));
    }

    /** Taps capture while the device hands over a w x h JPEG; the Intent PictureSaver then starts. */
    static Intent capture(CameraPreviewTestActivity camera, int w, int h) {
        DeviceCamera.jpeg = jpeg(w, h);
        tap(camera, R.id.captureButton);
        // Null when the capture starts nothing, as when saving fails.
        return shadowOf(camera).getNextStartedActivity();
    }

    /** Taps gallery and returns the picker's result; the Intent the camera screen then starts, if any. */
    static Intent pick(CameraPreviewTestActivity camera, Uri picked) {
        tap(camera, R.id.gallery);
        // The gallery goes through a chooser started for result with code 9999; the result is fed
        // back through that same chooser Intent, with the picked URI as its data (null is
        // allowed).
        assertEquals(9999, shadowOf(camera).getNextStartedActivityForResult().requestCode);
        Intent chooser = shadowOf(camera).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        return shadowOf(camera).getNextStartedActivity();
    }

    static ResultActivity openResult(Intent intent) {
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        idle();
        return result;
    }

    /** The picture ResultActivity shows (the first view in centerContainer's image container). */
    static ImageView preview(ResultActivity result) {
        ViewGroup center = result.findViewById(R.id.centerContainer);
        // The picture is the first child of the first child of centerContainer; the code treats
        // that child as the ImageView.
        return (ImageView) ((ViewGroup) center.getChildAt(0)).getChildAt(0);
    }

    static String galleryPath(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
    }

    /** Vignette (dark, soft edge), apply: the picture darkens. Save: the file is the picture shown, and NewActivity shows it. */
    static void vignetteAndSave(ResultActivity result) {
        ImageView preview = preview(result);
        // The view is drawn before the vignette so its brightness can be compared afterwards:
        // intensity 5 and feather 100 must darken it to between a third and 70 percent of the
        // original.
        Bitmap before = draw(preview);
        tap(result, R.id.vignetteButton);
        assertEquals(View.VISIBLE, result.findViewById(R.id.vigSeekLayout).getVisibility());
        ((SeekBar) result.findViewById(R.id.vigIntensity)).setProgress(5);
        ((SeekBar) result.findViewById(R.id.vigfeather)).setProgress(100);
        tap(result, R.id.apply_layout);
        Bitmap after = draw(preview);
        assertTrue(brightness(after) < brightness(before) * 7 / 10);
        assertTrue(brightness(after) > brightness(before) / 3);

        tap(result, R.id.save_layout);
        assertEquals("Image Successful Saved", ShadowToast.getTextOfLatestToast());
        // The save creates the Insta_Face_Changer folder under external storage, and exactly one
        // file must be in it.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Insta_Face_Changer").listFiles();
        assertEquals(1, saved.length);
        Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
        View center = result.findViewById(R.id.centerContainer);
        // The saved file must match the rendered centerContainer in size and pixel for pixel, and
        // NewActivity's first content child must show that same picture.
        assertEquals(center.getWidth() + "x" + center.getHeight(), file.getWidth() + "x" + file.getHeight());
        assertTrue(file.sameAs(draw(center)));
        Intent next = shadowOf(result).getNextStartedActivity();
        NewActivity shown = Robolectric.buildActivity(NewActivity.class, next).setup().get();
        ViewGroup content = shown.findViewById(android.R.id.content);
        assertTrue(file.sameAs(shown((ImageView) content.getChildAt(0))));
    }

    @Test
    public void job11_funCameraPreviewAndControls() {
        CameraPreviewTestActivity camera = openCamera();
        ViewGroup preview = camera.previewContainer;
        assertTrue(preview.getChildAt(0) instanceof CameraSurfaceView);
        FaceOverlayView overlay = (FaceOverlayView) preview.getChildAt(1);
        assertTrue(shape(overlay).sameAs(drawable(camera, R.drawable.zombi_f2)));
        // The size spinner's "Auto" fits the back camera's 640x480, turned upright, into 320x470.
        Spinner sizes = camera.findViewById(R.id.spinner_size);
        assertEquals("Auto", sizes.getItemAtPosition(0));
        assertEquals("640 x 480", sizes.getItemAtPosition(2));
        // Auto turns the back camera's 640x480 upright to 480x640 and fits it 320 wide, so the
        // height is 320 * 640 / 480 = 426.67, kept as 426.
        assertEquals(320, camera.cameraSurface.getLayoutParams().width);
        assertEquals(426, camera.cameraSurface.getLayoutParams().height);

        HorizontalListView list = camera.findViewById(R.id.shapeList);
        float x = overlay.stickers.get(0).getX(), y = overlay.stickers.get(0).getY();
        // Picking item 0 swaps the shape to zombi_f1 and leaves its position unchanged.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(shape(overlay).sameAs(drawable(camera, R.drawable.zombi_f1)));
        assertEquals(x, overlay.stickers.get(0).getX(), 0);
        assertEquals(y, overlay.stickers.get(0).getY(), 0);
        ((SeekBar) camera.findViewById(R.id.seekbaropacity)).setProgress(0);
        // Opacity 0 on the slider gives the shape an alpha of about 50 (within 2) at pixel (48,
        // 48).
        assertEquals(50, Color.alpha(shape(overlay).getPixel(48, 48)), 2);

        // Swipes past 20 px step the shape, wrapping over 0..9; a shorter one does nothing.
        int[][] swipes = {{30, 0, 9}, {-30, 0, 0}, {0, 30, 9}, {0, -30, 0}, {15, -15, 0}};
        for (int[] swipe : swipes) {
            swipe(camera, swipe[0], swipe[1]);
            assertEquals(swipe[2], camera.shapeIndex);
            assertTrue(shape(overlay).sameAs(drawable(camera, ShapeAdapter.shapeResIds[swipe[2]])));
        }

        tap(camera, R.id.faces);
        assertEquals(View.INVISIBLE, list.getVisibility());
        tap(camera, R.id.faces);
        assertEquals(View.VISIBLE, list.getVisibility());

        ((Spinner) camera.findViewById(R.id.spinner_camera)).setSelection(1);
        idle();
        assertEquals(1, camera.cameraId);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        tap(camera, R.id.flipCamera);
        assertEquals(0, camera.cameraId);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(preview.getChildAt(0) instanceof CameraSurfaceView);

        tap(camera, R.id.back_layout);
        assertTrue(camera.isFinishing());
        // After a flip, the next camera screen still turns the back camera's preview upright.
        camera = openCamera();
        // Display orientation 90 and height 426 show the new screen uses the back camera again,
        // even though the static camera state was changed by the flip.
        assertEquals(90, shadowOf((Camera) ReflectionHelpers.getField(camera.cameraSurface, "camera")).getDisplayOrientation());
        assertEquals(426, camera.cameraSurface.getLayoutParams().height);
    }

    @Test
    public void shapeListPickThenSwipeAndOpacity() {
        CameraPreviewTestActivity camera = openCamera();
        FaceOverlayView overlay = (FaceOverlayView) camera.previewContainer.getChildAt(1);
        HorizontalListView list = camera.findViewById(R.id.shapeList);
        // Picking position 3 then swiping left moves to shape index 4.
        list.performItemClick(list.getChildAt(0), 3, 3);
        swipe(camera, -30, 0);
        Bitmap next = drawable(camera, ShapeAdapter.shapeResIds[4]);
        assertTrue(shape(overlay).sameAs(next));
        ((SeekBar) camera.findViewById(R.id.seekbaropacity)).setProgress(0);
        assertTrue(shape(overlay).sameAs(camera.applyAlpha(next, 50)));
        // After a flip, the slider fades the new screen's first shape.
        tap(camera, R.id.flipCamera);
        // Flipping replaces the overlay, so it is fetched again.
        overlay = (FaceOverlayView) camera.previewContainer.getChildAt(1);
        ((SeekBar) camera.findViewById(R.id.seekbaropacity)).setProgress(1);
        ((SeekBar) camera.findViewById(R.id.seekbaropacity)).setProgress(0);
        assertTrue(shape(overlay).sameAs(camera.applyAlpha(drawable(camera, R.drawable.zombi_f2), 50)));
    }

    @Test
    public void job12_captureCompositedVignettedAndSaved() throws Exception {
        CameraPreviewTestActivity camera = openCamera();
        // A file where the gallery's folder should be: the picture can't be kept, that is told,
        // and the camera stays.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // A plain file at the Pictures path blocks the folder the capture is saved into, so no
        // Intent is started and an error toast appears.
        assertTrue(pictures.createNewFile());
        assertNull(capture(camera, 400, 300));
        assertEquals("Error Saving Image", ShadowToast.getTextOfLatestToast());
        assertTrue(pictures.delete());
        Intent intent = capture(camera, 400, 300);
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(galleryPath(stream)).exists());
        // A slow device: the picture is read only 2 s after the screen opens.
        List<Runnable> later = new ArrayList<>();
        // Async tasks are only queued here; after the looper has run for 2 s, the first queued
        // task runs by itself, which reproduces a picture read that lands late.
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        ResultActivity result = openResult(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        later.get(0).run();
        idle();
        // 400x300 fits the 320x470 screen as 320x240, turned 90 degrees for the back camera, so
        // the marked top-left quarter is now top right; the face shape is laid over it.
        Bitmap composite = shown(preview(result));
        assertEquals(240, composite.getWidth());
        assertEquals(320, composite.getHeight());
        // The marked quarter, 160x120 after scaling to 320x240, turns 90 degrees into x 120 to
        // 240, y 0 to 160, which holds (200, 40); (40, 280) is still photo colour.
        assertTrue(isMark(composite.getPixel(200, 40)));
        assertTrue(isPhoto(composite.getPixel(40, 280)));
        int face = drawable(camera, R.drawable.zombi_f2).getPixel(48, 48), shown = composite.getPixel(120, 106);
        // The composite pixel at (120, 106) must match the face shape's (48, 48) pixel in red and
        // blue within 2, which shows the shape is drawn over the photo.
        assertEquals(Color.red(face), Color.red(shown), 2);
        assertEquals(Color.blue(face), Color.blue(shown), 2);
        vignetteAndSave(result);
        // Once read, the picture's gallery entry is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After another 2 s, querying the stream URI must return no rows.
        assertEquals(0, result.getContentResolver().query(stream, null, null, null, null).getCount());
    }

    @Test
    public void job13_galleryPictureShapedAndSaved() throws Exception {
        CameraPreviewTestActivity camera = openCamera();
        File picked = writeJpeg("pick.jpg", 300, 400);
        ResultActivity result = openResult(pick(camera, Uri.fromFile(picked)));
        ImageView preview = preview(result);
        assertEquals(300, shown(preview).getWidth());
        assertEquals(400, shown(preview).getHeight());
        // The overlay is the third child of the preview's parent; the shape a picked picture
        // starts with is zombi_f1.
        FaceOverlayView overlay = (FaceOverlayView) ((ViewGroup) preview.getParent()).getChildAt(2);
        assertTrue(shape(overlay).sameAs(drawable(result, R.drawable.zombi_f1)));

        HorizontalListView list = result.findViewById(R.id.shapeList);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(shape(overlay).sameAs(drawable(result, R.drawable.zombi_f2)));
        tap(result, R.id.OpacityButton);
        ((SeekBar) result.findViewById(R.id.opacitySeek)).setProgress(0);
        assertEquals(50, Color.alpha(shape(overlay).getPixel(48, 48)), 2);
        tap(result, R.id.apply_layout);
        // Applying the opacity makes Next visible.
        assertEquals(View.VISIBLE, result.findViewById(R.id.next_layout).getVisibility());
        // Feathering rebuilds the shape at the applied opacity.
        tap(result, R.id.featherButton);
        ((SeekBar) result.findViewById(R.id.featherSeek)).setProgress(5);
        // The feather rebuild keeps the alpha of about 50 set by the applied opacity.
        assertEquals(50, Color.alpha(shape(overlay).getPixel(48, 48)), 2);
        tap(result, R.id.apply_layout);

        // Next: the picture with its shape, as shown, becomes one picture.
        Bitmap scene = draw((View) preview.getParent());
        tap(result, R.id.next_layout);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.save_layout).getVisibility());
        assertTrue(shown(preview).sameAs(scene));
        // After Next, the overlay is hidden, Save shows, and both the preview and the parent's
        // second child show the merged picture.
        assertTrue(shown((ImageView) ((ViewGroup) preview.getParent()).getChildAt(1)).sameAs(scene));
        // A file where the pictures folder should be: the save fails, is told, and the screen stays.
        File block = new File(Environment.getExternalStorageDirectory(), "Insta_Face_Changer");
        // A plain file where the Insta_Face_Changer folder goes makes the save fail with a toast
        // and start no activity.
        assertTrue(block.createNewFile());
        tap(result, R.id.save_layout);
        assertEquals("Error Saving Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(result).getNextStartedActivity());
        assertTrue(block.delete());
        vignetteAndSave(result);
    }

    @Test
    public void job14_pickedPicturePathsAndErrors() throws Exception {
        CameraPreviewTestActivity camera = openCamera();
        CameraRulesTest.documentsProvider("com.android.providers.media.documents");
        String content = MediaStore.Images.Media.insertImage(camera.getContentResolver(), photo(30, 40), null, null);
        String media = galleryPath(Uri.parse(content));
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + Uri.parse(content).getLastPathSegment());
        File file = writeJpeg("my pick.jpg", 30, 40);

        // A media document URI and its content URI resolve to the same MediaStore path; a file URI
        // and a bare path resolve to the file itself, and useImagePath ends up true.
        assertEquals(media, pick(camera, document).getStringExtra("ImagePath"));
        assertEquals(media, pick(camera, Uri.parse(content)).getStringExtra("ImagePath"));
        assertEquals(file.getPath(), pick(camera, Uri.fromFile(file)).getStringExtra("ImagePath"));
        Intent plain = pick(camera, Uri.parse(file.getPath()));
        assertEquals(file.getPath(), plain.getStringExtra("ImagePath"));
        assertEquals(ResultActivity.class.getName(), plain.getComponent().getClassName());
        assertTrue(ResultActivity.useImagePath);

        // No data gives "Impossible to find image." and an unknown provider gives "Error Fetching
        // Image".
        assertNull(pick(camera, null));
        assertEquals("Impossible to find image.", ShadowToast.getTextOfLatestToast());
        assertNull(pick(camera, Uri.parse("content://nobody/1")));
        assertEquals("Error Fetching Image", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts ensures the next message check reads a toast from the missing file,
        // not the one left by the previous pick.
        ShadowToast.reset();
        assertNull(pick(camera, Uri.fromFile(new File(file.getParent(), "gone.jpg"))));
        assertEquals("Impossible to find image.", ShadowToast.getTextOfLatestToast());
    }

    int tilt(float x, float y) {
        // Sends an accelerometer reading with x and y as given and z zero, then reads the
        // orientation the camera screen stored in its static field.
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, y, 0}).build());
        return CameraPreviewTestActivity.orientation;
    }

    static int exifOf(Intent captured) throws Exception {
        String path = galleryPath(captured.getParcelableExtra(Intent.EXTRA_STREAM));
        return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
    }

    @Test
    public void job15_accelerometerOrientationWrittenAsExif() throws Exception {
        CameraPreviewTestActivity camera = openCamera();
        // Gravity along +y gives EXIF 6, +x gives 1, -x gives 3 and -y gives 8.
        assertEquals(6, tilt(0, 9.8f));
        assertEquals(1, tilt(9.8f, 0));
        assertEquals(3, tilt(-9.8f, 0));
        assertEquals(8, tilt(0, -9.8f));
        assertEquals(8, tilt(6, 6));
        tilt(0, 9.8f);
        // The orientation from the latest reading is written into the saved picture's EXIF.
        assertEquals(6, exifOf(capture(camera, 40, 30)));
        tap(camera, R.id.flipCamera);
        // The front camera's picture is mirrored: 6 is written as 8.
        assertEquals(8, exifOf(capture(camera, 40, 30)));
    }
}
