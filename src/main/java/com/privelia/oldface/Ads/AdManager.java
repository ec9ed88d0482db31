/*
 * Static helpers that request ads from Facebook Audience Network and Google AdMob and report the
 * results through the caller's listener. Native and native-banner loads wait for the ad to arrive,
 * then inflate a layout into the given container, fill it from the ad's fields and bind its click
 * targets. The banner and medium-rectangle creators return an AdView that has already started
 * loading. The two interstitial fields are shared state: AppController.onCreate creates them and
 * starts their first loads, and each show method swaps in a wrapping listener that forwards events
 * and starts the next load after a close or a failure.
 */
package com.privelia.oldface.Ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import faceapp.oldface.ageface.makemeold.oldfacechanger.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"StaticFieldLeak"})
public class AdManager extends AdBase {
    public static boolean adsEnabled = true;
    // Null until AppController.onCreate assigns it; showFacebookInterstitial dereferences it
    // without a check, so it must not be called before that.
    public static InterstitialAd facebookInterstitial;
    // Null until AppController.onCreate creates it and sets its ad unit id; showAdMobInterstitial
    // uses it without a null check.
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public static int loadCount = 0;

    // Returns as soon as the load starts; the container is touched only later, in onAdLoaded. Only
    // errors and successful loads reach the caller's listener: clicks, impressions and media
    // downloads stop at the wrapper.
    public static void loadNativeAd(Context context, final ViewGroup viewGroup, NativeAdListener nativeAdListener) {
        final NativeAd nativeAd = new NativeAd(context, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Any exception thrown by the caller's handler is caught and dropped here, so it
                // never propagates back out of this callback.
                try {
                    nativeAdListener.onError(ad, adError);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The whole render sits in one try block: if a view id is missing or a cast fails,
                // the rest is skipped without a sign, and the caller's final onAdLoaded is never
                // reached.
                try {
                    // When the reported ad is a different object from nativeAd, the caller hears
                    // about it here and again at the end.
                    if (nativeAd != ad) {
                        nativeAdListener.onAdLoaded(ad);
                    }
                    // Releases any views this ad was bound to, before it is bound again below.
                    nativeAd.unregisterView();
                    // Inflating with attachToRoot false gives the unit the container's layout
                    // params, and addView then attaches it by hand. Each successful load appends
                    // another child, and nothing here removes older ones.
                    View nativeAdView = LayoutInflater.from(context).inflate(R.layout.native_ad_unit, viewGroup, false);
                    viewGroup.addView(nativeAdView);
                    // The container is made visible only on success, so a caller can keep it
                    // hidden until an ad arrives.
                    viewGroup.setVisibility(View.VISIBLE);
                    ((LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(context, nativeAd, true), 0);
                    AdIconView adIconView = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
                    TextView titleView = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                    TextView bodyView = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                    MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                    TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                    TextView socialContextView = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                    Button callToActionButton = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                    socialContextView.setText(nativeAd.getAdSocialContext());
                    callToActionButton.setText(nativeAd.getAdCallToAction());
                    // INVISIBLE, not GONE, so the button keeps its space and the layout does not
                    // shift when there is no call to action.
                    callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    titleView.setText(nativeAd.getAdvertiserName());
                    bodyView.setText(nativeAd.getAdBodyText());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                    // Only the icon, the media view and the button respond to clicks; the title,
                    // body and labels are display only.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adIconView);
                    clickableViews.add(mediaView);
                    clickableViews.add(callToActionButton);
                    // The outer container, not the inflated unit, is registered as the ad view;
                    // the SDK renders the ad's media and icon into the two views passed.
                    nativeAd.registerViewForInteraction(viewGroup, mediaView, adIconView, clickableViews);
                    // The caller is told only after every view is filled and registered.
                    nativeAdListener.onAdLoaded(ad);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        // The listener is attached before the load starts, so every outcome of this load reaches
        // it.
        nativeAd.loadAd();
    }

    // Replaces whatever listener the shared interstitial had with one that forwards all six events
    // to the given listener, then calls show(). Each call installs a fresh wrapper, so only the
    // most recent caller is notified.
    public static void showFacebookInterstitial(final InterstitialAdListener dependentInterstitialAdListener) {
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                dependentInterstitialAdListener.onAdClicked(ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                dependentInterstitialAdListener.onAdLoaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                dependentInterstitialAdListener.onError(ad, adError);
                // A new ad is loaded after an error and after dismissal, so the next show has one
                // ready. The listener is cleared first: that load's outcome is not this caller's,
                // and a failed load must not start another.
                AdManager.facebookInterstitial.setAdListener(null);
                AdManager.facebookInterstitial.loadAd();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The caller learns of the dismissal before the listener is cleared and the reload
                // starts.
                dependentInterstitialAdListener.onInterstitialDismissed(ad);
                AdManager.facebookInterstitial.setAdListener(null);
                AdManager.facebookInterstitial.loadAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                dependentInterstitialAdListener.onInterstitialDisplayed(ad);

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                dependentInterstitialAdListener.onLoggingImpression(ad);
            }
        });
        facebookInterstitial.show();
    }


    // Shows the shared AdMob interstitial if it is already loaded. Otherwise it starts a load and
    // at once reports failure with code 1, so the caller never waits when no ad is ready.
    public static void showAdMobInterstitial(final AdListener adMobListener) {
        {
            // Built once per call and captured by the listener, so the reloads after a close or a
            // failure carry the same extras as the fallback load below.
            final Bundle extras = new Bundle();
            // max_ad_content_rating set to G limits the served ads to that content rating.
            extras.putString("max_ad_content_rating", "G");
            // The wrapper listener is installed only on the loaded path; the fallback path below
            // leaves the listener as it is.
            if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // The next interstitial is preloaded on close, before the caller is told,
                        // so a later show can find it loaded. As after a failure, the listener is
                        // cleared first, so that load's failure neither reaches the caller nor
                        // starts another load.
                        adMobInterstitial.setAdListener(null);
                        adMobInterstitial.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                        adMobListener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adMobInterstitial.setAdListener(null);
                        adMobInterstitial.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                        adMobListener.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        adMobListener.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        adMobListener.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        adMobListener.onAdOpened();
                    }
                });
                // Returning here keeps the fallback load and the failure report from running while
                // this ad is on screen.
                adMobInterstitial.show();
                return;
            }
            // This path sets no listener, so the load reports to whatever listener the
            // interstitial already holds, which is none once an earlier show has closed or failed.
            adMobInterstitial.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
            // Failure is reported even though a load is now under way, so the caller can carry on
            // without the ad; a later call may find it loaded.
            adMobListener.onAdFailedToLoad(1);
        }

    }

    // Gives true only when there is an active network that reports itself both available and
    // connected. A missing ConnectivityManager or no active network gives false. The context comes
    // from AppController.getInstance(), so this works only after the Application's onCreate has
    // run.
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isAvailable() && ni.isConnected()) {
                connected = true;
            }
            return connected;
        }
        return false;
    }

    // Returns a BANNER-size AdView whose listener forwards all seven AdMob events one-to-one to
    // the caller's listener, with its first load already requested using the G rating extra. The
    // view is not attached anywhere, so the caller must add it to a layout for it to appear.
    public static AdView createBannerAd(Context context, final AdListener dependentAdListener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                dependentAdListener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                dependentAdListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                dependentAdListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdImpression() {
                dependentAdListener.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                dependentAdListener.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                dependentAdListener.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                dependentAdListener.onAdOpened();
            }
        });
        // The rating extra travels through AdMobAdapter's network extras bundle on this one
        // request only.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
        return adView;
    }

    // Identical to createBannerAd except for the MEDIUM_RECTANGLE size; it uses the same ad unit
    // id string as the banner.
    public static AdView createMediumRectangleAd(Context context, final AdListener dependentAdListener) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                dependentAdListener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                dependentAdListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                dependentAdListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdImpression() {
                dependentAdListener.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                dependentAdListener.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                dependentAdListener.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                dependentAdListener.onAdOpened();
            }
        });
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
        return adView;
    }


    // Counterpart of loadNativeAd for the native banner format. It follows the same asynchronous
    // flow, appends to the container the same way and swallows exceptions the same way, but it
    // uses a different layout, shows no media view or body text, and makes the title and the
    // button its click targets.
    public static void loadNativeBannerAd(Context context, final ViewGroup viewGroup, NativeAdListener nativeAdListener) {
        {
            final NativeBannerAd nativeBannerAd;
            nativeBannerAd = new NativeBannerAd(context, "YOUR_FACEBOOK_NATIVE_BANNER_PLACEMENT_ID");
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        nativeAdListener.onError(ad, adError);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        // As in loadNativeAd, a different reported ad object is announced here as
                        // well as after binding.
                        if (nativeBannerAd != ad) {
                            nativeAdListener.onAdLoaded(ad);
                        }
                        nativeBannerAd.unregisterView();
                        View nativeAdView = LayoutInflater.from(context).inflate(R.layout.native_banner_ad_unit, viewGroup, false);
                        viewGroup.addView(nativeAdView);
                        viewGroup.setVisibility(View.VISIBLE);
                        ((RelativeLayout) nativeAdView.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(context, nativeBannerAd, true), 0);
                        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                        TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                        TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                        AdIconView nativeAdIconView = (AdIconView) nativeAdView.findViewById(R.id.native_icon_view);
                        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        // Unlike loadNativeAd, it registers the inflated unit rather than the
                        // container, with the icon view as the SDK's icon target and no media
                        // view.
                        nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIconView, clickableViews);
                        nativeAdListener.onAdLoaded(ad);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });
            // Returns before the ad arrives; rendering happens later in onAdLoaded.
            nativeBannerAd.loadAd();
        }

    }

}
