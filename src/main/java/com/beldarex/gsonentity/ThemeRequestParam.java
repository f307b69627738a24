/*
 * Carries the parameters of a theme list request as private fields, each with a plain getter and
 * setter that store and return the value unchanged, with no validation. Unset fields keep Java
 * defaults: 0 for the ints and null for the strings. Numeric flags such as renderRequire,
 * isRecommend and isSupportVcp are plain ints, so any value can be set.
 */
package com.beldarex.gsonentity;

/**
 * When an instance is serialized by Gson, for example as the data object of
 * VsCommunityRequestParam, these field names and any fields inherited from BaseRequestParam become
 * the JSON keys. Renaming a field therefore changes the request.
 */
public class ThemeRequestParam extends BaseRequestParam {


    private int renderRequire;//0-普通主题，1-带渲染参数主题
    private int typeId;
    private int startId;
    private String lang;
    /**
     * versionCode is stored as a String, so a numeric code has to be converted before it is set.
     */
    private String versionCode;
    private String versionName;
    private String pkgName;
    private String osType;
    private String materialType;
    private String screenResolution;
    private int isRecommend;
    private String channel;
    private int isSupportVcp;

    public int getRenderRequire() {
        return renderRequire;
    }

    public void setRenderRequire(int renderRequire) {
        this.renderRequire = renderRequire;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getStartId() {
        return startId;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getIsSupportVcp() {
        return isSupportVcp;
    }

    public void setIsSupportVcp(int isSupportVcp) {
        this.isSupportVcp = isSupportVcp;
    }
}
