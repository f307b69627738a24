package com.sysalor.quickart.language

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageUtilsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun reset() {
        LanguageUtils.currentLanguage = ""
    }

    private fun choose(code: String) =
        app.getSharedPreferences("sp_language", Context.MODE_PRIVATE).edit().putString("language_code", code).commit()

    @Test
    fun wrapsContextInChosenLocaleAndReappliesItAfterConfigurationChange() {
        choose("fr")
        val wrapped = LanguageUtils.wrapContext(app, LanguageUtils.getTargetLocale(app, "en"))
        assertEquals(Locale.FRENCH, wrapped.resources.configuration.locales[0])

        // A configuration change puts the system locale back; applyLanguage restores the choice.
        val reset = Configuration(app.resources.configuration).apply { setLocale(Locale.US) }
        @Suppress("DEPRECATION")
        app.resources.updateConfiguration(reset, app.resources.displayMetrics)
        LanguageUtils.applyLanguage(app)
        assertEquals(Locale.FRENCH, app.resources.configuration.locales[0])
    }

    @Test
    fun noChoiceFallsBackToDefaultAndChineseCodesMapToScripts() {
        assertEquals(Locale.GERMAN, LanguageUtils.getTargetLocale(app, "de"))
        assertEquals(Locale.TRADITIONAL_CHINESE, LanguageUtils.toLocale("zh-HK"))
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtils.toLocale("zh"))
    }
}
