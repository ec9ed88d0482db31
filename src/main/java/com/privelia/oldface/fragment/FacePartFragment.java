/*
 * Builds the face-editing screen: a FaceMaskView is created in code and placed inside the image
 * frame, five buttons choose a mask by number, and a horizontal list chooses a face by its
 * position. Two tab areas toggle which of the two bottom panels is shown, so at most one of them
 * is visible at a time. Saving runs in three steps on SaveImageTask: the frame's drawing is
 * captured on the UI thread, written as a PNG in the background, then read back into BitmapCache
 * before SaveFragment replaces this screen. Back pops the fragment back stack.
 */
package com.privelia.oldface.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syneFen.utils.BitmapCache;
import com.syneFen.views.HorizontalListView;
import com.privelia.oldface.AdBannerView;
import com.privelia.oldface.FacePartAdapter;
import com.privelia.oldface.view.FaceMaskView;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("WrongConstant")
public class FacePartFragment extends Fragment {

    /**
     * Horizontal strip of faces backed by partAdapter; it is looked up only near the end of
     * onCreateView, after the click listeners that use it are set.
     */
    HorizontalListView faceList;

    RelativeLayout header;

    ImageButton eyeOnlyButton, leftEyeMouthButton, rightEyeMouthButton, mouthOnlyButton, fullFaceButton;
    LinearLayout maskButtonsLayout;
    FacePartAdapter partAdapter;
    /**
     * Created in code rather than inflated, then added to imageFrame, so whatever it draws becomes
     * part of the saved capture.
     */
    FaceMaskView cropView;
    /**
     * Its drawing cache is the source of the saved image, so every child drawn in this frame ends
     * up in the PNG.
     */
    FrameLayout imageFrame;
    AdBannerView adBanner;

    public FacePartFragment() {
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_facepart_multimask, container, false);
        // The frame is looked up by an id from the design support library's R class, not the app's
        // R.
        imageFrame = (FrameLayout) v.findViewById(android.support.design.R.id.image);
        cropView = new FaceMaskView(getActivity());
        imageFrame.addView(cropView);
        cropView.invalidate();
        header = (RelativeLayout) v.findViewById(R.id.header);
        // Returning true consumes every touch on the header, so touches there never fall through
        // to the views behind it.
        header.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        partAdapter = new FacePartAdapter(v.getContext());
        adBanner = new AdBannerView(v.getContext());
        eyeOnlyButton = (ImageButton) v.findViewById(R.id.eye_only);
        leftEyeMouthButton = (ImageButton) v.findViewById(R.id.left_eye_mouth);
        rightEyeMouthButton = (ImageButton) v.findViewById(R.id.right_eye_mouth);
        mouthOnlyButton = (ImageButton) v.findViewById(R.id.mouth_only);
        fullFaceButton = (ImageButton) v.findViewById(R.id.full_face);
        maskButtonsLayout = (LinearLayout) v.findViewById(R.id.FacePartList_layout);

