/*
 * Makes sure the user video database exists: when no regular file is at the expected path, a
 * helper is built and its onCreate runs on the database it opens; any exception is printed and its
 * message toasted.
 */
package com.beldarex;

import android.content.Context;

import com.beldarex.db.VideoShowDBOpenHelper;
import com.beldarex.manager.VidFileManager;
import com.beldarex.tool.EdToast;

import java.io.File;

public class MaterialManager {
    /**
     * 初始化视频数据库
     */
    public static void initDBHelperFile(Context context) {
        try {
            String dbPathString = VidFileManager.getVideoShowDbPath() + "VideoShowUserDB.db";
            File materialDbFile = new File(dbPathString);
            // isFile is also false when the path is a directory, so that case runs the creation
            // step too.
            if (!materialDbFile.isFile()) {
                VideoShowDBOpenHelper videoShowDBOpenHelper = new VideoShowDBOpenHelper(context);
                videoShowDBOpenHelper.onCreate(videoShowDBOpenHelper.openDatabase());
            }
            new VideoShowDBOpenHelper(context);
        } catch (Exception e){
            e.printStackTrace();
            EdToast.showToast(e.getMessage());
        }
    }
}
