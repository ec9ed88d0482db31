/*
 * Shows the image held in BitmapCache, with back and share actions and an ad area. Sharing writes
 * that bitmap as a JPEG into a new MediaStore entry and opens a chooser with its Uri and a
 * store-link text. Ads load only when the network is available, trying a Facebook native banner
 * first, falling back to an AdMob banner, and hiding the container if loading throws.
 */
package com.privelia.oldface.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.syneFen.utils.BitmapCache;
import com.google.android.gms.ads.AdListener;
import com.privelia.oldface.Ads.AdManager;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import java.io.OutputStream;

public class SaveFragment extends Fragment {

    ImageView preview;
    RelativeLayout header, footer;
    LinearLayout backButton, shareButton;

    private View rootView;
    private RelativeLayout adContainer;

    public SaveFragment() {

    }

    /**
     * The flags pick the stage: (true, any) loads the native banner, (false, true) adds an AdMob
     * banner, and (false, false) matches neither branch and does nothing, which ends the fallback
     * chain.
     */
    private void loadAd(boolean isFacebook, boolean isAdMobBanner) {
        try {
            if (isFacebook) {
                AdManager.loadNativeBannerAd(getActivity(), adContainer, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A native ad error moves to the AdMob stage.
                        loadAd(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

            } else if (isAdMobBanner) {
                adContainer.addView(AdManager.createBannerAd(getActivity(), new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // An AdMob failure calls the empty final stage, so no further ad is tried.
                        loadAd(false, false);
                    }
                }));
            }
        } catch (Exception e) {
            // Only exceptions thrown during the load calls land here; load errors reported later
            // arrive through the listeners instead.
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.save_fragment, container, false);
        preview = (ImageView) rootView.findViewById(R.id.iv_imageView);

        // The bitmap was put into BitmapCache by FacePartFragment before this fragment was opened.
        preview.setImageBitmap(BitmapCache.getSavedBitmap());
        header = (RelativeLayout) rootView.findViewById(R.id.header);
        footer = (RelativeLayout) rootView.findViewById(R.id.footer);
        backButton = (LinearLayout) rootView.findViewById(R.id.ll_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's back handling instead of popping the back stack
                // directly.
                getActivity().onBackPressed();
            }
        });

        shareButton = (LinearLayout) rootView.findViewById(R.id.ll_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // Each share inserts a new MediaStore entry and writes the image into it as a
                // JPEG, so receiving apps get a content Uri. A failed insert or write is logged and
                // told, and no chooser opens.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "title");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try {
                    OutputStream outstream;
                    outstream = getActivity().getContentResolver().openOutputStream(uri);
                    BitmapCache.getSavedBitmap().compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                    outstream.close();
                } catch (Exception e) {
                    System.err.println(e.toString());
                    Toast.makeText(getActivity(), "Error Sharing Image", Toast.LENGTH_SHORT).show();
                    return;
                }

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The share text is the app name followed by a store link built from this app's
                // package name.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
        // adContainer must be assigned before loadAd runs, because every ad stage adds to it or
        // hides it.
        adContainer = (RelativeLayout) rootView.findViewById(R.id.adView);
        if (AdManager.isNetworkAvailable()) {
            loadAd(true, false);
        }
        return rootView;
    }
}
