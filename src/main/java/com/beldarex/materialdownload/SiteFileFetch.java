/*
 * Downloads one material archive over HTTP on its own thread, resuming from a partial local file,
 * then unpacks it and reports to the app's listeners and download database. The constructor checks
 * the temp file and its ".size" companion: a complete file is unpacked at once, otherwise its
 * length becomes the resume offset. run() fetches the remote length, stores it in the ".size"
 * file, requests the remaining byte range, writes it through FileAccess and calls append per
 * chunk. Finished archives go to finishDownload or finishDownloadGif, and failed attempts repeat
 * until the attempt counter reaches three, after which errPrint notifies listeners. Progress, size
 * and state are kept on the shared SiteInfoBean.
 */
package com.beldarex.materialdownload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.EditorApp;
import com.beldarex.control.ConfigServer;
import com.beldarex.control.UpdateControl;
import com.beldarex.gsonentity.FileAccess;
import com.beldarex.gsonentity.SiteInfoBean;
import com.beldarex.msg.MsgMan;
import com.beldarex.tool.EdLog;
import com.beldarex.tool.ThreadUtil;
import com.beldarex.utils.DeviceUtil;
import com.beldarex.utils.NetWorkUtils;
import com.beldarex.utils.VSCommunityUtils;
import com.beldarex.utils.XZip;
import com.lornelio.colorpicker.R;
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyFileUtil;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;

import hl.productor.fxlib.PreDefine;
import hl.productor.fxlib.Utility;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 对应一个站点
 * **/
public class SiteFileFetch extends Thread {

    private static final String TAG = "SiteFileFetch";
    private final Handler handler = new Handler();
    /**
     * Shared with the caller and the listeners; this thread writes downloadLength, fileSize and
     * state on it, and the constructor links the bean back to this thread through siteFileFecth.
     */
    private SiteInfoBean siteInfoBean = null;//文件信息Bean
    /**
     * Partial archive at sFilePath/sFileName; when it already exists at construction, its length
     * becomes the resume offset.
     */
    private File tmpFile;//保存文件
    /**
     * Companion file holding the expected total length written by write_size_download; a positive
     * stored value no larger than the temp file's length means the archive is complete.
     */
    private File sizeFile;//保存长度文件
    /**
     * Stays -1 until getFileSize answers; run() treats -1, 0 and -2 alike as an unusable length.
     */
    private long nFileLength = -1;//文件长度
    /**
     * True only when no temp file existed at construction; it stays true until the ".size" file
     * has been written successfully.
     */
    private boolean bFirst = true;//是否第一次下载
    public boolean breakWhile = false;//是否跳出下载循环
    /**
     * Volatile because siteStop and errPrint may set it from another thread; the read loop checks
     * it after each chunk write, and run() returns at once if it is already set.
     */
    public volatile boolean bStop = false;//停止状态标志
    /**
     * Set when the constructor found a complete archive and finished it, so no download is needed.
     */
    public boolean fileEquesStop = false;
    /**
     * Writer for the current attempt, opened at the resume offset and closed before each retry or
     * return.
     */
    private FileAccess fileAccess = null;//文件操作类
    private DataOutputStream output;
    /**
     * Upper bound for the attempt counter; the download loop runs only while count is below it.
     */
    private final int maxcount = 3;
    /**
     * Counts failed attempts and is reset to 0 each time a response stream opens.
     */
    private int count = 0;
    /**
     * Bytes held locally, as a long; append keeps siteInfoBean.downloadLength equal to this value
     * cast to int.
     */
    private long downloadFileLength;
    /**
     * Guards every use of the statistics map; run() sets it to false before the map would be
     * built.
     */
    private boolean isReportData = false;
    /**
     * Start time of the measured download, from which downDuration is computed.
     */
    private long downStartTime = 0L;
    private boolean isCdnDown = false;
    /**
     * 0, 1 or 2 depending on which host substring zipUrl contains; it is only written into the
     * statistics map.
     */
    private int isCdnValue = 0;
    /**
     * Resolved from app resources when the class is initialised, so the application instance must
     * exist before this class is first used.
     */
    private static final String SD_FULL_FAIL = EditorApp.Companion.getApp().getResources().getString(R.string.download_sd_full_fail);
    private static final String download_fail_try_again = EditorApp.Companion.getApp().getResources().getString(R.string.download_fail_try_again);
    /**
     * Minimum gap in milliseconds between resets of the progress timestamp in the read loop.
     */
    private static final int PROGRESS_INTERVAL_MS = 400;

