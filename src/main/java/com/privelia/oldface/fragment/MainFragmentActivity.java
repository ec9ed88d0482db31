/*
 * Hosts the app's fragments in one content container: it starts on HomeOptionFragment, asks for
 * storage permission, and swaps in crop, blend or save fragments as the user moves on. Pictures
 * come back through onActivityResult from the image chooser, the camera or a creative request. A
 * picked URI is resolved to a file path, the first selected path is decoded into BitmapHolder, and
 * FaceSelection.mode picks the next fragment. State is shared through static fields (mainActivity,
 * selectedImagePaths, the flags and the dialog), so onCreate must run before the static
 * openImageChooser is used.
 */
package com.privelia.oldface.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.syneno.storage.PhotoStorage;
import com.syneFen.utils.UriPathResolver;
import com.privelia.oldface.util.BitmapHolder;
import com.privelia.oldface.util.FaceSelection;
import com.privelia.oldface.util.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import io.fabric.sdk.android.Fabric;

/**
 * Applies to the whole class, so the WrongConstant lint check is silenced for every member.
 */
@SuppressLint("WrongConstant")
public class MainFragmentActivity extends FragmentActivity {
    /**
     * onActivityResult switches on these three request codes; PERMISSION_REQUEST is the only code
     * onRequestPermissionsResult acts on.
     */
    static final int CAMERA_REQUEST = 100;
    static final int GALLERY_IMAGE_REQUEST = 99;
    static final int CREATIVE_REQUEST = 121;
    private static final int PERMISSION_REQUEST = 123;
    /**
     * Static, so it outlives any one activity instance; onActivityResult adds paths only while
     * fewer than five are held, and loadSelectedImage empties it right after.
     */
    public static ArrayList<String> selectedImagePaths = new ArrayList<>();

