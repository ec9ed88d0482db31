/*
 * Wires the home screen's controls. Each of the three option buttons sets static flags on
 * MainFragmentActivity, FaceSelection.mode and selectedIndex, then reaches the camera or the image
 * chooser, sometimes after an interstitial picked by the AdManager.loadCount rotation that all
 * three share. The native ad slot asks Facebook first and falls back to an AdMob medium rectangle
 * when that fails. The grid is fed by three parallel lists filled once by populateApps. Each grid
 * tap logs an Answers event and goes through openStorePage.
 */
package com.privelia.oldface.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.syneFen.uiActivity.CameraPreviewTestActivity;
import com.google.android.gms.ads.AdListener;
import com.privelia.oldface.Ads.AdManager;
import com.privelia.oldface.ExpandableHeightGridView;
import com.privelia.oldface.util.FaceSelection;
import com.squareup.picasso.Picasso;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import java.util.ArrayList;

/**
 * Home screen with three entry buttons, a grid of store links, a native ad slot, and rate and share
 * actions.
 */
@SuppressLint("WrongConstant")
public class HomeOptionFragment extends Fragment {

    ImageView funCamButton, animalFaceButton, faceCropButton;
    /**
     * Static, so the value outlives this fragment; both picker buttons reset it to 0 before the
     * chooser opens.
     */
    public static int selectedIndex = 0;

    ExpandableHeightGridView gridView;
    /**
     * appTitles, appIconUrls and appPackages are parallel: index i in each list describes one grid
     * entry, and getView reads all three at the same position.
     */
    ArrayList<String> appTitles = new ArrayList<>();
    ArrayList<String> appIconUrls = new ArrayList<>();
    ArrayList<String> appPackages = new ArrayList<>();
    ScrollView scrollView;
    ImageView placeholderImage;

