/*
 * Copies or moves a file, or a folder's contents, into a target folder, recursing into subfolders
 * and rebuilding the same tree under the target. copyData, moveData and moveDataNoResult each walk
 * the source the same way, then hand every plain file to copyFileCompat or moveFileCompat. These
 * pick Files.copy/Files.move on SDK 26 and up, and use the stream-based copy or File.renameTo
 * below that. Each file helper returns the new path or null, and the walkers collect only the
 * non-null paths. A name collision either overwrites or picks a numbered free name, depending on
 * isCover.
 */
package com.beldarex.utils;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileCopyOrMoveUtils {
    /**
     * Log tag used only by copy when a stream operation throws.
     */
    private static final String TAG = "FileCopyOrMoveUtils";

    /**
     * 复制一个文件夹的内容到另一个文件夹中
     *
     * @param source       要复制的文件或文件夹（可传入文件和文件夹）
     * @param target       要保存复制的文件或文件夹的路径
     * @param isCover      是否覆盖原文件夹
     * @param isCutOrDelSr 是否剪切或者删除源文件
     *
     * @return 复制到新文件夹的路径列表
     */
    private static List<String> copyData(File source, File target, boolean isCover, boolean isCutOrDelSr) {
        // The target must end up as a directory: it is created when missing, and an existing plain
        // file there is rejected before any file is touched.
        if (source == null || target == null) return null;

        if (!target.exists()) {
            target.mkdirs();
        } else if (!target.isDirectory()) {//目标不是文件夹
            throw new IllegalArgumentException("target must is directory!!!");
        }

        String[] filePaths;
        String sourcePath = source.getPath();
        String targetPath = target.getPath();

        // For a single file, sourcePath is switched to its parent and the list holds just its
        // name, so the loop below handles files and folders the same way.
        if (source.isDirectory()) {
            filePaths = source.list();
        } else {
            sourcePath = source.getParent();
            filePaths = new String[]{source.getName()};
        }

        List<String> targets = new ArrayList<>();

        for (String fileName : filePaths) {
            File s = new File(sourcePath + File.separator + fileName);
            File t = new File(targetPath + File.separator + fileName);
            if (s.isDirectory()) {
                // Each subfolder is rebuilt under the same name inside the target; its copied
                // paths are merged into this call's result.
                List<String> t2 = copyData(s, t, isCover, isCutOrDelSr);
                if (t2.isEmpty()) {
                    continue;
                }
                targets.addAll(t2);
            } else {
                if (t.exists()) {
                    // With isCover set, an existing target file is left untouched: nothing is
                    // copied, the source is kept and no path is recorded.
                    if (isCover) {
                        //目标已存在，不做任何处理
                    } else {
                        // Counts up from 1 until a free name is found, e.g. "report.txt" becomes
                        // "report(1).txt", then "report(2).txt" if that one exists too.
                        int i = 1;
                        while (true) {
                            String[] strs = fileName.split("\\.");

                            String newName = strs[0] + "(" + i + ")";

                            if (strs.length > 1) {
                                newName += "." + strs[1];
                            }

                            t = new File(target, newName);

                            if (!t.exists()) {
                                String path = copyFileCompat(s, t);
                                if (path != null && path.length() != 0) {
                                    targets.add(path);

                                    // The source is deleted only after copyFileCompat reports a
                                    // path, so a failed copy keeps the original.
                                    if (isCutOrDelSr) {
                                        s.delete();
                                    }
                                }
                                break;
                            }
                            i++;
                        }
                    }
                } else {
                    String path = copyFileCompat(s, t);
                    if (path == null || path.length() == 0) {
                        continue;
                    }
                    targets.add(path);

                    if (isCutOrDelSr) {
                        s.delete();
                    }
                }
            }
        }

        // The source folder is removed only once it is empty, so any file that was skipped or
        // failed keeps the folder in place.
        if (isCutOrDelSr && source.isDirectory() && (source.list() == null || source.list().length == 0)) {
            source.delete();
        }

        return targets;
    }

    /**
     * Returns the target path on success or null on failure. On SDK 26+ Files.copy is called
     * without REPLACE_EXISTING, so it fails with an IOException and returns null if the target
     * already exists.
     */
    private static String copyFileCompat(File sourceFile, File targetFile) {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                Files.copy(sourceFile.toPath(), targetFile.toPath());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            if (!copy(sourceFile, targetFile)) {
                return null;
            }
        }
        return targetFile.getPath();
    }

    /**
     * Streams the bytes in 32 KB chunks. FileOutputStream truncates an existing target, so that
     * target is overwritten. Returns false only when opening, reading or writing throws.
     */
    public static boolean copy(File sourceFile, File targetFile) {
        boolean success = true;
        FileInputStream in = null;
        FileOutputStream os = null;

        try {
            in = new FileInputStream(sourceFile);
            os = new FileOutputStream(targetFile);
            byte[] byteBuff = new byte[32768];

            int len;
            while((len = in.read(byteBuff)) != -1) {
                os.write(byteBuff, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            success = false;
        } finally {
            // Both streams are closed whether or not the copy failed; an error while closing is
            // only logged and does not change the returned result.
            try {
                if (in != null) {
                    in.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }

        }

        return success;
    }

    /**
     * 移动文件
     *
     * @param source  移动的文件或文件夹
     * @param target  移动到的路径
     * @param isCover 覆盖
     */
    public static void moveDataNoResult(File source, File target, boolean isCover) {
        // Follows the same walk as moveData but collects no paths, so the caller cannot tell which
        // files arrived.
        if (source == null || target == null) return;

        if (!target.exists()) {
            target.mkdirs();
        } else if (!target.isDirectory()) {//目标不是文件夹
            throw new IllegalArgumentException("target must is directory!!!");
        }

        String[] filePaths;
        String sourcePath = source.getPath();
        String targetPath = target.getPath();

        if (source.isDirectory()) {
            filePaths = source.list();
        } else {
            sourcePath = source.getParent();
            filePaths = new String[]{source.getName()};
        }
        // File.list returns null for a folder it cannot read; the move then stops before touching
        // anything.
        if (filePaths == null) {
            return;
        }

        for (String fileName : filePaths) {
            File s = new File(sourcePath + File.separator + fileName);
            File t = new File(targetPath + File.separator + fileName);
            if (s.isDirectory()) {
                moveDataNoResult(s, t, isCover);
            } else {
                if (t.exists()) {
                    if (isCover) {
                        //目标已存在，先删除再移动
                        if (t.delete()) {
                            moveFileCompat(s, t);
                        }
                    } else {
                        int i = 1;
                        while (true) {
                            // Only the first dot splits the name, so "a.tar.gz" becomes
                            // "a(1).tar.gz", and a name with no dot gets the suffix at its end, as
                            // in "notes(1)".
                            int dot = fileName.indexOf('.');
                            String newName = dot < 0 ? fileName + "(" + i + ")"
                                    : fileName.substring(0, dot) + "(" + i + ")" + fileName.substring(dot);

                            t = new File(target, newName);

                            if (!t.exists()) {
                                moveFileCompat(s, t);

                                break;
                            }
                            i++;
                        }
                    }
                } else {
                    moveFileCompat(s, t);
                }
            }
        }

        // Once every entry has moved out, the emptied source folder is removed; leftovers keep it.
        if (source.isDirectory() && (source.list() == null || source.list()
                .length == 0)) {
            source.delete();
        }

    }

    /**
     * 移动一个文件夹的内容到另一个文件夹中
     *
     * @param source 要剪切的文件或文件夹（可传入文件和文件夹）
     * @param target 要保存剪切的文件或文件夹的路径
     *
     * @return 剪切到新文件夹的文件路径列表
     */
    public static List<String> moveData(File source, File target, boolean isCover) {
        // Returns null only for null arguments and an empty list when nothing could be listed, so
        // callers must handle both.
        if (source == null || target == null) return null;

        if (!target.exists()) {
            target.mkdirs();
        } else if (!target.isDirectory()) {//目标不是文件夹
            throw new IllegalArgumentException("target must is directory!!!");
        }

        String[] filePaths;
        String sourcePath = source.getPath();
        String targetPath = target.getPath();

        if (source.isDirectory()) {
            filePaths = source.list();
        } else {
            sourcePath = source.getParent();
            filePaths = new String[]{source.getName()};
        }

        List<String> targets = new ArrayList<>();
        if (filePaths == null) {
            return targets;
        }

        for (String fileName : filePaths) {
            File s = new File(sourcePath + File.separator + fileName);
            File t = new File(targetPath + File.separator + fileName);
            if (s.isDirectory()) {
                List<String> t2 = moveData(s, t, isCover);
                // A subfolder that moved nothing adds no paths, but its loop may still have
                // deleted it if it was empty.
                if (t2.isEmpty()) {
                    continue;
                }
                targets.addAll(t2);
            } else {
                if (t.exists()) {
                    if (isCover) {
                        //目标已存在，先删除再移动
                        if (t.delete()) {
                            // Only a move that returned a path is recorded; a failed move leaves
                            // the file at its source.
                            String path = moveFileCompat(s, t);
                            if (path != null && path.length() != 0) {
                                targets.add(path);
                            }
                        }
                    } else {
                        int i = 1;
                        while (true) {
                            int dot = fileName.indexOf('.');
                            String newName = dot < 0 ? fileName + "(" + i + ")"
                                    : fileName.substring(0, dot) + "(" + i + ")" + fileName.substring(dot);

                            t = new File(target, newName);

                            if (!t.exists()) {
                                String path = moveFileCompat(s, t);
                                if (path != null && path.length() != 0) {
                                    targets.add(path);
                                }

                                break;
                            }
                            i++;
                        }
                    }
                } else {
                    String path = moveFileCompat(s, t);
                    if (path == null || path.length() == 0) {
                        continue;
                    }
                    targets.add(path);
                }
            }
        }

        // Removes the source folder after its contents have moved, but only when nothing is left
        // in it.
        if (source.isDirectory() && (source.list() == null || source.list()
                .length == 0)) {
            source.delete();
        }

        return targets;
    }

    /**
     * Tries a real move first and falls back to copy-then-delete. On SDK 26+ Files.move is called
     * without options, so it throws if the target exists; the copy fallback then also fails and
     * null is returned. Below SDK 26, renameTo is tried first, and the copy fallback is used when
     * it returns false.
     */
    private static String moveFileCompat(File sourceFile, File targetFile) {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                Files.move(sourceFile.toPath(), targetFile.toPath());
                return targetFile.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                // 只有复制成功才删除源文件
                if (copyFileCompat(sourceFile, targetFile) != null) {
                    // The source is deleted only after the copy succeeded, so a failure leaves at
                    // least one full copy of the file.
                    sourceFile.delete();
                    return targetFile.getPath();
                }
            }
        } else {
            if (sourceFile.renameTo(targetFile)) {
                return targetFile.getPath();
            }
            if (copyFileCompat(sourceFile, targetFile) != null) {
                sourceFile.delete();
                return targetFile.getPath();
            }
        }

        // null is returned when neither the move nor the copy fallback succeeded, so callers can
        // tell from it whether the file arrived.
        return null;
    }
}
