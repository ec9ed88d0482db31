// Stand-in for the Facebook Audience Network's NativeBannerAd, written from this app's caller
// (AdManager): it loads as NativeAd does (NativeAd.fillNextLoad makes the next native or banner
// load fill) and is bound with an icon only.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAd {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    // As NativeAd's: clicks on the registered views reach the listener.
    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
        register(clickableViews);
    }
}
