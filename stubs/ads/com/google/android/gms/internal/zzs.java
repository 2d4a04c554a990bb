// Stand-in for the ad SDK's internal class whose log tag the app borrows (stubs/ads).
package com.google.android.gms.internal;

public class zzs {
    public static final String TAG = "Ads";
}
