/*
 * Serializes work on a named lock file: threads of this process wait on a ReentrantLock shared per
 * file path, and other processes optionally wait on a lock held on that file. Each lock call must
 * be paired with unlock on the same thread.
 */
package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class InterProcessLock(
    name: String,
    lockDir: File,
    val processLevel: Boolean
) { val lockFile: File = File(lockDir, "$name.lck")

    /**
     * Instances pointing at the same absolute path share one ReentrantLock; access to the map is
     * synchronized on the map itself.
     */
    val threadLock: Lock = synchronized(processLocks) {
        val absolutePath = lockFile.absolutePath
        processLocks[absolutePath] ?: ReentrantLock().also { processLocks[absolutePath] = it }
    }

    var channel: FileChannel? = null

    // 先获取线程锁，需要时再锁定文件
    fun lock(reentrantLock: Boolean) {
        threadLock.lock()

        // When true, also blocks for the file lock; an IOException leaves only the thread lock
        // held.
        if (reentrantLock) {
            try {
                lockFile.parentFile?.mkdirs()

                channel = FileOutputStream(lockFile).channel

                channel?.let {
                    it.lock()
                }
            } catch (e: IOException) {
                try {
                    channel?.close()
                } catch (ignored: IOException) {
                }
                channel = null
            }
        }
    }

    /**
     * Closing the channel releases the file lock before the thread lock is released.
     */
    fun unlock() {
        try {
            channel?.close()
        } catch (e: IOException) {
            // 关闭失败时忽略
        }
        threadLock.unlock()
    }

    companion object {
        val processLocks: MutableMap<String?, Lock?> = HashMap()
    }
}
