/*
 * Offers path and File helpers to check, list, create, rename, copy, move and delete files and
 * directories, logging failures under LC_TOOL_FILE. String overloads resolve the path through
 * EnToolFileInfo.getFileByPath and pass it on to the File overloads. Copy and move share one
 * recursive routine that walks a tree, streams regular files and, for a move, deletes each source
 * only after its copy succeeds. Deletion works depth-first, because a directory must be empty
 * before it can be removed.
 */
package com.obsavel.libgeneral.file

import com.obsavel.libgeneral.EnToolString
import app.logging.LogCategoryProvider
import com.obsavel.libgeneral.log.EnToolLog
import com.obsavel.libgeneral.log.LogCategory

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object EnToolFile : LogCategoryProvider() {

    override fun giveLogCategory(): LogCategory {
        return LogCategory.LC_TOOL_FILE
    }

    fun isDir(dirPath: String?): Boolean {
        return isDir(getFileByPath(dirPath))
    }

    fun isDir(file: File?): Boolean {
        return isFileExists(file) && file!!.isDirectory
    }

    fun isFile(filePath: String?): Boolean {
        return isFile(getFileByPath(filePath))
    }

    fun isFile(file: File?): Boolean {
        return isFileExists(file) && file!!.isFile
    }

    fun getFileByPath(filePath: String?): File? {
        return EnToolFileInfo.getFileByPath(filePath)
    }

    fun isFileExists(filePath: String?): Boolean {
        return isFileExists(getFileByPath(filePath))
    }

    fun isFileExists(file: File?): Boolean {
        return file != null && file.exists()
    }

    /**
     * Index 0 holds the subdirectory names and index 1 the other entry names, as bare names. The
     * result is null unless the path is an existing directory, and it is two empty lists when the
     * directory has no listable children.
     */
    fun getFolderItemsPath(dirPath: String?): Array<List<String>>? {
        if (dirPath == null || !isDir(dirPath)) {
            return null
        }
        val folders = ArrayList<String>()
        val files = ArrayList<String>()
        val dir = File(dirPath)
        val children = dir.listFiles()
        if (children == null || children.size == 0) return arrayOf(folders, files)

        for (item in children) {
            if (item.isDirectory) {
                folders.add(item.name)
            } else {
                files.add(item.name)
            }
        }
        return arrayOf(folders, files)
    }

    fun createIfNotExist(path: String?): File? {
        val file = getFileByPath(path)
        return if (createIfNotExist(file)) file else null
    }

    fun createIfNotExist(file: File?): Boolean {
        if (file == null) return false
        if (file.exists()) return true
        try {
            // The file was just found not to exist, so isDirectory is false here and the else
            // branch creates an empty regular file along with its parents.
            if (file.isDirectory) {
                file.mkdirs()
            } else {
                file.parentFile?.mkdirs()
                file.createNewFile()
            }
            // This returns true even if mkdirs or createNewFile reports false, and only a thrown
            // exception gives false.
            return true
        } catch (e: Exception) {
            EnToolLog.e(logCategory, e.message)
            return false
        }
    }

    @Throws(IOException::class)
    private fun copyOrMove(srcDirPath: String?, destDirPath: String?, isMove: Boolean): Boolean {
        return copyOrMove(getFileByPath(srcDirPath), getFileByPath(destDirPath), isMove)
    }

    @Throws(IOException::class)
    private fun copyFile(srcFile: File?, destFile: File?): Boolean {
        // The destination must already exist, which copyOrMove ensures with createIfNotExist
        // before calling here.
        if (srcFile == null || destFile == null || !srcFile.exists() || !destFile.exists()) {
            return false
        }
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        return try {
            inputStream = FileInputStream(srcFile)
            outputStream = FileOutputStream(destFile)
            // The copy runs in 1024-byte chunks until read returns -1, so a 2500-byte file is
            // written as 1024, 1024 and 452 bytes.
            val buffer = ByteArray(1024)
            while (true) {
                val len = inputStream.read(buffer)
                if (len == -1) break
                outputStream.write(buffer, 0, len)
            }
            outputStream.flush()
            true
        } catch (e: Exception) {
            EnToolLog.e(logCategory, e.message)
            false
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }

    @Throws(IOException::class)
    private fun copyOrMove(srcFile: File?, destFile: File?, isMove: Boolean): Boolean {
        if (srcFile == null || destFile == null) return false
        // The trailing separator makes the prefix check compare whole segments. A destination of
        // /a/b/ inside a source of /a/ is refused, and so is dest equal to src, but /a/bc/ against
        // /a/b/ passes.
        val srcPath = srcFile.path + File.separator
        val destPath = destFile.path + File.separator
        // refuse to copy a directory into itself
        if (destPath.startsWith(srcPath)) return false
        if (!srcFile.exists()) return false
        // A directory source gets its destination made as a directory first, since
        // createIfNotExist on a missing path would create an empty file.
        if (srcFile.isDirectory) destFile.mkdirs()
        if (!createIfNotExist(destFile)) return false
        if (srcFile.isDirectory) {
            // Each child recurses into destPath plus its name, and the first failure returns false
            // while earlier children stay copied or moved.
            for (item in srcFile.listFiles()) {
                val oneDestFile = File(destPath + item.name)
                if (!copyOrMove(item, oneDestFile, isMove)) return false
            }
        } else {
            if (!copyFile(srcFile, destFile)) return false
        }
        // When moving, the recursive calls have already removed the children, so deleteAll mostly
        // removes the emptied source directory.
        return !isMove || deleteAll(srcFile)
    }

    @Throws(IOException::class)
    fun copyToAnother(srcDirPath: String?, destDirPath: String?): Boolean {
        return copyToAnother(getFileByPath(srcDirPath), getFileByPath(destDirPath))
    }

    @Throws(IOException::class)
    fun copyToAnother(srcDir: File?, destDir: File?): Boolean {
        return copyOrMove(srcDir, destDir, false)
    }

    @Throws(IOException::class)
    fun moveToAnother(srcDirPath: String?, destDirPath: String?): Boolean {
        return moveToAnother(getFileByPath(srcDirPath), getFileByPath(destDirPath))
    }

    @Throws(IOException::class)
    fun moveToAnother(srcDir: File?, destDir: File?): Boolean {
        return copyOrMove(srcDir, destDir, true)
    }

    fun rename(filePath: String?, newName: String?): Boolean {
        return rename(getFileByPath(filePath), newName)
    }

    fun rename(file: File?, newName: String?): Boolean {
        if (file == null) return false
        if (EnToolString.isSpace(newName)) return false
        if (!file.exists()) return false
        if (newName == file.name) return true
        // The new name stays in the same parent directory, and an existing target is never
        // overwritten.
        val newFile = File(file.parent + File.separator + newName)
        if (newFile.exists() || !file.renameTo(newFile)) return false
        try {
            file.deleteOnExit()
        } catch (e: SecurityException) {
            EnToolLog.e(logCategory, e.message)
        }
        return true
    }

    fun deleteFile(srcFilePath: String?): Boolean {
        return deleteFile(getFileByPath(srcFilePath))
    }

    fun deleteFile(file: File?): Boolean {
        // A missing file counts as deleted, while an existing directory returns false untouched.
        return file != null && (!file.exists() || file.isFile && file.delete())
    }

    fun deleteDir(dirPath: String?): Boolean {
        return deleteDir(getFileByPath(dirPath))
    }

    fun deleteDir(dir: File?): Boolean {
        if (dir == null) return false
        // dir doesn't exist then return true
        if (!dir.exists()) return true
        // dir isn't a directory then return false
        if (!dir.isDirectory) return false
        // Children are removed first, recursing into subdirectories, and the first failed delete
        // aborts with false.
        val files = dir.listFiles()
        if (files != null && files.size != 0) {
            for (file in files) {
                if (file.isFile) {
                    if (!file.delete()) return false
                } else if (file.isDirectory) {
                    if (!deleteDir(file)) return false
                }
            }
        }
        return dir.delete()
    }

    /**
     * Unlike deleteFile and deleteDir, a path that doesn't exist returns false here.
     */
    fun deleteAll(file: File?): Boolean {
        if (file == null) return false
        if (!file.exists()) return false
        return if (file.isFile) {
            deleteFile(file)
        } else deleteDir(file)
    }

    fun deleteAll(path: String?): Boolean {
        return deleteAll(getFileByPath(path))
    }
}
