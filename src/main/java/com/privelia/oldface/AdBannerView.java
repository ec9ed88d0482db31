package com.privelia.oldface;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view for a banner ad.
 */
public class AdBannerView extends FrameLayout {

    public AdBannerView(Context context) {
        super(context);
    }
}
