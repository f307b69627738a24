package com.beldarex.utils;

import android.content.Context;
import android.content.Intent;

import com.beldarex.gsonentity.SiteInfoBean;
import com.beldarex.materialdownload.FileDownloaderService;
import com.beldarex.materialdownload.ServiceUtils;

/**
 * Starts a material download (fonts, subtitle styles) through FileDownloaderService. Returns a
 * two-element array: a message and a status code string, "0" when the download started.
 */
public class DownloadUtils {
    public static String[] download(SiteInfoBean bean, Context context) {
        if (!ServiceUtils.checkNetState(context)) {
            return new String[]{"网络错误，请检查网络状态", "-1"};
        }
        if (ServiceUtils.readSdCardAvailableSpace() < bean.fileSize) {
            return new String[]{"SD卡空间已满", "-6"};
        }
        addDownloadTask(bean, context);
        return new String[]{bean.materialID + "已开始下载!", "0"};
    }

    public static void addDownloadTask(SiteInfoBean bean, Context context) {
        Intent intent = new Intent(context, FileDownloaderService.class);
        intent.putExtra("download_bean", bean);
        context.startService(intent);
    }
}
