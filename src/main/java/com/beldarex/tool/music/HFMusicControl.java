/*
 * Static helpers around the HFOpenApi music SDK: initMusicSDK registers the app and a status
 * callback, getHFMusicUrl asks the SDK for a playable link to one track and turns the answer into
 * a MusicEntity, and reportHFDataUtil sends a listening record back. The fixed format and bit rate
 * are shared by the high-quality request and the listening report, so both describe the same
 * stream. downloadHFMusic chains a high-quality lookup into download, and on a failed lookup posts
 * a message to the caller's Handler instead. Each SDK call sits inside a try block whose failures
 * are printed, not rethrown.
 */
package com.beldarex.tool.music;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beldarex.gsonentity.ItemsStationsEntity;
import com.beldarex.gsonentity.MusicEntity;
import com.beldarex.materialdownload.DownloadListener;
import com.beldarex.tool.EdLog;
import com.hfopen.sdk.common.HFOpenCallback;
import com.hfopen.sdk.entity.HQListen;
import com.hfopen.sdk.entity.TrialMusic;
import com.hfopen.sdk.hInterface.DataResponse;
import com.hfopen.sdk.manager.HFOpenApi;
import com.hfopen.sdk.rx.BaseException;
import com.sysalor.did.utils.AppUtil;

//HF音乐SDK接入
public class HFMusicControl {

    /**
     * Used as the platform host only when the did.music.url system property is unset.
     */
    private static final String domainUrl = "https://gateway.open.hifiveai.com";    //开放平台域名
    /**
     * Both constants are sent with trafficHQListen and again with trafficReportListen, so changing
     * one pair alone would make the report describe a different stream from the one fetched.
     */
    private static final String AudioFormat = "mp3";//音频格式
    private static final String AudioRate = "320";//比特率

