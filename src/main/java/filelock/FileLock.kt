/*
 * Serializes work on a named lock file. Threads in this process share one ReentrantLock per
 * absolute path, and an exclusive acquire also takes an OS file lock so other processes wait too.
 * Pair each acquire with release on the same thread, because release unlocks that ReentrantLock.
 */
package filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * 文件锁
 */
class FileLock(fileName: String, dir: File, private val exclusive: Boolean) {

    companion object {
        /**
         * Maps an absolute lock-file path to its shared lock. It is guarded by synchronizing on
         * the map, since HashMap is not thread-safe.
         */
        private val locks = HashMap<String, Lock>()
    }

    /**
     * For fileName "db" this is dir/db.lck.
     */
    private val lockFile = File(dir, "$fileName.lck")

    private val lock: Lock

    init {
        val path = lockFile.absolutePath
        // One in-process lock shared by every instance using the same lock file path
        lock = synchronized(locks) {
            locks[path] ?: ReentrantLock().also { locks[path] = it }
        }
    }

    private var channel: FileChannel? = null

    fun acquire(exclusive: Boolean) {
        // The in-process lock comes first, so only one thread per path reaches FileChannel.lock().
        // A second overlapping lock inside one JVM would throw.
        lock.lock()
        if (exclusive) {
            try {
                val lockFile = lockFile
                lockFile.parentFile?.mkdirs()
                val fileOutputStream = FileOutputStream(lockFile)
                val channel = fileOutputStream.channel
                this.channel = channel
                channel.lock()
            } catch (e: IOException) {
                // If the file lock fails, only the in-process lock stays held, and release still
                // unlocks it.
                try {
                    channel?.close()
                } catch (ignored: IOException) {
                }
                channel = null
            }
        }
    }

    fun release() {
        try {
            // Closing the channel drops the file lock. After a non-exclusive acquire the channel
            // is null and is skipped.
            channel?.close()
        } catch (e: IOException) {
            // Failure to close the file channel is ignored
        }
        lock.unlock()
    }
}
