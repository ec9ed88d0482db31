// Stand-in for AdMob's AdRequest, written from this app's callers (AdManager, AppController): no
// network is reachable, so the request's test devices and extras change nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    // The code a load reports to onAdFailedToLoad.
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
