/*
 * Persists the list of downloaded stations as a Gson JSON string through MySharePreference. It
 * also marks entries of another list as downloaded when their item IDs match the stored ones.
 */
package com.beldarex.tool.music;

import android.content.Context;
import android.text.TextUtils;

import com.beldarex.gsonentity.ItemsStationsEntity;
import com.beldarex.tool.MySharePreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ATDownloadMusicInfoUtils {

    public static List<ItemsStationsEntity> getDownLoadMusicData(Context context) {
        String json = MySharePreference.getATMusicDownLoadInfo(context);
        if (TextUtils.isEmpty(json)) {
            // No stored JSON yields null rather than an empty list, so callers must null-check.
            return null;
        }
        Gson gson = new Gson();
        List<ItemsStationsEntity> downLoadMusicLists = gson.fromJson(json,
                new TypeToken<List<ItemsStationsEntity>>() {
                }.getType());
        return downLoadMusicLists;
    }

    public static void setDownLoadMusicData(Context context, List<ItemsStationsEntity> data) {
        // Null or empty lists are ignored, so the stored data can never be cleared to empty
        // through this method.
        if (data == null)
            return;
        if (data.size() == 0) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(data);
        MySharePreference.setATMusicDownLoadInfo(context, json);
    }

    public static void clearAllDownLoadMusicData() {
    }

    /**
     * Works in place: matching entries of getTopMusic get state 3, and the same list object is
     * returned. Null or empty inputs return getTopMusic unchanged. Each top entry needs a non-null
     * item ID for the equals call.
     */
    public static List<ItemsStationsEntity> getDownLoadState(
            List<ItemsStationsEntity> downLoadMusicData, List<ItemsStationsEntity> getTopMusic) {
        if (getTopMusic == null || getTopMusic.size() == 0) {
            return getTopMusic;
        }
        if (downLoadMusicData == null || downLoadMusicData.size() == 0) {
            return getTopMusic;
        }

        for (ItemsStationsEntity downLoadMusicInfo : downLoadMusicData) {
            for (ItemsStationsEntity stationsEntity : getTopMusic) {

                if (stationsEntity.getItemID().equals(downLoadMusicInfo.getItemID())) {
                    stationsEntity.setState(3);
                }
            }
        }
        return getTopMusic;
    }
}
