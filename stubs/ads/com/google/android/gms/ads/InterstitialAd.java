// Stand-in for the ad SDK's full-screen ad (stubs/ads): ad services are not rebuilt here. With no
// ad server it never has an ad loaded, so the app never calls show().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
