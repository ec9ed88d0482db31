/*
 * Handles the JPEG bytes the camera delivers after a shot. It decodes them at reduced resolution
 * so the longer side lands near 1024 pixels, then inserts the bitmap into the device image
 * gallery. It also writes a copy to tmp.jpg on external storage. It then stamps the gallery file
 * with an EXIF orientation taken from the static orientation field of CameraPreviewTestActivity,
 * first swapping 90 and 270 for any camera id other than 0. Finally it opens ResultActivity with
 * the gallery URI.
 */
package com.syneFen.photo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.syneFen.uiActivity.CameraPreviewTestActivity;
import com.syneFen.uiActivity.ResultActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureSaver implements Camera.PictureCallback {

    Context context;
    /**
     * Static, so each new PictureSaver overwrites it for every instance, and the id of the most
     * recently built one decides the orientation swap.
     */
    public static int cameraId;
    private Uri savedUri;
    private ExifInterface exif;


    public PictureSaver(Camera camera, Context context, int cameraId) {
        this.context = context;
        PictureSaver.cameraId = cameraId;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
       if (data != null) {
           String tmpPath = Environment.getExternalStorageDirectory().getPath() + "/tmp.jpg";

           //scale down the bitmap to keep max size 1024
           BitmapFactory.Options options = new BitmapFactory.Options();
           // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
           // sample size can be chosen before the real decode.
           options.inJustDecodeBounds = true;

           BitmapFactory.decodeByteArray(data, 0, data.length, options);

           float photoDimension = 1024;

           int maxOut = Math.max(options.outWidth, options.outHeight); // largest out dimension
           System.out.println("out w:" + options.outWidth + " h:" + options.outHeight);
           // Integer division: a 4000x3000 shot gives maxOut 4000 and inSampleSize 4000/1024 = 3,
           // while an 800x600 shot is not above 1024 and stays at 1.
           options.inSampleSize =  photoDimension < maxOut ? maxOut / (int)photoDimension : 1;

           System.out.println("sample size " + options.inSampleSize);
           // Must be reset so the second decode returns pixels; outWidth and outHeight then hold
           // the sampled size.
           options.inJustDecodeBounds = false;
           //creating resized bitmap
           Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

           float scale = Math.max(photoDimension/(float)options.outWidth, photoDimension/(float)options.outHeight);

           Matrix matrix = new Matrix();

           System.out.println("sample out w:" + options.outWidth + " h:" + options.outHeight);

           int maxPossibleSize = Math.min(options.outWidth, options.outHeight);

           // The swap writes back into the shared static field, which the EXIF step further down
           // reads.
           if (cameraId == 0){
               Log.d("zzz", "CameraId:" + cameraId);
           }
           else {
               Log.d("zzz", "CameraId:" + cameraId);
               // swap the EXIF rotation for the front camera
               if (CameraPreviewTestActivity.orientation == ExifInterface.ORIENTATION_ROTATE_90) CameraPreviewTestActivity.orientation = ExifInterface.ORIENTATION_ROTATE_270;
               else if (CameraPreviewTestActivity.orientation == ExifInterface.ORIENTATION_ROTATE_270) CameraPreviewTestActivity.orientation = ExifInterface.ORIENTATION_ROTATE_90;
           }

           //copy the image
           bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

           String insertedUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null); // add img to Gallery;
           // A failed insert (storage full or not allowed) gives null: it is told, and the camera
           // stays open.
           if (insertedUri == null) {
               Toast.makeText(context, "Error Saving Image", Toast.LENGTH_SHORT).show();
               return;
           }
               savedUri = Uri.parse(insertedUri);
               // The gallery entry's file path is looked up through its DATA column because
               // ExifInterface below is opened on a path, not a URI.
               Cursor cursor = context.getContentResolver().query(savedUri, null, null, null, null);
               cursor.moveToFirst();
               String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
               cursor.close();

           try {
               // This is a second copy at quality 100, separate from the gallery entry; a failure
               // here is only printed and the flow continues.
               FileOutputStream fos = new FileOutputStream(tmpPath);

               // save Bitmap
               bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

               fos.close();


           } catch (FileNotFoundException e) {
               e.printStackTrace();
           } catch (IOException e) {
               e.printStackTrace();
           }

           try {
               // The tag is written onto the gallery file after the insert, so viewers can rotate
               // the image by the stored orientation code.
               exif = new ExifInterface(filePath);
               exif.setAttribute("Orientation", "" + CameraPreviewTestActivity.orientation );
               exif.saveAttributes();
           } catch (IOException e) {
               e.printStackTrace();
           }

           System.out.println("uri: " + savedUri);

           Intent intent = new Intent(context, ResultActivity.class);

           intent.putExtra(Intent.EXTRA_STREAM, savedUri);

           // Set before startActivity so the static flag is already false when ResultActivity
           // starts with the URI extra.
           ResultActivity.useImagePath = false;

           context.startActivity(intent);
       }
        else {
           // With no data, nothing is saved and no activity is started.
           System.out.println("no data");
       }
    }
}
