// Stand-in for Google Mobile Ads' InitializationStatus: the ad service is not rebuilt here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