    //设置HF音乐SDK的初始化
    public static void initMusicSDK(Application application) {
        try {
            // -Ddid.music.url (read at each start) points the music platform at another host (the stand-in on this machine)
            HFOpenApi.registerApp(application, AppUtil.INSTANCE.getUuid(), System.getProperty("did.music.url", domainUrl));
            // Set right after registration and before the callback is attached; an exception from
            // any of these three calls skips the rest and is only printed.
            HFOpenApi.setVersion("V4.2.0");
            //设置SDK回调
            HFOpenApi.configCallBack(new HFOpenCallback() {
                // Both outcomes are only logged, so nothing outside this method learns whether
                // initialization worked.
                @Override
                public void onError(BaseException e) {
                    //SDK初始化失败返回
                    EdLog.i("HF", "HF音乐SDK初始化失败，" + e.getMsg());
                }

                @Override
                public void onSuccess() {
                    //SDK初始化成功返回
                    EdLog.i("HF", "HF音乐SDK初始化成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess is also how failure is reported: it receives null when the SDK returns an error or
     * the request throws, so every implementation has to check for null.
     */
    public interface HFMusicCallBack {
        void onSuccess(MusicEntity t);
    }

    //获取HF音乐的播放URL  isHQListen：true：根据音乐Id查询音频高清可播放地址；false：通过音乐id获取试听播放地址
    public static void getHFMusicUrl(String itemID, final boolean isHQListen, final HFMusicCallBack hfMusicCallBack) {
        try {
            // false takes the trial route through trafficTrial, which is given no format or rate;
            // true asks trafficHQListen for the mp3 at 320.
            if (!isHQListen) {
                HFOpenApi.getInstance().trafficTrial(itemID, new DataResponse<TrialMusic>() {
                    @Override
                    public void onError(BaseException e) {
                        EdLog.i("HFOpenApi", "=====onError=====" + e.getMsg());
                        hfMusicCallBack.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(TrialMusic trialMusic, String s) {
                        MusicEntity musicEntity = new MusicEntity();
                        musicEntity.musicId = itemID;
                        // The audition window is fixed at 0 to 15 * 1000 = 15000 ms whatever the
                        // track length, and the current time is stored beside the SDK's expiry
                        // value.
                        musicEntity.setAuditionBegin(0);
                        musicEntity.setAuditionEnd(15 * 1000);
                        musicEntity.setUrl(trialMusic.getFileUrl());
                        musicEntity.setFileSize(trialMusic.getFileSize());
                        musicEntity.setMusicEntityTime(trialMusic.getExpires());
                        musicEntity.setListenMusicEntityTime(System.currentTimeMillis());
                        hfMusicCallBack.onSuccess(musicEntity);
                    }
                });
            } else {
                HFOpenApi.getInstance().trafficHQListen(itemID, AudioFormat, AudioRate, new DataResponse<HQListen>() {
                    @Override
                    public void onError(BaseException e) {
                        EdLog.i("HFOpenApi", "=====onError=====" + e.getMsg());
                        hfMusicCallBack.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(HQListen hqListen, String s) {
                        MusicEntity musicEntity = new MusicEntity();
                        musicEntity.musicId = itemID;
                        musicEntity.setAuditionBegin(0);
                        musicEntity.setAuditionEnd(15 * 1000);
                        musicEntity.setUrl(hqListen.getFileUrl());
                        // Unlike the trial branch, size and expiry are null-checked here and fall
                        // back to 0.
                        musicEntity.setFileSize(hqListen.getFileSize() != null ? hqListen.getFileSize().intValue() : 0);
                        musicEntity.setMusicEntityTime(hqListen.getExpires() != null ? hqListen.getExpires().longValue() : 0L);
                        musicEntity.setListenMusicEntityTime(System.currentTimeMillis());
                        hfMusicCallBack.onSuccess(musicEntity);
                    }
                });
            }
        } catch (Exception e) {
            // Only a synchronous throw lands here; it reaches the callback as null, just like an
            // SDK error.
            e.printStackTrace();
            hfMusicCallBack.onSuccess(null);
        }
    }

    //上报听音乐的数据
    public static void reportHFDataUtil(String itemID, int duration) {
        try {
            // The timestamp sent is the moment of this call, not when playback began; the result
            // is only logged and nothing reaches the caller.
            HFOpenApi.getInstance().trafficReportListen(itemID, duration, System.currentTimeMillis(), AudioFormat, AudioRate,  new DataResponse<Object>() {
                @Override
                public void onSuccess(Object o, String s) {
                    EdLog.i("HFOpenApi", "=====onSuccess=====" + o.toString() + "====" + s);
                }

                @Override
                public void onError(BaseException e) {
                    EdLog.i("HFOpenApi", "=====onError=====" + e.getMsg());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always takes the high-quality route. A non-null entity is wrapped as material type 5 with
     * the given path and handed to download; a null one becomes a Message with what = 4 and the
     * material id under "materialID", sent to the handler.
     */
    private static void downloadHFMusic(final int curDownLoadMaterialId, final String materialPath, final String itemID, final Handler handler, final Context context, final DownloadListener downloadListener) {
        getHFMusicUrl(itemID, true, new HFMusicCallBack() {
            @Override
            public void onSuccess(MusicEntity t) {
                if (t != null) {
                    ItemsStationsEntity itemsEntity = new ItemsStationsEntity();
                    itemsEntity.materialType = 5;
                    itemsEntity.materialPath = materialPath;
                    itemsEntity.setItemID(itemID);
                    itemsEntity.setMusicEntity(t);
                    HFMusicControl.download(itemsEntity, context, downloadListener);
                } else {
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    data.putInt("materialID", curDownLoadMaterialId);
                    msg.setData(data);
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 移动端下载方法
     *
     * @return 下载结果为"0"时返回true
     */
    private static boolean download(ItemsStationsEntity itemsEntity, Context mContext, DownloadListener downloadListener) {
        // The second element of the returned array carries the result code; only an exact "0"
        // gives true, and a null element gives false.
        String[] strings = ATDownloadUtils.download(itemsEntity, mContext, downloadListener);
        return strings[1] != null && strings[1].equals("0");

    }
}
