/*
 * Picks the folder for saved photos: a CRE_Photo_Editor subfolder, created if absent, inside the
 * public Pictures directory, or inside the external storage root below API 8. If the lookup or the
 * creation fails, it returns the storage root itself.
 */
package com.syneno.storage;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class PhotoStorage {

    public static File getPhotoDirectory(){
        //check and create the photo directory

        File photoDirectory;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            photoDirectory = Environment.getExternalStorageDirectory();
        } else {
            photoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        // A null public directory skips the subfolder entirely and hands back the storage root.
        if (photoDirectory == null){
            photoDirectory = Environment.getExternalStorageDirectory();
            return photoDirectory;
        }
        else {
            photoDirectory = new File(photoDirectory, "CRE_Photo_Editor");

            if (photoDirectory.exists() == false) {
                //try to create directory
                if (photoDirectory.mkdirs() == false) {
                    photoDirectory = Environment.getExternalStorageDirectory(); // fall back to the default directory
                }
            }
            return photoDirectory;
        }

    }

}
