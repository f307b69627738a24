/*
 * Chooses server base URLs for the app's requests. Every getter switches between test and
 * production hosts on the mutable isConnRelUrl flag, where true picks production. Most getters
 * append CURRENT_VERSION, so paths from VSApiInterFace are joined after the version segment. The
 * production material base can be overridden by a JVM system property that is read on each call.
 * The push base constants are computed once, when the class initializes.
 */
package com.beldarex.control;

/*
配置头文件
 */
public class ConfigServer {
    public static final String BASE_SERVER = ".alpha-media.example";
    /**
     * The getters read this flag on every call, so changing it at runtime redirects later
     * requests. The push constants, however, keep the values they were given at startup.
     */
    public static boolean isConnRelUrl = true;//是否连接正式还是测试服务器
    private static final String RELEASE_apps_doMainName_push_GB = "https://push" + BASE_SERVER + "/vsPush/";
    private static final String RELEASE_apps_doMainName_push_CN = "http://push.delta-media.example/vsPush/";
    /**
     * RELEASE_apps_doMainName_push_GB is a compile-time constant, so it is already set when this
     * initializer runs, even though it is declared in a field.
     */
    public static final String RELEASE_apps_doMainName_push = getReleaseAppsDomainNamePush();
    private static final String DEBUG_apps_doMainName_push_GB = "https://sit-push" + BASE_SERVER + "/vsPush/";
    private static final String DEBUG_apps_doMainName_push_CN = "http://tpush.delta-media.example/vsPush/";
    public static final String DEBUG_apps_doMainName_push = getDebugAppsDomainNamePush();
    public static final String CURRENT_VERSION = "1.0.1";
    public static String RELEASE_PHONE_CODE_URL = "https://cn-account.beta-media.example/vsAnalytics/";
    public static String DEBUG_PHONE_CODE_URL = "https://sit-account.alpha-media.example/vsAnalytics/";
    public static String RELEASE_REDEMPTION_CODE_URL = "https://analytics.gamma-media.example/vsAnalytics/";
    public static String DEBUG_REDEMPTION_CODE_URL = "https://sit-analytics.gamma-media.example/vsAnalytics/";
    public static String RELEASE_INVITE_USER_URL = "http://cn-analytics.beta-media.example/vsAnalytics/";
    public static String DEBUG_INVITE_USER_URL = "https://sit-analytics.alpha-media.example/vsAnalytics/";

    private static String DEBUG_HOME_ADV_URL_GB = "https://sit-api.alpha-media.example/media/api/v2/config?type=";//广告
    private static final String RELEASE_HOME_ADV_URL_GB = "https://api.alpha-media.example/media/api/v2/config?type=";

    private static String DEBUG_HOME_ADV_URL_CN = "https://sit-api.alpha-media.example/media/api/v2/config?type=";
    private static final String RELEASE_HOME_ADV_URL_CN = "https://cn-api.beta-media.example/zone/api/v2/config?type=";

    /**
     * 测试素材/广告
     */
    public static final String DEBUG_MATERIAL_BUSINESS_ADS_URL_CN = "https://sit-apis.alpha-media.example/zone/";
    public static final String DEBUG_MATERIAL_BUSINESS_ADS_URL_GB = "https://sit-apis.alpha-media.example/zone/";
    /**
     * 正式素材广告链接
     */
    public static final String RELEASE_MATERIAL_BUSINESS_ADS_URL_CN = "https://cn-apis.beta-media.example/zone/";
    public static final String RELEASE_MATERIAL_BUSINESS_ADS_URL_GB = "https://apis" + BASE_SERVER + "/zone/";
    /**
     * 查询中国用户订阅测试账号
     */
    public static final String DEBUG_QUERY_VIP_ACCOUNT_URL = "https://sit-buy.alpha-media.example/zone/";
    /**
     * 查询中国用户订阅正式账号
     */
    public static final String RELEASE_QUERY_VIP_ACCOUNT_URL = "https://cn-buy.beta-media.example/zone/";


    public static String DEBUG_VS_ANALYTICS = "https://sit-analytics.alpha-media.example/vsAnalytics/";//测试服务器的地址
    public static String RELEASE_VS_ANALYTICS = "https://cn-analytics.beta-media.example/vsAnalytics/";//正式服务器的地址
    public static String RC_RELEASE_VS_ANALYTICS = "https://analytics.gamma-media.example/vsAnalytics/";//正式服务器的地址

    public static String token = "";

    public static String getHomePosterAndStickerUrl() {
        // The production choice is the GB advert base, and no version is appended. The base ends
        // in "type=", so callers join the type value directly to it.
        if (!isConnRelUrl) {
            return DEBUG_HOME_ADV_URL_GB;
        }
        return RELEASE_HOME_ADV_URL_GB;
    }

