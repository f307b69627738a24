/*
 * Lets one class serve as the callback for many unrelated listener interfaces from ads, app
 * review, media playback, file IO and UI code. The constructor fixes kind, target and argument,
 * and nothing changes after that. Most interface methods switch on kind. They forward target and
 * argument, cast to the types the chosen static handler expects, together with the callback's own
 * parameters. The object keeps no results of its own.
 */
package app.ui.dispatch;

import app.ui.callback.ActivityResultListener;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.TemplateHost;

import com.sysalor.ad.adbase.AdResult;
import com.sysalor.ad.admob.AdMobLoader;
import com.sysalor.ad.admob.requestView.AdmobBannerView;
import com.sysalor.ad.admob.requestView.AdmobNativeView;
import com.sysalor.quickart.ui.activity.guide.NativeGuideActivity;
import com.sysalor.quickart.ui.activity.points.NativeRewardTaskActivity;
import com.sysalor.quickart.ui.activity.points.NativeTaskPointTask;
import com.sysalor.quickart.ui.activity.report.NativeReportActivity;
import com.sysalor.quickart.ui.activity.setting.NativeSettingActivity;
import com.sysalor.quickart.ui.activity.template.TemplateFragment;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;


// Shared listener; kind selects which callback the events are forwarded to.
@SuppressWarnings({ "TypeMayBeWeakend", "MisorderedArguments" })
public final class ListenerAdapter implements OnPaidEventListener, IOConsumer, IOSupplier,
                                              ListenerSet.Event,
                                              ListenerSet.IterationFinishedEvent,
                                              DefaultTrackSelector.TrackInfo.Factory,
                                              OnCompleteListener,
                                              ActivityResultListener,
                                              OnApplyWindowInsetsListener {
    // Selects the branch inside whichever callback fires. Any value not named in a switch falls to
    // that method's default branch, so the creator must pair kind with matching target and
    // argument types, or the casts throw ClassCastException.
    public final int kind;

    // Receiver handed to the handler, usually as its first argument; its expected type depends on
    // kind and on which callback runs.
    public final Object target;
    // Second value forwarded to the handler; final, so it is fixed at construction.
    public final Object argument;

    public ListenerAdapter(int discriminator, Object receiver, Object argument) {
        this.kind = discriminator;
        this.target = receiver;
        this.argument = argument;
    }

    @Override
    public void onComplete(Task task) {
        // The roles of target and argument differ across cases. For kind 24 target is the
        // ReviewManager and argument the activity, while the default branch takes the activity as
        // target and the ReviewManager as argument.
        switch (kind) {
            case 24: NativeGuideActivity.onReviewRequestComplete((ReviewManager) target, (NativeGuideActivity) argument, task); break;
            case 25: NativeRewardTaskActivity.onLimitedTaskReviewComplete((NativeRewardTaskActivity) target, (NativeTaskPointTask) argument, task); break;
            default: NativeSettingActivity.onRatingRequestComplete((NativeSettingActivity) target, (ReviewManager) argument, task); break;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // kind is not consulted here: any adapter used for window insets must hold a FrameLayout
        // and a NativeReportActivity. The returned insets are whatever that handler produces.
        return NativeReportActivity.onApplyInsets((FrameLayout) target,
                                                  (NativeReportActivity) argument,
                                                  view, windowInsets);
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Kinds 0 and 1 forward paid events for banner and native ad views, and kinds 20 to 22 for
        // app-open, interstitial and rewarded ads. Every other kind is treated as a rewarded
        // interstitial, so target must then be a RewardedInterstitialAd.
        switch (kind) {
            case 0: AdmobBannerView.reportPaidEvent((AdView) target,
                                                    (AdResult.SuccessAdResult) argument, adValue); break;
            case 1: AdmobNativeView.reportPaidEvent((NativeAd) target,
                                                    (AdResult.SuccessAdResult) argument, adValue); break;
            case 20: AdMobLoader.onSplashPaidEvent((AppOpenAd) target,
                                                   (AdResult.SuccessAdResult) argument, adValue); break;
            case 21: AdMobLoader.onInterstitialPaidEvent((InterstitialAd) target,
                                                         (AdResult.SuccessAdResult) argument, adValue); break;
            case 22: AdMobLoader.onRewardedVideoPaidEvent((RewardedAd) target,
                                                          (AdResult.SuccessAdResult) argument, adValue); break;
            default: AdMobLoader.onRewardedInterstitialPaidEvent(
                    (RewardedInterstitialAd) target, (AdResult.SuccessAdResult) argument, adValue); break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void accept(Object t) {
        // The consumed value t goes last, after target and argument. Kind 3 and the default both
        // take an IOFunction target but differ in whether argument is an IOConsumer or a plain
        // Consumer.
        switch (kind) {
            case 2: IOConsumer.b((IOConsumer<Object>) target, (IOConsumer<Object>) argument, t); break;
            case 3: IOFunction.i((IOFunction) target,
                                 (IOConsumer<? super Object>) argument, t); break;
            default: IOFunction.j((IOFunction) target,
                                  (Consumer<? super Object>) argument, t); break;
        }
    }

    @Override
    public void invoke(Object listener) {
        // ListenerSet calls invoke once for each registered listener, passing that listener in.
        // target carries the event time and argument the payload whose type kind selects, with
        // TrackSelectionParameters as the default.
        switch (kind) {
            case 7: DefaultAnalyticsCollector.U((AnalyticsListener.EventTime) target,
                    (PlaybackParameters) argument, (AnalyticsListener) listener); break;
            case 8: DefaultAnalyticsCollector.j0((AnalyticsListener.EventTime) target,
                    (Player.Commands) argument, (AnalyticsListener) listener); break;
            case 10: DefaultAnalyticsCollector.l0((AnalyticsListener.EventTime) target,
                    (AudioAttributes) argument, (AnalyticsListener) listener); break;
            case 11: DefaultAnalyticsCollector.e0((AnalyticsListener.EventTime) target,
                    (Metadata) argument, (AnalyticsListener) listener); break;
            case 12: DefaultAnalyticsCollector.h0((AnalyticsListener.EventTime) target,
                    (Tracks) argument, (AnalyticsListener) listener); break;
            case 13: DefaultAnalyticsCollector.Y((AnalyticsListener.EventTime) target,
                    (List) argument, (AnalyticsListener) listener); break;
            case 14: DefaultAnalyticsCollector.c0((AnalyticsListener.EventTime) target,
                    (DeviceInfo) argument, (AnalyticsListener) listener); break;
            case 15: DefaultAnalyticsCollector.f((AnalyticsListener.EventTime) target,
                    (VideoSize) argument, (AnalyticsListener) listener); break;
            case 16: DefaultAnalyticsCollector.B((AnalyticsListener.EventTime) target,
                    (CueGroup) argument, (AnalyticsListener) listener); break;
            default: DefaultAnalyticsCollector.r((AnalyticsListener.EventTime) target,
                    (TrackSelectionParameters) argument, (AnalyticsListener) listener); break;
        }
    }

    @Override
    public void invoke(Object listener, FlagSet flagSet) {
        // Called when ListenerSet finishes an iteration, with the flags of the events sent in it.
        // kind is ignored, so target must be the collector and argument the Player.
        DefaultAnalyticsCollector.G((DefaultAnalyticsCollector) target,
                (Player) argument, (AnalyticsListener) listener, flagSet);
    }

    @Override
    public Object get() {
        // Kind 5 wraps an IOSupplier argument, and anything else a plain Supplier; both return the
        // handler's result unchanged.
        switch (kind) {
            case 5: return IOFunction.e((IOFunction) target, (IOSupplier) argument);
            default: return IOFunction.g((IOFunction) target, (Supplier) argument);
        }
    }

    @Override
    public List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupport) {
        // Kind 18 passes an int array argument, and any other kind a String. rendererIndex,
        // trackGroup and formatSupport pass straight through to the handler, whose list is
        // returned.
        switch (kind) {
            case 18: return DefaultTrackSelector.d((DefaultTrackSelector.Parameters) target,
                                                   (int[]) argument, rendererIndex, trackGroup, formatSupport);
            default: return DefaultTrackSelector.b((DefaultTrackSelector.Parameters) target,
                                                   (String) argument, rendererIndex, trackGroup, formatSupport);
        }
    }

    @Override
    public void onResult() {
        // Kind 26 forwards to the refresh handler with the SwipeRefreshLayout. Any other kind
        // treats target as the TemplateHost binding and argument as the fragment.
        switch (kind) {
            case 26: NativeRewardTaskActivity.onRefreshRequested((NativeRewardTaskActivity) target,
                                                                 (SwipeRefreshLayout) argument); break;
            default: TemplateFragment.onHostResult((TemplateHost) target, (TemplateFragment) argument); break;
        }
    }
}
