// Stand-in for the Google Mobile Ads SDK (not served by the registries here): only the members
// that AppHelper calls. See README.md.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

}
