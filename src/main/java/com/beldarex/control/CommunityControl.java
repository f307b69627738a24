/*
 * Offers a shared singleton and static helpers that post requests to the material server and
 * extract a video project's soundtrack into a WAV file. reqResportMaterialForUrl builds the URL
 * from the CN zone base, posts through HttpUtils and reads the reply as UTF-8 text. videoToAudio
 * checks the network and its input on the caller's thread. It then runs on a one-thread pool: it
 * turns the video clips into AVClipItems and merges their audio with VideoMuxer into a new file
 * under the app root's stt folder. Results and failure codes reach the callback from that worker
 * thread.
 */
package com.beldarex.control;

import android.content.Context;

import com.beldarex.manager.VidFileManager;
import com.beldarex.tool.EdLog;
import com.beldarex.tool.ThreadUtil;
import com.beldarex.utils.NetWorkUtils;
import com.obsavel.libenjoyvideoeditor.database.MediaClip;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyFileUtil;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;

import hl.productor.aveditor.ffmpeg.AVClipItem;
import hl.productor.aveditor.ffmpeg.AudioMergeTaskDescriptor;
import hl.productor.aveditor.ffmpeg.VideoMuxer;
import hl.productor.fxlib.MediaType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 社区业务逻辑模块
 */
public class CommunityControl {
    protected static int ReTimeout = 10000;
    static CommunityControl instance = new CommunityControl();

    public static CommunityControl getInstance() {
        return instance;
    }

    /**
     * Reads 1024-byte chunks until read returns -1, then closes the stream. A 2500-byte stream
     * takes three reads: 1024, 1024 and 452 bytes.
     */
    public static byte[] read(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        inStream.close();
        return outSteam.toByteArray();
    }


    static String path = "";

    public static String reqResportMaterialForUrl(String url, String params) {
        // This local variable hides the static path field, which this method leaves unchanged.
        String path = ConfigServer.getZoneUrl_CN() + url;
        EdLog.i("cxs", "path=" + path);

        InputStream inputStream = HttpUtils.sendPostPrivateKey(path, params);
        // If the post gives no stream, convertStreamToString returns null, and so does this
        // method.
        String result = convertStreamToString(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected static String convertStreamToString(InputStream is) {
        if (null == is) {
            return null;
        }
        String line;
        String all = null;
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // readLine strips line endings, so each line is re-terminated with '\n'. A non-empty
            // reply therefore always ends with '\n', and any "\r\n" becomes '\n'.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            all = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return all;
    }

    public static void videoToAudio(Context mContext, final MediaDatabase fxMediaDatabase, final UpdateControl.BaseCallback callback) {
        // Failure codes are strings: "1" means no network, "2" means a null database, and "3"
        // means no video clips or too small an output.
        if (!NetWorkUtils.netWorkConnection(mContext)) {
            callback.onFailed("1");
            return;
        }
        if (fxMediaDatabase == null) {
            callback.onFailed("2");
            return;
        }

        ThreadUtil.getThreadPool(1).execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<AVClipItem> aDescList = transToAVClipItem_MediaClip(fxMediaDatabase.getClipList());

                // transToAVClipItem_MediaClip returns null rather than an empty list when there
                // are no video clips, so both checks are needed.
                if (aDescList == null || aDescList.isEmpty()) {
                    callback.onFailed("3");
                    return;
                }

                // The total length is taken as the end time of the last video clip in list order.
                // It also sets the merge length and is the divisor for the bit-rate check below.
                long duration = (aDescList.get(aDescList.size() - 1)).getEndTimeMs();
                String appPath = VidFileManager.getAppRootPath();
                String sttDir = checkAndMkDir(appPath + "stt/");
                String audioPath = generateValidFilePath(sttDir, "sttTmp", ".wav");
                AudioMergeTaskDescriptor aDesc = new AudioMergeTaskDescriptor(audioPath, duration, VidFileManager.getAppTmpPath()).setAudioOutputQuality(16000, 1, 256000L);
                aDesc.addAudioTrack(aDescList);
                // reset is called before merging because VideoMuxer is a shared singleton whose
                // earlier state would otherwise carry over.
                VideoMuxer.getInstance().reset();
                VideoMuxer.getInstance().audioMerger(aDesc);
                // 判断比特率，过低则视为合成失败
                long fileSize = FileUtil.getFileSize(audioPath, false);
                // For example, a 10000 ms merge that writes 160000 bytes gives 160000*8*1000/10000
                // = 128000, which passes. Any 10-second output under 12500 bytes falls below 10000
                // and fails.
                long kBitRate = fileSize * 8 * 1000 / duration;
                if (kBitRate < 10000) {
                    callback.onFailed("3");
                } else {
                    callback.onSuccess(audioPath);
                }
            }
        });
    }

    private static ArrayList<AVClipItem> transToAVClipItem_MediaClip(ArrayList<MediaClip> oriList) {
        ArrayList<AVClipItem> result = new ArrayList<AVClipItem>();
        // Checking for null in the loop condition means a null clip list produces an empty result,
        // which then comes back as null.
        for (int i = 0; (null != oriList) && i < oriList.size(); i++) {
            MediaClip mediaClip = oriList.get(i);
            if (mediaClip.mediaClipType == MediaType.Video) {
                AVClipItem item = new AVClipItem(mediaClip.path, mediaClip.getDuration(), 1);
                // Trimming is enabled only when the start or end time is non-zero. The volume is
                // divided by 100, so 100 becomes 1.0f, and looping is turned off.
                item.setTimeLine(mediaClip.getGVideoClipStartTime(), mediaClip.getGVideoClipEndTime()).setTrim(mediaClip.getStartTime() != 0 || mediaClip.getEndTime() != 0, mediaClip.getStartTime(), mediaClip.getEndTime()).setVolume(mediaClip.videoVolume / 100.0f, false).setSpeed(mediaClip.videoPlaySpeed)
                        .setLoop(false);

                result.add(item);
            }
        }
        return result.size() <= 0 ? null : result;
    }

    private static String generateValidFilePath(String path, String fileName, String extName) {
        String result = "";
        int index = 0;
        result = path + fileName + extName;
        // Only an existing directory forces a new name; an existing regular file at the path is
        // returned unchanged. If directories sttTmp.wav and sttTmp_0.wav exist, the result is
        // sttTmp_1.wav.
        while (isFileDirectory(result)) {
            result = path + fileName + "_" + index + extName;
            index++;
        }
        return result;
    }

    private static String checkAndMkDir(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            // Any missing parent folders are created too. The path is returned as given, keeping
            // its trailing slash so callers can append file names.
            EnjoyFileUtil.mkdirs(dirFile);
        }
        return path;
    }

    private static boolean isFileDirectory(String filename) {
        File file;
        file = new File(filename);
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                return true;
            }
        }
        return false;
    }
}
