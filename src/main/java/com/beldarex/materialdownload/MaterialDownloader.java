package com.beldarex.materialdownload;

import android.content.Context;

import com.beldarex.db.FileDownloadDB;
import com.beldarex.gsonentity.SiteInfoBean;

/** The editor's material downloads: their record table and the pause of a running fetch. */
public class MaterialDownloader {
    public final FileDownloadDB downDb;

    public MaterialDownloader(Context context) {
        downDb = new FileDownloadDB(context);
    }

    public void pauseTask(SiteInfoBean bean) {
        if (bean.siteFileFecth != null) {
            bean.siteFileFecth.siteStop();
        }
    }
}
