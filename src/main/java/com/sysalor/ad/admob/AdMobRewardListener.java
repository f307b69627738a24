/*
 * Adapts the reward callback for the loader. When the user earns a reward, the listener, success
 * result, loader and reward item are passed unchanged to one of two static AdMobLoader handlers.
 */
package com.sysalor.ad.admob;

import com.sysalor.ad.adbase.AdResult;
import com.sysalor.ad.adbase.interfaces.AdListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class AdMobRewardListener implements OnUserEarnedRewardListener {
    // Selects which loader callback receives the reward
    public final int kind;
    public final AdListener listener;
    public final AdResult.SuccessAdResult result;
    public final AdMobLoader loader;

    public AdMobRewardListener(AdListener adListener, AdResult.SuccessAdResult successAdResult, AdMobLoader adMobLoader, int kind) {
        this.kind = kind;
        this.listener = adListener;
        this.result = successAdResult;
        this.loader = adMobLoader;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        switch (this.kind) {
            case 0:
                AdMobLoader.onRewardedVideoReward(this.listener, this.result, this.loader, rewardItem);
                break;
            // Any kind other than 0, not just 1, goes to the rewarded-interstitial handler.
            default:
                AdMobLoader.onRewardedInterstitialReward(this.listener, this.result, this.loader, rewardItem);
                break;
        }
    }
}
