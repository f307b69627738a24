/*
 * Holds final references to the 36 parts of a screen: frames, image views, text views, two Lottie
 * animations, two RecyclerViews, a NestedScrollView, a SimpleExoPlayerView, two
 * NativeVipConfigMediaView instances, and fields typed adconfig.AdConfigStore and
 * androidx.work.impl.model.g_2. The one constructor copies each argument into its field; nothing
 * is inflated, looked up or validated here.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.ui.activity.vip.view.NativeVipConfigMediaView;
import com.sysalor.quickart.view.exo.SimpleExoPlayerView;

public final class VipActivityBinding {
    public final LinearLayout actionBar;
    public final View bottomDivider;

    public final FrameLayout adContainer;
    /**
     * bannerSlot and extraInfo arrive as the ninth and eighth arguments, the reverse of the order
     * they are declared in.
     */
    public final adconfig.AdConfigStore bannerSlot;
    public final androidx.work.impl.model.g_2 extraInfo;
    public final FrameLayout bottomContainer;
    public final FrameLayout bottomSheet;
    public final AppCompatTextView buyButtonText;
    public final View divider;
    /**
     * nativeAdMedia (fifth argument) and vipMediaView (sixteenth) share the
     * NativeVipConfigMediaView type, so exchanging them compiles and swaps what each field holds.
     */
    public final NativeVipConfigMediaView nativeAdMedia;
    /**
     * loadingAnim and successAnim are the 13th and 14th arguments and are both
     * LottieAnimationView, so only their position tells them apart.
     */
    public final LottieAnimationView loadingAnim;
    public final NativeVipConfigMediaView vipMediaView;

    public final FrameLayout previewContainer;
    public final AppCompatTextView priceText;
    public final AppCompatTextView privacyText;
    public final View dimOverlay;
    public final FrameLayout resultContainer;
    public final AppCompatTextView restoreText;
    /**
     * templateList comes before styleList in the constructor (17th and 18th arguments), although
     * styleList is declared first.
     */
    public final RecyclerView styleList;
    public final LinearLayout tabContainer;
    public final RecyclerView templateList;
    public final AppCompatTextView termsText;
    public final FrameLayout topAdContainer;
    public final View topDivider;
    public final AppCompatTextView trialText;
    public final LinearLayout bottomPanel;
    /**
     * videoPlayer is the 33rd argument, placed right after the run of nine text views.
     */
    public final SimpleExoPlayerView videoPlayer;
    public final FrameLayout rootLayout;
    public final AppCompatImageView backButton;
    public final AppCompatImageView shareButton;
    public final AppCompatImageView closeButton;
    public final LottieAnimationView successAnim;
    public final NestedScrollView scrollContainer;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView discountText;

    /**
     * All 36 parameters are positional, and their order differs from the field order. Nine
     * AppCompatTextView arguments run consecutively from titleText (24th) to discountText (32nd).
     * Passing priceText (26th) and buyButtonText (27th) in each other's places therefore compiles
     * and silently swaps the two labels. No argument is null-checked.
     */
    public VipActivityBinding(FrameLayout rootLayout, AppCompatImageView backButton, LinearLayout bottomPanel, AppCompatImageView shareButton, NativeVipConfigMediaView nativeAdMedia, AppCompatImageView closeButton, FrameLayout adContainer, androidx.work.impl.model.g_2 extraInfo, adconfig.AdConfigStore bannerSlot, FrameLayout topAdContainer, LinearLayout tabContainer, LinearLayout actionBar, LottieAnimationView loadingAnim, LottieAnimationView successAnim, View dimOverlay, NativeVipConfigMediaView vipMediaView, RecyclerView templateList, RecyclerView styleList, NestedScrollView scrollContainer, View divider, FrameLayout previewContainer, FrameLayout resultContainer, FrameLayout bottomContainer, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView priceText, AppCompatTextView buyButtonText, AppCompatTextView restoreText, AppCompatTextView termsText, AppCompatTextView privacyText, AppCompatTextView trialText, AppCompatTextView discountText, SimpleExoPlayerView videoPlayer, View topDivider, View bottomDivider, FrameLayout bottomSheet) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.bottomPanel = bottomPanel;
        this.shareButton = shareButton;
        this.nativeAdMedia = nativeAdMedia;
        this.closeButton = closeButton;
        this.adContainer = adContainer;
        this.extraInfo = extraInfo;
        this.bannerSlot = bannerSlot;
        this.topAdContainer = topAdContainer;
        this.tabContainer = tabContainer;
        this.actionBar = actionBar;
        this.loadingAnim = loadingAnim;
        this.successAnim = successAnim;
        this.dimOverlay = dimOverlay;
        this.vipMediaView = vipMediaView;
        this.templateList = templateList;
        this.styleList = styleList;
        this.scrollContainer = scrollContainer;
        this.divider = divider;
        this.previewContainer = previewContainer;
        this.resultContainer = resultContainer;
        this.bottomContainer = bottomContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.buyButtonText = buyButtonText;
        this.restoreText = restoreText;
        this.termsText = termsText;
        this.privacyText = privacyText;
        this.trialText = trialText;
        this.discountText = discountText;
        this.videoPlayer = videoPlayer;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.bottomSheet = bottomSheet;
    }
}
