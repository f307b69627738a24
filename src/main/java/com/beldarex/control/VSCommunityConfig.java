/*
 * Holds the shared constants for encrypted requests (charset, key, encryption mode, timeout) and
 * the base server URL that action IDs are appended to.
 */
package com.beldarex.control;

public class VSCommunityConfig {
	public static final int HTTP_OK = 200;
	public static final String METHOD_POST = "POST";
	public static final int TIME_OUT = 15 * 1000;
	
	public static String SERVE_URL;

	public static final String CURRENT_PUBLIC_KEY = "YOUR_PUBLIC_KEY";
	public static final int CURRENT_ENCRYPTION_MODE = 3;
	public static final String DEFAULT_CHARSET = "UTF-8";
	public static final String CURRENT_VERSION = "1.0.1";
	public static final String JavaSrciptFix = "VideoShowByAndroid";

	

	/**
	 * This is plain concatenation, so SERVE_URL must be set first; otherwise "/a.htm" becomes
	 * "null/a.htm".
	 */
	public static String getserveurlByActionID(String actionID) {

		return SERVE_URL + actionID;
	}

}
