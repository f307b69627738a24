/*
 * Produces a video thumbnail Bitmap, either from a chosen frame time or from the platform
 * thumbnail service. The size-taking overloads lead into the four-argument method. That method
 * sends a positive frame time to the retriever-based method and otherwise picks the ThumbnailUtils
 * call that fits the running API level. Caught exceptions print a stack trace and become a null
 * return.
 */
package com.beldarex.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

import com.beldarex.scopestorage.EnjoyMediaMetadataRetriever;
import com.beldarex.tool.EdLog;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class ThumbsUtil {

    /**
     * Opens videoPath with the retriever and takes the frame at the given time value. A
     * RuntimeException, including IllegalArgumentException, from either step leaves the result
     * null. The retriever is released in finally on both the success and failure paths.
     */
    public static Bitmap createVideoThumbnail(String videoPath, long second) {
        Bitmap bitmap = null;

        EnjoyMediaMetadataRetriever retriever = new EnjoyMediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime(second);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * 获取视频缩略图
     *
     * @param videoPath    视频路径
     * @param targetWidth  targetWidth
     * @param targetHeight targetHeight
     */
    public static Bitmap createVideoThumbnail(final String videoPath, int targetWidth, int targetHeight) {
        // Passing 0 for frameAtSeconds selects the platform thumbnail paths, which are sized by
        // the target dimensions, instead of grabbing a specific frame.
        return createVideoThumbnail(videoPath, 0, targetWidth, targetHeight);
    }

    /**
     * 获取视频缩略图
     *
     * @param videoPath      视频路径
     * @param targetWidth    targetWidth
     * @param targetHeight   targetHeight
     * @param frameAtSeconds 截取帧的秒数
     * @return 视频缩略图
     */
    public static Bitmap createVideoThumbnail(final String videoPath, int frameAtSeconds, int targetWidth, int targetHeight) {
        String selectCacheImgPath = "";//将要选择的封面地址
        EdLog.i(null, "Optimize imgcache createVideoThumbnail filePath:" + videoPath);
        EdLog.i(null, "Optimize imgcache createVideoThumbnail selectCacheImgPath:" + selectCacheImgPath);
        String thumbnailImgPath = FileUtil.getFileNameNoEx(selectCacheImgPath) + "_" + targetWidth + "_" + targetHeight + "_" + frameAtSeconds + "." + FileUtil.getExtensionName(selectCacheImgPath) + ".jpg";
        EdLog.i(null, "Optimize imgcache createVideoThumbnail thumbnailImgPath:" + thumbnailImgPath);
        Bitmap bitmap;
        try {
            // A positive second count grabs that frame through the retriever, passing seconds
            // times 1000 (3 becomes 3000). This path does not apply targetWidth or targetHeight.
            if (frameAtSeconds > 0) {
                bitmap = createVideoThumbnail(videoPath, frameAtSeconds * 1000);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Size size = new Size(targetWidth, targetHeight);
                // On API 29 and later the platform decodes a thumbnail fitted to the requested
                // Size, with no cancellation signal. Only this call here declares IOException,
                // which ends in a null return.
                bitmap = ThumbnailUtils.createVideoThumbnail(new File(videoPath), size, null);
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                // The height follows the source aspect ratio: a 512x288 mini thumbnail with
                // targetWidth 256 becomes 256x144. OPTIONS_RECYCLE_INPUT recycles the unscaled
                // input bitmap.
                if (bitmap != null) {
                    // scale to the target width, keeping the aspect ratio
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, targetWidth, targetWidth * bitmap.getHeight() / bitmap.getWidth(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
            }
            return bitmap != null ? bitmap : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
