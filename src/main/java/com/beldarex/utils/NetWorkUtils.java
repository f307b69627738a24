/*
 * Static network helpers: a cached connectivity check, a Wi-Fi check, a network type label, a file
 * name taken from a URL, a URL pattern test and image loading for remote, content or local paths.
 */
package com.beldarex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.EditorApp;
import com.beldarex.tool.EdLog;
import com.beldarex.view.CustomImageView;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;

import java.util.UUID;
import java.util.regex.Pattern;

import net.lingala.zip4j.util.CommonUtil;

public class NetWorkUtils {
    /**
     * Holds the last connectivity result and when it was checked, shared by all callers of
     * netWorkConnection.
     */
    private static Boolean networkState = false;
    private static Long lastCheckTime = 0L;

    /**
     * 判断网络是否连接
     */
    public static boolean netWorkConnection(Context context) {

        //30 秒检查一次网络，未连接时每次都检查
        if (System.currentTimeMillis() - lastCheckTime >= 30000 ||
                !networkState) {
            lastCheckTime = System.currentTimeMillis();

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != manager) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (null != info && info.isAvailable()) {
                    networkState = true;
                } else {
                    networkState = false;
                }
            } else {
                networkState = false;
            }
        }
        return networkState;
    }

    /**
     * wifi
     */
    public static boolean isWifi(Context context) {
        // 连接管理器
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 网络信息
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // True only if an active network exists, is available and is of Wi-Fi type; the context
        // must yield a ConnectivityManager.
        return null != info && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 从url中获取文件名字
     */
    public static String getFileNameFromUrl(String url) {
        //通过最后一个"/"以及"?"读取文件名
        String filename;
        int index = url.lastIndexOf('?');
        if (index > 1) {
            // Only slashes before the question mark are considered for the name start.
            filename = url.substring(url.lastIndexOf('/', index) + 1, index);
        } else {
            filename = url.substring(url.lastIndexOf('/') + 1);
        }

        // An empty or blank name is replaced by a random UUID with an ".apk" suffix, so the result
        // is never empty.
        if ((null == filename) || "".equals(filename.trim())) {//如果获取不到文件名称
            filename = UUID.randomUUID() + ".apk";//默认取一个文件名
        }
        return filename;
    }

    public static String getNetworkType() {
        // Uses the application context from EditorApp.
        return getNetworkType(EditorApp.Companion.getApp());
    }

    /**
     * 获取当前网络类型
     *
     * @return "WIFI"、"2G"、"3G"、"4G"、子类型名称，无网络时为空字符串
     */
    public static String getNetworkType(Context context) {
        String netType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no connected network the result stays the empty string; any exception inside
            // the try is printed and also leaves it empty.
            if (networkInfo == null || !networkInfo.isConnected()) {
                //网络不存在
            } else {
                //WIFI
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "WIFI";
                }
                //移动网络
                else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String name = networkInfo.getSubtypeName();
                    EdLog.i("NetWorkUtils", "Network getSubtypeName : " + name);
                    int subType = networkInfo.getSubtype();
                    // Known mobile subtypes map to "2G", "3G" or "4G"; other subtypes are matched
                    // by subtype name, so "WCDMA" gives "3G" and an unknown name is returned
                    // unchanged.
                    switch (subType) {

                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            netType = "3G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4G";
                            break;

                        default:
                            if (name.equalsIgnoreCase("TD-SCDMA") || name.equalsIgnoreCase("WCDMA")
                                    || name.equalsIgnoreCase("CDMA2000")) {
                                netType = "3G";
                            } else {
                                netType = name;
                            }
                            break;
                    }
                    EdLog.i("NetWorkUtils", "Network getSubtype : " + subType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EdLog.i("NetWorkUtils", "Network Type : " + netType);
        return netType;

    }

    /**
     * 判断是否是正确的url
     */
    public static boolean isNetworkURL(String url) {
        if (url == null) {
            return false;
        } else {
            String pattern = "(https?|ftp):\\/\\/[^\\/\\.]+?\\..+(\\w|/)$";
            return Pattern.matches(pattern, url);
        }
    }


    public static void display(Context context, String url, ImageView imageView, int errorResId) {
        // Returns without loading when the context's activity is closed or the url is empty.
        if (CommonUtil.isActivityClose(context)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A CustomImageView also records the path and the error resource before the load starts.
        if (imageView instanceof CustomImageView) {
            ((CustomImageView) imageView).setImagePath(url);
            ((CustomImageView) imageView).setImageResourceExt(errorResId);
        }

        try {
            // Any url containing "http" is loaded as a string; a url starting with "content" is
            // passed through FileUtil.getFileNameNoEx and parsed into a Uri; all others load as a
            // plain string path.
            if (url.contains("http")) {
                ImageLoadUtil.INSTANCE.display(EditorApp.Companion.getApp(), url, imageView, errorResId, null);
            } else if (url.startsWith("content")) {
                String contentS = FileUtil.getFileNameNoEx(url);
                Uri imageUri = Uri.parse(contentS);
                ImageLoadUtil.INSTANCE.display(EditorApp.Companion.getApp(), imageUri, imageView, errorResId, null);
            } else {
                ImageLoadUtil.INSTANCE.display(EditorApp.Companion.getApp(), url, imageView, errorResId, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
