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

    // Clicks and impressions would be reported by the network; none is reachable.
    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
    }
}
