/*
 * Static helpers for a material-download screen and its surroundings. setMaterialState and
 * setMusicStoreListState turn download tasks from the app's task list into numeric states in the
 * app-wide material state map, using checkTaskState for each lookup. The static field readcount
 * lets either of them load the task list from the downloader database once, when the list is still
 * empty. The remaining methods stand alone: network checks, storage-space queries and size
 * formatting, package lookups, small file reads, bitmap decoding, MD5 hex digests, URL parameter
 * replacement and stopping a service. The static fields are shared by all callers, and only
 * checkNetState and checkTaskState are synchronized.
 */
package com.beldarex.materialdownload;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.EditorApp;
import com.beldarex.gsonentity.Material;
import com.beldarex.gsonentity.MaterialCategory;
import com.beldarex.gsonentity.SiteInfoBean;
import com.beldarex.manager.VidFileManager;
import com.beldarex.tool.EdLog;
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyFileInputStream;
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyFileUtil;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the mutable fields below hold one value for the whole process.
 */
public class ServiceUtils {
    private static final String TAG = "ServiceUtils";

    private static final String SCHEME = "package";
    private static boolean isShowNetDialog = false;
    /**
     * 当前屏幕的宽高（像素）
     */
    public static int[] info = null;
    /**
     * Stores the last value returned by read_size_download, so any other call reading it sees that
     * same shared value.
     */
    private static int nCount = 0;
    /**
     * Starts at 0 and becomes -1 on the first load of the task list from the downloader database,
     * so the load runs at most once even if the list is empty again later.
     */
    private static int readcount = 0;

    //处理分类的素材状态
    public static List<MaterialCategory> handleMaterialMusicCategoryState(Context context, List<MaterialCategory> list) {
        for (int i = 0; i < list.size(); i++) {
        }
        // The list comes back as the same object that was passed in, with its elements unchanged.
        return list;
    }

