// Stand-in for the Google Mobile Ads SDK (not served by the registries here): only the members
// that AppHelper calls. It uses no network: loadAd reports the ad loaded at once, and show()
// only logs. See README.md.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Calls back before returning and ignores the request, while the SDK calls back later,
        // after loading.
        if (adListener != null)
            adListener.onAdLoaded();
    }

    public void show() {
        Log.i("InterstitialAd", "show " + adUnitId);
    }

}