    @SuppressLint("WrongConstant")
    public static void openStorePage(Activity context, String package_id) {

        if (package_id == null) {

            // Try the Play Store web page first
            try {
                package_id = context.getPackageName();
                final Intent intent = new Intent(Intent.ACTION_VIEW
                        , Uri.parse("http://play.google.com/store/apps/details?id=" + package_id));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Returning here skips the market fallback once the first intent has started.
                return;
            } catch (Exception e) {

            }

            // Fall back to the market:// scheme
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW
                        , Uri.parse("market://details?id=" + package_id));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception error) {
                error.printStackTrace();
            }
        } else {
            // Try the Play Store web page first
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW
                        , Uri.parse("http://play.google.com/store/apps/details?id=" + package_id));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
            }

            // Fall back to the market:// scheme
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW
                        , Uri.parse("market://details?id=" + package_id));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }

    }

    private RelativeLayout nativeAdContainer;


    /**
     * Called with (true, false) from onCreateView. A Facebook error calls it again with (false,
     * true), so at most one fallback to AdMob happens per load. Any exception hides the whole ad
     * container.
     */
    private void loadNativeAd(boolean isFacebook, boolean isAdMob) {
        try {

            // White fill with a 2 px grey border frames the Facebook ad; the AdMob branch clears
            // it again.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.WHITE);
            gd.setStroke(2, 0xFF78909C);
            nativeAdContainer.setBackground(gd);
            if (isFacebook) {
                // The placeholder is hidden while an ad is requested. Only an AdMob failure shows
                // it again; a Facebook failure moves on to AdMob instead.
                placeholderImage.setVisibility(View.GONE);
                AdManager.loadNativeAd(getActivity(), nativeAdContainer, new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadNativeAd(false, true);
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

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
            } else if (isAdMob) {
                placeholderImage.setVisibility(View.GONE);
                nativeAdContainer.setBackground(null);
                nativeAdContainer.addView(
                        AdManager.createMediumRectangleAd(getActivity(), new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                placeholderImage.setVisibility(View.VISIBLE);
                            }
                        })
                );
            }

        } catch (Exception e) {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Opens CameraPreviewTestActivity, sometimes after an interstitial. AdManager.loadCount is
     * shared with showAdThenPickImage and cycles 0,1,2,3,0. At 0 and 2 the camera opens at once. At 1
     * an AdMob interstitial comes first. At 3 a Facebook interstitial comes first, but only if one
     * is already loaded. Every ad callback path must still open the camera, or the tap leads
     * nowhere.
     */
    private void showAdThenCamera() {

        if (AdManager.isNetworkAvailable()) {

            // Case 2 falls to default and opens the camera at once, as case 0 does.
            switch (AdManager.loadCount) {
                case 0:
                    Intent intent = new Intent(getContext(), CameraPreviewTestActivity.class);
                    startActivity(intent);
                    break;

                case 1:

                    AdManager.showAdMobInterstitial(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            startActivity(new Intent(getContext(), CameraPreviewTestActivity.class));
                        }

                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(getContext(), CameraPreviewTestActivity.class));
                        }
                    });
                    break;
                case 3:
                    if (AdManager.facebookInterstitial.isAdLoaded()) {
                        AdManager.showFacebookInterstitial(new InterstitialAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                startActivity(new Intent(getContext(), CameraPreviewTestActivity.class));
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

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                startActivity(new Intent(getContext(), CameraPreviewTestActivity.class));
                            }
                        });
                    } else {
                        startActivity(new Intent(getContext(), CameraPreviewTestActivity.class));
                    }

                    break;
                default:
                    startActivity(new Intent(getContext(), CameraPreviewTestActivity.class));
                    break;

            }
            // The counter advances after every tap while online, whichever branch ran. For
            // example, a tap at 3 shows the Facebook ad if one is loaded, the counter becomes 4,
            // and it is reset to 0. Offline taps open the camera and leave the counter unchanged.
            AdManager.loadCount++;
            if (AdManager.loadCount > 3)
                AdManager.loadCount = 0;
        } else {
            startActivity(new Intent(getContext(), CameraPreviewTestActivity.class));
        }


    }

    /**
     * Same ad rotation as showAdThenCamera, but it ends in MainFragmentActivity.openImageChooser.
     * All three buttons advance the one shared counter.
     */
    private void showAdThenPickImage() {

        if (AdManager.isNetworkAvailable()) {

            // Same cases as showAdThenCamera: 0 and default open the chooser at once, 1 goes
            // through AdMob, and 3 goes through Facebook only when an ad is loaded.
            switch (AdManager.loadCount) {
                case 0:
                    MainFragmentActivity.openImageChooser();

                    break;
                case 1:
                    AdManager.showAdMobInterstitial(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            MainFragmentActivity.openImageChooser();

                        }

                        @Override
                        public void onAdClosed() {
                            MainFragmentActivity.openImageChooser();

                        }
                    });
                    break;
                case 3:
                    if (AdManager.facebookInterstitial.isAdLoaded()) {
                        AdManager.showFacebookInterstitial(new InterstitialAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                MainFragmentActivity.openImageChooser();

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

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                MainFragmentActivity.openImageChooser();

                            }
                        });
                    } else {
                        MainFragmentActivity.openImageChooser();

                    }

                    break;
                default:
                    MainFragmentActivity.openImageChooser();

                    break;

            }
            // Advanced here too, so a tap on any of the three buttons moves the next tap's place
            // in the rotation.
            AdManager.loadCount++;
            if (AdManager.loadCount > 3)
                AdManager.loadCount = 0;
        } else {
            MainFragmentActivity.openImageChooser();

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.home_option_fragment, container, false);

        gridView = view.findViewById(R.id.adGrid);
        scrollView = view.findViewById(R.id.mainScroll);

        // The lists outlive a view that is made again (back from the back stack), so they are
        // filled once.
        if (appTitles.isEmpty())
            populateApps();

        // The grid sits inside the ScrollView, and setExpanded is asked for before the adapter is
        // set.
        gridView.setExpanded(true);
        gridView.setAdapter(new GridAdapter());


        // Half a second later the scroll view is returned to the top, after the first layout with
        // the expanded grid has had time to run.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 500);


        funCamButton = (ImageView) view.findViewById(R.id.funCamOption);
        funCamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags and FaceSelection.mode are all set before the rotation runs, because
                // in case 0 the camera opens within the same click.
                MainFragmentActivity.isAdShown = true;
                MainFragmentActivity.isFaceDetected = false;
                MainFragmentActivity.isCropping = false;
                MainFragmentActivity.isSaving = false;
                // The three buttons differ only in the values written here and in whether they
                // reach the camera or the chooser.
                FaceSelection.mode = 0;
                showAdThenCamera();
            }
        });

        animalFaceButton = (ImageView) view.findViewById(R.id.animalFaceOption);
        animalFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragmentActivity.isAdShown = false;
                MainFragmentActivity.isFaceDetected = false;
                MainFragmentActivity.isCropping = true;
                MainFragmentActivity.isSaving = false;
                selectedIndex = 0;
                // The mode value alone tells this flow apart from the face-crop button, which
                // otherwise sets the same flags.
                FaceSelection.mode = 1999;
                showAdThenPickImage();
            }
        });

        faceCropButton = (ImageView) view.findViewById(R.id.faceCropOption);
        faceCropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the animal-face flow, but a picked picture opens the face crop.
                MainFragmentActivity.isAdShown = false;
                MainFragmentActivity.isFaceDetected = false;
                MainFragmentActivity.isCropping = true;
                MainFragmentActivity.isSaving = false;
                selectedIndex = 0;
                FaceSelection.mode = 2999;
                showAdThenPickImage();
            }
        });
        placeholderImage = view.findViewById(R.id.iv_img);
        nativeAdContainer = (RelativeLayout) view.findViewById(R.id.nativeView);


        // Offline, no ad is requested and the container keeps its layout state, with the
        // placeholder as it was inflated.
        if (AdManager.isNetworkAvailable())
            loadNativeAd(true, false);

        view.findViewById(R.id.iv_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the https store page for this package directly, with no market-scheme
                // fallback and no try block, unlike openStorePage.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                startActivity(goToMarket);

            }
        });
        view.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while building or starting the share chooser is caught and only
                // printed.
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);

                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Old Face Camera App");

                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

                    startActivity(Intent.createChooser(share, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * Adds nine entries in step to the three lists. Any new entry must be added to all three at
     * the same point, or titles, icons and store links shift against each other.
     */
    public void populateApps() {
        appTitles.add("Glitter Photo Effect Video Maker with Music");
        appIconUrls.add("https://lh3.googleusercontent.com/u_qKlndTyY01r02Xq43FL-3YJhflM6tcmdYbwZoctCPPlou4rNWX6XIx1NMwN2OcLfw=s180-rw");
        appPackages.add("glittereffect.videomaker.withmusic.videoeffect.glitterphotoeffect");

        appTitles.add("Nature Photo Effect Video Maker with Music");
        appIconUrls.add("https://lh3.googleusercontent.com/WjnjO67qUTvETU8HmyuregxPXgtgxVfw7IHLyzZuXEl_Cgsh5CeULdOCc9cL0a-T5w=s180-rw");
        appPackages.add("natureeffect.videomaker.withmusic.videoeffect.naturephotoeffect");

        appTitles.add("Rain Photo Effect Video Maker with Music");
        appIconUrls.add("https://lh3.googleusercontent.com/8dsj9v9R6mL4xc6wHDdQWov1gyH-ewsdEIvMnMq0JtUPF_zLTx4oIHRdrrTFr_icHQ=s180-rw");
        appPackages.add("raineffect.videomaker.withmusic.videoeffect.rainphotoeffect.naturephotoeffect");

        appTitles.add("Birthday Video Maker with Music");
        appIconUrls.add("https://lh3.googleusercontent.com/jElHkPPzze3DYchPFmvn041hqgHLwRXT0fuR8oa6ItVT6QsB4AQyUOlNP_1ei-3JipCT=s180-rw");
        appPackages.add("birthdayeffect.videomaker.withmusic.videoeffect.birthdayphotoeffect");

        appTitles.add("Valentine Video Maker With Music");
        appIconUrls.add("https://lh3.googleusercontent.com/XO9rLb0bgbNBaB95EY8VFla2-B5ze5sREa9oZ4W5zE2Nr7anTi5w9oH29tqNRlgaZsou=s180-rw");
        appPackages.add("valentineeffect.videomaker.withmusic.videoeffect.valentinephotoeffect");

        appTitles.add("Lyrical Photo Video Status Maker with Music");
        appIconUrls.add("https://lh3.googleusercontent.com/RqbWad7v8j9N0lAffKyz5l8L_9f254Ll3Q9-7W5RvAwnym3Lzjlidt0ByHSMoJ83Ew=s180-rw");
        appPackages.add("lyricalvideo.photolyrical.videostatusmaker.lyricalvideostatusmaker");

        appTitles.add("Magical Video Status Maker");
        appIconUrls.add("https://lh3.googleusercontent.com/sfsmcmnsCt-GwFuJkNSXU2rLDPqy1n6nPLcnLu_7WxQdXHF1KDiUubJUg9Krqc5OAkw=s180-rw");
        appPackages.add("magicalvideomaker.musicvideo.musicvideomaster.videostatusmaker");

        appTitles.add("RTO Vehicle Info - Gadi No. se Pata Kare Malik Kon");
        appIconUrls.add("https://lh3.googleusercontent.com/Lx1uNo0sWgZ2BptcBG156FyKZmxrC4YSn_la-w5K8E_JhcRtK4mMqQk0gGpOuy4YB-vn=s180-rw");
        appPackages.add("vehicalinformation.vehicleinfo.ownerinfo.rtovehicledetail.vehicleregistrationdetails");

        appTitles.add("All Bank Balance Check");
        appIconUrls.add("https://lh3.googleusercontent.com/03-sIyrblb3wQ2sw55eC6lGfNFP4J5PDst9I0WjxLqVGYxNA4_NjS9vGwiQ88Rui4Uo=s180-rw");
        appPackages.add("bankbalance.balancecheck.bankbalanceenquiry.allbankbalancecheck");


    }

    /**
     * Holds one grid cell's views and is stored as the cell's tag, so a reused cell can reach
     * them.
     */
    public static class ViewHolder {
        public TextView title;
        public ImageView icon;

    }

    private class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GridAdapter() {
            // The inflater is taken from the activity when the adapter is built, so the fragment
            // must be attached at that moment.
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
        }

        public String getTitle(int position) {
            return appTitles.get(position);
        }

        @Override
        public int getCount() {
            // The title list sets the count, so the icon and package lists must be at least as
            // long.
            return appTitles.size();
        }

        @Override
        public Object getItem(int i) {
            return getTitle(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View vi = convertView;
            // On reuse the holder comes from the tag. Its two views are looked up again on every
            // bind and the tag is set again, so a cell always refers to its own children.
            ViewHolder holder = new ViewHolder();

            if (vi == null) {
                holder = new ViewHolder();

                vi = inflater.inflate(R.layout.list_item_type, null);

                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }


            holder.title = (TextView) vi.findViewById(R.id.mtext);
            holder.icon = (ImageView) vi.findViewById(R.id.img);


            vi.setTag(holder);
            holder.title.setText(appTitles.get(position));


            // Picasso loads the icon by URL. The launcher icon shows while it loads and stays if
            // the load fails.
            Picasso.with(getActivity())
                    .load(appIconUrls.get(position))
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(holder.icon);
            // The listener is replaced on every bind, so a reused cell opens the entry at its
            // current position rather than the one it first showed.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped title is logged under the attribute "Click" before the store page
                    // opens.
                    Answers.getInstance().logCustom(new CustomEvent().putCustomAttribute("Click", appTitles.get(position)));

                    openStorePage(getActivity(), appPackages.get(position));
                }
            });

            return vi;
        }

    }

}
