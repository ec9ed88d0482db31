/*
 * Robolectric tests that drive the app from MainFragmentActivity through the animal face editor,
 * the save screen's sharing, the face crop, the face part masks and pictures picked by several
 * kinds of Uri. Pictures are written as PNG files to external storage and picked by answering the
 * activity's gallery chooser; taps and touches go through the real views, and the main looper is
 * drained after each, so each assertion sees the screen after all posted work. Results are checked
 * by pixels read from drawn views, from sticker bitmaps and from the files the save steps write.
 */
package com.privelia.oldface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.privelia.oldface.Ads.AdManager;
import com.privelia.oldface.fragment.FaceBlendFragment;
import com.privelia.oldface.fragment.FaceCropFragment;
import com.privelia.oldface.fragment.FacePartFragment;
import com.privelia.oldface.fragment.HomeOptionFragment;
import com.privelia.oldface.fragment.MainFragmentActivity;
import com.privelia.oldface.fragment.SaveFragment;
import com.privelia.oldface.util.FaceSelection;
import com.privelia.oldface.view.EraserView;
import com.privelia.oldface.view.FaceMaskView;
import com.syneFen.utils.BitmapCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

/** Jobs 7 to 10 and the picked-image paths of job 14, driven from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AnimalFaceTest {
    /**
     * The fragment container's id, used both to find views and to replace fragments.
     */
    static final int CONTENT = android.support.design.R.id.content;
    MainFragmentActivity activity;

    @Before
    public void setUp() {
        // Mounted storage lets picture() and the app's save steps write under
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTasks run inline on the thread that starts them, so their results are in place
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These statics outlive a single test; resetting them keeps one test's ads, mode and saved
        // picture out of the next.
        AdManager.loadCount = 0;
        com.facebook.ads.InterstitialAd.fillNextLoad = false;
        com.google.android.gms.ads.InterstitialAd.fillNextLoad = false;
        FaceSelection.mode = 0;
        BitmapCache.setSavedBitmap(null);
        // setup() takes the activity through create, start and resume, so the home options are on
        // screen.
        activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    // A w x h PNG on external storage: its left half color, its right half blue.
    static File picture(String name, int w, int h, int color) throws Exception {
        // Paths are relative to the external storage root; a name like DCIM/pick.png needs its
        // folder made first.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the exact colours drawn here decode back unchanged, which the
            // pixel equality checks rely on; the quality value has no effect for PNG.
            picture(w, h, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static Bitmap picture(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Blue first, then the clip limits the second fill to columns 0 to w/2-1: for 240x320,
        // columns 0 to 119 take color. With color BLUE the whole picture is blue.
        b.eraseColor(Color.BLUE);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(color);
        return b;
    }

    static void idle() {
        // Runs the main looper's queued tasks, so the follow-up work of clicks and fragment
        // transactions finishes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(int id) {
        // Searching under the content container keeps views with the same id elsewhere in the
        // window from matching.
        return activity.findViewById(CONTENT).findViewById(id);
    }

    Object shown() {
        // Idling first lets a pending fragment transaction commit before the current fragment is
        // read.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(CONTENT);
    }

    void tap(int id) {
        // performClick returns true only when a click listener ran, so this also checks the view
        // is wired.
        assertTrue(view(id).performClick());
        idle();
    }

    // Answers the gallery chooser the activity started last with the picked uri.
    void pick(Uri uri) {
        // Takes the started-for-result entry, a chooser that carries the GET_CONTENT intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result goes back to the activity as if the user had picked uri.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the view and its children into the bitmap at the view's current size,
        // ignoring its position on screen.
        v.draw(new Canvas(b));
        return b;
    }

    // Draws the screen as a frame does and gives the pixel at (x, y) of the view v.
    int screen(View v, float x, float y) {
        // Drawing the whole decor view includes siblings layered over v, such as the stickers over
        // the photo, which drawing v alone would miss.
        Bitmap shot = drawn(activity.getWindow().getDecorView());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The view's window offset turns (x, y) in v into a pixel of the shot.
        return shot.getPixel(at[0] + (int) x, at[1] + (int) y);
    }

    // One finger: down at the first point, moves, up at the last.
    static void touch(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Values come in (x, y) pairs; the first is a down, the last an up, the rest moves.
            // With a single pair the event is only a down, because i == 0 is tested first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step by the pair index from one start time, so they rise in order.
            MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static <T> T find(View v, Class<T> cls) {
        // Depth first, the view itself before its children; the first match wins, and null means
        // none.
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    // The bounds (left, top, right, bottom) of the pixels equal to color.
    static int[] bounds(Bitmap b, int color) {
        int w = b.getWidth(), h = b.getHeight();
        // r starts with left beyond right, so a colour that never occurs comes back with r[0] >
        // r[2].
        int[] px = new int[w * h], r = {w, h, -1, -1};
        b.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            if (px[i] == color) {
                // Index i is pixel (i % w, i / w): with w = 100, i = 250 is (50, 2).
                r[0] = Math.min(r[0], i % w); r[1] = Math.min(r[1], i / w);
                r[2] = Math.max(r[2], i % w); r[3] = Math.max(r[3], i / w);
            }
        }
        return r;
    }

    // A file where the folder should be: the save fails, is told, and the screen stays.
    void saveFails(String folder, int save) throws Exception {
        Object screen = shown();
        File block = new File(Environment.getExternalStorageDirectory(), folder);
        // createNewFile returns true only if nothing was there, so the block is a plain file and
        // not a folder.
        assertTrue(block.createNewFile());
        tap(save);
        assertEquals("Error Saving Image", ShadowToast.getTextOfLatestToast());
        // The same fragment instance means the failed save did not move on.
        assertSame(screen, shown());
        // Removed again so the save that follows can make the folder.
        assertTrue(block.delete());
    }

    Bitmap savedFile() {
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Insta_Face_Changer").listFiles();
        // Exactly one file, so the blocked save before it wrote nothing.
        assertEquals(1, saved.length);
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    @Test
    public void animalFacePickEditAndSave() throws Exception {
        tap(R.id.animalFaceOption);
        assertEquals(1999, FaceSelection.mode);
        // Colour BLUE makes the whole 240x320 photo blue, so any pixel the face no longer covers
        // reads as pure blue.
        pick(Uri.fromFile(picture("DCIM/pick.png", 240, 320, Color.BLUE)));
        assertTrue(shown() instanceof FaceBlendFragment);

        AdapterView<?> faces = (AdapterView<?>) view(R.id.faceList);
        // Position 0's face becomes the first sticker, centred on the photo.
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        StickerView stickers = find(view(R.id.centerContainer), StickerView.class);
        ImageView photo = find(view(R.id.centerContainer), ImageView.class);
        StickerView.Sticker face = stickers.stickers.get(0);
        assertEquals(photo.getWidth() / 2, face.getX(), 0);
        // 96 px wide, so (48, 48) below is its centre pixel.
        assertEquals(96, face.getBitmap().getWidth());
        float x = face.getX() + 20, y = face.getY() + 10;
        // The down lands on the sticker's centre, so the sticker is grabbed; moving to (x-10, y)
        // and then (x, y) leaves its centre at the last finger point, 20 right and 10 down.
        touch(stickers, face.getX(), face.getY(), x - 10, y, x, y, x, y);
        assertEquals(x, face.getX(), 0);
        assertEquals(y, face.getY(), 0);

        tap(R.id.opacity);
        ((SeekBar) view(R.id.opacitySeekbar)).setProgress(100);
        assertEquals(150, Color.alpha(stickers.stickers.get(0).getBitmap().getPixel(48, 48)));
        tap(R.id.apply);
        tap(R.id.feather);
        ((SeekBar) view(R.id.featherSeekbar)).setProgress(4);
        // Feather at 4 leaves the centre's alpha where opacity set it.
        assertEquals(150, Color.alpha(stickers.stickers.get(0).getBitmap().getPixel(48, 48)));
        tap(R.id.apply);

        // The eraser works 90 px above the finger; the cursor rings sit at the last move.
        tap(R.id.eraser);
        EraserView eraser = find(view(R.id.centerContainer), EraserView.class);
        assertEquals(View.VISIBLE, eraser.getVisibility());
        int faceColor = screen(eraser, x - 20, y);
        // The stroke runs along y + 90, so with the 90 px offset it erases the row at y from x-40
        // to x+40, which takes in (x-20, y).
        touch(eraser, x - 40, y + 90, x + 40, y + 90, x + 40, y + 90);
        int erased = screen(eraser, x - 20, y);
        // The erased spot shows the blue photo beneath the face.
        assertEquals(Color.BLUE, erased);
        assertNotEquals(faceColor, erased);
        tap(R.id.undo);
        assertEquals(faceColor, screen(eraser, x - 20, y));
        tap(R.id.redo);
        assertEquals(erased, screen(eraser, x - 20, y));
        tap(R.id.apply);
        Bitmap applied = stickers.stickers.get(0).getBitmap();
        // Once applied, the erase is in the sticker's own bitmap: alpha 0 on the stroke, 150 kept
        // 40 px below it.
        assertEquals(0, Color.alpha(applied.getPixel((int) x - 20, (int) y)));
        assertEquals(150, Color.alpha(applied.getPixel((int) x, (int) y + 40)));

        tap(R.id.next);
        assertEquals(150, Color.alpha(stickers.stickers.get(0).getBitmap().getPixel((int) x, (int) y + 40)));
        assertEquals(View.VISIBLE, view(R.id.save).getVisibility());
        tap(R.id.vignettee);
        ((SeekBar) view(R.id.vigIntensity)).setProgress(0);
        tap(R.id.apply);
        Bitmap vignetted = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        int w = vignetted.getWidth(), h = vignetted.getHeight();
        assertEquals(Color.BLUE, vignetted.getPixel(w / 2, h / 2));
        // At intensity 0 the centre stays pure blue while the top edge is darkened below 220.
        assertTrue(Color.blue(vignetted.getPixel(w / 2, 0)) < 220);
        tap(R.id.back);
        // Back returns to the main options; next then leads to save again.
        assertEquals(View.VISIBLE, view(R.id.mainOptions).getVisibility());
        tap(R.id.next);
        saveFails("Insta_Face_Changer", R.id.save);
        tap(R.id.save);

        assertTrue(shown() instanceof SaveFragment);
        assertEquals("Image Successful Saved", ShadowToast.getTextOfLatestToast());
        Bitmap file = savedFile();
        // The file has the vignetted photo's size, with the erased spot blue and the face still
        // drawn 40 px lower.
        assertEquals(w + "x" + h, file.getWidth() + "x" + file.getHeight());
        assertEquals(Color.BLUE, file.getPixel((int) x - 20, (int) y));
        assertNotEquals(Color.BLUE, file.getPixel((int) x, (int) y + 40));
        // The save screen shows exactly the pixels of the written file.
        assertTrue(((BitmapDrawable) ((ImageView) view(R.id.iv_imageView)).getDrawable()).getBitmap().sameAs(file));

        // Back rebuilds the editor afresh: a face picked there is what feather acts on, at full opacity.
        tap(R.id.ll_back);
        assertTrue(shown() instanceof FaceBlendFragment);
        faces = (AdapterView<?>) view(R.id.faceList);
        // Position 1 is animal_sticker2, so its centre pixel can be compared with the resource's.
        faces.performItemClick(faces.getChildAt(1), 1, 0);
        tap(R.id.feather);
        ((SeekBar) view(R.id.featherSeekbar)).setProgress(4);
        int picked = BitmapFactory.decodeResource(activity.getResources(), R.drawable.animal_sticker2).getPixel(48, 48);
        assertEquals(picked, find(view(R.id.centerContainer), StickerView.class).stickers.get(0).getBitmap().getPixel(48, 48));
        // Alpha 255 shows the earlier opacity of 150 did not carry into the rebuilt editor.
        assertEquals(255, Color.alpha(picked));
    }

    @Test
    public void saveScreenSharesJpegAndGoesBack() throws Exception {
        // Left half green, right half blue, cached as if a save had just finished.
        Bitmap saved = picture(120, 90, Color.GREEN);
        BitmapCache.setSavedBitmap(saved);
        activity.getSupportFragmentManager().beginTransaction().replace(CONTENT, new SaveFragment()).addToBackStack("tag").commit();
        idle();
        // assertSame: the screen shows the cached bitmap object itself.
        assertSame(saved, ((BitmapDrawable) ((ImageView) view(R.id.iv_imageView)).getDrawable()).getBitmap());

        tap(R.id.ll_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The shared content Uri resolves through the content resolver to the JPEG.
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream));
        assertEquals("120x90", shared.getWidth() + "x" + shared.getHeight());
        // JPEG is lossy, so the halves are checked by thresholds rather than exact colours: x 10
        // lies in the green half, x 110 in the blue one.
        assertTrue(Color.green(shared.getPixel(10, 45)) > 230 && Color.blue(shared.getPixel(110, 45)) > 230);

        tap(R.id.ll_back);
        assertTrue(shown() instanceof HomeOptionFragment);
    }

    @Test
    public void faceCropControlsTouchAndSave() throws Exception {
        tap(R.id.faceCropOption);
        assertEquals(2999, FaceSelection.mode);
        // Only the left half of the 100x80 photo is red, so red's bounds track where the photo is
        // drawn.
        pick(Uri.fromFile(picture("DCIM/crop.png", 100, 80, Color.RED)));
        assertTrue(shown() instanceof FaceCropFragment);

        AdapterView<?> controls = (AdapterView<?>) view(R.id.gallery);
        assertEquals(13, controls.getCount());
        View zoom = view(R.id.img_pic);
        int[] before = bounds(drawn(zoom), Color.RED);
        // Child 0's view is clicked as position 1; the listener gets position 1, and the red area
        // grows left, up and down, a zoom in.
        controls.performItemClick(controls.getChildAt(0), 1, 0);
        int[] bigger = bounds(drawn(zoom), Color.RED);
        assertTrue(bigger[0] < before[0] && bigger[1] < before[1] && bigger[3] > before[3]);

        // Down at (160, 235), up at (180, 245): a drag of 20 right and 10 down, which moves the
        // red bounds by the same amount.
        touch(zoom, 160, 235, 170, 240, 180, 245, 180, 245);
        int[] moved = bounds(drawn(zoom), Color.RED);
        assertEquals(bigger[0] + 20, moved[0]);
        assertEquals(bigger[1] + 10, moved[1]);

        // Blocking AnimalFaceTemp, where the crop writes tmp.png, makes that save fail.
        saveFails("AnimalFaceTemp", R.id.save);
        tap(R.id.save);
        assertTrue(shown() instanceof FacePartFragment);
        Bitmap tmp = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "AnimalFaceTemp/tmp.png").getPath());
        // The crop file has the zoom view's size, and (moved left + 5, moved top + 5) lies inside
        // the moved red area.
        assertEquals(zoom.getWidth() + "x" + zoom.getHeight(), tmp.getWidth() + "x" + tmp.getHeight());
        assertEquals(Color.RED, tmp.getPixel(moved[0] + 5, moved[1] + 5));
        // The part screen then saves to the gallery folder, adding the one file savedFile expects.
        tap(R.id.save_layout);
        assertTrue(shown() instanceof SaveFragment);
        assertNotNull(savedFile());
    }

    @Test
    public void facePartMasksFacesPanelsAndSave() throws Exception {
        // A 280x280 all-blue tmp.png in the crop step's output place, so the part screen opens on
        // it directly.
        picture("AnimalFaceTemp/tmp.png", 280, 280, Color.BLUE);
        activity.getSupportFragmentManager().beginTransaction().replace(CONTENT, new FacePartFragment()).addToBackStack("tag").commit();
        idle();
        // The frame's first child is the FaceMaskView whose result is checked below.
        View frame = view(android.support.design.R.id.image);
        View masked = ((ViewGroup) frame).getChildAt(0);
        View masks = view(R.id.FacePartList_layout), faces = view(R.id.animalList);

        tap(R.id.styleLayout);
        assertEquals(View.VISIBLE, masks.getVisibility());
        assertEquals(View.INVISIBLE, faces.getVisibility());
        // Where the face shows through on the blue photo: left eye, right eye, mouth.
        int[] ids = {R.id.eye_only, R.id.left_eye_mouth, R.id.right_eye_mouth, R.id.mouth_only, R.id.full_face};
        // Digits stand for left eye, right eye and mouth, 1 where the face shows: eye_only gives
        // 110, mouth_only 001.
        String[] shows = {"110", "101", "011", "001", "111"};
        Bitmap look = null;
        for (int i = 0; i < ids.length; i++) {
            tap(ids[i]);
            look = drawn(masked);
            String face = "";
            for (int[] at : new int[][]{{100, 140}, {190, 140}, {140, 230}}) {
                // On the blue photo a non-blue pixel means the face covers that point.
                face += look.getPixel(at[0], at[1]) == Color.BLUE ? "0" : "1";
            }
            assertEquals(shows[i], face);
        }
        // On screen the face is laid in as drawn alone, not into what lies under the view; the
        // result is that composite, at the photo's size.
        int ox = masked.getWidth() - 280 >> 1, oy = masked.getHeight() - 280 >> 1;
        int[] at = new int[2];
        masked.getLocationInWindow(at);
        // Shift binds looser than minus, so ox = (width - 280) / 2, the photo centred in the view:
        // a width of 480 gives 100.
        Bitmap photoArea = Bitmap.createBitmap(look, ox, oy, 280, 280);
        // The same 280x280 area of the window shot, and getResultBitmap, must both equal it.
        assertTrue(photoArea.sameAs(Bitmap.createBitmap(drawn(activity.getWindow().getDecorView()), at[0] + ox, at[1] + oy, 280, 280)));
        assertTrue(photoArea.sameAs(((FaceMaskView) masked).getResultBitmap()));

        tap(R.id.faces);
        assertEquals(View.VISIBLE, faces.getVisibility());
        assertEquals(View.INVISIBLE, masks.getVisibility());
        AdapterView<?> list = (AdapterView<?>) faces;
        assertEquals(34, list.getCount());
        // Each face shows its icon, not the face itself.
        int iconWidth = find(list.getAdapter().getView(0, null, list), ImageView.class).getDrawable().getIntrinsicWidth();
        // Positions 0 and 29 give icons of one width.
        assertEquals(iconWidth, find(list.getAdapter().getView(29, null, list), ImageView.class).getDrawable().getIntrinsicWidth());
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Picking face 1 changes the mouth point.
        assertNotEquals(look.getPixel(140, 230), drawn(masked).getPixel(140, 230));

        saveFails("Insta_Face_Changer", R.id.save_layout);
        tap(R.id.save_layout);
        assertTrue(shown() instanceof SaveFragment);
        assertEquals("Image Successful Saved", ShadowToast.getTextOfLatestToast());
        Bitmap file = savedFile();
        // The saved file has the frame's size, not the 280x280 photo's, and matches the screen at
        // the mouth point.
        assertEquals(frame.getWidth() + "x" + frame.getHeight(), file.getWidth() + "x" + file.getHeight());
        assertEquals(drawn(masked).getPixel(140, 230), file.getPixel(140, 230));
    }

    @Test
    public void pickedDocumentContentFileAndPlainUrisOpenTheEditor() throws Exception {
        EditRulesTest.registerDocumentProviders();
        // Widths 30 to 33 tell the pictures apart: the i-th pick must open a photo 30 + i wide.
        File doc = picture("DCIM/doc.png", 30, 20, Color.RED);
        String content = MediaStore.Images.Media.insertImage(activity.getContentResolver(), picture(31, 20, Color.RED), "t", "d");
        File spaced = picture("DCIM/my pic.png", 32, 20, Color.RED);
        File plain = picture("DCIM/plain.png", 33, 20, Color.RED);
        // A document Uri on the external storage provider, a content Uri, a file Uri whose space
        // Uri.encode writes as %20 while keeping the slashes, and a bare path with no scheme.
        Uri[] picks = {
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/doc.png"),
                Uri.parse(content), Uri.parse("file://" + Uri.encode(spaced.getPath(), "/")), Uri.parse(plain.getPath())};
        for (int i = 0; i < picks.length; i++) {
            tap(R.id.animalFaceOption);
            pick(picks[i]);
            // The Uri's text in the message names the pick that failed.
            assertTrue(picks[i].toString(), shown() instanceof FaceBlendFragment);
            ImageView photo = find(view(R.id.centerContainer), ImageView.class);
            assertEquals(30 + i, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
            // Back returns home, so the next pass starts from the option again.
            activity.onBackPressed();
            assertTrue(shown() instanceof HomeOptionFragment);
        }
    }
}
