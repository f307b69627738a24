package com.sysalor.quickart.server.api.material

import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.App
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.model.BannerBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.MaterialServer

/** The banners: the home feed's top banners from the material server. */
@RunWith(AppTestRunner::class)
class HomeBannerTest {
    private lateinit var server: MaterialServer

    @Before
    fun setUp() {
        server = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
        System.setProperty("quickart.material.url", server.url())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.material.url")
    }

    @Test
    fun homeBannersComeFromTheMaterialServer() {
        var banners: List<BannerBean.AdvertlistBean>? = null
        runBlocking { TemplateRepository.instance.getBannerList(ApplicationProvider.getApplicationContext<App>()) { banners = it } }
        runMainUntil(30_000) { banners != null }
        val banner = banners!!.single()
        assertEquals(6 to "Welcome", banner.type to banner.name)
        assertTrue(banner.pic_url!!.startsWith(server.url()))
    }
}
