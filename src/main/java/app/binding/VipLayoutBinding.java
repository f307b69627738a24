/*
 * Holds final references to the views of a layout that combines media, pricing text, lists,
 * animations and a video player, plus two fields, statusInfo and priceInfo, held the same way. No
 * inflation happens here. The caller builds every piece and passes all thirty-six to the
 * constructor, which only stores them.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.billing2.MultiTypeHandler;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.ui.activity.vip.view.NativeVipConfigMediaView;
import com.sysalor.quickart.view.exo.SimpleExoPlayerView;

public final class VipLayoutBinding {
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final AppCompatImageView closeImage;

    @NonNull
    public final LinearLayout contentRow;

    @NonNull
    public final AppCompatImageView backImage;

    /**
     * mediaView and bannerView share the NativeVipConfigMediaView type, so only argument position
     * decides which one each field gets.
     */
    @NonNull
    public final NativeVipConfigMediaView mediaView;

    @NonNull
    public final AppCompatImageView playImage;

    @NonNull
    public final FrameLayout mediaFrame;

    /**
     * It is held by reference like the views, and the binding calls nothing on it.
     */
    @NonNull
    public final androidx.work.impl.model.g_2 statusInfo;

    /**
     * Like statusInfo, it is only stored and is never read inside this class.
     */
    @NonNull
    public final MultiTypeHandler priceInfo;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final LinearLayout buttonRowA;

    @NonNull
    public final LinearLayout buttonRowB;

    /**
     * loadingAnimation and successAnimation are both LottieAnimationView and sit next to each
     * other in the constructor, so swapping them compiles and wires each field to the other's
     * view.
     */
    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final LottieAnimationView successAnimation;

    /**
     * dimView, separatorView, topDivider and bottomDivider are plain View slots that accept any
     * view type.
     */
    @NonNull
    public final View dimView;

    @NonNull
    public final NativeVipConfigMediaView bannerView;

    /**
     * listView and gridView are both RecyclerViews, and nothing here sets a layout manager or
     * adapter for either.
     */
    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final RecyclerView gridView;

    /**
     * This is the only NestedScrollView; which views it contains is decided by the layout, not
     * here.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final View separatorView;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final FrameLayout frameThree;

    /**
     * Nine AppCompatTextView fields, from titleText to privacyText, form one unbroken block of
     * arguments, the longest run of a single type in the constructor.
     */
    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView priceText;

    @NonNull
    public final AppCompatTextView priceOldText;

    @NonNull
    public final AppCompatTextView priceNewText;

    @NonNull
    public final AppCompatTextView buyText;

    @NonNull
    public final AppCompatTextView restoreText;

    @NonNull
    public final AppCompatTextView termsText;

    @NonNull
    public final AppCompatTextView privacyText;

    /**
     * It is passed in fully built, and the binding neither prepares nor releases a player for it.
     */
    @NonNull
    public final SimpleExoPlayerView videoView;

    @NonNull
    public final View topDivider;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final FrameLayout footerFrame;

    public VipLayoutBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull AppCompatImageView closeImage,
            @NonNull LinearLayout contentRow,
            @NonNull AppCompatImageView backImage,
            @NonNull NativeVipConfigMediaView mediaView,
            @NonNull AppCompatImageView playImage,
            @NonNull FrameLayout mediaFrame,
            @NonNull androidx.work.impl.model.g_2 statusInfo,
            @NonNull MultiTypeHandler priceInfo,
            @NonNull FrameLayout overlayFrame,
            @NonNull LinearLayout buttonRowA,
            @NonNull LinearLayout buttonRowB,
            @NonNull LottieAnimationView loadingAnimation,
            @NonNull LottieAnimationView successAnimation,
            @NonNull View dimView,
            @NonNull NativeVipConfigMediaView bannerView,
            @NonNull RecyclerView listView,
            @NonNull RecyclerView gridView,
            @NonNull NestedScrollView scrollView,
            @NonNull View separatorView,
            @NonNull FrameLayout frameOne,
            @NonNull FrameLayout frameTwo,
            @NonNull FrameLayout frameThree,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatTextView priceText,
            @NonNull AppCompatTextView priceOldText,
            @NonNull AppCompatTextView priceNewText,
            @NonNull AppCompatTextView buyText,
            @NonNull AppCompatTextView restoreText,
            @NonNull AppCompatTextView termsText,
            @NonNull AppCompatTextView privacyText,
            @NonNull SimpleExoPlayerView videoView,
            @NonNull View topDivider,
            @NonNull View bottomDivider,
            @NonNull FrameLayout footerFrame) {

        // The assignments follow parameter order one for one. Adding a view therefore means a new
        // field, a new parameter at the matching spot and a new line here.
        this.rootFrame = rootFrame;
        this.closeImage = closeImage;
        this.contentRow = contentRow;
        this.backImage = backImage;
        this.mediaView = mediaView;
        this.playImage = playImage;
        this.mediaFrame = mediaFrame;
        this.statusInfo = statusInfo;
        this.priceInfo = priceInfo;
        this.overlayFrame = overlayFrame;
        this.buttonRowA = buttonRowA;
        this.buttonRowB = buttonRowB;
        this.loadingAnimation = loadingAnimation;
        this.successAnimation = successAnimation;
        this.dimView = dimView;
        this.bannerView = bannerView;
        this.listView = listView;
        this.gridView = gridView;
        this.scrollView = scrollView;
        this.separatorView = separatorView;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.priceOldText = priceOldText;
        this.priceNewText = priceNewText;
        this.buyText = buyText;
        this.restoreText = restoreText;
        this.termsText = termsText;
        this.privacyText = privacyText;
        this.videoView = videoView;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.footerFrame = footerFrame;
    }
}
