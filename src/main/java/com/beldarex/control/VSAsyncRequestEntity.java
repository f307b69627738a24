/*
 * Runs one encrypted HTTP POST on an AsyncTask worker thread and hands the raw reply text to a
 * listener on the main thread. doInBackground passes the first parameter to doPost, which builds
 * the URL from the action ID, encrypts the parameter JSON with ThreeDes.encryptMode, writes it as
 * an octet-stream body and reads back the normal stream or the error stream. Whatever string
 * doInBackground returns reaches onPostExecute, which forwards it to the ResponseListener given to
 * the constructor.
 */
package com.beldarex.control;

import android.os.AsyncTask;

import com.beldarex.gsonentity.VsCommunityRequestParam;
import com.sysalor.did.mvvm.model.server.api.des.PrivateKey;
import com.beldarex.oneway.ThreeDes;
import com.beldarex.tool.EdLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VSAsyncRequestEntity extends AsyncTask<VsCommunityRequestParam, Integer, String> {

	private static final String TAG = "VideoShowAsyncRequestEntity";

	/**
	 * Receives the reply in onPostExecute; if it is null, the reply is logged as an error and
	 * dropped.
	 */
	private ResponseListener _responseListener;

	private VSCommunityUI _VideoShowUpdateUI;

	public VSAsyncRequestEntity(ResponseListener _responseListener) {
		super();
		this._responseListener = _responseListener;
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
	}

	@Override
	protected void onCancelled(String result) {

		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		if (_responseListener == null) {
			EdLog.e(TAG, "_ActionApiInterFace OnVideoShowInitUI error by not init");
			return;
		}

		_responseListener.ResponseCallBack(result);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		if (null != _VideoShowUpdateUI) {
			_VideoShowUpdateUI.OnVideoShowInitUI();
			EdLog.e(TAG, "VSCommunityUI OnVideoShowInitUI error by " + " callback");
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		super.onProgressUpdate(values);

		if (null == _VideoShowUpdateUI) {
			EdLog.e(TAG, "VSCommunityUI _VideoShowUpdateUI " + " error by " + " not init");
			return;
		}

		_VideoShowUpdateUI.OnVideoShowUpdateUI(values[0]);
	}

	@Override
	protected String doInBackground(VsCommunityRequestParam... params) {

		// Only params[0] is used, and an empty array throws. Any method code other than 0 skips
		// the network and returns "", which onPostExecute still delivers.
		VsCommunityRequestParam request = params[0];
		int httpMothod = request.getHttpMothod();

		String serverResonse = "";
		if (httpMothod == 0) {
			serverResonse = doPost(request);
		}
		return serverResonse;
	}

	/**
	 * Returns the body for status 200, the error-stream body for other statuses (or "" when the
	 * server sent none), and a fixed non-JSON text when anything throws, for example an unknown
	 * host. The finally block disconnects the connection in every case.
	 */
	private String doPost(VsCommunityRequestParam param) {

		String actionID = VSCommunityConfig.getserveurlByActionID(param.getActionID());
		EdLog.e(TAG, "post =====>" + actionID);
		HttpURLConnection conn = null;
		try {

			URL url = null;
			int publicKeyType = VSCommunityConfig.CURRENT_ENCRYPTION_MODE;
			String publicKey = VSCommunityConfig.CURRENT_PUBLIC_KEY;
			String defaultCharset = VSCommunityConfig.DEFAULT_CHARSET;
			byte[] data = null;
			// The key comes from the configured public key and mode, and is encoded in
			// DEFAULT_CHARSET ("UTF-8"). The JSON body uses the same charset.
			byte[] privateKey = PrivateKey.makePrivateKey(publicKey, publicKeyType, defaultCharset)
					.getBytes(defaultCharset);

			String paraJson = param.getDataToString();

			System.out.println("paraJson[" + paraJson + "]");
			data = ThreeDes.encryptMode(privateKey, paraJson.getBytes(defaultCharset));

			System.out.println("threeDesValue[" + new String(data, defaultCharset) + "]");

			url = new URL(actionID);
			conn = (HttpURLConnection) url.openConnection();
			// TIME_OUT here resolves to this class's own constant, which is 30 000 ms, not to the
			// 15 000 ms in VSCommunityConfig.
			conn.setConnectTimeout(TIME_OUT);// 设置连接超时时间
			conn.setReadTimeout(TIME_OUT);// 设置读取超时时间
			conn.setDoOutput(true);// 设置是否向httpURLConnection输出，因为这个是post请求，参数要放在http正文内，因此需要设为true
			conn.setDoInput(true);// 设置是否从httpURLConnection输入
			conn.setUseCaches(false);// 设置是否缓存
			conn.setRequestMethod(METHOD_POST);// 设置请求方式
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", defaultCharset);
			// The length is that of the encrypted bytes, because those are what get written, not
			// the JSON text.
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			
			// connect
			conn.connect();

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			try {
				// send the body
				dos.write(data);
				dos.flush();
			} finally {
				dos.close();
			}

			String result = "";
			if (conn.getResponseCode() == HTTP_OK) {

				result = getResponse(conn.getInputStream());
				System.out.println("连接成功，response[" + result + "]");
			} else {

				InputStream errorStream = conn.getErrorStream();
				result = errorStream == null ? "" : getResponse(errorStream);
				System.out.println("连接失败，response[" + result + "]");
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "Exception error post is my";
	}
	
	/**
	 * Reads in 1024-byte chunks until the end of the stream and closes the stream even if a read
	 * fails. It decodes with the platform default charset, not DEFAULT_CHARSET.
	 */
	private String getResponse(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			closeInput(inStream, null);
		}
		byte[] data = outStream.toByteArray();
		String result = new String(data);

		return result;
	}

	/**
	 * Closes whichever argument is non-null. A failure to close is only printed and never
	 * rethrown.
	 */
	private void closeInput(InputStream inputStream, BufferedReader bufferedReader) {

		if (inputStream != null) {

			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		if (bufferedReader != null) {
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public interface ResponseListener {
		public void ResponseCallBack(String result);
	}
	public static final int HTTP_OK = 200;
	public static final String METHOD_POST = "POST";
	public static final int TIME_OUT = 30 * 1000;

}