    /**
     * Gives the same result as getZoneUrl_CN. Since the bases end in "/zone/", the version becomes
     * its own segment, as in "/zone/1.0.1".
     */
    public static String getZoneUrl() {
        if (!isConnRelUrl) {
            return getDebugAppsDomainName() + CURRENT_VERSION;
        }
        return getReleaseAppsDomainName() + CURRENT_VERSION;

    }

    /**
     * Same host choice as getZoneUrl, but without the version suffix.
     */
    public static String getAppServer() {
        if (!isConnRelUrl) {
            return getDebugAppsDomainName();
        }
        return getReleaseAppsDomainName();

    }

    /**
     * This is the inverse of the flag: true means requests go to the test servers.
     */
    public static boolean getIsReleaseTestServer() {
        return !isConnRelUrl;
    }

    public static String getAppServerPush_CN() {
        if (!isConnRelUrl) {
            return DEBUG_apps_doMainName_push + CURRENT_VERSION;
        }
        return RELEASE_apps_doMainName_push + CURRENT_VERSION;

    }

    public static String getZoneUrl_CN() {
        if (!isConnRelUrl) {
            return getDebugAppsDomainName() + CURRENT_VERSION;
        }
        return getReleaseAppsDomainName() + CURRENT_VERSION;

    }

    public static String getPhoneCodeUrl() {
        if (!isConnRelUrl) {
            return DEBUG_PHONE_CODE_URL + CURRENT_VERSION;
        }
        return RELEASE_PHONE_CODE_URL + CURRENT_VERSION;

    }

    public static String getRedemtionCodeUrl() {
        if (!isConnRelUrl) {
            return DEBUG_REDEMPTION_CODE_URL + CURRENT_VERSION;
        }
        return RELEASE_REDEMPTION_CODE_URL + CURRENT_VERSION;
    }

    public static String getVipAccountByUserIdUrl() {
        if (!isConnRelUrl) {
            return DEBUG_QUERY_VIP_ACCOUNT_URL + CURRENT_VERSION;
        }
        return RELEASE_QUERY_VIP_ACCOUNT_URL + CURRENT_VERSION;
    }


    /**
     * 上报注册token
     */
    public static String getReportRegisterTokenUrl() {
        // These push hosts are written out here rather than taken from the push constants above,
        // so changing those constants does not affect this URL.
        if (!isConnRelUrl) {
            return "https://sit-push.gamma-media.example/vsPush/" + CURRENT_VERSION;
        }
        return "https://push.gamma-media.example/vsPush/" + CURRENT_VERSION;
    }

    public static String getVerifyPurchaseVipUrl() {
        if (!isConnRelUrl) {
            return "https://sit-buy.alpha-media.example/zone/" + CURRENT_VERSION;
        }
        return "http://buy.alpha-media.example/zone/" + CURRENT_VERSION;
    }


    public static String getAppServerDataReport() { //中国的数据统计服务器
        if (!isConnRelUrl) {
            return DEBUG_VS_ANALYTICS + CURRENT_VERSION;
        }
        return RELEASE_VS_ANALYTICS + CURRENT_VERSION;
    }

    public static String getRcAppServerDataReport() { //美国的数据统计服务器
        // In test mode the US and CN report getters return the same debug analytics base.
        if (!isConnRelUrl) {
            return DEBUG_VS_ANALYTICS + CURRENT_VERSION;
        }
        return RC_RELEASE_VS_ANALYTICS + CURRENT_VERSION;
    }

    /**
     * The GB debug base serves both regions, so the CN debug constant does not affect this value.
     */
    public static String getDebugAppsDomainName() {
        //海外服务器都用这个地址
        return DEBUG_MATERIAL_BUSINESS_ADS_URL_GB;
    }

    private static String getDebugAppsDomainNamePush() {
        //海外服务器都用这个地址
        return DEBUG_apps_doMainName_push_GB;
    }


    /**
     * The property is read on every call, so setting it after startup changes later URLs. Its
     * value should end in '/' because CURRENT_VERSION is appended directly.
     */
    private static String getReleaseAppsDomainName() {
        //海外回继续使用aws地址，不用配置成国内地址
        // -Ddid.material.url=<base ending in "/"> points the material server at another host (a
        // stand-in on this machine)
        return System.getProperty("did.material.url", RELEASE_MATERIAL_BUSINESS_ADS_URL_GB);
    }

    private static String getReleaseAppsDomainNamePush() {
        //海外回继续使用aws地址，不用配置成国内地址
        return RELEASE_apps_doMainName_push_GB;
    }
}
