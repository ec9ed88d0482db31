/*
 * Builds an ImageView in code, sets it to BitmapCache's saved picture and makes it the whole
 * content, with no layout resource.
 */
package com.syneFen.uiActivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.syneFen.utils.BitmapCache;

/**
 * Shows the picture ResultActivity has just saved.
 */
public class NewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapCache.getSavedBitmap());
        setContentView(imageView);
    }
}
