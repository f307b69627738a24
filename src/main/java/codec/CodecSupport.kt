package codec

import android.media.MediaCodecList
import android.media.MediaFormat

/** Whether the device's H.264 codecs handle 4K (3840x2160). Written from its callers (MediaInfoUtil). */
object CodecSupport {
    /** True when an AVC encoder (encoder = true) or decoder (false) supports 3840x2160. */
    @JvmStatic
    fun checkSupport(encoder: Boolean): Boolean = try {
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
            info.isEncoder == encoder && info.supportedTypes.any { it.equals(MediaFormat.MIMETYPE_VIDEO_AVC, true) } &&
                info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).videoCapabilities?.isSizeSupported(3840, 2160) == true
        }
    } catch (e: Exception) {
        false
    }
}
