/*
 * Provides a shared material API instance, the common parameter map sent with material requests,
 * and three material fetches. Each fetch hands a request object to BuildersKt.withContext on the
 * IO dispatcher.
 */
package com.sysalor.quickart.server.api.material;

import com.sysalor.quickart.App;
import com.sysalor.quickart.language.LanguageUtils;
import com.sysalor.quickart.utils.AnalyticsUtils;
import com.sysalor.quickart.utils.AppInfoUtils;

import java.util.HashMap;

import kotlin.coroutines.d;
import kotlin.h;
import kotlin.j_2;
import kotlin.random.f_2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class MaterialNewApi {

    /**
     * Created through j_2.b from the Companion's instance initializer.
     */
    public static final h instance = j_2.b(MaterialNewApi$Companion$instance$2.INSTANCE);

    public static HashMap buildCommonParams() {
        var uuId = AnalyticsUtils.getDeviceUuid();
        App app = App.instance;
        // The language is resolved from the country reported for the same context that the other
        // app-info lookups use.
        var lang = LanguageUtils.resolveLanguage(androidx.work.impl.model.e_2.j(),
                AppInfoUtils.getCountry(androidx.work.impl.model.e_2.j()));
        var pkgName = AppInfoUtils.getPackageName(androidx.work.impl.model.e_2.j());
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uuId", uuId);
        map.put("pkgName", pkgName);
        map.put("lang", lang);
        map.put("versionName", AppInfoUtils.getVersionName(androidx.work.impl.model.e_2.j()));
        // The parts are joined as text, not added: nanoTime 123456789 and random 42 give
        // "12345678942", so the id has no fixed length.
        map.put("requestId", "" + System.nanoTime() + f_2.Default_2.nextInt(10000));
        map.put("channelName", "GOOGLEPLAY");
        map.put("deviceUuId", AppInfoUtils.getDeviceId());
        // Stored as the Integer 0, and channelName is a fixed string, so these two values never
        // vary between requests.
        map.put("isClientVer", 0);

        return map;
    }

    /**
     * All fetches run in Dispatchers.IO and resume the caller through continuation. The static ones take
     * the api explicitly.
     */
    public static Object getMaterial(MaterialNewApi api, String materialId, d continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new MaterialNewApi$getMaterial$2(api, materialId, 0, null), continuation);
    }

    public static Object getMaterialList(MaterialNewApi api, String categoryId, String themeId, int page, int pageSize, d continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new MaterialNewApi$getMaterialList$2(api, categoryId, themeId, page, pageSize, 0, null), continuation);
    }

    /**
     * Unlike the two static fetches, this one passes itself as the api and forwards page and
     * pageSize without checking them.
     */
    public final Object getTypeMaterialList(String categoryId, int page, int pageSize, d continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new MaterialNewApi$getTypeMaterialList$2(this, categoryId, page, pageSize, null), continuation);
    }
}
