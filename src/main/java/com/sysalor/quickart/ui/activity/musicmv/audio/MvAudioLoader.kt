/*
 * Turns a song path, content URI or remote URL into an MvAudioClip holding its duration and a
 * waveform for display. load reads the duration first, from a cached download when one exists, and
 * reports it through onDurationResolved. It then downloads remote audio into an MD5-named cache
 * file and decodes the local copy with MediaExtractor and MediaCodec into one mono peak per 200
 * ms. Failures degrade instead of throwing: an unreadable duration gives an empty clip, and a
 * failed download or a decode that fails or exceeds three seconds gives a placeholder with a
 * random waveform. shouldContinue is checked after each slow step so a caller can abandon a stale
 * load.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.app.Application
import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.util.Random
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object MvAudioLoader {
    private const val CACHE_DIR_NAME = "music_mv_audio_cache"
    private const val DEFAULT_REMOTE_FILE_NAME = "material_music.mp3"
    private const val DURATION_READ_TIMEOUT_MS = 15_000L
    private const val LOAD_TIMEOUT_MS = 3_000L
    private const val DEQUEUE_TIMEOUT_US = 10_000L
    private const val WAVEFORM_POINTS_PER_SECOND = 5
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun getCachedFile(context: Context, url: String): File? {
        // A zero-length file counts as missing, so an empty leftover is downloaded again.
        return getCacheFile(context, url).takeIf { it.isFile && it.length() > 0L }
    }

    suspend fun downloadRemoteAudio(context: Context, source: String): File? {
        return withContext(Dispatchers.IO) {
            downloadRemoteAudioToCache(context, source)
        }
    }

    suspend fun load(
        application: Application,
        source: String,
        startMs: Long,
        shouldContinue: () -> Boolean,
        onDurationResolved: ((durationMs: Long, startMs: Long) -> Unit)? = null,
    ): MvAudioClip? {
        val appContext = application.applicationContext
        val cachedRemoteFile = if (isRemoteUrl(source)) {
            withContext(Dispatchers.IO) {
                getCachedFile(appContext, source)
            }
        } else {
            null
        }
        val readSource = cachedRemoteFile?.absolutePath ?: source
        val durationMs = if (isRemoteUrl(readSource)) {
            readRemoteDurationMs(appContext, readSource)
        } else {
            withContext(Dispatchers.IO) {
                readDurationMs(appContext, readSource)
            }
        }
        if (!shouldContinue()) return null
        if (durationMs <= 0L) {
            // A cached file whose duration cannot be read is deleted, so the next load downloads
            // it afresh.
            cachedRemoteFile?.let { withContext(Dispatchers.IO) { it.delete() } }
            return MvAudioClip(source, 0L, null, 1, false, 0L, 0L, null, true, false)
        }

        // The reported start is clamped into the song: with a 120000 ms song, startMs 150000
        // becomes 120000 and -5 becomes 0.
        onDurationResolved?.invoke(durationMs, durationMs.coerceAtMost(startMs).coerceAtLeast(0L))

        val prepareSource = cachedRemoteFile?.absolutePath
            ?: if (isRemoteUrl(source)) {
                withContext(Dispatchers.IO) {
                    downloadRemoteAudioToCache(appContext, source)
                }?.absolutePath
            } else {
                source
            }
        if (!shouldContinue()) return null

        // A failed download gives a placeholder with no local source and the fallback waveform
        // forced.
        if (prepareSource == null) {
            return placeholder(source, null, durationMs, true, startMs)
        }

        // Any decode error becomes null like a timeout, but CancellationException is rethrown so
        // cancellation still reaches the caller.
        val located = withTimeoutOrNull(LOAD_TIMEOUT_MS) {
            withContext(Dispatchers.IO) {
                try {
                    loadClip(appContext, prepareSource)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }
            }
        }
        // withTimeoutOrNull turns only its own timeout into null. This throws if the caller itself
        // was cancelled in the meantime.
        currentCoroutineContext().ensureActive()
        if (!shouldContinue()) return null
        if (located == null) {
            return placeholder(source, prepareSource, durationMs, false, startMs)
        }

        val (waveform, offsetMs) = located
        // loadClip always reports an offset of 0, so the start is the clamped startMs. The sum is
        // clamped again so it never passes the duration.
        return MvAudioClip(
            source,
            durationMs,
            waveform.samples,
            waveform.splitsTime,
            false,
            offsetMs,
            (durationMs.coerceAtMost(startMs).coerceAtLeast(0L) + offsetMs).coerceAtMost(durationMs),
            prepareSource,
            false,
            false,
        )
    }

    suspend fun readRemoteDurationMs(context: Context, source: String): Long {
        // The blocking metadata read runs in the loader's own scope and is awaited for at most 15
        // s. A timeout yields 0, which load treats as unreadable.
        val deferred = scope.async {
            readDurationMs(context, source)
        }
        return withTimeoutOrNull(DURATION_READ_TIMEOUT_MS) {
            deferred.await()
        } ?: 0L
    }

    /**
     * Decodes the first audio track to 16-bit PCM, mixes it to mono and returns one peak per 200
     * ms paired with an offset of 0. It returns null if the track, its format or a codec buffer is
     * missing, or if no samples come out. Codec and extractor are released in finally on every
     * path, including early returns and cancellation.
     */
    private suspend fun loadClip(
        context: Context,
        source: String,
    ): Pair<AudioWaveform, Long>? {
        val extractor = MediaExtractor()
        var decoder: MediaCodec? = null
        try {
            extractor.setDataSource(context, toUri(source), null)
            val format = extractor.findAudioTrack() ?: return null
            val mime = format.getString(MediaFormat.KEY_MIME) ?: return null
            var sampleRate = if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            } else {
                return null
            }
            var channels = if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            } else {
                return null
            }
            if (sampleRate <= 0 || channels <= 0) return null

            decoder = MediaCodec.createDecoderByType(mime)
            decoder.configure(format, null, null, 0)
            decoder.start()

            val bufferInfo = MediaCodec.BufferInfo()
            val decodedChunks = ArrayList<ShortArray>()

            var inputDone = false
            var outputDone = false
            // The loop has no suspension point, so it checks isActive itself. When the 3 s timeout
            // in load cancels the coroutine, the loop ends and the ensureActive below throws.
            while (!outputDone && currentCoroutineContext().isActive) {
                if (!inputDone) {
                    val inputIndex = decoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_US)
                    if (inputIndex >= 0) {
                        val inputBuffer = decoder.getInputBuffer(inputIndex) ?: return null
                        inputBuffer.clear()
                        val sampleSize = extractor.readSampleData(inputBuffer, 0)
                        // A negative size means the extractor is out of samples, so an empty
                        // end-of-stream buffer is queued once and input stops.
                        if (sampleSize < 0) {
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(inputIndex, 0, sampleSize, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }

                val outputIndex = decoder.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US)
                when {
                    // The decoder may report a different rate or channel count than the container
                    // did, and later buffers must be split with the new values.
                    outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        val outputFormat = decoder.outputFormat
                        sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                        channels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    }

                    outputIndex >= 0 -> {
                        if (bufferInfo.size > 0) {
                            val outputBuffer = decoder.getOutputBuffer(outputIndex) ?: return null
                            decodedChunks.add(outputBuffer.toShortArray(bufferInfo.offset, bufferInfo.size, channels))
                        }
                        decoder.releaseOutputBuffer(outputIndex, false)
                        // Output ends only when the decoder passes the end-of-stream flag back,
                        // after draining all queued input.
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            outputDone = true
                        }
                    }
                }
            }
            currentCoroutineContext().ensureActive()

            val pcm = concat(decodedChunks)
            if (pcm.isEmpty()) return null

            // Mono samples are grouped into 200 ms chunks, one waveform point each.
            val chunkSize = (sampleRate / WAVEFORM_POINTS_PER_SECOND).coerceAtLeast(1)
            // At 44100 Hz a chunk is 8820 samples, so 10 s of mono PCM (441000 samples) gives
            // (441000 + 8819) / 8820 = 50 points. A partial last chunk still gets a point.
            val samples = IntArray((pcm.size + chunkSize - 1) / chunkSize) { index ->
                val start = index * chunkSize
                pcm.maxChunkAmplitude(start, start + chunkSize).toInt()
            }
            return AudioWaveform(samples, WAVEFORM_POINTS_PER_SECOND) to 0L
        } finally {
            decoder?.runCatching {
                stop()
                release()
            }
            extractor.release()
        }
    }

    fun isRemoteUrl(source: String): Boolean {
        return source.startsWith("http://", ignoreCase = true) || source.startsWith("https://", ignoreCase = true)
    }

    /**
     * Reads the container's duration tag with MediaMetadataRetriever and picks the data source by
     * kind: a remote URL with empty headers, a content URI through the context, or an existing
     * file. Anything else, a blank string, a missing tag or any exception gives 0. The retriever
     * is released in finally on every path, including the early return.
     */
    fun readDurationMs(context: Context, source: String): Long {
        if (source.isBlank()) return 0L
        return MediaMetadataRetriever().run {
            try {
                when {
                    isRemoteUrl(source) -> setDataSource(source, HashMap())
                    source.startsWith("content://") -> setDataSource(context, Uri.parse(source))
                    File(source).isFile -> setDataSource(source)
                    else -> return@run 0L
                }
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } catch (e: Exception) {
                e.message
                0L
            } finally {
                runCatching { release() }
            }
        }
    }

    private fun MediaExtractor.findAudioTrack(): MediaFormat? {
        for (index in 0 until trackCount) {
            val format = getTrackFormat(index)
            val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith("audio/")) {
                // Selecting the track makes later readSampleData calls return samples from it.
                // Only the first audio track is used.
                selectTrack(index)
                return format
            }
        }
        return null
    }

    /**
     * Reads 16-bit samples in native byte order and averages each frame's channels into one mono
     * sample, so 4096 bytes of stereo output give 1024 frames. Bytes left after the last whole
     * frame are dropped, and a buffer smaller than one frame yields a single zero sample.
     */
    private fun ByteBuffer.toShortArray(offset: Int, size: Int, channels: Int): ShortArray {
        val frameSize = channels * 2
        val end = offset + size
        val frameCount = (size / frameSize).coerceAtLeast(1)
        val output = ShortArray(frameCount)
        order(ByteOrder.nativeOrder())
        var index = offset
        for (frame in 0 until frameCount) {
            val channelEnd = index + frameSize
            if (channelEnd > end) break

            var sum = 0
            var byteIndex = index
            for (channel in 0 until channels) {
                sum += getShort(byteIndex).toInt()
                byteIndex += 2
            }
            output[frame] = (sum / channels.coerceAtLeast(1)).toShort()
            index = channelEnd
        }
        return output
    }

    private fun concat(parts: List<ShortArray>): ShortArray {
        val output = ShortArray(parts.sumOf { it.size })
        var index = 0
        parts.forEach { part ->
            part.copyInto(output, index)
            index += part.size
        }
        return output
    }

    /**
     * Returns the sample of larger magnitude and keeps its sign: for values -300 and 200 it
     * returns -300. Bounds are clamped into the array, and an empty range gives 0.
     */
    private fun ShortArray.maxChunkAmplitude(start: Int, end: Int): Short {
        var maxSeen = 0
        var minSeen = 0
        for (index in start.coerceAtLeast(0) until end.coerceAtMost(size)) {
            val value = this[index].toInt()
            maxSeen = max(maxSeen, value)
            minSeen = min(minSeen, value)
        }
        return if (-minSeen > maxSeen) minSeen.toShort() else maxSeen.toShort()
    }

    /**
     * Because the seed is the duration, equal durations give identical waveforms. 2500 ms yields 2
     * points, anything from 1 to 1999 ms yields 1, and a zero duration yields an empty array. The
     * start is clamped into the song as in load.
     */
    fun placeholder(
        source: String,
        localSource: String?,
        durationMs: Long,
        forceFallbackWaveform: Boolean,
        startMs: Long,
    ): MvAudioClip {
        // One random point per second of audio, seeded by the duration.
        val rawAudioData = if (durationMs <= 0L) {
            IntArray(0)
        } else {
            val random = Random(durationMs)
            IntArray((durationMs / 1000L).toInt().coerceAtLeast(1)) {
                (random.nextDouble() * Short.MAX_VALUE).toInt()
            }
        }
        return MvAudioClip(
            source,
            durationMs,
            rawAudioData,
            1,
            true,
            0L,
            durationMs.coerceAtMost(startMs).coerceAtLeast(0L),
            localSource,
            false,
            forceFallbackWaveform,
        )
    }

    /**
     * Names the file by the MD5 hex of the whole source string, so each distinct URL, query
     * included, gets its own file. The extension comes from the URL's file name.
     */
    fun getCacheFile(context: Context, source: String): File {
        val cacheDir = File(context.cacheDir, CACHE_DIR_NAME)
        val extension = source.toCacheFileName().substringAfterLast('.', "mp3")
        val hash = MessageDigest.getInstance("MD5")
            .digest(source.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return File(cacheDir, "$hash.$extension")
    }

    /**
     * Takes the last path segment before any query and falls back to a fixed name when it is
     * blank. It adds .mp3 when there is no dot and replaces other characters with underscores, so
     * a URL ending in /song name.m4a?t=1 gives song_name.m4a.
     */
    fun String.toCacheFileName(): String {
        val path = substringBefore('?')
        var name = path.substringAfterLast('/', path)
        if (name.isBlank()) {
            name = DEFAULT_REMOTE_FILE_NAME
        }
        if (!name.contains('.')) {
            name += ".mp3"
        }
        return Regex("[^A-Za-z0-9._-]").replace(name, "_")
    }

    private fun downloadRemoteAudioToCache(context: Context, url: String): File? {
        getCachedFile(context, url)?.let { return it }
        val target = getCacheFile(context, url)
        target.parentFile?.mkdirs()
        // Data goes to a .tmp file first and is renamed only when complete and non-empty, so a
        // partial download never appears under the name getCachedFile checks.
        val tempFile = File(target.path + ".tmp")
        return try {
            URL(url).openConnection().apply { connectTimeout = 15000; readTimeout = 30000 }.inputStream.use { input ->
                tempFile.outputStream().use { output -> input.copyTo(output) }
            }
            if (tempFile.length() > 0L && tempFile.renameTo(target)) target else null
        } catch (e: Exception) {
            null
        } finally {
            // After a successful rename the temporary file no longer exists, so this only removes
            // leftovers of a failed download.
            tempFile.delete()
        }
    }

    private fun toUri(source: String): Uri {
        return if (source.contains("://")) {
            Uri.parse(source)
        } else {
            Uri.fromFile(File(source))
        }
    }
}
