/*
 * Holds the common fields sent with a request: app version, action and channel identifiers, a
 * per-query request id and three integer type markers. Every construction calls
 * EditorApp.Companion.getApp().getVersionName() to fill the version, so an instance can only be
 * built once that call can return an app. Every other field starts at null or zero until a caller
 * sets it, and FontListResponse extends this class to reuse these fields.
 */
package com.beldarex.gsonentity;

import com.EditorApp;

public class BaseRequestParam {
	/**
	 *应用版本名
	 */
	private String appVersion = EditorApp.Companion.getApp().getVersionName();
	/**
	 *操作ID
	 */
	private String actionId;
	/**
	 *外部渠道号ID
	 */
	private String external;
	/**
	 * 查询号标识 (标识一次查询)
	 */
	private String requestId;
	/**
	 * 参数类型
	 */
	private int param_type;
	/**
	 * 服务端类型
	 */
	private int server_type;
	/**
	 *客户端版本号
	 */
	private int isClientVer;

	/**
	 * Returns the version read at construction, unless setAppVersion has replaced it since.
	 */
	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getExternal() {
		return external;
	}

	public void setExternal(String external) {
		this.external = external;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public int getParam_type() {
		return param_type;
	}

	public void setParam_type(int param_type) {
		this.param_type = param_type;
	}

	public int getServer_type() {
		return server_type;
	}

	public void setServer_type(int server_type) {
		this.server_type = server_type;
	}

	public int getIsClientVer() {
		return isClientVer;
	}

	public void setIsClientVer(int isClientVer) {
		this.isClientVer = isClientVer;
	}

}
