/*
 * Robolectric tests for the image-editing rules. They cover stack blur, bitmap flips, the zoom
 * view's adjustment codes and one-finger drags, the mapping of content uris to file paths, the
 * toasts shown for bad gallery results, and the face-blend fragment's opacity, feather and eraser
 * steps. Shared helpers build a two-colour test bitmap and draw a ZoomViewMaker into a
 * screen-sized bitmap to measure where colours land. They also register fake documents providers.
 * The bounds and touch helpers are imported from AnimalFaceTest.
 */
package com.privelia.oldface;

import static com.privelia.oldface.AnimalFaceTest.bounds;
import static com.privelia.oldface.AnimalFaceTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.privelia.oldface.fragment.FaceBlendFragment;
import com.privelia.oldface.fragment.HomeOptionFragment;
import com.privelia.oldface.fragment.MainFragmentActivity;
import com.privelia.oldface.util.BitmapHolder;
import com.privelia.oldface.util.BitmapUtils;
import com.privelia.oldface.util.FaceSelection;
import com.privelia.oldface.util.StackBlur;
import com.privelia.oldface.view.EraserView;
import com.privelia.oldface.view.ZoomViewMaker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

/** The rules the animal-face jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class EditRulesTest {
    /**
     * The Robolectric application serves as the context for every view and content resolver made
     * in these tests.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // External storage is reported as mounted, so code that checks the storage state goes on
        // to build storage paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTask work runs on the calling thread, so background jobs started by the code under
        // test finish before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // Makes the three document authorities the app knows, and one it does not, documents providers.
    static void registerDocumentProviders() {
        for (String a : new String[]{"com.android.externalstorage.documents", "com.android.providers.downloads.documents",
                "com.android.providers.media.documents", "com.example.docs"}) {
            ProviderInfo info = new ProviderInfo();
            // The authority also serves as the package name, so the ComponentName built below
            // names the provider just registered.
            info.authority = info.packageName = a;
            info.name = a + ".Provider";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
                    new ComponentName(a, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
    }

    // A provider whose one row's _data tells the uri it was asked.
    public static class UriEcho extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Projection, selection and order are ignored; the single _data value echoes the queried
         * uri, so a test can see exactly which uri the code asked for.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{uri.toString()});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static Bitmap quadrants() {
        // A 100×60 image, blue except for a red 50×30 block in the top-left quarter, so any flip,
        // move or resize shows up in where the red lands.
        Bitmap b = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(0, 0, 50, 30, red);
        return b;
    }

    @Test
    public void stackBlurKeepsUniformSoftensEdgeKeepsAlpha() {
        Bitmap uniform = Bitmap.createBitmap(40, 6, Bitmap.Config.ARGB_8888);
        uniform.eraseColor(0xFF336699);
        Bitmap out = StackBlur.blur(uniform, 8);
        // Blurring a single colour averages equal values, so the result must be a new bitmap with
        // the same pixels.
        assertTrue(out != uniform && out.sameAs(uniform));

        Bitmap edge = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                // The left ten columns are black and the right ten white, and alpha rises by 10
                // per column from 50 at x=0 to 240 at x=19, the same in every row.
                edge.setPixel(x, y, Color.argb(50 + 10 * x, x < 10 ? 0 : 255, x < 10 ? 0 : 255, x < 10 ? 0 : 255));
            }
        }
        out = StackBlur.blur(edge, 2);
        // With radius 2 the outer columns stay pure, while columns 9 and 10 beside the edge take
        // 102 and 153, two fifths and three fifths of 255.
        assertEquals(0, Color.red(out.getPixel(0, 5)));
        assertEquals(102, Color.green(out.getPixel(9, 5)));
        assertEquals(153, Color.blue(out.getPixel(10, 5)));
        assertEquals(255, Color.red(out.getPixel(19, 5)));
        for (int x = 0; x < 20; x++) {
            // Alpha stays exactly as it was in every column, so the blur changes only the colour
            // channels.
            assertEquals(50 + 10 * x, Color.alpha(out.getPixel(x, 3)));
        }
    }

    @Test
    public void flipTypes() {
        Bitmap b = quadrants();
        // Type 1 mirrors top to bottom, moving the red block from the top-left to the bottom-left,
        // so (10,50) turns red and (10,10) blue.
        assertEquals(Color.RED, BitmapUtils.flip(b, 1).getPixel(10, 50));
        assertEquals(Color.BLUE, BitmapUtils.flip(b, 1).getPixel(10, 10));
        // Type 2 mirrors left to right, so the red block moves to the top-right and (90,10) turns
        // red.
        assertEquals(Color.RED, BitmapUtils.flip(b, 2).getPixel(90, 10));
        assertEquals(Color.BLUE, BitmapUtils.flip(b, 2).getPixel(10, 10));
        // Any type other than 1 or 2 gives null rather than a bitmap.
        assertNull(BitmapUtils.flip(b, 0));
        assertNull(BitmapUtils.flip(b, 3));
    }

    // Draws the view as a frame does (which also hands the item's centre back to the view).
    static int[][] frame(ZoomViewMaker zoom) {
        // The target is the size of the display, so the measured boxes are in screen pixels.
        Bitmap b = Bitmap.createBitmap(zoom.getResources().getDisplayMetrics().widthPixels,
                zoom.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        zoom.onDraw(new Canvas(b));
        // Each box has left and top at indexes 0–1 and right and bottom at 2–3, so their union
        // takes the minima of the first pair and the maxima of the second.
        int[] red = bounds(b, Color.RED), blue = bounds(b, Color.BLUE);
        int[] all = {Math.min(red[0], blue[0]), Math.min(red[1], blue[1]), Math.max(red[2], blue[2]), Math.max(red[3], blue[3])};
        // Element 0 is the red block's box and element 1 the whole item's box.
        return new int[][]{red, all};
    }

    static int[] adjust(ZoomViewMaker zoom, int code) {
        // Applies one code, then redraws so the returned whole-item box reflects it.
        zoom.applyAdjustment(code);
        return frame(zoom)[1];
    }

    static void near(int[] expected, int[] actual) {
        // A tolerance of one pixel per edge absorbs rounding in the drawn position.
        for (int i = 0; i < 4; i++) assertEquals(expected[i], actual[i], 1);
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void zoomAdjustmentCodes() {
        ZoomViewMaker zoom = new ZoomViewMaker(context);
        zoom.clearAll();
        zoom.addBitmap(context, quadrants());
        int[][] start = frame(zoom);
        int[] a0 = start[1], a;
        // On a 720×1280 screen the 100×60 item starts centred, spanning 310–409 by 610–669, about
        // (360,640).
        near(new int[]{310, 610, 409, 669}, a0);
        // Codes come in pairs whose even member undoes the odd one. Code 1 pushes the left, right
        // and top edges outward, and code 2 restores the start box.
        a = adjust(zoom, 1);
        assertTrue(a[0] < a0[0] - 5 && a[2] > a0[2] + 5 && a[1] < a0[1] - 3);
        near(a0, adjust(zoom, 2));
        // Code 3 moves the item up with its left edge unchanged, and 4 brings it back.
        a = adjust(zoom, 3);
        assertTrue(a[1] < a0[1] - 3 && a[0] == a0[0]);
        near(a0, adjust(zoom, 4));
        // Code 5 moves it left with its top unchanged, and 6 brings it back.
        a = adjust(zoom, 5);
        assertTrue(a[0] < a0[0] - 3 && a[1] == a0[1]);
        near(a0, adjust(zoom, 6));
        // Code 7 leaves the red block more than 35 rows tall where it began 30 rows tall, and 8
        // restores the whole box.
        zoom.applyAdjustment(7);
        int[] red = frame(zoom)[0];
        assertTrue(red[3] - red[1] > 35);
        near(a0, adjust(zoom, 8));
        // Code 9 puts the red block's left edge at 358 or beyond, past the item's centre.
        zoom.applyAdjustment(9);
        assertTrue(frame(zoom)[0][0] >= 358);
        // Code 10 puts the red block's top at 638 or below, the lower half of the item.
        zoom.applyAdjustment(10);
        assertTrue(frame(zoom)[0][1] >= 638);
        // Code 11 leaves a box narrower than 65 and taller than 95, and 12 restores it.
        a = adjust(zoom, 11);
        assertTrue(a[2] - a[0] < 65 && a[3] - a[1] > 95);
        near(a0, adjust(zoom, 12));
        // Code 0 returns the red block to where it was on the first draw.
        zoom.applyAdjustment(0);
        near(start[0], frame(zoom)[0]);
        // A hundred left steps stop with the right edge between 0 and 10, so the item never moves
        // fully off the left side.
        for (int i = 0; i < 100; i++) zoom.applyAdjustment(5);
        a = frame(zoom)[1];
        assertTrue(a[2] >= 0 && a[2] < 10);
        // Each view has its own items: a new one starts empty.
        assertEquals(0, new ZoomViewMaker(context).getSize());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void zoomStepsReachTheRightAndBottomOfALargeScreen() {
        ZoomViewMaker zoom = new ZoomViewMaker(context);
        zoom.addBitmap(context, quadrants());
        // A first draw is needed before any adjustment, since drawing is what gives the view the
        // item's centre.
        frame(zoom);
        for (int i = 0; i < 100; i++) zoom.applyAdjustment(6);
        assertTrue(frame(zoom)[1][0] > 1060);
        for (int i = 0; i < 100; i++) zoom.applyAdjustment(4);
        assertTrue(frame(zoom)[1][1] > 1900);
    }

    @Test
    public void oneFingerDragsTheItemUnderIt() {
        ZoomViewMaker zoom = new ZoomViewMaker(context);
        zoom.clearAll();
        zoom.addBitmap(context, quadrants());
        int[] a0 = frame(zoom)[1];
        // A drag starting at (10,10), away from the item, leaves it where it was.
        touch(zoom, 10, 10, 40, 40, 40, 40);
        assertArrayEquals(a0, frame(zoom)[1]);
        // A drag from (160,235) over the item to (180,245) moves it by the finger's travel: 20
        // right and 10 down.
        touch(zoom, 160, 235, 170, 240, 180, 245, 180, 245);
        int[] a = frame(zoom)[1];
        assertEquals(a0[0] + 20, a[0]);
        assertEquals(a0[1] + 10, a[1]);

        StickerView stickers = new StickerView(context);
        // Two stickers are placed at (100,100) and (300,300).
        stickers.addSticker(context, quadrants(), 100, 100, 1, 1, 0);
        stickers.addSticker(context, quadrants(), 300, 300, 1, 1, 0);
        // A drag starting at (200,200) moves neither sticker.
        touch(stickers, 200, 200, 230, 210, 230, 210);
        // A drag from (290,310) to (320,320) moves only the second sticker by (30,10), to
        // (330,310).
        touch(stickers, 290, 310, 320, 320, 320, 320);
        assertEquals(100, stickers.stickers.get(0).getX(), 0);
        assertEquals(100, stickers.stickers.get(0).getY(), 0);
        assertEquals(330, stickers.stickers.get(1).getX(), 0);
        assertEquals(310, stickers.stickers.get(1).getY(), 0);
    }

    @Test
    public void pathFromUri() {
        registerDocumentProviders();
        // Download document ids resolve through the "downloads" authority, which UriEcho answers
        // with the uri it was queried with.
        Robolectric.setupContentProvider(UriEcho.class, "downloads");
        MediaStore.Images.Media.insertImage(context.getContentResolver(), quadrants(), "a", "a");
        Uri media = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), quadrants(), "b", "b"));
        // A plain media-store uri resolves to a file that exists.
        String path = MainFragmentActivity.getPathFromUri(context, media);
        assertTrue(new java.io.File(path).exists());

        // A media document id "image:<id>" resolves to the same file as the media-store uri.
        assertEquals(path, MainFragmentActivity.getPathFromUri(context, DocumentsContract.buildDocumentUri(
                "com.android.providers.media.documents", "image:" + ContentUris.parseId(media))));
        assertEquals("content://downloads/public_downloads/7", MainFragmentActivity.getPathFromUri(context,
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "7")));
        // A download id that is not a plain number gives null.
        assertNull(MainFragmentActivity.getPathFromUri(context,
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:7")));
        // A "primary:" id on external storage is joined to the external storage directory, while
        // any other volume id gives null.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/a.png", MainFragmentActivity.getPathFromUri(context,
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/a.png")));
        assertNull(MainFragmentActivity.getPathFromUri(context,
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "1A2B-3C4D:DCIM/a.png")));
        // An unknown document authority gives null, a file uri gives its own path, and an http uri
        // gives null.
        assertNull(MainFragmentActivity.getPathFromUri(context, DocumentsContract.buildDocumentUri("com.example.docs", "a")));
        assertEquals("/a/b.png", MainFragmentActivity.getPathFromUri(context, Uri.parse("file:///a/b.png")));
        assertNull(MainFragmentActivity.getPathFromUri(context, Uri.parse("http://example.com/b.png")));
    }

    @Test
    public void galleryResultErrorToasts() {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        FaceSelection.mode = 1999;
        // The three results are a file uri to a missing file, a content uri with no provider
        // behind it, and an intent with no data at all.
        Intent[] results = {new Intent().setData(Uri.parse("file:///nowhere/a.png")),
                new Intent().setData(Uri.parse("content://com.example.none/images/1")), new Intent()};
        String[] toasts = {"Impossible to find image.", "Error Fetching Image", "Impossible to find image."};
        for (int i = 0; i < results.length; i++) {
            ShadowToast.reset();
            // The chooser is opened again each round, so there is a pending request for the result
            // to answer.
            MainFragmentActivity.openImageChooser();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, results[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // After each failed pick the home screen stays in the content container.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(AnimalFaceTest.CONTENT) instanceof HomeOptionFragment);
        }
    }

    @Test
    public void blendOpacityOnlyOnApplyFeatherZeroAndEraserBase() {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The blend screen starts from a 240×320 blue picture held in BitmapHolder.
        BitmapHolder.setBitmap(AnimalFaceTest.picture(240, 320, Color.BLUE));
        FaceBlendFragment blend = new FaceBlendFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(AnimalFaceTest.CONTENT, blend).addToBackStack("tag").commit();
        AnimalFaceTest.idle();
        View root = activity.findViewById(AnimalFaceTest.CONTENT);
        AdapterView<?> faces = root.findViewById(R.id.faceList);
        // Picking the first face in the list adds the sticker that the later steps edit.
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        StickerView stickers = AnimalFaceTest.find(root, StickerView.class);

        root.findViewById(R.id.opacity).performClick();
        ((SeekBar) root.findViewById(R.id.opacitySeekbar)).setProgress(100);
        // Progress 100 gives alpha 150 at once, a 50 offset that progress 205 later confirms by
        // giving 255.
        assertEquals(150, Color.alpha(stickers.stickers.get(0).getBitmap().getPixel(48, 48)));
        root.findViewById(R.id.feather).performClick();
        // Switching to feather without applying drops the opacity preview, bringing alpha back to
        // 255.
        assertEquals(255, Color.alpha(stickers.stickers.get(0).getBitmap().getPixel(48, 48)));
        ((SeekBar) root.findViewById(R.id.featherSeekbar)).setProgress(3);
        // Feather 3 leaves the sticker's centre pixel fully opaque.
        assertEquals(255, Color.alpha(stickers.stickers.get(0).getBitmap().getPixel(48, 48)));

        Bitmap face = stickers.stickers.get(0).getBitmap(), opaque = quadrants();
        // Blurring by radius 0 returns the very same bitmap, and feather 0 leaves an opaque image
        // unchanged pixel for pixel.
        assertSame(face, blend.blurBitmap(face, 0));
        assertTrue(blend.applyFeather(opaque, 0).sameAs(opaque));

        // The sticker's position is saved before erasing, to locate pixels in the rebuilt bitmap.
        float x = stickers.stickers.get(0).getX(), y = stickers.stickers.get(0).getY();
        root.findViewById(R.id.eraser).performClick();
        EraserView eraser = AnimalFaceTest.find(root, EraserView.class);
        // The window is laid out and drawn so the eraser view has a real size before it is
        // touched.
        AnimalFaceTest.drawn(activity.getWindow().getDecorView());
        touch(eraser, x - 40, y + 90, x + 40, y + 90, x + 40, y + 90);
        root.findViewById(R.id.apply).performClick();
        root.findViewById(R.id.opacity).performClick();
        ((SeekBar) root.findViewById(R.id.opacitySeekbar)).setProgress(205);
        Bitmap rebuilt = stickers.stickers.get(0).getBitmap();
        // After applying, the opacity step rebuilds the sticker bitmap at the eraser view's width,
        // transparent where erased and opaque elsewhere.
        assertEquals(eraser.getWidth(), rebuilt.getWidth());
        assertEquals(0, Color.alpha(rebuilt.getPixel((int) x - 20, (int) y)));
        assertEquals(255, Color.alpha(rebuilt.getPixel((int) x, (int) y + 40)));
        // An applied opacity stays through Next.
        ((SeekBar) root.findViewById(R.id.opacitySeekbar)).setProgress(100);
        root.findViewById(R.id.apply).performClick();
        root.findViewById(R.id.next).performClick();
        // Alpha 150 stays after Apply and Next, so the applied opacity is not reset.
        assertEquals(150, Color.alpha(stickers.stickers.get(0).getBitmap().getPixel((int) x, (int) y + 40)));
    }
}
