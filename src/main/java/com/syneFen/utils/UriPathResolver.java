package com.syneFen.utils;

import android.content.Context;
import android.net.Uri;

import com.syneFen.uiActivity.CameraPreviewTestActivity;

public class UriPathResolver {

    /**
     * The file path of a picked picture whose Uri is neither content:// nor file://: the _data
     * column when the content resolver finds a row, else the Uri's own path.
     */
    public static String getPath(Uri uri, Context context) {
        String path = CameraPreviewTestActivity.getDataColumn(context, uri, null, null);
        return path != null ? path : uri.getPath();
    }
}
