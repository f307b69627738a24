/*
 * Queues one encrypted request per action ID and routes the server's reply back to the caller's
 * VSApiInterFace. putParam gives a BaseRequestParam a fresh request ID and wraps it in a
 * VsCommunityRequestParam. It stores that wrapper and the callback in two maps keyed by action ID,
 * then builds a VsCommunityHttpRequestThread. sendRequest starts that thread if the network is up.
 * The thread's listener runs on the worker thread, reads actionId and retCode from the JSON reply,
 * calls the matching callback, and finally removes both map entries for the request's action ID.
 */
package com.beldarex.control;

import android.content.Context;
import android.text.TextUtils;

import com.EditorApp;
import com.beldarex.api.VSApiInterFace;
import com.beldarex.gsonentity.BaseRequestParam;
import com.beldarex.gsonentity.VsCommunityRequestParam;
import com.beldarex.tool.EdLog;
import com.beldarex.utils.VSCommunityUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class VSCommunityRequest {

	protected static final String TAG = "VSCommunityRequest";

	private static VSCommunityRequest _CommunityRequest;

	/**
	 * Maps each action ID to the callback of its pending request. A second request with the same
	 * action ID replaces the first callback.
	 */
	private HashMap<String, VSApiInterFace> callbackTable = new HashMap<String, VSApiInterFace>();
	public HashMap<String, VsCommunityRequestParam> RequestParamTable = new HashMap<String, VsCommunityRequestParam>();

	/**
	 * Only the thread built by the latest initParam is kept, so putParam must come before each
	 * sendRequest.
	 */
	private VsCommunityHttpRequestThread mCommunityHttpRequestThread;
	private VSApiInterFace _ApiInterFaceCallBack;
	
	public void putParam(BaseRequestParam param, VSApiInterFace apiFace) {
		if (param == null) {
			try {
				throw new NullPointerException("VSCommunityRequest request param is null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		EdLog.d("LoadingDialog call ", "show()" + param.getActionId());
		param.setRequestId(VSCommunityUtils.getRequestID());
		VsCommunityRequestParam r_param = new VsCommunityRequestParam();
		r_param.setActionID(param.getActionId());
		r_param.setData(param);
		r_param.setParam_type(param.getParam_type());
		r_param.setServer_type(param.getServer_type());
		if (RequestParamTable.get(r_param.getActionID()) != null) {
			RequestParamTable.remove(r_param.getActionID());
		}
		RequestParamTable.put(r_param.getActionID(), r_param);
		initParam(r_param.getActionID(), apiFace);
	}

	public void putParam(BaseRequestParam param, Context context, VSCommunityUI VideoShowUpdateUI,
                         VSApiInterFace apiFace) {
		param.setRequestId(VSCommunityUtils.getRequestID());
		VsCommunityRequestParam r_param = new VsCommunityRequestParam();
		r_param.setActionID(param.getActionId());
		r_param.setData(param);
		r_param.setParam_type(param.getParam_type());
		r_param.setServer_type(param.getServer_type());
		if (RequestParamTable.get(r_param.getActionID()) != null) {
			RequestParamTable.remove(r_param.getActionID());
		}
		RequestParamTable.put(r_param.getActionID(), r_param);
		initParam(r_param.getActionID(), VideoShowUpdateUI, apiFace);
	}

	private void addcallbackTable(String key, VSApiInterFace value) {
		if (callbackTable.get(key) != null) {
			callbackTable.remove(key);
		}
		callbackTable.put(key, value);
	}

	public static VSCommunityRequest getInstance() {
		if (_CommunityRequest == null) {
			_CommunityRequest = new VSCommunityRequest();
		}
		return _CommunityRequest;
	}

	public void initParam(final String actionID ,VSApiInterFace apiFace) {
		addcallbackTable(actionID, apiFace);

		mCommunityHttpRequestThread = new VsCommunityHttpRequestThread(RequestParamTable.get(actionID),
				new VSAsyncRequestEntity.ResponseListener() {

					@Override
					public void ResponseCallBack(String result) {
						JSONObject jsonObject;
						try {
							EdLog.d(TAG, "ResponseCallBack为" + result);
							// The thread passes "" for a non-200 status or a failure, so the
							// caller is still notified, with ("", 0, "").
							if (TextUtils.isEmpty(result)) {
								if (callbackTable != null && callbackTable.size() > 0) {
									if (!TextUtils.isEmpty(actionID)) {
										_ApiInterFaceCallBack = callbackTable.get(actionID);
									}
								}

								if (_ApiInterFaceCallBack != null) {
									_ApiInterFaceCallBack.VideoShowActionApiCallBake("", 0, "");
								}
								return;
							} else {
								jsonObject = new JSONObject(result);
								if (jsonObject.has("actionId") && jsonObject.has("retCode")) {
									if (!TextUtils.isEmpty(jsonObject.getString("actionId")) && !TextUtils.isEmpty(jsonObject.getString("retCode"))){
										// The callback is chosen by the actionId in the reply, not
										// by the request's own ID, so a reply naming another
										// action goes to that action's callback or to none.
										// retCode is parsed from text: "0" gives 0, while a
										// non-numeric value throws NumberFormatException, which
										// the JSONException catch does not take, although the
										// finally block still runs.
										doCallBack(jsonObject.getString("actionId"), Integer.valueOf(jsonObject.getString("retCode")), result);
									}else {
										doCallBack("", 0, "");
									}
								} else {
									doCallBack("", 0, "");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							VSApiInterFace apiFace = callbackTable.get(actionID);
							if (apiFace != null) {
								apiFace.VideoShowActionApiCallBake("", 0, "");
							}
						} finally {
							// These entries are cleared in every outcome, so each registration
							// gets at most one callback.
							callbackTable.remove(actionID);
							RequestParamTable.remove(actionID);
							_ApiInterFaceCallBack = null;
						}

					}

				});

	}
	
	/**
	 * Same flow as the two-argument form, but the UI is passed to the thread for chunk-progress
	 * updates. Here an empty actionId or retCode is not screened before doCallBack.
	 */
	public void initParam(final String actionID, VSCommunityUI VideoShowUpdateUI ,VSApiInterFace apiFace) {

		addcallbackTable(actionID, apiFace);

		mCommunityHttpRequestThread = new VsCommunityHttpRequestThread(RequestParamTable.get(actionID),
				VideoShowUpdateUI, new VSAsyncRequestEntity.ResponseListener() {

					@Override
					public void ResponseCallBack(String result) {
						JSONObject jsonObject;
						try {
							if (TextUtils.isEmpty(result)) {
								if (callbackTable != null && callbackTable.size() > 0) {
									_ApiInterFaceCallBack = callbackTable.get(actionID);
								}

								if (_ApiInterFaceCallBack != null) {
									_ApiInterFaceCallBack.VideoShowActionApiCallBake("", 0, "");
								}
								return;
							} else {

								jsonObject = new JSONObject(result);
								if (jsonObject.has("actionId") && jsonObject.has("retCode")) {
									doCallBack(jsonObject.getString("actionId"), Integer.valueOf(jsonObject.getString("retCode")), result);
								} else {
									doCallBack("", 0, "");
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							VSApiInterFace apiFace = callbackTable.get(actionID);
							if (apiFace != null) {
								apiFace.VideoShowActionApiCallBake("", 0, "");
							}
						}finally {
							callbackTable.remove(actionID);
							RequestParamTable.remove(actionID);
							_ApiInterFaceCallBack = null;
						}
					}

				});

	}

	/**
	 * Starts the worker only when a network is connected; offline, nothing is sent, no callback
	 * fires and the stored entries remain. A Thread can start only once, so calling this again
	 * without a new putParam throws IllegalThreadStateException.
	 */
	public void sendRequest() {
		if (VSCommunityUtils.isConnectNetWork(EditorApp.Companion.getApp(), false)) {
			mCommunityHttpRequestThread.start();
		}
	}

	@Deprecated
	public void sendRequest(String action) {
		if (VSCommunityUtils.isConnectNetWork(EditorApp.Companion.getApp(), false)) {
			mCommunityHttpRequestThread.start();
		}

	}

	/**
	 * Returns quietly when no callback is registered or none matches. It also sets the shared
	 * _ApiInterFaceCallBack field, which the listener's finally block resets to null.
	 */
	private void doCallBack(String actionID, int code, String response) {

		if (callbackTable.size() == 0) {
			return;
		}
		VSApiInterFace apiFace = callbackTable.get(actionID);
		_ApiInterFaceCallBack = apiFace;
		if (_ApiInterFaceCallBack == null) {
			return;
		}

		_ApiInterFaceCallBack.VideoShowActionApiCallBake(actionID, code, response);
	}

	/**
	 * Works on its own new VSCommunityRequest rather than the getInstance one, so its maps and
	 * thread are separate.
	 */
	public static class Builder {

		VSCommunityRequest communityRequest = new VSCommunityRequest();

		public Builder() {
			super();
		}

		public Builder putParam(BaseRequestParam param, VSApiInterFace apiFace) {
			communityRequest.putParam(param, apiFace);
			return this;
		}

		public Builder putParam(BaseRequestParam param, Context context, VSCommunityUI VideoShowUpdateUI,
                                VSApiInterFace apiFace) {
			communityRequest.putParam(param, context, VideoShowUpdateUI, apiFace);
			return this;
		}

		public void sendRequest() {
			communityRequest.sendRequest();
		}

	}

	public final static int show_pd = 0x03e8;
	public final static int cancel_pd = 0x03e9;

}
