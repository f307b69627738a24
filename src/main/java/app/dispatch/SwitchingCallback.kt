package app.dispatch

import androidx.media3.common.DebugViewProvider
import androidx.media3.common.FlagSet
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.image.BitmapFactoryImageDecoder
import androidx.media3.exoplayer.source.chunk.ChunkExtractor
import androidx.media3.exoplayer.source.chunk.MediaParserChunkExtractor
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.media3.extractor.mp3.Mp3Extractor

import com.applovin.impl.d3
import com.applovin.impl.k3
import com.applovin.impl.m3
import com.applovin.impl.sdk.ad.b_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.u2_2
import com.applovin.impl.y4
import com.sysalor.ad.admob.AdMobLoader
import com.sysalor.quickart.utils.AppPrefs
import com.google.android.gms.ads.MuteThisAdListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import java.lang.reflect.Constructor

import m.a_2

import org.apache.commons.io.function.IOFunction

/**
 * Shared callback whose behaviour for several interfaces is selected by [kind].
 */
class SwitchingCallback(val kind: Int) :
    IOFunction<Any?, Any?>,
    DebugViewProvider,
    ListenerSet.Event<Any>,
    CacheKeyFactory,
    ListenerSet.IterationFinishedEvent<Any>,
    BitmapFactoryImageDecoder.BitmapDecoder,
    ChunkExtractor.Factory,
    DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier,
    Id3Decoder.FramePredicate, a_2<y4>, k3.a_2<Any>,
    MuteThisAdListener, OnCompleteListener<Any> {

    /**
     * Unlisted kinds fall through to u2_2.u, so an unexpected kind never fails here on its own;
     * every branch except 0 casts p0 to y4, and a null or other type throws.
     */
    override fun apply(p0: Any?): Any? = when (kind) {
        // Kind 0 is the only branch that accepts any input type.
        0 -> IOFunction.c(p0)
        11 -> d3.i(p0 as y4)
        13 -> b_2.O(p0 as y4)
        14 -> b_2.J(p0 as y4)
        15 -> b_2.P(p0 as y4)
        16 -> b_2.I(p0 as y4)
        17 -> b_2.B(p0 as y4)
        18 -> b_2.u(p0 as y4)
        19 -> b_2.z(p0 as y4)
        20 -> AppLovinNativeAdImpl.u(p0 as y4)
        21 -> u2_2.t(p0 as y4)
        22 -> u2_2.w(p0 as y4)
        23 -> u2_2.v(p0 as y4)
        24 -> u2_2.x(p0 as y4)
        25 -> u2_2.z(p0 as y4)
        else -> u2_2.u(p0 as y4)
    }

    override fun buildCacheKey(dataSpec: DataSpec) = CacheKeyFactory.f(dataSpec)

    override fun createProgressiveMediaExtractor(streamType: Int, format: Format,
        exposeCea608WhenMissingDeclarations: Boolean, closedCaptionFormats: List<Format>,
        output: TrackOutput, playerId: PlayerId
    ): ChunkExtractor = MediaParserChunkExtractor.a(
        streamType, format, exposeCea608WhenMissingDeclarations, closedCaptionFormats, output, playerId
    )

    override fun onAdMuted() {
        AdMobLoader.handleAdMuted()
    }

    /**
     * Only kind 9 uses the Id3Decoder predicate; every other kind uses the Mp3Extractor one.
     */
    override fun evaluate(size: Int, id: Int, major: Int, minor: Int, patch: Int): Boolean = when (kind) {
        9 -> Id3Decoder.a(size, id, major, minor, patch)
        else -> Mp3Extractor.b(size, id, major, minor, patch)
    }

    override fun onComplete(task: Task<Any>) {
        when (kind) {
            // Kind 28 stores the id only for a successful task with a non-null string result.
            28 -> try {
                if (task.isSuccessful) {
                    val str = task.result as String?
                    if (str != null) {
                        AppPrefs.putString("firebase_id", str)
                    }
                }
            } catch (th: Throwable) {
                // Any failure, including a non-string result, is printed rather than rethrown, so
                // completion never propagates an exception.
                th.printStackTrace()
            }
            else -> {
                if (task.isSuccessful) {
                    val str = task.result as String?
                }
            }
        }
    }

    /**
     * The cast is to a nullable Long, so null passes through while other types throw.
     */
    override fun a(obj: Any?): Any? = m3.c(obj as Long?)

    /**
     * Kind 7 selects the first constructor; every other kind gets the second.
     */
    override fun getConstructor(): Constructor<*> = when (kind) {
        7 -> DefaultExtractorsFactory.b()
        else -> DefaultExtractorsFactory.c()
    }

    override fun getDebugPreviewSurfaceView(width: Int, height: Int) =
        DebugViewProvider.d(width, height)

    /**
     * Any listener that is not a Player.Listener throws on the cast.
     */
    override fun invoke(listener: Any?) {
        (listener as Player.Listener).onRenderedFirstFrame()
    }

    override fun invoke(listener: Any?, flags: FlagSet) {
        DefaultAnalyticsCollector.n0(listener as AnalyticsListener, flags)
    }

    /**
     * The helper takes length before data, the reverse of this method's order.
     */
    override fun decode(data: ByteArray, length: Int) =
        BitmapFactoryImageDecoder.Factory.a(length, data)
}
