/*
 * Shows the bitmap held by BitmapHolder in a zoom view, puts a blurred copy of the same bitmap
 * behind it, and lets a horizontal gallery apply adjustments to the crop view. Saving runs in
 * three steps on two threads. The zoom view's drawing is captured on the UI thread, written as a
 * PNG to external storage in the background, then decoded again and handed to MainFragmentActivity
 * before FacePartFragment replaces this fragment. PreviewTask runs once each time the view is
 * built. SaveFaceTask runs once per save tap.
 */
package com.privelia.oldface.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privelia.oldface.util.BitmapHolder;
import com.privelia.oldface.util.StackBlur;
import com.privelia.oldface.view.CropControlBar;
import com.privelia.oldface.view.HorizontalView;
import com.privelia.oldface.view.ImageCropView;
import com.privelia.oldface.view.ZoomViewMaker;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import java.io.File;
import java.io.FileOutputStream;

public class FaceCropFragment extends Fragment {

    LinearLayout backButton;

    CropControlBar controlBar;
    HorizontalView galleryView;
    ImageCropView cropView;
    FrameLayout imageFrame;
    ZoomViewMaker zoomView;
    private LinearLayout saveButton;


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facecrop, container, false);

        backButton = (LinearLayout) view.findViewById(R.id.fl_back);
        imageFrame = view.findViewById(android.support.design.R.id.image);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });
        controlBar = (CropControlBar) view.findViewById(R.id.control_bar);
        galleryView = (HorizontalView) view.findViewById(R.id.gallery);
        cropView = (ImageCropView) view.findViewById(R.id.facecrop);
        saveButton = view.findViewById(R.id.save);
        // zoomView is looked up inside cropView rather than in the root view, so it can only be
        // found after cropView is assigned.
        zoomView = (ZoomViewMaker) cropView.findViewById(R.id.img_pic);
        cropView.setModel(1);


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task each tap, because an AsyncTask instance can be executed only once.
                new SaveFaceTask().execute();
            }
        });
        galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gallery position is passed on unchanged, so the gallery's item order must
                // match the indexes applyAdjustment expects.
                cropView.applyAdjustment(position);
            }
        });
        // Cleared first so that a view built again, for example on return from the back stack,
        // does not hold the previous picture as well.
        zoomView.clearAll();
        Bitmap bitmap = BitmapHolder.getBitmap();
        zoomView.addBitmap(getActivity(), bitmap);
        // The same bitmap feeds both the sharp zoom image and the blurred background built by
        // PreviewTask.
        new PreviewTask(bitmap).execute();
        return view;
    }


    @SuppressLint("StaticFieldLeak")
    class SaveFaceTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        Bitmap croppedBitmap = null;
        private String savedPath;
        boolean saved = false;

        public SaveFaceTask() {
            // Built in the constructor on the thread that creates the task, here the click
            // handler's UI thread, and already showing as an indeterminate dialog.
            progressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Processing...", true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // mkdirs also creates any missing parent folders; its result is not checked.
            File cropdir = new File(Environment.getExternalStorageDirectory().toString() + "/AnimalFaceTemp");
            if (!cropdir.exists()) {
                cropdir.mkdirs();
            }
            try {
                // The file name is fixed, so each successful save overwrites the last one.
                savedPath = cropdir.getAbsolutePath() + "/tmp.png";
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                FileOutputStream out = new FileOutputStream(savedPath);
                try {
                    // compress returns false when it fails, and that leaves saved false. The
                    // quality value is ignored for PNG, which is lossless.
                    saved = croppedBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // On a throw the stream is closed and the task ends with saved still false.
                    out.close();
                    return null;
                }
                try {
                    out.close();
                } catch (Throwable throwable) {
                    // close failures are ignored
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            this.onSaveFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog.show();
                zoomView.setDrawingCacheEnabled(true);
                // The cache bitmap is copied before destroyDrawingCache releases it, so
                // croppedBitmap keeps its own pixels as an immutable ARGB_8888 copy.
                croppedBitmap = zoomView.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
                zoomView.destroyDrawingCache();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when the capture throws, so the view never keeps its drawing cache
                // switched on.
                zoomView.setDrawingCacheEnabled(false);
            }
        }

        public void onSaveFinished(Void result) {
            progressDialog.dismiss();
            // A failed capture or write is told, and the crop stays open: tmp.png may be missing
            // or left from an earlier save.
            if (!saved) {
                Toast.makeText(getActivity(), "Error Saving Image", Toast.LENGTH_SHORT).show();
                return;
            }
            MainFragmentActivity activity = (MainFragmentActivity) getActivity();
            // The picture passed on is decoded from the saved file, not taken from croppedBitmap.
            activity.setEditedBitmap(BitmapFactory.decodeFile(savedPath));
            // Added to the back stack, so back from FacePartFragment returns to this crop screen.
            activity.getSupportFragmentManager().beginTransaction().replace(android.support.design.R.id.content, new FacePartFragment()).addToBackStack("tag").commit();

        }

    }

    @SuppressLint("StaticFieldLeak")
    public class PreviewTask extends AsyncTask<Void, Void, Void> {
        Bitmap source;
        Drawable previewDrawable;
        ProgressDialog progressDialog;

        public PreviewTask(Bitmap source) {
            this.source = source;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Blurring with radius 50 runs off the UI thread; the result is wrapped as a Drawable
            // so onPostExecute only has to set it.
            previewDrawable = new BitmapDrawable(StackBlur.blur(source, 50));
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Set on the UI thread once the blur is done, before the loading dialog closes.
            zoomView.setBackground(previewDrawable);
            progressDialog.dismiss();
        }
    }
}
