/*
 * Gathers the relative request paths for the material, theme, payment, user, invite, push and
 * report servers, plus one callback method for API responses. Each path is joined to a base from
 * ConfigServer. For example, CommunityControl.reqResportMaterialForUrl puts getZoneUrl_CN() in
 * front, and that base already ends with the version segment. Paths ending in '?' expect query
 * parameters to be joined straight after them, so callers should not add a second '?'.
 */
package com.beldarex.api;

public interface VSApiInterFace
{
    /**
     * Like every field here, this is implicitly public static final, so implementers can use it
     * without a qualifier.
     */
    String ACTION_ID_GET_MATERIAL_UPDATE_INFO = "/materialClient/getMaterialVer.htm";
    String ACTION_ID_GET_SINGLE_MATERIAL_INFO = "/materialClient/getSingleMaterial.htm";
    //转场地址
    String TRANSITION_REST_URL = "/transClient/getTransTypeList.htm";
    //视频滤镜地址
    String FILTER_REST_URL = "/filterClient/getFilterTypeList.htm";

    //视频滤镜数据地址
    String FILTER_LIST_REST_URL = "/filterClient/getFilters.htm";
    //视频转场数据地址
    String TRANSITION_LIST_REST_URL = "/transClient/getTranss.htm";
    /**
     * Unlike its neighbours, this value has no leading slash and no file path. It is a query
     * fragment holding an '&' parameter, so it only forms a valid request when joined to a URL
     * that already carries a query.
     */
    String ACTION_ID_GET_STICKER_SUC_REPORT = "downMaterialSuccess&downType=sticker";
    String ACTION_ID_GET_FONT_LIST_REST_URL = "/fontClient/getFonts.htm";
    String ACTION_ID_GET_TEXT_STYLE_CATEGORY_LIST = "/subtitleClient/getSubtitleTypeList.htm";
    String ACTION_ID_GET_TEXT_STYLE_LIST = "/subtitleClient/getSubtitles.htm";
    String ACTION_ID_GET_TEXT_STYLE_DOWN_SUC_REPORT = "/subtitleClient/downloadSuccess.htm";
    /**
     * The trailing '?' means the zip request's parameters are joined directly after the path. The
     * same applies to the fx, music, sound and theme download paths below.
     */
    String ACTION_ID_GET_TEXT_STYLE_ZIP = "/subtitleClient/downloadMaterial.htm?";

    String ACTION_ID_GET_FX_CATEGORY_LIST = "/fxClient/getFxTypeList.htm?";
    String ACTION_ID_GET_FX_DOWN_SUC_REPORT = "/fxClient/downloadSuccess.htm";
    String ACTION_ID_GET_FX_LIST = "/fxClient/getFxs.htm?";
    String ACTION_ID_GET_FX_ZIP = "/fxClient/downloadMaterial.htm?";
    String ACTION_ID_GET_FX_RECOMMEND_LIST = "/fxClient/getFxMaterialTypeList.htm?";

    /**
     * The five music paths share the musicClient prefix. Of them, only the download-success report
     * lacks a trailing '?', so its parameters must reach the server some other way than by
     * joining.
     */
    String ACTION_ID_GET_MUSIC_CATEGORY_LIST = "/musicClient/getMusicTypeList.htm?";
    String ACTION_ID_GET_MUSIC_DOWN_SUC_REPORT = "/musicClient/downloadSuccess.htm";
    String ACTION_ID_GET_MUSIC_LIST = "/musicClient/getMusics.htm?";
    String ACTION_ID_GET_MUSIC_ZIP = "/musicClient/downloadMaterial.htm?";
    String ACTION_ID_GET_MUSIC_TAG_LIST = "/musicClient/getMusicTagList.htm?";
    /**
     * 获取标签对应的音乐列表
     */
    String ACTION_ID_GET_MUSICS_BY_TAG = "/musicClient/getMusicsByTag.htm?";


    String ACTION_ID_GET_SOUND_CATEGORY_LIST = "/soundClient/getSoundTypeList.htm?";
    String ACTION_ID_GET_SOUND_LIST = "/soundClient/getSounds.htm?";
    String ACTION_ID_GET_SOUND_ZIP = "/soundClient/downloadMaterial.htm?";

    //获取个人Icon背景信息
    String ACTION_ID_GET_SHUFFLE_TYPE = "/shuffleClient/getShuffleInfo.htm";
    //获取个人自定义的信息
    String ACTION_ID_GET_SHUFFLE_TYPE_MY_SELF = "/shuffleClient/getAppInfo.htm";
    //皮肤列表
    String ACTION_ID_GET_THEME_LIST = "/themeClient/getThemes.htm";
    //获取皮肤分类列表
    String ACTION_ID_GET_THEME_CATEGORY_LIST = "/themeClient/getThemeTypeList.htm";
    String ACTION_ID_GET_THEME_ZIP = "/themeClient/downloadMaterial.htm?";
    String ACTION_ID_GET_THEME_DOWN_SUC_REPORT = "/themeClient/downloadSuccess.htm";

    //画中画分类列表
    String ACTION_ID_GET_PIP_CATEGORY_LIST = "/pipClient/getPipTypeList.htm";
    //画中画列表
    String ACTION_ID_GET_PIP_LIST = "/pipClient/getPips.htm";

    /**
     * Mirrors ACTION_ID_GET_FX_RECOMMEND_LIST in form, but targets the subtitle client.
     */
    String ACTION_ID_GET_SUBTITLE_RECOMMEND_LIST = "/subtitleClient/getSubtitleMaterialTypeList.htm?";

