package com.beldarex.control;

import android.os.Build;

import com.EditorApp;

/** The material server's HTTP facts: the User-Agent the app sends. */
public class HttpUtils {
    /** "<package>/<version name> (Android <release>; <model>)". */
    public static String getHttpHeader() {
        EditorApp app = EditorApp.app;
        return app.getPkName() + "/" + app.getVersionName()
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