    /**
     * As statics, these flags and the progress dialog are shared by every instance and survive
     * activity recreation.
     */
    public static boolean isCropping = false;
    public static ProgressDialog progressDialog = null;
    public static boolean isFaceDetected = false;
    public static boolean isAdShown = false;
    public static boolean isSaving = false;
    /**
     * Assigned in onCreate; openImageChooser and the gallery branch use it as their activity and
     * context, so both need onCreate to have run first.
     */
    static MainFragmentActivity mainActivity;
    /**
     * The CREATIVE_REQUEST result takes its image path from here, not from the returned intent.
     */
    private static String pendingPhotoPath;
    Bitmap editedBitmap;
    String selectedImageUri;
    /**
     * Handed to the media scanner after camera and creative results, or deleted when the camera is
     * canceled; it is reset to null after each use so a path is handled once.
     */
    String pendingScanPath;
    private String imagePath;
    private File outputFile;
    /**
     * Carried across recreation under the bundle key "imagePath1".
     */
    private String savedImagePath;
    public ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    /**
     * Opens a two-second window in which a second back press on the home fragment exits.
     */
    boolean backPressedOnce = false;
    /**
     * Resolves a URI to a file-system path, or null. On KitKat and later, document URIs from three
     * providers are rewritten into a query target first; others return null. Then content URIs are
     * queried for their _data column, file URIs give their path, and any other scheme gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different in versions since KITKAT (Android 4.4), we need to
        // deal with different Uris.
        if (needToCheckUri && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A docId of "primary:DCIM/a.jpg" splits into ["primary", "DCIM/a.jpg"] and yields
                // the external storage directory plus "/DCIM/a.jpg".
                final String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                // Documents on volumes other than the primary one are not resolved.
                return null;
            } else if (isDownloadsDocument(uri)) {
                // A downloads document id that is not a number, as on newer Android versions,
                // gives null.
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    uri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A docId of "image:37" selects the Images table and becomes the selection
                // argument "37" for "_id=?".
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    uri = null;
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            } else {
                return null;
            }
        }
        // Content URIs that were not document URIs also arrive here, with a null selection, so the
        // URI itself is queried.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, selection, selectionArgs);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
    /**
     * Queries only the _data column and returns its value from the first row; a null cursor or an
     * empty result gives null. getColumnIndexOrThrow throws if the column is absent, and the
     * finally block still closes the cursor.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
    /**
     * The three authority checks compare exact strings; a URI with a null authority matches none
     * of them.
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
     * Being static, it can be called without an activity reference; the pick comes back to
     * onActivityResult as GALLERY_IMAGE_REQUEST.
     */
    public static void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mainActivity.startActivityForResult(Intent.createChooser(intent, "Choose Pic"), GALLERY_IMAGE_REQUEST);
    }
    private void scanMedia(String scanPath) {
        // Null MIME types and no callback: the scan runs asynchronously, and nothing here waits
        // for it.
        MediaScannerConnection.scanFile(this,
                new String[]{scanPath},
                null,
                null);
    }
    /**
     * Gives true only when the file existed and was deleted; a null path makes new File throw
     * NullPointerException, which gives false.
     */
    private boolean deleteImageFile(String scanPath) {
        try {
            File file = new File(scanPath);
            if (file.exists()) {
                return file.delete();
            }

        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }
    public void setEditedBitmap(Bitmap mutableBitmap) {
        // Stores a mutable ARGB_8888 copy, so later edits do not touch the caller's bitmap.
        this.editedBitmap = mutableBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
    /**
     * Decodes only the first path and then clears the list, so any later paths are dropped. If the
     * file cannot be decoded, decodeFile gives null and that null is stored.
     */
    public void loadSelectedImage() {
        if (selectedImagePaths.size() > 0) {
            BitmapHolder.setBitmap(BitmapFactory.decodeFile(selectedImagePaths.get(0)));
            selectedImagePaths.clear();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled; other result codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CREATIVE_REQUEST:

                    imagePath = pendingPhotoPath;
                    try {
                        // An empty or unset pending path shows a toast and returns early, so the
                        // media scan further down is skipped.
                        if (imagePath == null || imagePath.equals("")) {
                            Toast.makeText(this, "Memory is Low.", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            Uri selectedImage = Uri.parse(imagePath);
                            if (selectedImage != null) {
                                try {
                                    // Because loadSelectedImage clears the list right afterwards,
                                    // it normally holds at most one path here.
                                    if (selectedImagePaths.size() < 5) {
                                        selectedImagePaths.add(imagePath);
                                    }
                                    loadSelectedImage();
                                    FragmentTransaction fragmentTransaction;
                                    // Any mode other than 1999 leads to the crop fragment in this
                                    // branch.
                                    if (FaceSelection.mode != 1999) {
                                        // Putting the transaction on the back stack lets
                                        // onBackPressed pop back to the previous fragment.
                                        fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(R.id.content, new FaceCropFragment()).addToBackStack("tag");
                                    } else {
                                        fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(R.id.content, new FaceBlendFragment()).addToBackStack("tag");
                                    }
                                    fragmentTransaction.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("CATCH", "ERROR");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        final Bundle extras = data.getExtras();
                    }
                    // Reached whenever the pending path was non-empty, even if loading failed
                    // inside the inner try.
                    scanMedia(pendingScanPath);
                    pendingScanPath = null;
                    break;
                case GALLERY_IMAGE_REQUEST:
                    try {
                        if (resultCode == RESULT_OK) {
                            if (data != null) {
                                Uri readContenturi = data.getData();
                                selectedImageUri = readContenturi != null ? readContenturi.toString() : null;
                                Log.d("selectedimage", "selectedimage =" + readContenturi);
                                if (readContenturi != null) {
                                    String mImagePath = null;
                                    if (readContenturi.toString().startsWith("content://")) {
                                        mImagePath = getPathFromUri(mainActivity, readContenturi);
                                    } else if (readContenturi.toString().startsWith("file://")) {
                                        mImagePath = Uri.decode(readContenturi.toString()).replace("file://", "");
                                    } else {
                                        mImagePath = UriPathResolver.getPath(readContenturi, mainActivity);
                                    }

                                    imagePath = mImagePath;
                                    if (imagePath != null) {
                                        File imageFile = new File(imagePath);
                                        // A resolved path may not point to a file that exists, so
                                        // this check turns that case into a toast.
                                        if (imageFile.exists()) {
                                            Uri imageUri = Uri.parse(imagePath);
                                            if (imageUri != null) {
                                                try {
                                                    if (selectedImagePaths.size() < 5) {
                                                        selectedImagePaths.add(imagePath);
                                                    }
                                                    loadSelectedImage();
                                                    // Unlike the creative branch, only modes 1999 and
                                                    // 2999 change fragments here. Each one first loads
                                                    // the full picture into FaceSelection.selectedBitmap
                                                    // through a file URI; an IOException from that lands
                                                    // in the catch below.
                                                    if (FaceSelection.mode == 1999) {
                                                        FaceSelection.selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(imagePath)));
                                                        getSupportFragmentManager().beginTransaction().replace(R.id.content, new FaceBlendFragment()).addToBackStack("tag").commit();
                                                    } else if (FaceSelection.mode == 2999) {
                                                        FaceSelection.selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(imagePath)));
                                                        getSupportFragmentManager().beginTransaction().replace(R.id.content, new FaceCropFragment()).addToBackStack("tag").commit();
                                                    } else {
                                                        final Bundle extras = data.getExtras();
                                                        scanMedia(pendingScanPath);
                                                        pendingScanPath = null;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.e("CATCH", "ERROR");
                                                }
                                            }
                                        } else {
                                            Toast.makeText(mainActivity, "Impossible to find image.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(mainActivity, "Error Fetching Image", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mainActivity, "Impossible to find image.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();

                        Toast.makeText(mainActivity, "Picture Size is Too Big", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CAMERA_REQUEST:
                    // The camera result only triggers the scan of the prepared file.
                    if (data != null) {
                        final Bundle extras = data.getExtras();
                    }
                    scanMedia(pendingScanPath);
                    pendingScanPath = null;
                    break;

            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                // A canceled capture leaves the prepared file behind, so it is deleted and the
                // path forgotten; canceled results for other requests are ignored.
                case CAMERA_REQUEST:
                    Toast.makeText(this, "Canceled", Toast.LENGTH_SHORT).show();
                    if (pendingScanPath != null) {
                        deleteImageFile(pendingScanPath); // Clean up uncaptured scandir file.
                        pendingScanPath = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
        if (f instanceof HomeOptionFragment) {
            if (!backPressedOnce) {
                backPressedOnce = true;
                Toast.makeText(this, "Press again to exit...!", Toast.LENGTH_SHORT).show();
                // Clears the flag 2000 ms later, so a press after that counts as a first press
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            } else {
                // Ends the whole process, not only this activity.
                System.exit(0);
            }
        } else if (f instanceof FaceBlendFragment || f instanceof FacePartFragment || f instanceof FaceCropFragment || f instanceof SaveFragment) {
            f.getFragmentManager().popBackStack();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature must come before setContentView, or requesting the
        // feature throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(faceapp.oldface.ageface.makemeold.oldfacechanger.R.layout.activity_mainfrag_content);
        Fabric.with(this, new Crashlytics());

        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        HomeOptionFragment homeFragment = new HomeOptionFragment();
        // Home goes on the back stack too, so popping the first editing fragment returns to it.
        mFragmentTransaction.replace(R.id.content, homeFragment).addToBackStack("tag");
        mFragmentTransaction.commit();
        outputFile = PhotoStorage.getPhotoDirectory();
        Log.i("list", "" + imageList.size());
        mainActivity = this;
        // The static list may still hold paths from an earlier instance, so it starts empty.
        selectedImagePaths.clear();

        // A dialog left in the static field by an earlier instance is dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // This request's answer comes back through onRequestPermissionsResult.
        PermissionHelper.requestStoragePermission(MainFragmentActivity.this, this, true);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        PermissionHelper.requestStoragePermission(getApplicationContext(), this, false);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedImagePath = savedInstanceState.getString("imagePath1");
        Log.d("check", "OnRestoreInsatance:" + savedImagePath);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath1", savedImagePath);
        Log.d("check", "OnSaveInstance:" + savedImagePath);
    }
}
