/*
 * Tests three rules the camera screens rely on: how CameraPreviewTestActivity.getPathFromUri turns
 * document, content, file and other URIs into file paths; what size and rotation ResultActivity
 * gives a picked or captured picture; and the sample size FileStore picks for decoding. Fake
 * documents providers and a downloads provider are registered so each URI kind has something to
 * resolve against. setUp resets the static flags ResultActivity.useImagePath and
 * PictureSaver.cameraId, which outlive a single test, and makes async tasks run inline so results
 * are ready once the activity is built.
 */
package com.syneFen;

import static com.syneFen.CameraTest.isMark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.syneFen.photo.PictureSaver;
import com.syneFen.uiActivity.CameraPreviewTestActivity;
import com.syneFen.uiActivity.ResultActivity;
import com.syneFen.utils.FileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** The rules the camera jobs rest on: picked-picture paths, decodeScaled, the sample size. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    /** Lists a documents provider with this authority, as the system's own are listed. */
    static void documentsProvider(String authority) {
        // Registering the provider with a PROVIDER_INTERFACE intent filter is what lets the
        // package manager report the authority as a documents provider, so DocumentsContract
        // treats URIs under it as document URIs.
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.name = authority;
        info.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(app.getPackageName(), authority), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    /** The downloads provider: one row whose _data is the path asked for. */
    public static class Downloads extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query answers with the URI's own path, so an assertion shows which downloads
            // URI the code built: a document id of 12 comes back as /public_downloads/12.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Storage must read as mounted before any external storage path is used, and the executor
        // override runs each async task at once on the calling thread.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both fields are static and keep their last value between tests, so each test starts from
        // the image-stream mode and the back camera.
        ResultActivity.useImagePath = false;
        PictureSaver.cameraId = 0;
    }

    String path(String uri) {
        return CameraPreviewTestActivity.getPathFromUri(app, Uri.parse(uri));
    }

    @Test
    public void getPathFromUri_documentsContentFileAndOthers() {
        documentsProvider("com.android.externalstorage.documents");
        documentsProvider("com.android.providers.downloads.documents");
        documentsProvider("com.android.providers.media.documents");
        documentsProvider("com.example.documents");
        Robolectric.setupContentProvider(Downloads.class, "downloads");
        // A real MediaStore entry, so its _data column gives the path that both its content URI
        // and its media document URI must resolve to.
        String image = MediaStore.Images.Media.insertImage(app.getContentResolver(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null, null);
        String id = Uri.parse(image).getLastPathSegment();
        String imagePath;
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(image), null, null, null, null)) {
            cursor.moveToFirst();
            imagePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        }

        // On the primary volume, the part after the colon is a path under external storage; a
        // document on any other volume id resolves to null.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/a.jpg",
                path("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fa.jpg"));
        assertNull(path("content://com.android.externalstorage.documents/document/1A2B-3C4D%3Aa.jpg"));
        assertEquals("/public_downloads/12", path("content://com.android.providers.downloads.documents/document/12"));
        // A downloads document id that is not a plain number, such as msf:12, resolves to null.
        assertNull(path("content://com.android.providers.downloads.documents/document/msf%3A12"));
        assertEquals(imagePath, path("content://com.android.providers.media.documents/document/image%3A" + id));
        assertNull(path("content://com.example.documents/document/a.jpg"));
        assertEquals(imagePath, path(image));
        assertNull(path("content://nobody/a.jpg"));
        // File URIs yield their decoded path, %20 becoming a space; schemes that are neither
        // content nor file give null.
        assertEquals("/sdcard/a b.jpg", path("file:///sdcard/a%20b.jpg"));
        assertNull(path("http://example.com/a.jpg"));
    }

    /** The picture ResultActivity shows for this Intent. */
    static Bitmap shown(Intent intent) {
        // Idling after setup lets the posted work that loads the picture finish before the preview
        // is read.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        CameraTest.idle();
        return CameraTest.shown(CameraTest.preview(result));
    }

    /** A picked w x h JPEG, with this EXIF orientation (0: none), as the camera screen hands it over. */
    Bitmap picked(int w, int h, int orientation) throws Exception {
        // The EXIF orientation is written into the file after the JPEG is encoded, and
        // useImagePath switches ResultActivity to read the ImagePath extra instead of a stream.
        File file = CameraTest.writeJpeg("picked" + orientation + ".jpg", w, h);
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            exif.saveAttributes();
        }
        ResultActivity.useImagePath = true;
        return shown(new Intent(app, ResultActivity.class).putExtra("ImagePath", file.getPath()));
    }

    static void assertSize(int w, int h, Bitmap bitmap) {
        // Comparing as one string makes a failure show both dimensions at once.
        assertEquals(w + "x" + h, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void decodeScaled_boundsAndRotation() throws Exception {
        // A picked file fits 720x968 keeping its shape; a smaller one keeps its size.
        assertSize(720, 540, picked(1000, 750, 0));
        // 1000x750 scaled to 720 wide keeps its 4:3 shape as 720x540, within 968 high; 300x200
        // already fits, so it is not enlarged.
        assertSize(300, 200, picked(300, 200, 0));
        // EXIF 6, 3, 8 turn it 90, 180, 270 degrees: the marked top-left quarter goes to the
        // top right, the bottom right, the bottom left.
        Bitmap turned = picked(60, 80, 6);
        // Turned 90 degrees, 60x80 becomes 80x60 and the marked 30x40 quarter lands at x 40 to 80,
        // y 0 to 30, which holds (60, 15).
        assertSize(80, 60, turned);
        assertTrue(isMark(turned.getPixel(60, 15)));
        turned = picked(60, 80, 3);
        assertSize(60, 80, turned);
        // Turned 180 degrees, the mark covers x 30 to 60, y 40 to 80, which holds (45, 60).
        assertTrue(isMark(turned.getPixel(45, 60)));
        turned = picked(60, 80, 8);
        assertSize(80, 60, turned);
        // Turned 270 degrees, the mark covers x 0 to 40, y 30 to 60, which holds (20, 45).
        assertTrue(isMark(turned.getPixel(20, 45)));

        // A capture fits the 320x470 screen and turns by camera: the front camera's by 270.
        CameraPreviewTestActivity camera = Robolectric.buildActivity(CameraPreviewTestActivity.class).get();
        camera.saveSticker(Bitmap.createBitmap(32, 47, Bitmap.Config.ARGB_8888));
        PictureSaver.cameraId = 1;
        ResultActivity.useImagePath = false;
        String photo = MediaStore.Images.Media.insertImage(app.getContentResolver(), CameraTest.photo(400, 300), null, null);
        Bitmap captured = shown(new Intent(app, ResultActivity.class).putExtra(Intent.EXTRA_STREAM, Uri.parse(photo)));
        // 400x300 fits 320x470 as 320x240, and the 270 degree turn makes it 240x320; the marked
        // 160x120 quarter moves to x 0 to 120, y 160 to 320, which holds (60, 240).
        assertSize(240, 320, captured);
        assertTrue(isMark(captured.getPixel(60, 240)));
    }

    int sample(int w, int h, int reqWidth, int reqHeight) {
        // Only outWidth and outHeight are filled in by hand, since the sample size depends on
        // nothing else and no image has to be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = w;
        options.outHeight = h;
        return new FileStore(app).calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void calculateInSampleSize_largestPowerOfTwoKeepingTheSize() {
        // The expected value is the largest power of two that keeps both sides at or above the
        // request: 3000x4000 divided by 4 is 750x1000, still at least 720x960, while dividing by 8
        // gives 375x500.
        assertEquals(4, sample(3000, 4000, 720, 960));
        assertEquals(2, sample(1440, 1920, 720, 960));
        // 1440/2 = 720 only just meets the request, so one pixel less on either side drops the
        // result to 1.
        assertEquals(1, sample(1439, 1920, 720, 960));
        assertEquals(1, sample(1440, 1919, 720, 960));
        assertEquals(1, sample(300, 400, 720, 960));
        // 4000x3000 divided by 8 is 500x375, still at least 320x240, while dividing by 16 gives
        // 250 wide, below 320.
        assertEquals(8, sample(4000, 3000, 320, 240));
    }
}