    /**
     * All file setup happens here, so creating the object can already unpack and finish a complete
     * download on the calling thread, before run() is ever started.
     */
    public SiteFileFetch(SiteInfoBean bean) {
        siteInfoBean = bean;
        // Back reference so the bean can reach its thread; finishDownload clears it again.
        bean.siteFileFecth = this;
        // Place 1 is app-private storage; the same value selects the internal-space check in
        // checkSpace.
        if (bean.place == 1) {
            //设置文件为私有，外部不可以访问
            try {
                // Each call opens a stream that is closed right away. It only makes sure both files
                // exist in the app's private storage.
                EditorApp.Companion.getApp().openFileOutput(bean.sFileName, Context.MODE_PRIVATE).close();
                EditorApp.Companion.getApp().openFileOutput(bean.sFileName + ".size", Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        EdLog.i(TAG, "tmpFile" + bean.sFilePath + File.separator + bean.sFileName);
        EdLog.i(TAG, "sizeFile" + bean.sFilePath + File.separator + bean.sFileName + ".size");
        //设置文件
        tmpFile = new File(bean.sFilePath + File.separator + bean.sFileName);
        sizeFile = new File(bean.sFilePath + File.separator + bean.sFileName + ".size");
        //不是第一，临时文件存在
        if (tmpFile.exists()) {
            // A leftover temp file means an earlier attempt, so run() will not rewrite the ".size"
            // file and will fetch the remote length only while it is still unknown.
            bFirst = false;
            downloadFileLength = tmpFile.length();
            // This becomes the resume offset; a file longer than Integer.MAX_VALUE bytes would not
            // fit the int field.
            siteInfoBean.downloadLength = (int) downloadFileLength;
            try {
                // Reads back the total length that write_size_download stored for this archive.
                int fisize = ServiceUtils.read_size_download(bean.sFilePath + File.separator + bean.sFileName);
                EdLog.i(TAG, "fiszie为" + fisize);
                // 已记录的文件长度有效且本地文件已下载完整时，直接解压
                if (fisize > 0 && tmpFile.length() >= fisize) {
                    // Stays 0 unless both unpack steps finish; finishDownload turns 1 into state 3
                    // and anything else into state 1 with downloadLength reset to 0.
                    int isFileSuccess = 0;

                    // 已下载完成的压缩文件
                    String sTmpZipfile = siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName;
                    try {

                        //解压目标文件夹
                        String sZipFileFolder = sTmpZipfile + "material";
                        //删除已经存在的解压目标文件夹
                        try {
                            // Only material types 5, 6, 14, 16 and 26 have their old unpack folder
                            // removed first; other types are unpacked over whatever is already
                            // there.
                            if (siteInfoBean.materialType == 5 || siteInfoBean.materialType == 6 || siteInfoBean.materialType == 16 || siteInfoBean.materialType == 14 || siteInfoBean.materialType == 26) {
                                FileUtil.deleteDirectory(sZipFileFolder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //解压文件到目标文件夹
                        XZip.releaseZipToFile(sTmpZipfile, sZipFileFolder, true);
                        //解压社区素材
                        Utility.U3dFileDecompress(PreDefine.getMaterialFolder(sTmpZipfile), "./sharedimages");
                        isFileSuccess = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 解压完成，通知界面
                    finishDownload(siteInfoBean, sTmpZipfile, isFileSuccess);
                    // finishDownload has already deleted both files and, on success, set state 3,
                    // which makes run() return at its first check.
                    fileEquesStop = true;
                    // Returning here skips the reset below, so downloadFileLength keeps the full
                    // file length.
                    return;
                }
                // 如果子线程中断的下载进度超过100%，则重新下载
                else if (bean.getProgressText() >= 100) {
                    // Reached when the size record is missing or larger than the file while the
                    // bean reports 100 or more; both files are recreated empty, so the download
                    // restarts from offset 0.
                    if (tmpFile.exists()) {
                        EnjoyFileUtil.delete(tmpFile);
                    }
                    if (sizeFile.exists()) {
                        EnjoyFileUtil.delete(sizeFile);
                    }
                    try {
                        EnjoyFileUtil.createNewFile(tmpFile);
                        EnjoyFileUtil.createNewFile(sizeFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    downloadFileLength = 0L;
                    siteInfoBean.downloadLength = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else { //第一次下载
            // With no temp file, any stale ".size" record is discarded and both files start empty,
            // so the first attempt begins at byte 0.
            if (sizeFile.exists()) {
                EnjoyFileUtil.delete(sizeFile);
            }
            try {
                EnjoyFileUtil.createNewFile(tmpFile);
                EnjoyFileUtil.createNewFile(sizeFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloadFileLength = 0L;
            siteInfoBean.downloadLength = 0;
        }
    }

    /**
     * Records the outcome after unpacking: pmarkReplace 1 means success (state 3), and any other
     * value means failure (state 1, downloadLength reset to 0). It updates the database row, the
     * material map and the task list, notifies listeners on success, publishes messages by
     * material type, and in both cases deletes the archive and its ".size" file.
     */
    private void finishDownload(SiteInfoBean item, String path, int pmarkReplace) {
        // A null item skips all bookkeeping, including the file deletion.
        if (item == null) {
            return;
        }
        item.state = pmarkReplace != 1 ? 1 : 3;
        if (pmarkReplace != 1) {
            item.downloadLength = 0;
        }
        //清除任务的下载线程
        item.siteFileFecth = null;

        // Reset to 1 so the next getFileSize for this bean goes through the first-URL branch,
        // which assigns a logId when none is set.
        item.isFirstUrl = 1;
        // Only category-0 items that have no sort value get the current maximum sort for their
        // type from the database.
        if (item.materialSort == 0 && item.materialCategory == 0) {
            item.materialSort = EditorApp.Companion.getApp().getDownloader().downDb.getMaxMaterialSort(item.materialType);
        }
        //更新数据库中任务
        EditorApp.Companion.getApp().getDownloader().downDb.update(item);

        // Items are keyed by materialID in category 0 and by materialGiphyId otherwise; the value
        // 3 is stored even when unpacking failed.
        EditorApp.Companion.getApp().getMaterialMap().put(item.materialCategory == 0 ? item.materialID : item.materialGiphyId, 3);

        // The task-list entry, when present, gets the same 1-or-3 state as the item.
        if (EditorApp.Companion.getApp().getTaskList().get(item.materialCategory == 0 ? item.materialID : item.materialGiphyId) != null) {
            EditorApp.Companion.getApp().getTaskList().get(item.materialCategory == 0 ? item.materialID : item.materialGiphyId).state = pmarkReplace != 1 ? 1 : 3;
        }
        //主界面列表中通知下载完
        if (item.listener != null) {
            // Only a successful unpack (state 3) reaches the item's own listener and the global
            // listeners; failures are not announced from here.
            if (item.state == 3) {
                item.listener.updateFinish(item);
            }
        }
        //通知全局下载监听
        if (item.state == 3) {
            item.siteFileFecth = null;
            ArrayList<DownloadListener> list = EditorApp.Companion.getApp().getDownloadlisteners();
            for (int i = 0; i < list.size(); i++) {
                DownloadListener listener = list.get(i);
                listener.updateFinish(item);
            }
        }
        // Types 5, 14, 16 and 26 publish message 6 with the numeric ID, while types 1 and 2, and
        // below them 8 and 10, publish message 1. Integer.parseInt throws NumberFormatException if
        // materialID is not a decimal integer, and that ends the method before the files are
        // deleted.
        if (item.materialType == 5 || item.materialType == 16 || item.materialType == 14 || item.materialType == 26) {
            MsgMan.getInstance().publish(6, Integer.parseInt(item.materialID));
            reqDownSuccessReport(item.materialType, item.logId, Integer.parseInt(item.materialID), item.materialName);
        } else if (item.materialType == 6 || item.materialType == 4 || item.materialType == 7 || item.materialType == 8 || item.materialType == 10) {
            reqDownSuccessReport(item.materialType, item.logId, Integer.parseInt(item.materialID), item.materialName);
        } else if (item.materialType == 1 || item.materialType == 2) {
            MsgMan.getInstance().publish(1, Integer.parseInt(item.materialID));
            reqDownSuccessReport(item.materialType, item.logId, Integer.parseInt(item.materialID), item.materialName);
        }
        if (item.materialType == 8 || item.materialType == 10) {
            MsgMan.getInstance().publish(1, Integer.parseInt(item.materialID));
        }
        // The files are removed only after notification, so listeners run while the archive still
        // exists.
        String APNFilepath = path + ".size";
        //删除新建的文件
        File file = new File(path);
        if (file.exists()) {
            EnjoyFileUtil.delete(file);
        }
        //删除.size文件
        File Sizefile = new File(APNFilepath);
        if (Sizefile.exists()) {
            EnjoyFileUtil.delete(Sizefile);
        }
    }

    @Override
    public void run() {
        // A thread already stopped, or whose bean is already finished (state 3, as after the
        // constructor unpacked a complete file), does nothing. Thread.stop can throw on current
        // runtimes, hence the Throwable catch.
        if (bStop || siteInfoBean.state == 3) {
            try {
                stop();
            } catch (Throwable e) {
                // 停止线程时的异常忽略
            }
            return;
        }
        if (TextUtils.isEmpty(siteInfoBean.zipUrl)) {
            return;
        }

        int isFileSuccess = 0;
        // Both flags are reset on every run; with isReportData false, dataMap stays null and every
        // statistics step below is skipped.
        isReportData = false;
        isCdnDown = false;
        if (TextUtils.isEmpty(siteInfoBean.zipUrl)) {
            errPrint(new RuntimeException("Remote path is empty."), "remote path is empty");
            return;
        } else if (siteInfoBean.zipUrl.contains(".cloudfront")) {
            // The host substring classifies the URL for the isCdn statistic: ".cloudfront" gives
            // 1, the two dynamic hosts give 2, and anything else gives 0.
            isCdnDown = true;
            isCdnValue = 1;
        } else if (siteInfoBean.zipUrl.contains("cdnzonedynamic") || siteInfoBean.zipUrl.contains("cdnconfdynamic")) {
            isCdnValue = 2;
        } else {
            isCdnValue = 0;
        }
        Map dataMap = null;
        // The isRange statistic is 1 when a resumed download starts from a non-zero offset.
        if (isReportData) {
            dataMap = new HashMap();
            dataMap.put("materialType", siteInfoBean.materialType);
            dataMap.put("materialId", siteInfoBean.materialID);
            dataMap.put("isCdn", isCdnValue);
            if (siteInfoBean.downloadLength > 0) {
                dataMap.put("isRange", 1);
            } else {
                dataMap.put("isRange", 0);
            }
            downStartTime = System.currentTimeMillis();
        }
        // Each pass is one attempt made of a size check, a ranged request and a read loop;
        // continue starts another pass, and the loop ends when count reaches maxcount or a path
        // returns.
        while (count < maxcount) {
            InputStream inputStream = null;
            try {
                // On a first download the remote length is fetched and then saved; if saving
                // fails, bFirst stays true, so the next attempt repeats both steps.
                if (bFirst) {
                    EdLog.i(TAG, "siteInfoBean.fileSize" + siteInfoBean.fileSize);
                    nFileLength = getFileSize(dataMap);
                    EdLog.i(TAG, "nFileLength" + nFileLength);
                    bFirst = !write_size_download();
                } else {
                    // A resumed download asks the server only when the length is still unknown,
                    // for example after the constructor recreated the files.
                    if (nFileLength == -1 || nFileLength == 0) {
                        nFileLength = getFileSize(dataMap);
                    }
                    // When the stored partial length already equals the remote length, a
                    // progress callback is sent and the last bytes are fetched again below, so the
                    // completion steps still run.
                    if (downloadFileLength == nFileLength) {
                        append(0);
                        if (fileAccess != null) {
                            fileAccess.close();
                        }
                    }
                }
                //文件大小获取不正常
                if (nFileLength == -1 || nFileLength == 0 || nFileLength == -2) {

                    // -1 comes from a failed size request or a missing length and -2 from an HTTP
                    // status of 400 or more; neither case is retried, and the run ends with the
                    // retry message.
                    if (isReportData) {
                        dataMap.put("downStatus", 0);
                        dataMap.put("downSize", siteInfoBean.downloadLength);
                        reqDownMaterialDataReport(dataMap);
                    }
                    finishDownloadFail();
                    errPrint(null, download_fail_try_again);
                    if (fileAccess != null) {
                        fileAccess.close();
                    }
                    return;
                }
                //设置单个文件长度
                siteInfoBean.fileSize = (int) nFileLength;
                //任务状态为1时不再下载
                if (siteInfoBean.state == 1) {
                    if (fileAccess != null) {
                        fileAccess.close();
                    }
                    return;
                }
                // State 0 marks the bean as downloading for the duration of this attempt.
                siteInfoBean.state = 0;
                //设置下载监听
                if (siteInfoBean.listener == null) {
                    siteInfoBean.listener = EditorApp.Companion.getApp().getDownloadlistener();
                }
                //断点续传时回退10字节重新下载
                if (siteInfoBean.downloadLength > 10) {
                    // Example: 5000 stored bytes become a start offset of 4990, so the last ten
                    // bytes are requested again and written from that position; offsets of 10 or
                    // less are kept as they are. Every new attempt backs off again from wherever
                    // append left the count.
                    siteInfoBean.downloadLength -= 10;
                    downloadFileLength = siteInfoBean.downloadLength;
                }
                if (siteInfoBean.materialCategory != 0) {
                    // A non-zero category saves to sFileName + ".gif", and any existing file of
                    // that name is deleted before the attempt opens its writer.
                    File file = new File(siteInfoBean.sFilePath, siteInfoBean.sFileName + ".gif");
                    if (file.exists()) {
                        try {
                            FileUtil.deleteAll(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                String sTmpZipfile = siteInfoBean.sFilePath + File.separator
                        + (siteInfoBean.materialCategory != 0 ? siteInfoBean.sFileName + ".gif" : siteInfoBean.sFileName);

                String openURL = "";
                if (siteInfoBean.materialCategory != 0) {
                    openURL = siteInfoBean.zipUrl;
                } else {
                    openURL = siteInfoBean.zipUrl;
                }
                //要下载文件路径 + 新建的文件名
                fileAccess = new FileAccess(sTmpZipfile, siteInfoBean.downloadLength);
                //http请求
                URL url = new URL(openURL);
                // A GET with a Range header asks only for the bytes from the resume offset on;
                // HTTP header names are case-insensitive, so RANGE is read as Range.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", "NetFox");
                connection.setRequestProperty("Timestamp", "" + System.currentTimeMillis());
                connection.setRequestProperty("Downloadstate", "" + siteInfoBean.downloadstateHeader);
                // Example: downloadLength 4990 and fileSize 20000 give "bytes=4990-20000", and a
                // fresh download sends "bytes=0-20000".
                String sProperty = "bytes=" + siteInfoBean.downloadLength + "-" + siteInfoBean.fileSize;
                connection.setRequestProperty("RANGE", sProperty);
                // 设置相应时间
                connection.setConnectTimeout(20000);
                // A stall longer than 20 seconds raises SocketTimeoutException, which is an
                // IOException, so the IOException branch below counts it as a failed attempt.
                connection.setReadTimeout(20000);
                EdLog.i(TAG, "sProperty为" + sProperty);
                inputStream = connection.getInputStream();
                siteInfoBean.setFlagProcess(1);
                byte[] buffer = new byte[1024];
                int readSize = 0;
                // The stream opened, so earlier failed attempts no longer count toward maxcount.
                count = 0;

                // readProcessTime only moves forward after a gap above PROGRESS_INTERVAL_MS;
                // append itself runs for every chunk.
                long readProcessTime = System.currentTimeMillis();
                long currentTime = System.currentTimeMillis();
                // When the offset is already past fileSize nothing is read, and the later
                // short-file check is false, so the code goes straight to unpacking.
                if (siteInfoBean.downloadLength <= siteInfoBean.fileSize) {
                    while ((readSize = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        currentTime = System.currentTimeMillis();
                        EdLog.i(TAG, "nRead" + readSize);
                        EdLog.i(TAG, "fileSize:" + siteInfoBean.fileSize + "  " + "downloadLength:" + siteInfoBean.downloadLength);
                        //写入数据
                        fileAccess.write(buffer, 0, readSize);
                        //已停止时关闭流并结束
                        if (bStop) {
                            // The chunk is already written when the stop flag is seen, but append
                            // is not called for it, so the bean's downloadLength ends one chunk
                            // behind the file.
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                stop();
                            } catch (Throwable t) {
                                // 停止时的异常忽略
                            }
                            if (fileAccess != null) {
                                fileAccess.close();
                            }
                            return;
                        }
                        //不断通知更新进度
                        if (currentTime - readProcessTime > PROGRESS_INTERVAL_MS) {
                            append(readSize);
                            readProcessTime = currentTime;
                        } else {
                            append(readSize);
                        }
                        // 如果已经下载完成
                        if (siteInfoBean.fileSize == siteInfoBean.downloadLength) {
                            // Reaching exactly fileSize ends the read, and bStop also makes any
                            // later run() of this thread return at once.
                            bStop = true;
                            inputStream.close();
                            connection.disconnect();
                            //计算解压之后文件路径
                            String sTmpFiletmp = siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName;
                            //判断是否是添加素材
                            if (siteInfoBean.materialCategory == 0) {
                                // Only category-0 items are zip archives to unpack; GIF items skip
                                // straight to finishDownloadGif.
                                try {
                                    //解压目标文件夹
                                    String sZipFileFolder = sTmpFiletmp + "material";
                                    //删除已经存在的解压目标文件夹
                                    try {
                                        if (siteInfoBean.materialType == 5 || siteInfoBean.materialType == 6 || siteInfoBean.materialType == 16 || siteInfoBean.materialType == 14 || siteInfoBean.materialType == 26) {
                                            FileUtil.deleteDirectory(sZipFileFolder);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    //解压文件到目标文件夹
                                    XZip.releaseZipToFile(sTmpFiletmp, sZipFileFolder, true);
                                    Utility.U3dFileDecompress(PreDefine.getMaterialFolder(sTmpFiletmp),
                                            "./sharedimages");
                                    isFileSuccess = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            //解压完成，通知界面
                            if (siteInfoBean.materialCategory == 0) {
                                finishDownload(siteInfoBean, sTmpFiletmp, isFileSuccess);
                            } else {
                                finishDownloadGif();
                            }


                            if (fileAccess != null) {
                                fileAccess.close();
                            }
                            return;
                        }
                    }
                }
                // The stream ended without the count matching fileSize exactly; the checks below
                // decide between another attempt and finishing.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                //终止下载的同时，文件长度不对
                if (siteInfoBean.fileSize > siteInfoBean.downloadLength) {
                    //记录下载线程重新下载次数，达到maxcount次后提示失败
                    count++;
                    if (count >= maxcount) {
                        errPrint(null, download_fail_try_again);
                    } else {
                        if (fileAccess != null) {
                            fileAccess.close();
                        }
                        // The writer is closed, so the next attempt reopens it at the offset
                        // append has advanced to.
                        continue;
                    }
                }
                //完成
                if (isReportData) {
                    dataMap.put("downDuration", System.currentTimeMillis() - downStartTime);
                    dataMap.put("downSize", siteInfoBean.downloadLength);
                }
                //计算解压之后文件路径
                sTmpZipfile = siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName;
                // The path was rebuilt without the ".gif" suffix, and only category-0 items use it
                // for unpacking.
                if (siteInfoBean.materialCategory == 0) {
                    try {
                        //删除已经存在的解压目标文件夹
                        try {
                            //解压目标文件夹
                            String sZipFileFolder = sTmpZipfile + "material";
                            if (siteInfoBean.materialType == 5 || siteInfoBean.materialType == 6 || siteInfoBean.materialType == 16 || siteInfoBean.materialType == 14 || siteInfoBean.materialType == 26) {
                                FileUtil.deleteDirectory(sZipFileFolder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //解压文件
                        XZip.releaseZipToFile(sTmpZipfile, sTmpZipfile + "material", true);
                        Utility.U3dFileDecompress(PreDefine.getMaterialFolder(sTmpZipfile),
                                "./sharedimages");
                        isFileSuccess = 1;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //解压完成，通知界面
                    finishDownload(siteInfoBean, sTmpZipfile, isFileSuccess);
                } else {

                    finishDownloadGif();
                }


                if (isReportData) {
                    dataMap.put("downStatus", 1);
                    reqDownMaterialDataReport(dataMap);
                }
                if (fileAccess != null) {
                    fileAccess.close();
                }
                return;
            } catch (ProtocolException e) {
                // A protocol error may still leave a complete archive: if the stored total is
                // positive and the temp file holds at least that many bytes, a category-0 item is
                // unpacked and finished as if the read had succeeded.
                bStop = true;
                e.printStackTrace();
                int fisize = ServiceUtils.read_size_download(siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName);
                EdLog.i(TAG, "fiszie为" + fisize);
                // 已记录的文件长度有效且本地文件已下载完整时，直接解压
                if (fisize > 0 && tmpFile.length() >= fisize) {
                    //完成
                    if (isReportData) {
                        dataMap.put("downDuration", System.currentTimeMillis() - downStartTime);
                        dataMap.put("downSize", siteInfoBean.downloadLength);
                    }
                    String sTmpAPNFilepath = siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName;
                    if (siteInfoBean.materialCategory == 0) {
                        try {
                            //解压目标文件夹
                            String sZipFileFolder = sTmpAPNFilepath + "material";
                            //删除已经存在的解压目标文件夹
                            try {
                                if (siteInfoBean.materialType == 5 || siteInfoBean.materialType == 6 || siteInfoBean.materialType == 16 || siteInfoBean.materialType == 14 || siteInfoBean.materialType == 26) {
                                    FileUtil.deleteDirectory(sZipFileFolder);
                                }

                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            //解压文件到目标文件夹
                            XZip.releaseZipToFile(sTmpAPNFilepath, sTmpAPNFilepath + "material", true);
                            Utility.U3dFileDecompress(PreDefine.getMaterialFolder(sTmpAPNFilepath),
                                    "./sharedimages");
                            isFileSuccess = 1;

                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        // 解压完，通知界面
                        finishDownload(siteInfoBean, sTmpAPNFilepath, isFileSuccess);
                        if (fileAccess != null) {
                            fileAccess.close();
                        }
                        return;
                    }
                    if (isReportData) {
                        dataMap.put("downStatus", 1);
                        reqDownMaterialDataReport(dataMap);
                    }
                }
                // Otherwise the error counts as a failed attempt, and the failure message is sent
                // once count reaches maxcount.
                count++;
                if (count >= maxcount) {
                    errPrint(e, download_fail_try_again);
                }
                if (fileAccess != null) {
                    fileAccess.close();
                }
                continue;
            } catch (IOException e) {
                e.printStackTrace();

                // 临时文件不存在时直接提示失败
                if (tmpFile == null || !tmpFile.exists()) {
                    // Without the temp file there is nothing to resume into, so the run ends at
                    // once instead of retrying.
                    errPrint(e, download_fail_try_again);
                    if (fileAccess != null) {
                        fileAccess.close();
                    }
                    return;
                }
                try {
                    // The next attempt starts after a 200 ms pause; an interrupt only cuts the
                    // pause short.
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                count++;
                //close流
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // At the limit the message comes from checkSpace, so full storage is reported
                // instead of the generic retry text; the loop then ends because count is no longer
                // below maxcount.
                if (count >= maxcount) {
                    if (isReportData) {
                        dataMap.put("downStatus", 0);
                        dataMap.put("downSize", siteInfoBean.downloadLength);
                        reqDownMaterialDataReport(dataMap);
                    }
                    finishDownloadFail();
                    errPrint(e, checkSpace());
                }
                if (fileAccess != null) {
                    fileAccess.close();
                }
                continue;
            } catch (Exception e) {
                // Any other exception takes the same pause-and-count path but always reports the
                // generic retry message.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                count++;
                //close流
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (count >= maxcount) {
                    if (isReportData) {
                        dataMap.put("downStatus", 0);
                        dataMap.put("downSize", siteInfoBean.downloadLength);
                        reqDownMaterialDataReport(dataMap);
                    }
                    finishDownloadFail();
                    errPrint(e, download_fail_try_again);
                }
                if (fileAccess != null) {
                    fileAccess.close();
                }
                continue;
            }
        }
    }

    /**
     * Stores nFileLength as a 4-byte big-endian int, truncating the ".size" file, and returns
     * whether that worked; an error reaches the listeners only once count has reached maxcount.
     */
    private boolean write_size_download() {
        try {
            output = new DataOutputStream(new FileOutputStream(sizeFile));
            output.writeInt((int) nFileLength);
            output.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            if (count >= maxcount) {
                errPrint(e1, download_fail_try_again);
            }
            return false;
        } catch (IOException e2) {
            e2.printStackTrace();
            try {
                // output was assigned before any IOException could occur here, so it can be
                // closed.
                output.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            if (count >= maxcount) {
                errPrint(e2, checkSpace());
            }
            return false;
        }
        return true;
    }

    /*
     * 获得文件长度
     * **/
    public synchronized long getFileSize(Map dataMap) {
        // Asks the server for the archive length without a Range header: it returns -2 for an HTTP
        // status of 400 or more, -1 when the request throws or no length is given, and otherwise
        // the length. This local shadows the field of the same name, which run() sets from the
        // return value.
        int nFileLength = -1;
        String str = null;
        HttpURLConnection conn = null;
        try {
            // All three branches use zipUrl; only a category-0 bean on its first URL also gets a
            // request ID as its logId when it has none.
            if (siteInfoBean.materialCategory != 0) {
                str = siteInfoBean.zipUrl;
            } else if (siteInfoBean.isFirstUrl == 1) {
                str = siteInfoBean.zipUrl;
                if ((siteInfoBean.logId == null) || (siteInfoBean.logId.equals(""))) {
                    siteInfoBean.logId = VSCommunityUtils.getRequestID();
                }
            } else {
                str = siteInfoBean.zipUrl;
            }
            URL url = new URL(str);
            conn = (HttpURLConnection)
                    url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // getResponseCode sends the request; HttpURLConnection follows same-protocol redirects
            // by default, so the status seen is the final one.
            int responseCode = conn.getResponseCode();
            if (isReportData) {
                dataMap.put("responseCode", responseCode);
            }
            EdLog.i(TAG, "responseCode为" + responseCode);
            //进行错误响应码解析
            if (responseCode >= 400) {
                // Example: a 404 makes this method return -2, which run() treats as an unusable
                // length, ending without a retry.
                processErrorCode(responseCode);
                conn.disconnect();
                return -2;
            }
            // Cleared only after a successful status, so a failed size request leaves the
            // first-URL branch in effect for the next try.
            siteInfoBean.isFirstUrl = 0;
            // A non-zero category trusts the fileSize already on the bean instead of the response
            // headers.
            if (siteInfoBean.materialCategory != 0) {
                nFileLength = siteInfoBean.fileSize;

            } else {
                // A ContentLengths header takes precedence when present, and a non-numeric value
                // throws before assignment, leaving -1. Without it, getContentLength gives the
                // standard length, or -1 when that is absent or above Integer.MAX_VALUE.
                String sResponseHeaders = conn.getHeaderField("ContentLengths");
                if (sResponseHeaders == null) {
                    nFileLength = conn.getContentLength();
                } else {
                    nFileLength = Integer.parseInt(sResponseHeaders);
                }
            }

            if (isReportData) {
                dataMap.put("responseLength", nFileLength);
            }
            conn.disconnect();
            EdLog.i(TAG, "nFileLength为" + nFileLength);
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            if (count >= maxcount) {
                errPrint(e, download_fail_try_again);
            }
        }
        EdLog.i(TAG, "getFileSize" + nFileLength);
        return nFileLength;
    }

    /**
     * Only prints the status to standard error; run() decides the outcome from the -2 return
     * value.
     */
    private void processErrorCode(int errorCode) {
        System.err.println("Error Code : " + errorCode);
    }

    /**
     * Delegates to splitterStop. The flag is polled after each chunk write, so a read blocked on
     * the network ends only when data arrives or the 20-second timeout expires.
     */
    public void siteStop() {
        splitterStop();
    }

    public void splitterStop() {
        bStop = true;
    }

    /**
     * 任务块下载完成长度
     * @param size
     */
    synchronized protected void append(int size) {
        // Called once per chunk with its byte count, and with 0 when the stored length already
        // matched; being synchronized, it updates the long count and its int copy on the bean
        // together.
        downloadFileLength += size;
        siteInfoBean.downloadLength = (int) downloadFileLength;
        //通知当前监听更新进度
        if (siteInfoBean.listener != null) {
            // A bean listener that differs from the app's current one is replaced by it before
            // reporting; a null listener stays null and is skipped.
            if (siteInfoBean.listener != EditorApp.Companion.getApp().getDownloadlistener()) {
                siteInfoBean.listener = EditorApp.Companion.getApp().getDownloadlistener();
            }
            siteInfoBean.listener.updateProcess(siteInfoBean);
        }
        //设置素材文件下载中
        EditorApp.Companion.getApp().getMaterialMap().put(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId, 1);

        //小图标被点击列表下载白线进度以及数字进度通知
        ArrayList<DownloadListener> list = EditorApp.Companion.getApp().getDownloadlisteners();
        // The global listeners are notified on every call, with no throttling.
        for (int i = 0; i < list.size(); i++) {
            DownloadListener listener = list.get(i);
            listener.updateProcess(siteInfoBean);
        }
    }

    /**
     * 获取下载信息的类的实例
     *
     * @return
     */
    public SiteInfoBean getSiteInfoBean() {
        return siteInfoBean;
    }

    /**
     * 下载失败时通知各监听并停止任务
     *
     * @param e
     */
    public void errPrint(Exception e, String failInfo) {
        // Reports a failure with an optional exception (several callers pass null) to the bean's
        // notification, its listener and every global listener, removes the item from the material
        // map and sets bStop. It does not leave run() by itself.
        if (siteInfoBean.notification != null) {
            siteInfoBean.notification.updateProcess(e, failInfo, siteInfoBean);
        }
        if (siteInfoBean.listener != null) {
            siteInfoBean.listener.updateProcess(e, failInfo, siteInfoBean);
        }
        //移除正在下载状态标记
        EditorApp.Companion.getApp().getMaterialMap().remove(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId);
        siteStop();
        ArrayList<DownloadListener> list = EditorApp.Companion.getApp().getDownloadlisteners();
        for (int i = 0; i < list.size(); i++) {
            DownloadListener listener = list.get(i);
            listener.updateProcess(e, failInfo, siteInfoBean);
        }
    }

    /**
     * 任务停止后再次开始，当前不支持，始终返回false
     *
     * @return
     */

    public boolean siteRestart() {
        // Always false, so a stopped instance is never restarted through this method.
        return false;
    }

    /**
     * 根据剩余空间返回失败提示
     *
     * @return
     */
    public String checkSpace() {
        // Example: place 0 with no free space on the SD card gives SD_FULL_FAIL, and place 1 with
        // no internal space gives the phone-storage message; any other place, or free space above
        // 0, gives the generic retry text.
        String errMsg = download_fail_try_again;
        if (siteInfoBean.place == 0) {
            if (ServiceUtils.readSdCardAvailableSpace() <= 0) {
                errMsg = SD_FULL_FAIL;
            }
        } else if (siteInfoBean.place == 1) {
            if (ServiceUtils.readDeviceAvailableInternalSpace() <= 0) {
                errMsg = "下载失败，手机存储空间已满";
            }
        }
        return errMsg;
    }

    /**
     * Throttles progress steps: files under 1,024,000 bytes always pass; larger ones pass only
     * when progress has reached flagprocess, which is then set one above it. Example: with
     * flagprocess 5, progress 4 returns false; progress 7 returns true and leaves flagprocess at
     * 8.
     */
    private boolean handlerProcess(SiteInfoBean sitInfo) {
        int progress = sitInfo.getProgress();
        if (sitInfo.fileSize < 1024 * 1000) {
            return true;
        }
        if (progress < sitInfo.flagprocess) {
            return false;
        } else {
            sitInfo.flagprocess = progress;
        }
        sitInfo.flagprocess++;
        return true;
    }

    /**
     * Completes the statistics map on a thread from ThreadUtil's pool and passes it on as JSON;
     * nothing happens when isReportData is false or the map is null.
     */
    private void reqDownMaterialDataReport(final Map reportDataMap) {
        if (isReportData) {
            if (reportDataMap != null) {
                // downDuration is filled in only if the success path has not already set it.
                if (!reportDataMap.containsKey("downDuration")) {
                    reportDataMap.put("downDuration", System.currentTimeMillis() - downStartTime);
                }
                ThreadUtil.getThreadPool(1).submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing downSize or downStatus key makes toString throw, which the
                            // outer catch swallows, so nothing is sent.
                            int downDuration = Integer.valueOf(reportDataMap.get("downDuration").toString());
                            int downSize = Integer.valueOf(reportDataMap.get("downSize").toString());
                            int downStatus = Integer.valueOf(reportDataMap.get("downStatus").toString());
                            // Durations above 20,000 ms are flagged as timeouts.
                            if (downDuration > 20000) {
                                reportDataMap.put("isTimeout", 1);
                            } else {
                                reportDataMap.put("isTimeout", 0);
                            }
                            if (downStatus == 1) {
                                // Speed is in KB/s, rounded. Example: 2,048,000 bytes in 4,000 ms
                                // gives 2000 KB / 4 s = 500; a duration of 0 is treated as 1 ms to
                                // avoid dividing by zero.
                                reportDataMap.put("downSpeed", Math.round(downSize / 1024.0f / ((downDuration == 0 ? 1 : downDuration) / 1000.0f)));
                            } else {
                                reportDataMap.put("downSpeed", 0);
                            }
                            //网络
                            String str = NetWorkUtils.getNetworkType();
                            reportDataMap.put("networkType", str);
                            if (str == "WIFI") {
                                reportDataMap.put("network", 1);
                            } else if (str == "4G") {
                                reportDataMap.put("network", 2);
                            } else if (str == "3G") {
                                reportDataMap.put("network", 3);
                            } else if (str == "2G") {
                                reportDataMap.put("network", 4);
                            } else {
                                reportDataMap.put("network", 0);
                            }
                            //语言
                            String lang = DeviceUtil.getLanguage(EditorApp.Companion.getApp());
                            reportDataMap.put("lang", lang);
                            JSONObject jsonObject = null;
                            String jsonData = null;
                            try {
                                // JSONObject copies the map entries, and then app version, version
                                // code, package name and osType 1 are added; if this throws,
                                // jsonData stays null and is still passed on.
                                jsonObject = new JSONObject(reportDataMap);
                                jsonObject.put("appVersion", EditorApp.Companion.getApp().getVersionName());
                                jsonObject.put("appVerCode", EditorApp.Companion.getApp().getVersionCode());
                                jsonObject.put("pkgName", EditorApp.Companion.getApp().getPkName());
                                jsonObject.put("osType", 1);
                                jsonData = jsonObject.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            reqDownMaterialDataReport(jsonData, new UpdateControl.BaseCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    EdLog.i(TAG, "reqDownMaterialDataReport=" + o);
                                }

                                @Override
                                public void onFailed(String errString) {
                                    EdLog.i(TAG, "reqDownMaterialDataReport=" + errString);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public static void reqDownMaterialDataReport(String str, UpdateControl.BaseCallback _cb) {
        ConfigServer.getZoneUrl();
    }

    /**
     * Server action paths for the per-type download reports, grouped as package-level constants.
     */
    static class ReportApis {
        static final String ACTION_ID_DOWN_MATERIAL_REPORT = "/themeClient/downMaterialReport.htm";
        static final String ACTION_ID_GET_MUSIC_DOWN_SUC_REPORT = "/musicClient/downloadSuccess.htm";
        static final String ACTION_ID_GET_THEME_DOWN_SUC_REPORT = "/themeClient/downloadSuccess.htm";
        static final String ACTION_ID_GET_STICKER_SUC_REPORT= "downMaterialSuccess&downType=sticker";
        static final String ACTION_ID_GET_TEXT_STYLE_DOWN_SUC_REPORT = "/subtitleClient/downloadSuccess.htm";
        static final String ACTION_ID_GET_FX_DOWN_SUC_REPORT= "/fxClient/downloadSuccess.htm";
        static final String ACTION_ID_GET_AUDIO_DOWN_SUC_REPORT= "/soundClient/downloadSuccess.htm";
    }

    private void reqDownSuccessReport(final int materialType, final String logId, final int materialId, String name) {
    }

    /**
     * Saves a new database row for a finished non-zero-category item, copying its paths, IDs, size
     * and downloaded length, with state 3 and an empty materialID (the old materialID goes into
     * materialName). Unlike finishDownload, it leaves the material map and the downloaded file
     * untouched, and listeners receive the original bean rather than the saved copy.
     */
    private void finishDownloadGif() {
        SiteInfoBean infoBean = new SiteInfoBean();
        infoBean.materialCategory = siteInfoBean.materialCategory;
        infoBean.zipUrl = siteInfoBean.zipUrl;
        infoBean.sFilePath = siteInfoBean.sFilePath;
        // This empty icon is overwritten with the source bean's icon before saving.
        infoBean.materialIcon = "";
        infoBean.sFileName = siteInfoBean.sFileName;
        infoBean.materialName = siteInfoBean.materialID;
        infoBean.materialID = "";
        infoBean.musicID = siteInfoBean.musicID;
        infoBean.materialType = siteInfoBean.materialType;
        infoBean.materialVerCode = 0;
        infoBean.materialPrice = 0;
        infoBean.materialPaper = "";
        infoBean.materialTag = "";
        infoBean.materialDetail = "";
        infoBean.materialPubTime = "";
        infoBean.materialIsNew = 0;
        infoBean.materialPic = siteInfoBean.materialPic;
        infoBean.materialSort = siteInfoBean.materialSort;
        infoBean.itemList = "";
        infoBean.fileSize = siteInfoBean.fileSize;
        infoBean.downloadLength = siteInfoBean.downloadLength;
        infoBean.state = 3;
        infoBean.downloadstateHeader = 1;
        infoBean.isFirstUrl = 1;
        infoBean.logId = "";
        infoBean.materialGiphyId = siteInfoBean.materialGiphyId;
        infoBean.materialIcon = siteInfoBean.materialIcon;
        EditorApp.Companion.getApp().getDownloader().downDb.save(infoBean);
        // Uses the bean's listener directly; run() filled it in from the app before downloading if
        // it was null.
        siteInfoBean.listener.updateFinish(siteInfoBean);
        ArrayList<DownloadListener> list = EditorApp.Companion.getApp().getDownloadlisteners();
        for (int i = 0; i < list.size(); i++) {
            DownloadListener listener = list.get(i);
            listener.updateFinish(siteInfoBean);
        }
    }

    private void finishDownloadFail() {

    }
}
