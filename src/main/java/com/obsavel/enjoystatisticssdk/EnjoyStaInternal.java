/*
 * Collects analytics and purchase reports and sends them to a statistics server, one singleton per
 * process. init sets the server, restores saved events, stamps the session start and starts a
 * background lookup of the advertising id. Every report needs a device uuid; without one, most
 * requests are parked in the pending map and eventRegisterDevice replays them once registration
 * succeeds. Normal events go into a bounded in-memory queue that uploadEvents sends in batches,
 * guarded by the uploading flag. registering and activeReportNeeded decide when the active-device
 * report may be sent.
 */
package com.obsavel.enjoystatisticssdk;

import common.Logger;


import app.common.AbstractEncoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obsavel.enjoystatisticssdk.bean.FormatHistory;
import com.obsavel.enjoystatisticssdk.bean.ReferrerInfoBean;
import com.obsavel.enjoystatisticssdk.bean.ReferrerInfoListener;
import com.obsavel.enjoystatisticssdk.bean.RegisterDeviceResponse;
import com.obsavel.enjoystatisticssdk.bean.ServerResponseCallback;
import com.obsavel.enjoystatisticssdk.network.CommonData;
import com.obsavel.enjoystatisticssdk.network.IServerResponseCallback;
import com.obsavel.enjoystatisticssdk.network.NetExecutor;
import com.obsavel.enjoystatisticssdk.tool.ToolPreference;

import app.util.GsonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

public class EnjoyStaInternal extends EnjoySta{
    public static volatile EnjoyStaInternal instance;

    /**
     * Double-checked creation; the field is volatile, so a thread that sees it set sees a fully
     * constructed instance.
     */
    public static EnjoyStaInternal getInstance() {
        // The volatile field is read once into a local, so the fast path costs a single volatile
        // read.
        EnjoyStaInternal current = instance;
        if (current == null) {
            synchronized (EnjoyStaInternal.class) {
                if (instance == null) {
                    instance = new EnjoyStaInternal();
                }
                current = instance;
            }
        }
        return current;
    }

    public String getBasePath() {
        return ".videoshowsta/";
    }

