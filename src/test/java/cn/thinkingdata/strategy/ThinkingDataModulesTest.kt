package cn.thinkingdata.strategy

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.misc.BannerFunctionsBinding
import cn.thinkingdata.analytics.EnjoyAnalytics
import cn.thinkingdata.remoteconfig.TDRemoteConfig
import cn.thinkingdata.strategy.core.result.TDStrategyResult
import cn.thinkingdata.strategy.core.task.TaskManager
import cn.thinkingdata.strategy.rules.api.EventContext
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.utils.AnalyticsUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.RemoteConfigServer
import java.time.Duration

/** A sandbox of its own: the ThinkingData instance starts once per process (an App of another test starts it unpointed). */
class ThinkingDataTestRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "cn.thinkingdata.strategy.ThinkingDataTestRunner.SandboxMarker"
}

@RunWith(ThinkingDataTestRunner::class)
@Config(application = Application::class)
class ThinkingDataModulesTest {
    private val server = RemoteConfigServer(0, "stubs/data/remote_config.json").also { it.start() }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("quickart.thinkingdata.url")
    }

    @Test
    fun startedWithAnalyticsTheModulesFetchConfigAndAStrategyFiresOnItsEvent() {
        System.setProperty("quickart.thinkingdata.url", server.url())
        val results = mutableListOf<TDStrategyResult>()
        TDStrategy.setTriggerListener { results.add(it) }

        // The device is online (Robolectric's network has no capabilities until given some).
        val cm = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // App's analytics start: the router starts the remote-config and strategy plugins.
        AnalyticsUtils.initAnalytics(ApplicationProvider.getApplicationContext())
        waitFor { TDRemoteConfig.getData().get("paywall_style").stringValue() == "b" }
        // The strategy template's task is taken up once its config is in force.
        waitFor { (TaskManager.instances[AnalyticsUtils.TD_APP_ID] as TaskManager?)?.tasks?.isEmpty() == false }

        EnjoyAnalytics.logEvent("app_open", JSONObject())
        EnjoyAnalytics.logEvent("purchase_success", JSONObject().put("product", "vip_year"))
        waitFor { results.isNotEmpty() }
        assertEquals("thanks_popup", results.single().taskId)
        assertEquals("Thanks for your purchase", results.single().content.getString("title"))
    }

    @Test
    fun aPushTextKeepsADollarSignOfTheEventAsIs() {
        val event = EventContext().apply { putFact("#event_name", "purchase_success"); putFact("price", "\$9.99") }
        assertEquals("Paid \$9.99", BannerFunctionsBinding.replaceBracketTokens("Paid \$[e:purchase_success:price]", event))
    }

    private fun waitFor(condition: () -> Boolean) {
        runMainUntil(30_000, Duration.ofMillis(50), done = condition)
        assertTrue("timed out", condition())
    }
}
