/*
 * Asks at runtime for the storage and camera permissions. It returns true only when no request is
 * needed: below Android M, or when WRITE_EXTERNAL_STORAGE is already granted. Every false return
 * means a request or a rationale dialog is under way, and the user's answer reaches the activity's
 * onRequestPermissionsResult with request code 123.
 */
package com.privelia.oldface.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

public class PermissionHelper {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean requestStoragePermission(Context context, final Activity activity, boolean doAskAgain) {
        String rationale = activity.getResources().getString(R.string.permission_message);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Only the storage permission is checked; CAMERA is requested alongside it, but whether it
        // was granted is not tested here.
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // shouldShowRequestPermissionRationale is false both on the first request and after the
        // user has asked not to be asked again, so both cases request directly. Setting doAskAgain
        // forces a direct request even when a rationale would otherwise be shown.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE") || doAskAgain) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 123);
            return false;
        }
        AlertDialog mAlert = new AlertDialog.Builder(activity).create();
        // The later setCancelable(false) takes effect, so the dialog closes only through its two
        // buttons.
        mAlert.setCancelable(true);
        mAlert.setCancelable(false);
        mAlert.setMessage(rationale + "?");
        // Declining finishes the calling activity.
        mAlert.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        mAlert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which) {
                // Requests the same two permissions with the same code, so the result is handled
                // in the same place as a direct request.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 123);
            }
        });
        mAlert.show();
        return false;
    }
}