    public Context getContext() {
        return context;
    }
    @Override
    public void setRequestChannel(String channel){
        CommonData.getInstance().setChannel(channel);
        initRequestCommonInfo();
    }
    @Override
    public void init(Context context, int serverVersion){
        super.init(context, serverVersion);
        setServerVersion(serverVersion);
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            setExtData(info.packageName, info.versionName,"");
            setRequestChannel("GOOGLEPLAY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (eventQueue) {
            List<EventData> eventDatas = ToolPreference.getEventDatas();
            // Restored events are trimmed to the newest 1000, the same cap the queue keeps. For
            // example, 1200 saved events clear the sublist 0..200, which drops the 200 oldest.
            if (eventDatas.size() > 1000) {
                List<EventData> subList = eventDatas.subList(0, eventDatas.size() - 1000);
                subList.clear();
            }
            eventQueue.addAll(eventDatas);
        }
        // The session start time stamped here is what resetStartTime sets again later.
        CommonData.getInstance().setStartTime();
        initRequestCommonInfo();
        // The lookup runs on its own thread, so deviceAdId can still be empty when the first
        // registration or report is built.
        if (TextUtils.isEmpty(deviceAdId)) {//异步获取deviceAdId
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deviceAdId = AbstractEncoder.Companion.getAdvertisingId(EnjoyStaInternal.this.context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * An empty value is ignored, so a stored pseudo id can't be cleared through this setter.
     */
    public void setUserPseudoId(String userPseudoId) {
        if(!TextUtils.isEmpty(userPseudoId))
            this.userPseudoId = userPseudoId;
    }
    /**
     * purchaseType holds the type of the last history report, so the success callback and the
     * replay after registration mark the right type as uploaded.
     */
    public String purchaseType;
    public String userPseudoId;
    public String deviceAdId;
    public String externalUuid;

    /**
     * An empty pseudo id means the stored userPseudoId field is sent unchanged.
     */
    public void eventRegisterDevice(String userId) {
        eventRegisterDevice(userId,"");
    }

    public void eventRegisterDevice(String userId, String userPseudoId) {
        CommonData.getInstance().setUserId(userId);
        // Clearing registering first lets an already registered device send active reports at
        // once, because the early return below never sets it again.
        registering=false;
        // Once a registration has succeeded, no request is sent and only the saved registration
        // JSON is discarded.
        if (ToolPreference.getIsRegisterSuccess()) {
            ToolPreference.removeJson("RegisterDevice");
            return;
        }
        // Copies any uuid already known in CommonData into ToolPreference's stored uuid so it survives later lookups.
        if (!TextUtils.isEmpty(CommonData.getInstance().getDeviceUuid())) {
            ToolPreference.setUuid(CommonData.getInstance().getDeviceUuid());
        }
        // The uuid falls back from the field to CommonData's loaded data, then to ToolPreference's stored uuid.
        if (TextUtils.isEmpty(deviceUuid)) {
            CommonData.getInstance().loadData(context);
            deviceUuid = CommonData.getInstance().getDeviceUuid();
            if (TextUtils.isEmpty(deviceUuid)) {
                deviceUuid=ToolPreference.getUuid();
            }
        }
        // From here until a callback runs, eventReportActiveDevice does nothing, because it checks
        // this flag.
        registering=true;
        HashMap<String, String> map = new HashMap<>(5);
        map.put("userId", userId == null ? "" : userId);
        // The external uuid goes under the key deviceUuid and the resolved device uuid under uuId;
        // the other reports use the same pairing.
        map.put("deviceUuid", externalUuid);
        map.put("uuId", deviceUuid);
        if(!TextUtils.isEmpty(userPseudoId))this.userPseudoId=userPseudoId;
        map.put("userPseudoId",this.userPseudoId);
        map.put("deviceAdId",deviceAdId);
        if(!TextUtils.isEmpty(ToolPreference.getInstallReferrerBean())){
            ReferrerInfoBean.getInstance();
        }
        // Registration uses a path relative to the stats base path, not baseUrl.
        event("/clientDevice/registerNewDevice.html?osType=1", map, new ServerResponseCallback() {
            @Override
            public void onSuccess(String response) {
                registering=false;
                try {
                    RegisterDeviceResponse baseResponse = (RegisterDeviceResponse) GsonUtils.parseObject(RegisterDeviceResponse.class, response);
                    // Success needs a parsed response with retCode 1 and a non-empty uuId; any
                    // other reply keeps the device unregistered, so the next call registers again.
                    if (null != baseResponse && baseResponse.getRetCode() == 1 && !TextUtils.isEmpty(baseResponse.getUuId())) {
                        ToolPreference.setIsRegisterSuccess(true);
                        ToolPreference.removeJson("RegisterDevice");
                        // Parked requests are replayed only here. Their keys must match how they
                        // were parked: the active and referrer keys are bare paths, and the
                        // purchase keys carry the baseUrl prefix.
                        if(pendingRequests!=null) {
                            if (pendingRequests.containsKey("/clientDevice/activeDeviceReport.html?osType=1")) {
                                event("/clientDevice/activeDeviceReport.html?osType=1", pendingRequests.get("/clientDevice/activeDeviceReport.html?osType=1"), new IServerResponseCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // A successful replay clears the flag, so later
                                        // eventReportActiveDevice calls skip the report.
                                        activeReportNeeded = false;
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorInfo) {

                                    }
                                });
                                pendingRequests.remove("/clientDevice/activeDeviceReport.html?osType=1");
                            }
                            if (pendingRequests.containsKey("/clientDevice/upDeviceUtmSource.html?osType=1")) {
                                // The referrer report is rebuilt from the current state rather
                                // than taken from the parked map.
                                eventReportGpInstallReferrer("");
                                pendingRequests.remove("/clientDevice/upDeviceUtmSource.html?osType=1");
                            }
                            if (pendingRequests.containsKey(baseUrl + "/googlePay/purchaseHistoryRecordReport.html?osType=1")) {
                                event(baseUrl + "/googlePay/purchaseHistoryRecordReport.html?osType=1", pendingRequests.get(baseUrl + "/googlePay/purchaseHistoryRecordReport.html?osType=1"));
                                pendingRequests.remove(baseUrl + "/googlePay/purchaseHistoryRecordReport.html?osType=1");
                                // The type recorded is whatever purchaseType holds when the replay
                                // runs.
                                ToolPreference.setGpHistoryUploaded(purchaseType);
                            }
                            if (pendingRequests.containsKey(baseUrl + "/googlePay/purchaseReport.html?osType=1")) {
                                event(baseUrl + "/googlePay/purchaseReport.html?osType=1", pendingRequests.get(baseUrl + "/googlePay/purchaseReport.html?osType=1"));
                                pendingRequests.remove(baseUrl + "/googlePay/purchaseReport.html?osType=1");
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is logged and the pending map is left as it is.
                    Logger.E();
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                super.onError(errorCode, errorInfo);
                // After a failed registration the flag is cleared, so active reports are no longer
                // held back.
                registering=false;
            }
        });
    }

    public void eventReportGpInstallReferrer(String userPseudoId) {
        // A persisted flag makes this report one-shot; it is set only in the success callback, so
        // failed attempts can be retried.
        if (ToolPreference.isGpInstallReferrer())
            return;
        if(!TextUtils.isEmpty(userPseudoId))this.userPseudoId=userPseudoId;
        HashMap<String, String> map = new HashMap<>(10);
        map.put("uuId", CommonData.getInstance().getDeviceUuid());
        map.put("userId", CommonData.getInstance().getUserId());
        map.put("lang", CommonData.getInstance().getLang());
        map.put("channelName", CommonData.getInstance().getChannel());
        map.put("appVersion", CommonData.getInstance().getAppVersion());
        map.put("pkgName", CommonData.getInstance().getPackageName());
        map.put("userPseudoId",this.userPseudoId);
        map.put("deviceAdId",deviceAdId);
        map.put("deviceUuid", externalUuid);
        // Without a device uuid the map is parked under the bare path and replayed after
        // registration.
        if (TextUtils.isEmpty(CommonData.getInstance().getDeviceUuid())) {
            if(pendingRequests!=null)pendingRequests.put("/clientDevice/upDeviceUtmSource.html?osType=1", map);
            Logger.E();
            return;
        }

        event("/clientDevice/upDeviceUtmSource.html?osType=1", map, new ServerResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Setting the flag only on success means an error leaves the report free to be
                // sent again.
                ToolPreference.setGpInstallReferrer();
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                super.onError(errorCode, errorInfo);
                Logger.E();
            }
        });
    }

    /**
     * type must not be null: "inapp" maps to productType 1 and any other value to 2.
     */
    public void eventReportPurchase(String orderId, String productId, long purchaseTime, String pToken, String type,String appsflyerId) {
        if (Logger.DEBUG) {
            Logger.D();
        }
        HashMap<String, String> map = new HashMap<>(15);
        map.put("userPseudoId",userPseudoId);
        map.put("productType", type.equals("inapp") ? "1" : "2");
        map.put("orderId", orderId);
        map.put("productId", productId);
        map.put("purchaseTime", String.valueOf(purchaseTime));
        map.put("purchaseToken", pToken);
        map.put("appsflyer_id",appsflyerId);
        map.put("uuId", CommonData.getInstance().getDeviceUuid());
        map.put("channelname", CommonData.getInstance().getChannel());
        map.put("lang", CommonData.getInstance().getLang());
        map.put("versionName", CommonData.getInstance().getAppVersion());
        map.put("pkgName", CommonData.getInstance().getPackageName());
        map.put("deviceUuid", externalUuid);
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("/googlePay/purchaseReport.html?osType=1");
        String reportUrl = sb.toString();
        // Unlike the history report, a purchase with no device uuid is dropped rather than parked.
        if (TextUtils.isEmpty(CommonData.getInstance().getDeviceUuid())) {
            Logger.E();
            return;
        }
        event(reportUrl, map, new ServerResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The history flag for "subs" is set here whatever type was reported, and the
                // saved "Purchase" JSON is cleared.
                ToolPreference.setGpHistoryUploaded("subs");
                ToolPreference.removeJson("Purchase");
            }
            @Override
            public void onError(int errorCode, String errorInfo) {
                super.onError(errorCode, errorInfo);
                Logger.E();
            }
        });
    }

    public void eventReportPurchaseHistory(List<FormatHistory> formatHistoryList, String type, boolean resendToHistory) {
        eventReportPurchaseHistory(formatHistoryList,type,resendToHistory,"");
    }

    public void eventReportPurchaseHistory(List<FormatHistory> formatHistoryList, String type, boolean resendToHistory,String appsflyerId) {

        // The list is serialized before the already-uploaded check, so a skipped call still pays
        // for the JSON work.
        if (formatHistoryList == null || formatHistoryList.isEmpty())
            return;
        String purchaseHistoryData = GsonUtils.toJsonString(formatHistoryList);
        // A type already marked as uploaded is skipped unless resendToHistory forces it.
        if (ToolPreference.isGpHistoryUpload(type) && !resendToHistory)
            return;
        // Stored on the instance, not captured, so the callback marks whichever type the latest
        // call set.
        purchaseType = type;
        Logger.D();
        HashMap<String, String> map = new HashMap<>(10);
        map.put("purchaseHistoryData", purchaseHistoryData);
        map.put("userPseudoId",userPseudoId);
        map.put("productType", type.equals("inapp") ? "1" : "2");
        map.put("appsflyer_id",appsflyerId);
        map.put("uuId", CommonData.getInstance().getDeviceUuid());
        map.put("channelname", CommonData.getInstance().getChannel());
        map.put("lang", CommonData.getInstance().getLang());
        map.put("versionName", CommonData.getInstance().getAppVersion());
        map.put("pkgName", CommonData.getInstance().getPackageName());
        map.put("deviceUuid", externalUuid);
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("/googlePay/purchaseHistoryRecordReport.html?osType=1");
        String url = sb.toString();
        if (TextUtils.isEmpty(CommonData.getInstance().getDeviceUuid())) {
            // Parked under the full URL including baseUrl, the key the registration replay looks
            // up.
            if(pendingRequests!=null)pendingRequests.put(url, map);
            Logger.E();
            return;
        }
        event(url, map, new ServerResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ToolPreference.setGpHistoryUploaded(purchaseType);
                ToolPreference.removeJson("PurchaseHistoryList");
            }
            @Override
            public void onError(int errorCode, String errorInfo) {
                super.onError(errorCode, errorInfo);
                Logger.E();
            }
        });
    }

    /**
     * Passing false leaves an earlier pending request in place instead of cancelling it.
     */
    public void eventReportActiveDevice(boolean needReport) {
        if (needReport) {
            activeReportNeeded = true;
        }
        eventReportActiveDevice();
    }

    /**
     * Shared between the reporting threads and the upload callback; every change is made while
     * holding this list as the lock.
     */
    public LinkedList<EventData> eventQueue = new LinkedList<>();
    /**
     * Number of queued events that triggers an automatic upload; flushEventReport ignores it.
     */
    public int eventCacheCount = 5;

    /**
     * Each overload stamps the event with the current epoch milliseconds, drops the oldest entry
     * past 1000, then tries a non-forced upload.
     */
    public void eventReportNormal(String eventId) {
        if (TextUtils.isEmpty(eventId)) return;
        synchronized (eventQueue) {
            eventQueue.add(new EventData(eventId, System.currentTimeMillis()));
            if (eventQueue.size() > 1000) {
                eventQueue.remove(0);
            }
        }
        uploadEvents(CommonData.getInstance().getUserId(), false);
    }

    public void eventReportNormal(String eventId, String param1) {
        if (TextUtils.isEmpty(eventId)) return;
        synchronized (eventQueue) {
            EventData eventData = new EventData(eventId, System.currentTimeMillis());
            eventData.setParam1(param1);
            eventQueue.add(eventData);
            if (eventQueue.size() > 1000) {
                eventQueue.remove(0);
            }
        }
        uploadEvents(CommonData.getInstance().getUserId(), false);
    }

    public void eventReportNormal(String eventId, String param1, String param2) {
        if (TextUtils.isEmpty(eventId)) return;
        synchronized (eventQueue) {
            EventData eventData = new EventData(eventId, System.currentTimeMillis());
            eventData.setParam1(param1);
            eventData.setParam2(param2);
            eventQueue.add(eventData);
            if (eventQueue.size() > 1000) {
                eventQueue.remove(0);
            }
        }
        uploadEvents(CommonData.getInstance().getUserId(), false);
    }

    public void eventReportNormal(String eventId, String param1, String param2, String param3) {
        if (TextUtils.isEmpty(eventId)) return;
        synchronized (eventQueue) {
            EventData eventData = new EventData(eventId, System.currentTimeMillis());
            eventData.setParam1(param1);
            eventData.setParam2(param2);
            eventData.setParam3(param3);
            eventQueue.add(eventData);
            if (eventQueue.size() > 1000) {
                eventQueue.remove(0);
            }
        }
        uploadEvents(CommonData.getInstance().getUserId(), false);
    }

    /**
     * Forces a batch even below eventCacheCount, provided no upload is running and a uuid is
     * known.
     */
    public void flushEventReport() {
        uploadEvents(CommonData.getInstance().getUserId(), true);
    }

    public void setEventCacheCount(int eventCache) {
        // Values below 1 are raised to 1; for example, 0 or -3 become 1, so every new event
        // triggers an upload attempt.
        this.eventCacheCount = eventCache < 1 ? 1 : eventCache;
    }

    public volatile boolean uploading = false;

    public final void uploadEvents(String userId, boolean force) {
        Logger.D();
        // The size is read without the lock only as a cheap filter; the real checks repeat inside
        // the lock.
        if (eventQueue.size() >= eventCacheCount || force) {
            synchronized (eventQueue) {
                // Only one batch is in flight at a time; a call made while uploading returns, and
                // its events wait for the next trigger.
                if(uploading)return;
                if(eventQueue.size()==0)return;
                // Without a device uuid nothing can be posted; the events stay queued.
                if (TextUtils.isEmpty(CommonData.getInstance().getDeviceUuid())) return;
                uploading=true;
                // The batch size is recorded so that only the sent events are removed later. For
                // example, with 5 sent and 2 added meanwhile, the queue holds 7, and the first 5
                // are removed.
                final int length2 = eventQueue.size();
                if(Logger.DEBUG){
                    String eventData=GsonUtils.toJsonString(eventQueue);
                    Logger.D();
                }
                // The queue is serialized inside postEvents while the lock is held, so the sent
                // JSON matches the first length2 entries.
                postEvents(userId, eventQueue, new ServerResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The saved copy of events is wiped on success, so those restored by init
                        // are not sent twice.
                        ToolPreference.removeEventDatas();
                        synchronized (eventQueue){
                            // 只移除本次已上传的事件，期间新加入的保留
                            synchronized (EnjoyStaInternal.this) {
                                int last = length2 - 1;
                                // Removal happens only if the queue still holds at least length2
                                // entries; otherwise nothing is removed.
                                if (eventQueue != null && eventQueue.size() - 1 >= last) {
                                    for (int index = 0; index <= last; index++) {
                                        eventQueue.remove(0);
                                    }
                                }
                            }
                        }
                        Logger.D();
                        uploading=false;
                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        super.onError(errorCode, errorInfo);
                        Logger.D();
                        // On error the queue is kept whole and the flag is released, so the next
                        // trigger resends the same events plus any new ones.
                        uploading=false;
                    }
                });
            }
        }
    }

    public void eventReportActiveDevice() {
        Logger.D();
        // registering starts as true, so no active report goes out until eventRegisterDevice has
        // cleared it, either at once for a registered device or when its callback runs.
        if (activeReportNeeded && !registering) {
            String userId = CommonData.getInstance().getUserId();
            HashMap<String, String> paramsMap = new HashMap<>(5);
            paramsMap.put("userId", userId == null ? "" : userId);
            paramsMap.put("uuId", CommonData.getInstance().getDeviceUuid());
            // The active duration comes from the value ToolPreference keeps, read at send time.
            paramsMap.put("activeDuration", String.valueOf(ToolPreference.getAppDuration()));
            paramsMap.put("deviceUuid", externalUuid);
            if (TextUtils.isEmpty(CommonData.getInstance().getDeviceUuid())) {
                // The map parked here has the duration from this moment; the replay after
                // registration sends it unchanged.
                if(pendingRequests!=null)
                    pendingRequests.put("/clientDevice/activeDeviceReport.html?osType=1", paramsMap);
                Logger.E();
                return;
            }
            event("/clientDevice/activeDeviceReport.html?osType=1", paramsMap, new IServerResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    activeReportNeeded = false;
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                }
            });
        }
    }

    /**
     * Starts true, so each new instance sends one active report once the device is registered.
     */
    public boolean activeReportNeeded = true;


    public void eventGetServerInfo() {
        event("/clientDevice/getServerParamInfo.html?osType=1");
    }

    /**
     * Starts true, which holds back active reports until registration has been attempted.
     */
    public boolean registering=true;

    public final void postEvents(String userId, List<EventData> list, ServerResponseCallback callback) {
        HashMap<String, String> paramsMap = new HashMap<>(5);
        paramsMap.put("userId", userId == null ? "" : userId);
        paramsMap.put("uuId", CommonData.getInstance().getDeviceUuid());
        paramsMap.put("deviceUuid", externalUuid);
        paramsMap.put("eventData", GsonUtils.toJsonString(list));
        // Without a device uuid nothing is sent and the callback is never called; uploadEvents
        // checks the uuid before setting its uploading flag.
        if (TextUtils.isEmpty(CommonData.getInstance().getDeviceUuid())) {
            Logger.E();
            return;
        }
        event("/clientEvent/eventDataReport.html?osType=1", paramsMap, callback);
    }

    public void eventReportPurchase(String orderId, String productId, long purchaseTime, String purchaseToken, String type) {
        eventReportPurchase(orderId, productId, purchaseTime, purchaseToken, type,"");
    }

    /**
     * Sends the given list directly and ignores eventQueue and the uploading flag; returns false
     * without a device uuid, otherwise the result of eventSync.
     */
    public boolean eventReportSync(String userId, List<EventData> list) {
        if (Logger.DEBUG) {
            String eventData=GsonUtils.toJsonString(list);
            Logger.D();
        }
        HashMap<String, String> paramsMap = new HashMap<>(5);
        paramsMap.put("userId", userId == null ? "" : userId);
        paramsMap.put("uuId", CommonData.getInstance().getDeviceUuid());
        paramsMap.put("deviceUuid", externalUuid);
        paramsMap.put("eventData", GsonUtils.toJsonString(list));
        if (TextUtils.isEmpty(CommonData.getInstance().getDeviceUuid())) {
            Logger.E();
            return false;
        }
        return eventSync("/clientEvent/eventDataReport.html?osType=1", paramsMap);
    }

    public void resetStartTime() {
        CommonData.getInstance().setStartTime();
    }

    public String deviceUuid;
    /**
     * Base for purchase endpoints, which build full URLs from it; the other endpoints pass paths
     * relative to the stats base path given to NetExecutor.
     */
    public String baseUrl = "";
    public int serverVersion = SERVER_VERSION.VERSION_RELEASE_CN;

    public int getServerVersion() {
        return this.serverVersion;
    }

    /**
     * Source retention only: the constants are plain ints, and nothing stops an unknown value from
     * being passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SERVER_VERSION {
        int VERSION_TEST = 1;
        int VERSION_RELEASE = 2;
        int VERSION_RELEASE_CN = 3;
    }


    /**
     * For an unlisted version baseUrl keeps its previous value and the stats base path starts
     * empty.
     */
    public void setServerVersion(int version) {
        String basePath = "";
        this.serverVersion = version;
        switch (version) {
            case SERVER_VERSION.VERSION_TEST:
                baseUrl = "https://sit-buy.shop.example/zone/1.0.1";
                basePath = "https://sit-analytics.stats.example/vsAnalytics/1.0.1";
                break;
            case SERVER_VERSION.VERSION_RELEASE:
                baseUrl = "https://buy.shop.example/zone/1.0.1";
                basePath = "https://analytics.stats.example/vsAnalytics/1.0.1";
                break;
            case SERVER_VERSION.VERSION_RELEASE_CN:
                baseUrl = "https://cn-buy.shop.example/zone/1.0.1";
                basePath = "https://cn-analytics.stats.example/vsAnalytics/1.0.1";
                break;
        }
        // -Dquickart.stats.url points the stats base path at a local stand-in.
        basePath = System.getProperty("quickart.stats.url", basePath);
        // Requests that use relative paths need this to run first, which init makes sure of.
        NetExecutor.getInstance().setBaseUrl(basePath);
    }



    public void setUserId(String userId) {
        CommonData.getInstance().setUserId(userId);
    }

    /**
     * Lookup order: CommonData, then the field, then CommonData after loadData, then
     * ToolPreference. A value found is written back to CommonData so later reports see it. May
     * return null or empty.
     */
    public String getUuid(boolean forceShareDir) {
        String uid = CommonData.getInstance().getDeviceUuid();
        if (!TextUtils.isEmpty(uid)) return uid;
        if (TextUtils.isEmpty(deviceUuid)) {
            CommonData.getInstance().loadData(context);
            deviceUuid = CommonData.getInstance().getDeviceUuid();
            if (TextUtils.isEmpty(deviceUuid)) {
                deviceUuid = ToolPreference.getUuid();
            }
        }
        if (!TextUtils.isEmpty(deviceUuid)) {//更新到对应的deviceId
            CommonData.getInstance().setDeviceUuid(deviceUuid);
        }
        return deviceUuid;
    }

    /**
     * The field is set even when empty, but only a non-empty uuid is stored in CommonData and
     * ToolPreference.
     */
    public void setUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        if (TextUtils.isEmpty(deviceUuid)) {
            Logger.E();
            return;
        }
        CommonData.getInstance().setDeviceUuid(deviceUuid);
        ToolPreference.setUuid(deviceUuid);
    }

    /**
     * loadData runs after the three values are set; then the shared request info is rebuilt. init
     * passes an empty openId.
     */
    public void setExtData(String packageName, String appVersion, String openId) {
        if (Logger.DEBUG) Logger.D();
        CommonData.getInstance().setPackageName(packageName);
        CommonData.getInstance().setAppVersion(appVersion);
        CommonData.getInstance().setOpenId(openId);
        CommonData.getInstance().loadData(context);
        initRequestCommonInfo();
    }

    /**
     * An empty value is ignored, so once set the external uuid can't be cleared.
     */
    public void setExternalUuid(String uuid){
        if(!TextUtils.isEmpty(uuid)){
            this.externalUuid=uuid;
        }
    }

    public void getReferrerInfo(ReferrerInfoListener listener){
    }

    /**
     * 事件数据类
     */
    public static class EventData {
        private String eventId;
        private String param1;
        private String param2;
        private String param3;
        private long time;

        public EventData(String eventId, long time) {
            this.eventId = eventId;
            this.time = time;
        }

        public String getEventId() {
            return eventId;
        }

        public String getParam1() {
            return param1;
        }

        public String getParam2() {
            return param2;
        }

        public String getParam3() {
            return param3;
        }

        public long getTime() {
            return time;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setParam1(String param1) {
            this.param1 = param1;
        }

        public void setParam2(String param2) {
            this.param2 = param2;
        }

        public void setParam3(String param3) {
            this.param3 = param3;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