    //设置列表 素材的下载状态
    public static void setMaterialState(Context context, List<Material> listMaterial) {
        EdLog.i(TAG, "EditorApp.Companion.getApp().taskList.size()" + EditorApp.Companion.getApp().getTaskList().size());
        // The database is read only while the in-memory task list is empty and no earlier load has
        // run; both state methods share this gate through readcount.
        if (EditorApp.Companion.getApp().getTaskList().size() == 0 && readcount == 0) {
            readcount = -1;
            EditorApp.Companion.getApp().setTaskList(EditorApp.Companion.getApp().getDownloader().downDb.read());
        }
        // A null or empty list leaves the state map untouched.
        if (listMaterial != null && listMaterial.size() > 0) {
            // The map is keyed by the material id as a string, e.g. 42 becomes "42", the same key
            // the task list uses. The values written below are 1 (not downloaded), 2
            // (downloading), 3 (downloaded), 4 (state 4 or a newer version is available) and 5
            // (states 6 and 1).
            Map<String, Integer> materialStateMap = EditorApp.Companion.getApp().getMaterialMap();
            for (Material item : listMaterial) {
                // Items already mapped to 1 are skipped, so this method never moves such an item
                // to another state.
                if (materialStateMap.containsKey(item.getId() + "") && materialStateMap.get(item.getId() + "") == 1) {
                    continue;
                }
                // A null bean means no task exists for this id, and nothing is written to the map
                // for it.
                SiteInfoBean bean = checkTaskState(item.getId());
                if (bean != null) {
                    EdLog.i(TAG,"bean.materialVerCode"+bean.materialVerCode);
                    EdLog.i(TAG,"item.getVer_code()"+item.getVer_code());
                    EdLog.i(TAG,"bean.state"+bean.state);
                }
                EdLog.i(TAG,"bean为空");
                if (bean != null) {

                    if (bean.state == 2) { // 下载中
                        materialStateMap.put(item.getId() + "", 2);
                    } else if (bean.state == 3) { //已下载完
                        // A stored version of 0 counts as unknown and never marks an update. With
                        // stored version 2 and list version 3, the item gets state 4.
                        if (bean.materialVerCode != 0 && bean.materialVerCode < item.getVer_code()) {
                            materialStateMap.put(item.getId() + "", 4);
                            EditorApp.Companion.getApp().getTaskList().remove(item.getId() + "");
                            EditorApp.Companion.getApp().getTaskList().put(item.getId() + "", bean);
                        } else {
                                // For material_type 17 a finished task counts as downloaded only
                                // if its folder holds data.xml or 1.videofx, e.g. id 42 gives
                                // get3DTransDir() + "42material" + separator + "data.xml".
                                if (item.getMaterial_type()==17){
                                    String dataPath=VidFileManager.get3DTransDir() + item.getId() + "material"+ File.separator+"data.xml";
                                    String dataPath1=VidFileManager.get3DTransDir() + item.getId() + "material"+ File.separator+"1.videofx";
                                    if (!FileUtil.isFile(dataPath)&&!FileUtil.isFile(dataPath1)){
                                        // After the task is removed, checkTaskState returns null
                                        // for this id on the next pass, so the item gets no map
                                        // entry.
                                        EditorApp.Companion.getApp().getTaskList().remove(item.getId()+"");
                                    }else {
                                        materialStateMap.put(item.getId() + "", 3);
                                    }

                                }else{
                                    materialStateMap.put(item.getId() + "", 3);
                                }

                        }
                    } else if (bean.state == 6) { //已锁定
                        EdLog.i(TAG,"bean.state == 6,materialMap.put(item.getId(), 5)");
                        materialStateMap.put(item.getId() + "", 5);
                    } else if (bean.state == 1) {
                        // State 1 is shown like a locked item, and the continue skips the closing
                        // log.
                        materialStateMap.put(item.getId() + "", 5);
                        continue;
                    } else if (bean.state == 4) { // 恢复下载
                        materialStateMap.put(item.getId() + "", 4);
                    } else if (bean.state == 0 || bean.state == -1) { //初始化或异常时显示 未下载
                        materialStateMap.put(item.getId() + "", 1);
                    } else {
                        //没下载
                        materialStateMap.put(item.getId() + "", 1);
                        continue;
                    }
                }

                EdLog.i(TAG, "Material_name=" + item.getMaterial_name() + "  materialID=" + item.getId() + "   下载materialID=" + materialStateMap.get(item.getId() + ""));
                if (bean != null) {
                    EdLog.i(TAG, "  bean.state" + bean.state);
                }
            }
        }
    }

    //设置列表 素材的下载状态
    public static void setMusicStoreListState(Context context, List<Material> listMaterial) {
        // Uses the same mapping as setMaterialState, except that a finished task at the current
        // version always maps to 3, with no file check on disk.
        EdLog.i(TAG, "EditorApp.Companion.getApp().taskList.size()" + EditorApp.Companion.getApp().getTaskList().size());
        if (EditorApp.Companion.getApp().getTaskList().size() == 0 && readcount == 0) {
            readcount = -1;
            EditorApp.Companion.getApp().setTaskList(EditorApp.Companion.getApp().getDownloader().downDb.read());
        }
        if (listMaterial != null && listMaterial.size() > 0) {
            Map<String, Integer> materialStateMap = EditorApp.Companion.getApp().getMaterialMap();
            for (Material item : listMaterial) {
                if (materialStateMap.containsKey(item.getId() + "") && materialStateMap.get(item.getId() + "") == 1) {
                    continue;
                }
                SiteInfoBean bean = checkTaskState(item.getId());
                if (bean != null) {
                    EdLog.i(TAG,"bean.materialVerCode"+bean.materialVerCode);
                    EdLog.i(TAG,"item.getVer_code()"+item.getVer_code());
                    EdLog.i(TAG,"bean.state"+bean.state);
                }
                EdLog.i(TAG,"bean为空");
                if (bean != null) {
                    if (bean.state == 2) { // 下载中
                        materialStateMap.put(item.getId() + "", 2);
                    } else if (bean.state == 3) { //已下载完
                        if (bean.materialVerCode != 0 && bean.materialVerCode < item.getVer_code()) {
                            materialStateMap.put(item.getId() + "", 4);
                            EditorApp.Companion.getApp().getTaskList().remove(item.getId() + "");
                            EditorApp.Companion.getApp().getTaskList().put(item.getId() + "", bean);
                        } else {
                            materialStateMap.put(item.getId() + "", 3);
                        }
                    } else if (bean.state == 6) { //已锁定
                        EdLog.i(TAG,"bean.state == 6,materialMap.put(item.getId(), 5)");
                        materialStateMap.put(item.getId() + "", 5);
                    } else if (bean.state == 1) {
                        materialStateMap.put(item.getId() + "", 5);
                        continue;
                    } else if (bean.state == 4) { // 恢复下载
                        materialStateMap.put(item.getId() + "", 4);
                    } else if (bean.state == 0 || bean.state == -1) { //初始化或异常时显示 未下载
                        materialStateMap.put(item.getId() + "", 1);
                    } else {
                        //没下载
                        materialStateMap.put(item.getId() + "", 1);
                        continue;
                    }
                }

                EdLog.i(TAG, "Material_name=" + item.getMaterial_name() + "  materialID=" + item.getId() + "   下载materialID=" + materialStateMap.get(item.getId() + ""));
                if (bean != null) {
                    EdLog.i(TAG, "  bean.state" + bean.state);
                }
            }
        }
    }

