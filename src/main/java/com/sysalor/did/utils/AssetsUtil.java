/*
 * Copies bundled assets into device storage and reads single assets as text. copyAssetsDirToPhone
 * walks an asset path recursively, creating directories and streaming each file into a matching
 * output path; copyAssetsDir2Phone roots that copy under the app's files directory; getAssetsFile
 * loads one asset fully into memory.
 */
package com.sysalor.did.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {


    static public void copyAssetsDirToPhone(Context mContext, String copyPath, String outPath) {
        //获得AssetManager
        AssetManager mAssetManager = mContext.getAssets();
        try {
            //获得copyPath下的文件夹列表
            String[] fileStrList = mAssetManager.list(copyPath);
            // AssetManager.list gives a non-empty array only for a directory with entries, so an
            // empty result is handled as a file.
            if (fileStrList.length > 0) {
                //得到outPath目录路径
                File f = new File(outPath);
                //创建outPath目录
                f.mkdirs();
                //如果存在子目录则遍历
                for (String aFileStrList : fileStrList) {
                    String childFilePath = copyPath + File.separator + aFileStrList;
                    //递归调用本方法，生成新的copyPath和outPath
                    copyAssetsDirToPhone(mContext, childFilePath, outPath + File.separator + aFileStrList);
                    //规范化copyPath，日后再递归
                    copyPath = childFilePath.substring(0, childFilePath.lastIndexOf(File.separator));
                }
            } else {
                File outFile = new File(outPath);
                //当前路径还是文件，规范化一下outPath目录，并写入到手机
                if (!outFile.exists() || outFile.length() == 0) {
                    try (InputStream inputStream = mContext.getAssets().open(copyPath);
                         FileOutputStream fos = new FileOutputStream(new File(outPath))) {
                        byte[] buffer = new byte[2048];
                        int byteCount;
                        while ((byteCount = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, byteCount);
                        }
                        fos.flush();
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * copy到应用放文件的位置
     */
    static public void copyAssetsDir2Phone(Context context, String path) {
        // For path "data/models" the target is the files directory followed by "/data/models".
        AssetsUtil.copyAssetsDirToPhone(context, path, context.getFilesDir().getAbsolutePath() + File.separator + path);
    }

    public static String getAssetsFile(Context context, String fileName) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(fileName));
            int len;
            byte[] buffer = new byte[4096];
            // Reading stops when read returns -1 at end of stream.
            while ((len = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Bytes are decoded with the platform default charset; after an IOException the text read
        // so far, possibly empty, is returned.
        return outputStream.toString();
    }
}
