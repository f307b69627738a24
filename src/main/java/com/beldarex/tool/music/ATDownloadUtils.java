/*
 * Starts a music download after checking network state and storage space, returning a two-element
 * array of a user message and a status code string.
 */
package com.beldarex.tool.music;

import android.content.Context;

import com.beldarex.gsonentity.ItemsStationsEntity;
import com.beldarex.materialdownload.DownloadListener;
import com.beldarex.materialdownload.ServiceUtils;

public class ATDownloadUtils {
    public static String[] download(ItemsStationsEntity entity, Context context,
            DownloadListener listener) {

        // Space is checked before network state, so getMusicEntity() must be non-null even when
        // offline.
        int flag = checkPlace(entity, context);
        if (!ServiceUtils.checkNetState(context)) {
            return new String[]{"网络错误，请检查网络状态", "-1"};
        } else if (flag == -3) {
            return new String[]{"您的SD不存在，或插入不正确", "-3"};
        } else if (flag == -6) {
            return new String[]{"SD卡空间已满", "-6"};
        } else if (flag == -7) {
            return new String[]{"内存空间已满", "-7"};
        } else if (flag == -8) {
            return new String[]{"存储空间已满", "-8"};
        } else if (flag == -2) {
            try {
                // Only this branch starts the task; it then falls through to the final return,
                // which uses code "0".
                addDownloadTask(entity, context, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (flag == 0) {
            return new String[]{entity.getItemID() + "下载已存在!", "0"};
        } else {
            return new String[]{entity.getItemID() + "已开始下载!", "0"};
        }
    }

    private static void addDownloadTask(ItemsStationsEntity entity, Context context,
            DownloadListener listener) {
        new ATMusicDownloadAsyncTask(entity, context, listener).execute();
    }

    // 检测存储空间是否足够
    private static int checkPlace(ItemsStationsEntity entity, Context context) {

        // Example with a 10 MB file: under 10 MB free on the SD card gives -6; otherwise, under 10
        // MB internal gives -7; more than 10 MB on the SD card gives -2; exactly 10 MB on the SD
        // card gives -8.
        long fileSize = entity.getMusicEntity().getFileSize();

        if (ServiceUtils.readSdCardAvailableSpace() < fileSize) {
            return -6;
        } else if (ServiceUtils.readDeviceAvailableInternalSpace() < fileSize) {
            return -7;
        } else if (ServiceUtils.readSdCardAvailableSpace() > fileSize) {
            return -2;
        } else {
            return -8;
        }
    }
}
