// Stand-in for the Google Mobile Ads SDK's NativeExpressAdView: an empty view whose ad never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Listener dropped; the SDK keeps it.
     */
    public void setAdListener(AdListener adListener) {
    }
}
