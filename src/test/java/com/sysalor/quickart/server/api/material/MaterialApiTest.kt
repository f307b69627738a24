package com.sysalor.quickart.server.api.material

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.server.MaterialServer
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import java.net.URL

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class MaterialApiTest {
    private lateinit var server: MaterialServer

    @Before
    fun setUp() {
        server = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
        System.setProperty("quickart.material.url", server.url())
        // A device always has an android id; the theme request sends it.
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.material.url")
    }

    @Test
    fun typesListsOneMaterialAndThemePackagesComeFromTheServer() = runBlocking {
        val api = MaterialNewApi.instance
        val types = JSONObject(api.getTypeList("template")!!).getJSONArray("typeList")
        assertEquals(2, types.length())

        val typeId = types.getJSONObject(0).getString("typeId")
        val page = JSONObject(api.getMaterialList("template", typeId, 0, 2)!!).getJSONArray("materiallist")
        assertEquals(2, page.length())
        val next = JSONObject(api.getMaterialList("template", typeId, 2, 2)!!).getJSONArray("materiallist")
        assertEquals(1, next.length())

        val grouped = JSONObject(api.getTypeMaterialList("template", 0, 10)!!).getJSONArray("typeList")
        assertEquals(3, grouped.getJSONObject(0).getJSONArray("materiallist").length())

        val id = page.getJSONObject(0).getString("materialId")
        val one = JSONObject(api.getMaterial(id)!!).getJSONObject("material")
        assertEquals(id, one.getString("materialId"))
        // Media entries point at placeholder images the server hands out.
        val cover = URL(one.getString("coverUrl")).openStream().use { it.readBytes() }
        assertEquals(0x89.toByte(), cover[0])

        val rules = MaterialApi.getTopUpRules("en_US").body()!!
        val packages = rules.getAsJsonObject("data").getAsJsonArray("themePackageList")
        assertEquals("t1", packages[0].asJsonObject["themePackageId"].asString)
    }

    @Test
    fun configArrivesOnTheMainThreadAndAnUnknownMaterialIsRefused() = runBlocking {
        val observer = MaterialApi.requestConfigByLanguage("en").test()
        observer.awaitCount(1, {}, 50)
        runMainUntil(30_000) { observer.valueCount() > 0 }
        observer.assertValueCount(1)
        val config: JsonObject = observer.values()[0]
        assertTrue(config.getAsJsonObject("data").has("homeTabs"))

        assertEquals(0, JSONObject(MaterialNewApi.instance.getMaterial("999")!!).getInt("retCode"))
        server.stop()
        assertNull(MaterialNewApi.instance.getTypeList("template"))
    }
}
