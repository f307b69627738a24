/*
 * Performs one request on its own thread. run picks the endpoint from the param type, the server
 * type and a stored preference, encrypts the parameter JSON with ThreeDes.encryptMode, and POSTs
 * it with user-ID and open-ID headers. It then passes the reply text to the ResponseListener on
 * this same thread. A null param ends run without calling the listener. The listener gets an empty
 * string for non-200 statuses and for failures that happen before it was called.
 */
package com.beldarex.control;

import com.EditorApp;
import com.beldarex.gsonentity.VsCommunityRequestParam;
import com.sysalor.did.mvvm.model.server.api.des.PrivateKey;
import com.beldarex.oneway.ThreeDes;
import com.beldarex.tool.EdLog;
import com.beldarex.tool.MySharePreference;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VsCommunityHttpRequestThread extends Thread {
	private static final String TAG = "VsCommunityHttpRequestThread";

	private VsCommunityRequestParam param;

	private VSAsyncRequestEntity.ResponseListener _responseListener;

	/**
	 * Set just before the listener is called. If the listener itself throws, the catch below sees
	 * the exception, and this flag stops it from sending a second, empty callback.
	 */
	private boolean isResponseCallBack = false;//信息回调标志位

	private VSCommunityUI _VideoShowUpdateUI;

	public VsCommunityHttpRequestThread(VsCommunityRequestParam param,
										VSAsyncRequestEntity.ResponseListener _responseListener) {
		super();
		this.param = param;
		this._responseListener = _responseListener;
	}

	public VsCommunityHttpRequestThread(VsCommunityRequestParam param,
                                        VSCommunityUI videoShowUpdateUI, VSAsyncRequestEntity.ResponseListener _responseListener) {
		super();
		this.param = param;
		this._responseListener = _responseListener;
		this._VideoShowUpdateUI = videoShowUpdateUI;
	}

	@Override
	public void run() {
		super.run();
		if (param == null) {
			return;
		}
		// The default URL is app server + "1.0.1" + action ID. Any param_type other than 0, 2 and
		// 11 to 15 keeps it.
		String actionID = ConfigServer.getAppServer() + "1.0.1" + param.getActionID();

		// pick the request URL by parameter type and server type
		if (param.getParam_type() == 0) {
			// Example for type 0: action "/a.htm", app present, ad-URL preference false and
			// server_type 1 give the hard-coded https host's "/zone/1.0.1/a.htm". With the
			// preference true, the debug domain wins over server_type. For the shuffle-info
			// action, server_type is checked first, so server_type 1 overrides the preference.
			if (param.getActionID().equals("/shuffleClient/getShuffleInfo.htm")) {
				if (param.getServer_type() == 1) {
					actionID = "https://cn-apis.vendor.example/zone/1.0.1" + param.getActionID();
				} else {
					if (EditorApp.Companion.getApp() != null) {
						if (MySharePreference.getIsAdUrl()){
							actionID = ConfigServer.getDebugAppsDomainName() + "1.0.1" + param.getActionID();
						}else {
							actionID = ConfigServer.getAppServer() + "1.0.1" + param.getActionID();
						}
					} else {
						actionID = ConfigServer.getAppServer() + "1.0.1" + param.getActionID();
					}
				}
			}else {
				if (EditorApp.Companion.getApp() != null) {
					try {
						if (MySharePreference.getIsAdUrl()){
							actionID = ConfigServer.getDebugAppsDomainName() + "1.0.1" + param.getActionID();
						}else {
							if (param.getServer_type() == 1) {
								actionID = "https://cn-apis.vendor.example/zone/1.0.1" + param.getActionID();
							} else {
								actionID = ConfigServer.getAppServer() + "1.0.1" + param.getActionID();
							}
						}
					} catch (Exception e) {
						// If reading the preference throws, the URL is chosen by server_type
						// alone.
						e.printStackTrace();
						if (param.getServer_type() == 1) {
							actionID = "https://cn-apis.vendor.example/zone/1.0.1" + param.getActionID();
						} else {
							actionID = ConfigServer.getAppServer() + "1.0.1" + param.getActionID();
						}
					}
				} else {
					if (param.getServer_type() == 1) {
						actionID = "https://cn-apis.vendor.example/zone/1.0.1" + param.getActionID();
					} else {
						actionID = ConfigServer.getAppServer() + "1.0.1" + param.getActionID();
					}
				}
			}
		} else if (param.getParam_type() == 2) {
			// Types 2 and 13 to 15, and types 11 and 12 when the preference is false, append the
			// action ID directly, without the "1.0.1" segment.
			actionID = ConfigServer.getAppServerPush_CN() + param.getActionID();

		}else if (param.getParam_type() == 11) {
			if (MySharePreference.getIsAdUrl()){
				actionID = "https://sit-buy.vendor.example/zone/1.0.1" + param.getActionID();
			}else {
				actionID = ConfigServer.getVipAccountByUserIdUrl() + param.getActionID();
			}

		}else if (param.getParam_type() == 12) {
			if (MySharePreference.getIsAdUrl()){
				actionID = ConfigServer.DEBUG_INVITE_USER_URL + "1.0.1" + param.getActionID();
			}else {
				actionID = ConfigServer.getPhoneCodeUrl() + param.getActionID();
			}

		}else if (param.getParam_type() == 13) {
			actionID = ConfigServer.getReportRegisterTokenUrl() + param.getActionID();

		}else if (param.getParam_type() == 14) {
			actionID = ConfigServer.getVerifyPurchaseVipUrl() + param.getActionID();

		}else if (param.getParam_type() == 15) {
			actionID = ConfigServer.getRcAppServerDataReport() + param.getActionID();

		}

		HttpURLConnection conn = null;
		try {
			URL url = null;
			int publicKeyType = VSCommunityConfig.CURRENT_ENCRYPTION_MODE;
			String publicKey = VSCommunityConfig.CURRENT_PUBLIC_KEY;
			String defaultCharset = VSCommunityConfig.DEFAULT_CHARSET;
			byte[] data = null;
			byte[] privateKey = PrivateKey.makePrivateKey(publicKey, publicKeyType, defaultCharset).getBytes(defaultCharset);

			String paraJson = param.getDataToString();

			data = ThreeDes.encryptMode(privateKey, paraJson.getBytes(defaultCharset));

			url = new URL(actionID);
			conn = (HttpURLConnection) url.openConnection();
			// Both timeouts are fixed at 8000 ms.
			conn.setConnectTimeout(8000);// 设置连接超时时间
			conn.setReadTimeout(8000);// 设置读取超时时间
			conn.setDoOutput(true);// 设置是否向httpURLConnection输出，因为这个是post请求，参数要放在http正文内，因此需要设为true
			conn.setDoInput(true);// 设置是否从httpURLConnection输入
			conn.setUseCaches(false);// 设置是否缓存
			conn.setRequestMethod(METHOD_POST);// 设置请求方式
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", defaultCharset);
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("User-Agent", HttpUtils.getHttpHeader());
			conn.setRequestProperty("x-userid", MySharePreference.getAccountId());
			conn.setRequestProperty("x-openid", MySharePreference.getOpenId());
			// connect
			conn.connect();

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// send the body
			try {
				dos.write(data);
				dos.flush();
			} finally {
				dos.close();
			}

			String result = "";
			if (conn.getResponseCode() == HTTP_OK) {

				InputStream IS = conn.getInputStream();

				try {
					// available() is only an estimate of the bytes readable without blocking, so
					// it is logged and not relied on.
					EdLog.d("VsCommunityHttpRequestThread filesize size", String.valueOf(IS.available()));

					result = getResponse(IS);
				} finally {
					IS.close();
				}
				EdLog.d("input url", result);

				System.out.println("连接成功，response[" + result + "]");
			} else {

				// Passing null returns "" at once, so any non-200 status gives the listener an
				// empty reply and the error body is never read.
				result = getResponse(null);
				EdLog.d("input url", result);
				System.out.println("连接失败，response[" + result + "]");
			}

			// With no listener, the reply is only logged and then dropped.
			if (null == _responseListener) {
				EdLog.w(TAG, "VsCommunityHttpRequestThread _responseListener error by not init");
				return;
			}
			isResponseCallBack = true;
			_responseListener.ResponseCallBack(result);

		} catch (Exception e) {
			EdLog.w("ShuffleAdTest", "thread Exception");
			// Reports "" only if the listener has not already been called, for example after a
			// timeout during connect or read.
			if (!isResponseCallBack) {
				EdLog.w("ShuffleAdTest", "thread Exception ResponseCallBack");
				_responseListener.ResponseCallBack("");
			}
			isResponseCallBack = false;

			e.printStackTrace();
			EdLog.w(TAG, "VsCommunityHttpRequestThread" + " Exception");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * Reads in 1024-byte chunks. Each chunk's length, not the running total, goes to the UI on
	 * this worker thread, while the total is only logged. Decoding uses the platform default
	 * charset.
	 */
	private String getResponse(InputStream inStream) throws IOException {

		ByteArrayOutputStream outStream = null;
		if (inStream == null) {
			EdLog.d("error", "inStream is null");
			return "";
		} else {
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			int size = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				if (_VideoShowUpdateUI != null) {

					_VideoShowUpdateUI.OnVideoShowUpdateUI(len);
				}
				size += len;
				EdLog.d("VsCommunityHttpRequestThread downLoad size", String.valueOf(size));

			}
		}

		byte[] data = outStream.toByteArray();

		String result = new String(data);

		return result;

	}

	/**
	 * run compares the response status with HTTP_OK and sets the request method from METHOD_POST.
	 */
	public static final int HTTP_OK = 200;
	public static final String METHOD_POST = "POST";
	public static final int TIME_OUT = 15 * 1000;

}
