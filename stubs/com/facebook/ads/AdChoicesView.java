// Stand-in for the Facebook Audience Network's AdChoicesView, written from this app's caller
// (AdManager): a plain view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, Ad ad, boolean expandable) {
        super(context);
    }
}
