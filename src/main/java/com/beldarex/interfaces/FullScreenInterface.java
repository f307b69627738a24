package com.beldarex.interfaces;

import android.view.View;

/**
 * The full-screen export page's ad slot: what it shows while an export runs (the ad, the default
 * view, or the next ad sliding in). Written from FullScreenExportActivity, which implements it.
 */
public interface FullScreenInterface {
    void onShowAdView();

    void onShowDefView();

    void onScrollAdView(View adView);
}