    /**
     * 检查网络连接是否可用
     *
     * @param context
     * @return
     */

    public synchronized static boolean checkNetState(Context context) {
        // Returns false when the connectivity service, the active network or its availability is
        // missing.
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (null != conManager) {
            netInfo = conManager.getActiveNetworkInfo();
        }
        if (null != netInfo) {
            if (netInfo.isAvailable()) {
                // A mobile network whose subtype name is "UNKNOWN" counts as not connected, even
                // if it is available.
                if (netInfo.getTypeName().equals("mobile")
                        && netInfo.getSubtypeName().equals("UNKNOWN")) {
                    return false;
                }
                NetworkInfo.State state = NetworkInfo.State.CONNECTED;
                // Either the CONNECTED state or isConnected() is enough to report true.
                if (state.compareTo(netInfo.getState()) == 0 || netInfo.isConnected()) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;

    }

    public static long readDeviceAvailableInternalSpace() {
        // Free space on the data partition in bytes is available blocks × block size, e.g. 1000 ×
        // 4096 = 4,096,000. The product is computed as a long.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 将字节（byte）转换成字符串
     *
     * @param size
     * @return
     */
    public static String formatFileSize(long size) {
        // Each branch keeps two decimals by cutting the string, not by rounding. For 1536 bytes:
        // 1.5f gives "1.5000", the dot is at index 1, substring(0, 4) is "1.50", and the result is
        // "1.50KB". Sizes under 1024 come back as whole bytes, e.g. "512B".
        if (size >= (1024 * 1024 * 1024)) {
            float size_g = ((float) size) / (1024 * 1024 * 1024);
            int indexof_g = String.valueOf(size_g).indexOf(".");
            return (size_g + "000").substring(0, indexof_g + 3) + "GB";
        } else if (size >= (1024 * 1024)) {
            float size_m = ((float) size) / (1024 * 1024);
            int indexof_m = String.valueOf(size_m).indexOf(".");
            return (size_m + "000").substring(0, indexof_m + 3) + "MB";
        } else if (size >= 1024) {
            float size_k = ((float) size) / 1024;
            int indexof_k = String.valueOf(size_k).indexOf(".");
            return (size_k + "000").substring(0, indexof_k + 3) + "KB";
        } else if (size < 1024) {
            return size + "B";
        }
        return null;
    }

    /**
     * 获取SD卡总空间
     *
     * @return
     */
    public static long readSDCardTotalSize() {
        // Both helpers query the directory given by VidFileManager.getDirectoryFile().
        return readSDCardBlockCount() * readSDCardBlockSize();
    }

    /**
     * 获取SD卡 可用空间
     *
     * @return
     */
    public static long readSdCardAvailableSpace() {
        // Uses the same block size as readSDCardTotalSize but counts only available blocks.
        return readSDCardAvailCount() * readSDCardBlockSize();
    }

    /**
     * 获取SD卡 空间大小
     *
     * @param size
     * @return
     */

    public static String returnSpace(long size) {
        try {
            // Sizes of 0, -1 and -2 all produce "0".
            if (size != 0 && size != -1 && size != -2) {
                // Splits the byte count into whole gigabytes, megabytes and kilobytes. For
                // 1,610,612,736 bytes: G = 1, the remainder 536,870,912 gives M = 512, and K = 0,
                // so the result is "1.5G".
                int G_size = (int) (size >> 30);
                int M_size = (int) (size - G_size * (1 << 30)) >> 20;// 位运算 右边补零左移
                int k_size = (int) (size - G_size * (1 << 30) - M_size * (1 << 20)) >> 10;
                // Any negative part is set to 0 before choosing the unit.
                if (G_size <= 0) {
                    G_size = 0;
                }
                if (M_size <= 0) {
                    M_size = 0;
                }
                if (k_size <= 0) {
                    k_size = 0;
                }
                if (G_size == 0) {
                    if (M_size == 0) {
                        // Under one megabyte only whole kilobytes are shown, so 2048 bytes gives
                        // "2K" and 500 bytes gives "0K".
                        return k_size + "K";
                    } else {
                        // The decimal adds the kilobytes as a fraction of a megabyte, so 1 M and
                        // 512 K become 1.5; the value is then rounded to one place.
                        Double s = Double.valueOf(M_size + k_size / 1024.0);
                        if (k_size != 0) {
                            return returnDouble(s) + "M";
                        } else {
                            return M_size + "M";
                        }
                    }
                } else {
                    // Same for gigabytes: 1 G and 512 M give 1.5, rounded to 1.5G.
                    Double s = Double.valueOf(G_size + M_size / 1024.0);
                    if (M_size != 0) {
                        return returnDouble(s) + "G";
                    } else {
                        return G_size + "G";
                    }
                }
            } else {
                return "0";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static double returnDouble(double param) {
        // The double is rounded half up to one decimal, e.g. 1 M plus 256 K gives 1.25, which
        // becomes 1.3. BigDecimal(double) keeps the exact binary value, so a decimal that cannot
        // be stored exactly may round from slightly above or below its written value.
        BigDecimal bg = new BigDecimal(param);
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取SD卡 可用的Block数目
     *
     * @return
     */

    public static long readSDCardAvailCount() {
        // Returns -1 when the directory is not mounted, when it is null, or when its path does not
        // exist.
        if (VidFileManager.isDirectoryMounted()) {
            File sdcardDir = VidFileManager.getDirectoryFile();
            if (sdcardDir == null) {
                return -1;
            }
            if (FileUtil.isExistFile(sdcardDir.getPath())) {
                StatFs sf = new StatFs(sdcardDir.getPath());
                return sf.getAvailableBlocks();
            }
        }
        return -1;
    }

    /**
     * 获取SD卡 Block数目
     *
     * @return
     */
    public static long readSDCardBlockCount() {
        // Returns -1 when the directory is not mounted.
        if (VidFileManager.isDirectoryMounted()) {
            File sdcardDir = VidFileManager.getDirectoryFile();
            StatFs sf = new StatFs(sdcardDir.getPath());

            return sf.getBlockCount();
        }
        return -1;
    }

    /**
     * 获取SD卡 文件块的大小
     *
     * @return
     */

    public static long readSDCardBlockSize() {
        // Returns -1 when the directory is not mounted.
        if (VidFileManager.isDirectoryMounted()) {
            File sdcardDir = VidFileManager.getDirectoryFile();
            StatFs sf = new StatFs(sdcardDir.getPath());
            return sf.getBlockSize();
        }
        return -1;
    }

    public static long getAvailableStore(String filePath) {
        // Measures the file system that holds filePath. The result is available blocks × block
        // size, in bytes.
        StatFs statFs = new StatFs(filePath);

        // Get block size and total block
        long blocSize = statFs.getBlockSize();
        statFs.getBlockCount();
        long availableBlocks = statFs.getAvailableBlocks();

        // Calculate available capacity
        return availableBlocks * blocSize;
    }

    /**
     * 获取wifimacaddress
     */
    private static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 检查包名是否存在
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            // Flags of 0 ask only for basic package info. An unknown package raises
            // NameNotFoundException, which is reported as false.
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return pi != null;
    }

    /*获取包名的大小*/
    public static int getSoftSize(String packName, ApplicationInfo applicationInfo) {
        int pkgsize = 0;
        // Measures the package file at publicSourceDir in bytes, and returns 0 when that file does
        // not exist.
        File pkgFile = new File(applicationInfo.publicSourceDir);

        if (pkgFile != null && pkgFile.exists()) {
            pkgsize = (int) (pkgFile.length() + 0);

        }

        return pkgsize;
    }

    static boolean invaildS(String pkg) {

        // True only for a non-null, non-empty name that starts with none of the seven listed
        // prefixes. For example, "com.android.settings" gives false and "com.example.app" gives
        // true.
        return pkg != null && !pkg.equals("") && !pkg.startsWith("com.android")
                && !pkg.startsWith("com.sonyericsson") && !pkg.startsWith("com.google")
                && !pkg.startsWith("com.htc") && !pkg.startsWith("com.sec")
                && !pkg.startsWith("com.lge") && !pkg.startsWith("com.motorola");
    }

    /*根据downurl当前下载状态*/
    public synchronized static SiteInfoBean checkTaskState(int id) {
        // Synchronized on the class, so concurrent lookups do not overlap each other. Returns null
        // when the task list is null or has no entry for the id.
        if (EditorApp.Companion.getApp().getTaskList() != null) {
            return EditorApp.Companion.getApp().getTaskList().get(id + "");
        } else {
            return null;
        }
    }

    public static DisplayMetrics getMetrics(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills a new DisplayMetrics from the default display of the given window manager.
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /*读取文件*/
    public static int read_size_download(String spath) {
        File filePath = null;
        // The count lives in a side file named after the path, e.g. "a/b.mp4" reads
        // "a/b.mp4.size".
        String fileName = spath + ".size";

        DataInputStream dis = null;
        try {
            filePath = new File(fileName);
            dis = new DataInputStream(
                    EnjoyFileInputStream.getFileInputStream(filePath));
            // An empty file or an IOException sets the count to 0.
            if (dis.available() != 0) {
                // readInt takes the first four bytes as a big-endian int. The value is also kept
                // in the static nCount.
                nCount = dis.readInt();
            } else {
                nCount = 0;
            }

        } catch (IOException e) {
            e.printStackTrace();
            nCount = 0;
        } finally {
            // The stream is closed in finally whether or not the read succeeded, and a failed
            // close is only logged.
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return nCount;
    }

    public static int read_size_file(String spath) {
        File filePath = null;

        String fileName = spath;
        int nCount_file = 0;
        filePath = new File(fileName);
        // File.length() is 0 for a missing file, so a missing path returns 0.
        nCount_file = (int) filePath.length();
        return nCount_file;
    }

    /*删除指定文件*/

    public static void deleteSDFile(String path_file) {
        File file = new File(path_file);

        // The delete through EnjoyFileUtil runs only when the file exists.
        if (file.exists()) {
            EnjoyFileUtil.delete(file);
        }
    }

    public static boolean isHasFile(String path_file) {
        File file = new File(path_file);
        return file.exists();
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4, with no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // The bitmap is held strongly in a local until it is returned.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        WeakReference<Bitmap> weak = new WeakReference<>(bitmap);
        // The raw resource stream is closed after decoding. A failed decode returns null from
        // decodeStream, and that null is passed to the caller.
        if (null != is) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * MD5加密工具类 小写
     */
    public static String toMd5(byte[] bytes) {
        // A null array yields an empty string instead of a digest.
        if (bytes == null)
            return "";
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(bytes);
            return toHexString(algorithm.digest(), "");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is rethrown unchecked, so callers never see a checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * 返回十六进制字符串
     *
     * @param separator 分隔符（可以为空）
     */
    private static String toHexString(byte[] bytes, String separator) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Bytes below 0x10 give a single hex digit, e.g. 0x0A gives "a", so the string is not
            // always two characters per byte. encryptByMD5 pads with a zero instead.
            String str = Integer.toHexString(b & 0xFF);
            hexString.append(str).append(separator);
        }
        return hexString.toString();
    }

    /*读取网络许可*/
    public static String getXIEYI(InputStream is) {
        StringBuffer message = new StringBuffer();

        try {
            BufferedReader reader;
            // A null stream returns an empty string. Every line, including the last, ends with
            // "\n" whatever its original line ending was.
            if (is != null) {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                String str = "";
                while ((str = reader.readLine()) != null) {
                    message.append(str);
                    message.append("\n");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    public static boolean isWiFiActive(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Reports true as soon as any network whose type name is "WIFI" is connected, and
            // false when the service or its list is missing.
            NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getTypeName().equals("WIFI")
                            && networkInfos[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static int[] getCurrentPhonePixInfo(Context context) {
        // The first call's values are reused by every later call. The context must be an Activity,
        // or the cast fails.
        if (info == null) {
            info = new int[2];
            Activity ac = (Activity) context;
            info[0] = ac.getWindowManager().getDefaultDisplay().getWidth();
            info[1] = ac.getWindowManager().getDefaultDisplay().getHeight();
        }
        return info;
    }

    public static String getCode(InputStream isCode) {

        String code = "";
        try {
            // Only the first line is read, in the platform default charset. A null stream or an
            // empty first line gives "".
            if (isCode != null) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(isCode));
                code = reader.readLine();
                if (code == null) {
                    code = "";
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * 修改url地址中 参数的值
     *
     * @param str       修改的参数名 如 macaddress=
     * @param valuesStr 修改的参数值 如 123456
     * @param url       需要修改的地址
     * @return
     */
    public static String getUrl(String str, String valuesStr, String url) {
        StringBuffer newUrl = new StringBuffer();
        // Replaces the value after the first occurrence of str, up to the next "&". With str
        // "mac=", value "123" and url "a?mac=old&x=1", the result is "a?mac=123&x=1". Without a
        // following "&", everything after str is replaced. A url without str is returned
        // unchanged.
        if (url.contains(str)) {
            String mac_s = url.substring(0, url.indexOf(str));
            String mac_e = url.substring(url.indexOf(str));
            if (mac_e.contains("&")) {
                newUrl.append(mac_s).append(str)
                        .append(valuesStr)
                        .append(mac_e.substring(mac_e.indexOf("&")));
            } else {
                newUrl.append(mac_s).append(str).append(valuesStr);
            }

            return newUrl.toString();
        } else {
            return url;
        }

    }

    /**
     * MD5加码 生成32位md5码
     */
    public static String encryptByMD5(String inStr) throws Exception {
        MessageDigest md5 = null;
        // Null input hashes the same as an empty string. getBytes uses the platform default
        // charset.
        if (inStr == null) {
            inStr = "";
        }
        md5 = MessageDigest.getInstance("MD5");
        //使用指定的字节数组更新摘要
        md5.update(inStr.getBytes());
        //执行摘要并完成哈希计算
        byte[] byteArray = md5.digest();

        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Single-digit bytes get a leading "0", so the 16 digest bytes always give 32
            // lowercase hex characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.toString();
    }

    /**
     * 根据手机的分辨率从 dp 的单位转成为 px(像素)
     */
    public static int dip2px(float dpValue, Activity activity) {
        final float scale = ServiceUtils.getMetrics(activity.getWindowManager()).density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Matches serviceName against process names of the running app processes, not against
        // service class names. A null list reports false.
        List<ActivityManager.RunningAppProcessInfo> runningService = myManager.getRunningAppProcesses();
        if (runningService == null) return false;
        for (ActivityManager.RunningAppProcessInfo processInfo : runningService) {
            if (processInfo.processName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    public static void stopRunningService(Context context, String serviceName, String servicePackage) {
        // stopService is called only when isServiceRunning finds a process with this name.
        if(isServiceRunning(context, serviceName)) {
            // The intent is built from the service name as an action string, limited to
            // servicePackage.
            Intent intent = new Intent(serviceName);
            intent.setPackage(servicePackage);
            context.stopService(intent);
        }
    }

}
