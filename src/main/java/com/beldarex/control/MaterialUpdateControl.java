/*
 * Holds process-wide version codes and cache codes for each material category as public mutable
 * static ints. Each one starts at 0 except TIME_OUT. The class neither reads nor writes these
 * values itself, so their meaning comes from the code that assigns them.
 */
package com.beldarex.control;

import android.content.Context;

public class MaterialUpdateControl {
    private static final String TAG = "MaterialUpdateControl";
    private Context mContext;
    /**
     * Every version and cache code defaults to 0 until some other code sets it, so a reader cannot
     * tell an unset code from a real value of 0.
     */
    public static int fxVerCode;
    public static int transCode;
    public static int filterVerCode;
    public static int musicVerCode;
    public static int soundVerCode;
    public static int themeVerCode;
    public static int stickerVerCode;
    public static int backgroundVerCode;
    public static int pipVerCode;
    public static int subtitleVerCode;
    public static int sTransitionVerCode;//视频片段合并转场页
    public static int materialtransCacheCode;//转场素材列表
    public static int materialfilterCacheCode;//滤镜素材列表
    public static int filterCacheCode;
    public static int materialFaceCacheCode; //趣味面孔列表
    public static int materialMosaicCacheCode; //moasic列表
    public static int materialFxCacheCode; //音效特效列表
    public static int materialSoundCacheCode; //人声
    public static int recommendMaterialCacheCode;//音效特效下载列表
    public static int stickerCacheCode; //贴纸列表
    public static int discoverCacheCode;//精选列表
    public static int materialPipCacheCode; //画中画素材
    public static int materialSubtitleCacheCode; //滤字幕风格列表
    public static int materialArCacheCode; //AR素材列表
    public static int materialOperationCacheCode; //运营素材列表
    public static int advertCacheCode; //广告（首页推荐）代码
    public static int startPageAdCacheCode; //广告（启动页）代码
    public static int newComerCacheCode; //新人玩法缓存码
    public static int agreementPolicyCacheCode; //协议政策缓存码
    public static int adCacheCode; //广告代码
    /**
     * This is the only field with a non-zero starting value, 5000. Because it is public and not
     * final, any caller can change it for everyone.
     */
    public static int TIME_OUT = 5000;
    public static int cacheCode;
    public static int materialCacheCode;
    public static int materialFontCacheCode;
    public static int materialMusicCacheCode;
    public static int materialThemeCacheCode;

}