        // Each mask button passes a fixed number to loadMask: eyes 1, mouth 2, left eye and mouth
        // 3, right eye and mouth 4, full face 5; what each number draws is decided inside
        // FaceMaskView.
        eyeOnlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.loadMask(1);
            }
        });

        leftEyeMouthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.loadMask(3);
            }
        });

        rightEyeMouthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.loadMask(4);
            }
        });

        mouthOnlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.loadMask(2);
            }
        });

        fullFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.loadMask(5);
            }
        });
        RelativeLayout facesTab = (RelativeLayout) v.findViewById(R.id.faces);
        // Showing the face-part panel hides faceList, so at most one of the two panels is visible.
        // faceList is assigned further down, which is fine because this only runs on a click after
        // onCreateView returns.
        v.findViewById(R.id.styleLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the mask panel is hidden, it is shown and the face list is hidden; when it
                // is already shown, a second tap only hides it, which leaves both panels closed.
                if (maskButtonsLayout.getVisibility() == View.INVISIBLE) {
                    faceList.setVisibility(View.INVISIBLE);
                    maskButtonsLayout.setVisibility(View.VISIBLE);
                } else {
                    maskButtonsLayout.setVisibility(View.INVISIBLE);

                }
            }
        });
        facesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the style tab, with the roles of the two panels swapped.
                if (faceList.getVisibility() == View.INVISIBLE) {
                    faceList.setVisibility(View.VISIBLE);
                    maskButtonsLayout.setVisibility(View.INVISIBLE);
                } else {
                    faceList.setVisibility(View.INVISIBLE);
                }
            }
        });
        faceList = (HorizontalListView) v.findViewById(R.id.animalList);
        faceList.setAdapter(partAdapter);
        faceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list position is passed unchanged as the face index.
                cropView.loadFace(position);
            }
        });
        final RelativeLayout saveLayout = (RelativeLayout) v.findViewById(R.id.save_layout);
        v.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on each tap because an AsyncTask instance can be executed
                // only once.
                new SaveImageTask().execute();
            }
        });
        return v;
    }


    /**
     * Runs the save as onPreExecute (capture the frame on the UI thread), doInBackground (write
     * the file), then onPostExecute (cache, notify, navigate); bitmap, filePath and saved carry
     * the state between these steps.
     */
    class SaveImageTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        Bitmap bitmap = null;
        String filePath = null;
        /**
         * Set from the PNG compress result; it alone decides the success toast and whether
         * SaveFragment is opened.
         */
        boolean saved = false;
        boolean notifyUser = true;

        public String saveImage(Void... voids) {

            // Target folder under the external storage root, created together with any missing
            // parents when absent.
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Insta_Face_Changer");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            try {
                // The name is the current year, month, day, hour, minute and second joined by
                // underscores, plus ".png"; two saves within the same second produce the same
                // path, and FileOutputStream replaces the earlier file.
                filePath = dir.getAbsolutePath()
                        + "/"
                        + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date())
                        + ".png";
                Log.e("file Name", filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If the stream cannot be opened, the outer catch returns with saved still false.
                FileOutputStream fos = new FileOutputStream(filePath);
                try {
                    // PNG is lossless, so the quality of 100 has no effect; if the capture failed
                    // and bitmap is null, the Throwable catch closes the stream and returns with
                    // saved false.
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Throwable e) {
                    e.printStackTrace();
                    fos.close();
                    return null;
                }
                try {
                    fos.close();
                } catch (Throwable ignore) {
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Every path returns null; the outcome is reported only through the saved and filePath
            // fields.
            return null;
        }

        public void onSaveFinished(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The cached bitmap is decoded back from the written file, so SaveFragment shows what
            // was stored on disk rather than the in-memory capture.
            BitmapCache.setSavedBitmap(BitmapFactory.decodeFile(filePath));
            // SaveFragment opens only after a successful write; a failed one is told and stays here.
            if (saved)
                Toast.makeText(FacePartFragment.this.getContext(), "Image Successful Saved", Toast.LENGTH_SHORT).show();
            else {
                Toast.makeText(FacePartFragment.this.getContext(), "Error Saving Image", Toast.LENGTH_SHORT).show();
                return;
            }
            // Replacing the content container and adding the transaction to the back stack lets
            // back return to this editor.
            FacePartFragment.this.getActivity().getSupportFragmentManager().beginTransaction().replace(android.support.design.R.id.content, new SaveFragment()).addToBackStack("tag").commit();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return saveImage(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog appears before the background write starts and is dismissed in
            // onSaveFinished.
            progressDialog = ProgressDialog.show(FacePartFragment.this.getContext(), "Please Wait", "Saving Your Picture", false);
            try {
                // Capture happens here because views may only be touched on the UI thread; the
                // cache is enabled just for the copy, and the mutable ARGB_8888 copy keeps the
                // pixels after disabling the cache discards the cached bitmap.
                imageFrame.setDrawingCacheEnabled(true);
                imageFrame.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                bitmap = imageFrame.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                imageFrame.setDrawingCacheEnabled(false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
