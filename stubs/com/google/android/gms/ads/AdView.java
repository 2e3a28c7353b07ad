// Stand-in for Google Mobile Ads' AdView: the ad service is not rebuilt here and no registry here
// serves it. It inflates from a layout and shows nothing; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