    String ACTION_ID_GET_THEME_RATING_REPORT = "/themeClient/themeRatingReport.htm";

    String ACTION_ID_GET_WX_SIGN = "/wxpay/preOrder.htm";

    String ACTION_ID_GET_WX_OPEN = "/wxpay/getUnlockPayInfo.htm";
    //获取google支付回调的验证接口
    String ACTION_ID_GOOGLE_PLAY_VERIFY = "/googlePay/verifyPurchaseVip.html";

    String ACTION_ID_GET_WX_QUERY = "/wxpay/queryOrder.htm";
    /**
     * Sits among the wxpay entries, but its path goes to the alipay client.
     */
    String ACTION_ID_PAY_FINISH_GET_STATUS = "/alipay/queryOrderStatus.htm";
    String ACTION_ID_GET_ALL_PAY_PRICE_INFO = "/wxpay/getUnlockAllPayInfo.htm";
    /**
     * Uses the soundClient prefix, so audio download reports go to the same service as the sound
     * lists above.
     */
    String ACTION_ID_GET_AUDIO_DOWN_SUC_REPORT = "/soundClient/downloadSuccess.htm";

    String ACTION_ID_GET_OPERATION_DIALOG = "/materialOperationClient/getHomeTopAdvert.htm";

    /*华为推送联调*/
    String ACTION_ID_HUAWEI_PUSH_EMUI = "/imeiClient/sendImeiInfo.html";
    String ACTION_ID_UPLOAD_LOGCAT = "/issurClient/uploadIssueRecord.html";

    String ACTION_ID_REPORT_REGISTER_TOKEN = "/pushClient/reportRegistToken.html";

    String ACTION_ID_GET_COUNTRY_CODE_DATA = "/shuffleClient/getCountryCode.htm";

    //登录接口 /clientUser/userStartLogin.html
    String ACTION_ID_USER_START_LOGIN = "/clientUser/userStartLogin.html";
    String ACTION_ID_REGISTER_USERSMS_VALIDATION = "/clientUser/registerUserSmsValidation.html";
    String ACTION_ID_REGISTER_TUSER_PHONE = "/clientUser/registerUserPhone.html";

    String ACTION_ID_USERS_LOGOUT_ACCOUNT = "/clientUser/userLogoutAccount.html";


    String ACTION_ID_INVITE_USER_INFO = "/clientUserInvite/getActivityInfo.html";

    String ACTION_ID_INPUT_INVITE_CODE = "/clientUserInvite/inputInviteCode.html";

    String ACTION_ID_EXCHANGE_VIP_CODE = "/clientUserInvite/exchangeVipCode.html";

    String ACTION_ID_CLIENTUSERINVITE_DISCOUNTCODE = "/clientUserInvite/getDiscountCode.html";

    String ACTION_ID_GET_ALIPAY_OAUTH = "/alipay/appGetOauthInfo.htm";
    String ACTION_ID_GET_ALIPAY_SIGN = "/alipay/preOrder.htm";
    String ACTION_ID_GET_ALIPAY_QUERY = "/alipay/checkRePurchase.htm";
    String ACTION_ID_WX_GET_ORDER_ALL = "/wxpay/queryOrderAllByOpenId.htm";
    String ACTION_ID_AUTH_CMCC_USERLOGIN = "/clientUser/authCMCCuserLogin.html";

    String ACTION_ID_ALI_GET_ORDER_ALL = "/alipay/checkAllRePurchase.htm";

    String ACTION_ID_ONCLICK_APPWALL = "/appClient/clickAppWall.htm";

    String ACTION_ID_ADD_USERS_REPORT = "/clientUser/addAppUserReport.html";
    String ACTION_ID_FEEDBACK_RECORD = "/feedbackRecordClient/reportFeedBackRecord.html";

    String ACTION_ID_GET_SPLASH_SCREEN_DATA = "/startPageAd/getAds.htm";
    String ACTION_ID_DOWN_MATERIAL_REPORT = "/themeClient/downMaterialReport.htm";

    /**
     * This is the only abstract method, so an implementation only has to supply this callback. It
     * receives an action id, an int code and the response text.
     */
    void VideoShowActionApiCallBake(String actionId, int what, String response);

    /**
     * 获取新人玩法配置信息
     */
    String ACTION_ID_GET_NEWMARK_CONFIG = "/materialOperationClient/getNewMarkConfig.htm";
    /**
     * 获取运营素材列表配置信息
     */
    String ACTION_ID_GET_OPERATION_MATERIAL_LIST = "/materialOperationClient/getOperationPageMaterialData.htm";
    /**
     * 获取订阅国家配置信息
     */
    String ACTION_ID_GET_SUBSCRIBE_COUNTRY_CONFIG = "/shuffleClient/getSubscribeCountryConfig.htm";

    //获取订阅接口
    String ACTION_ID_GET_SUBSCRIBE_SCHEME = "/subscribe/getSubscribeScheme.htm";

    /**
     * 获取memc code
     */
    String ACTION_ID_GET_MEMCCODE = "/cache/getMemcCode.htm";
    //验证中国区订阅用户接口
    String GET_CN_QUERY_VIP_ACCOUNT = "/wxpay/queryVipAccountByUserId.htm";

    /**
     * These two paths use the weChatActivity prefix, which is separate from the wxpay payment
     * paths.
     */
    String WECHAT_CHECK_CODE = "/weChatActivity/checkCode.html";
    String WECHAT_USE_CODE_AND_REPORT = "/weChatActivity/useCodeAndReport.html";

    /*七牛云获取uploadToken接口*/
    String ACTION_ID_QINIU_UPLOADTOKEN = "/qiniu/getUploadToken.html";

}
