// Stand-in for Google Mobile Ads' MobileAds: the ad service is not rebuilt here. With no ad service,
// initialization does nothing and never completes; no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
