/*
 * Metadata retriever whose two-argument setDataSource sets a source only when uriPath is empty and
 * path is a file per FileUtil.isFile; any other combination returns without setting a source.
 */
package com.beldarex.scopestorage;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.obsavel.libenjoyvideoeditor.util.FileUtil;

public class EnjoyMediaMetadataRetriever extends MediaMetadataRetriever {

    @Override
    public void setDataSource(String path) throws IllegalArgumentException {

        super.setDataSource(path);

    }


    public void setDataSource(String path, String uriPath) throws IllegalArgumentException {
        if (TextUtils.isEmpty(uriPath)) {
            if (FileUtil.isFile(path)) {
                setDataSource(path);
            }
        }
    }
}
