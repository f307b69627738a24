/*
 * Decompresses deflate data from a buffered source into an okio Buffer. `inflateInto` hands the
 * head segment of the source's buffer to the Inflater, inflates into the sink's writable tail, and
 * then skips from the source only the bytes the Inflater consumed. `read` repeats that until bytes
 * come out, returns -1 when the stream is finished or needs a dictionary, and throws when the
 * source ends first. `close` ends the Inflater before closing the source.
 */
package okio

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater

class InflaterSource constructor(
    source: RealBufferedSource,
    inflater: Inflater,
) : Source {

    @JvmField val source: BufferedSource = source
    @JvmField val inflater: Inflater = inflater
    /**
     * Bytes handed to setInput that have not yet been skipped from the source; zero means the
     * Inflater holds no borrowed source bytes.
     */
    @JvmField var remaining: Int = 0
    @JvmField var closed: Boolean = false

    /**
     * Inflates one or more deflate segments from [source]. This can be called multiple times if a single
     * deflate segment was too large to decompress in a single call.
     */
    @Throws(IOException::class)
    fun inflateInto(sink: Buffer, byteCount: Long): Long {
        val inflater = inflater
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }
        if (byteCount == 0L) return 0L

        try {
            val tail = sink.writableSegment(minimumCapacity = 1)
            // Capped by the free space in the tail segment: with 100 bytes free and byteCount
            // 1000, toRead is 100.
            val toRead = minOf(byteCount, (Segment.SIZE - tail.limit).toLong()).toInt()

            // Refill only once earlier input is used up, because setInput replaces whatever input
            // the Inflater still holds.
            if (inflater.needsInput() && !source.exhausted()) {
                val sourceTail = source.buffer.head!!
                remaining = sourceTail.limit - sourceTail.pos
                inflater.setInput(sourceTail.data, sourceTail.pos, remaining)
            }

            val bytesInflated = inflater.inflate(tail.data, tail.limit, toRead)

            if (remaining != 0) {
                // Example: 500 bytes fed and 120 left unread gives 380 skipped from the source,
                // leaving remaining at 120.
                val bytesRemoved = remaining - inflater.remaining

                remaining -= bytesRemoved
                source.skip(bytesRemoved.toLong())
            }

            if (bytesInflated > 0) {
                tail.limit += bytesInflated
                sink.size += bytesInflated.toLong()
                return bytesInflated.toLong()
            }

            // A tail segment allocated only for this call goes back to the pool, so a call that
            // inflates nothing leaves the sink unchanged.
            if (tail.pos == tail.limit) {
                // We allocated a tail segment, but didn't end up needing it. Recycle!
                sink.head = tail.pop()
                SegmentPool.recycle(tail)
            }

            return 0
        } catch (e: DataFormatException) {
            // Corrupt deflate data reaches callers as an IOException.
            throw IOException(e)
        }
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        while (true) {
            val result = inflateInto(sink, byteCount)
            if (result > 0L) return result

            // A finished stream or one that needs a dictionary can produce no more bytes, so it
            // ends with -1 instead of looping.
            if (inflater.finished() || inflater.needsDictionary()) return -1

            // The Inflater wants more input, so an exhausted source means the compressed data was
            // cut short.
            if (source.exhausted()) throw EOFException("source exhausted prematurely")
        }
    }

    override fun timeout() = source.timeout()

    @Throws(IOException::class)
    override fun close() {
        // Repeated calls are ignored, so the Inflater is ended and the source closed only once.
        if (closed) return
        inflater.end()
        closed = true
        source.close()
    }
}
