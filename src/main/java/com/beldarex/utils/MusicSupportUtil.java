/*
 * Checks whether a file path can be used as music: one method matches the text after the last dot
 * against a fixed list of audio extensions, ignoring case; the other accepts any non-null path.
 */
package com.beldarex.utils;

public class MusicSupportUtil {
    /**
     * 通过文件路径判断是否支持该音乐格式
     * @param path 音乐所在路径
     * @return 是否支持该音乐格式
     */
    public static boolean isSupportMusicFormatForPath(String path) {
        boolean result=false;
        if(path==null){
            return false;
        }
        // The extension includes the dot, so "song.MP3" yields ".MP3", which matches; a path with
        // no dot is rejected.
        int idx = path.lastIndexOf(".");
        if (idx > -1) {
            String ext = path.substring(idx);
            if (ext.equalsIgnoreCase(".mp3") ||
                    ext.equalsIgnoreCase(".aac") ||
                    ext.equalsIgnoreCase(".3ga") ||
                    ext.equalsIgnoreCase(".m4a") ||
                    ext.equalsIgnoreCase(".3gp") ||
                    ext.equalsIgnoreCase(".wav") ||
                    ext.equalsIgnoreCase(".ape") ||
                    ext.equalsIgnoreCase(".flac") ||
                    ext.equalsIgnoreCase(".ogg") ||
                    ext.equalsIgnoreCase(".vqf") ||
                    ext.equalsIgnoreCase(".mod") ||
                    ext.equalsIgnoreCase(".aiff") ||
                    ext.equalsIgnoreCase(".au") ||
                    ext.equalsIgnoreCase(".wma") ||
                    ext.equalsIgnoreCase(".ac3") ||
                    ext.equalsIgnoreCase(".amr")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 通过文件路径判断是否支持该音乐格式（路径不为空即支持）
     * @param path  音乐所在路径
     * @return 是否支持该音乐格式
     */
    public static boolean isSupportMusicFormatVideoReal(String path) {
        boolean result=false;
        if(path==null){
            return false;
        }
        // Any non-null path is accepted, whatever its extension.
        result=true;
        return result;
    }
}
