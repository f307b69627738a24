/*
 * Applies a locale-adjusted context before the activity is created, then re-applies the chosen
 * language in the background once `onCreate` runs. It also forwards `onResume`, `onPause` and
 * `onDestroy` to the ad helpers and clears Rx subscriptions on destroy. `attachBaseContext` always
 * runs before `onCreate`, so the wrapped locale is already in place when subclasses build their
 * views.
 */
package com.sysalor.did.mvvm.ui.activity

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.sysalor.did.App
import com.sysalor.did.ad.destroyAd
import com.sysalor.did.ad.pauseAd
import com.sysalor.did.ad.resumeAd
import com.sysalor.did.utils.AppUtil
import com.sysalor.did.utils.LanguageConfig
import com.sysalor.did.utils.LanguageUtil

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 父类Activity
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * Subclasses add Rx subscriptions here, and `onDestroy` clears them before the activity goes
     * away.
     */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    var clickPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This defaults to 0 when the starting intent has no "intent_click_position" extra.
        clickPos = intent.getIntExtra("intent_click_position", 0)

        changeAppContext(this)
    }

    /**
     * The language code comes from the stored country of `newBase`, and `newBase` is wrapped with
     * it so resources resolve in that language.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            LanguageUtil.updateLanguage(App.app)
            val userCountryBak = AppUtil.getLanguageCountry(newBase)
            super.attachBaseContext(
                LanguageUtil.attachBaseContext(
                    newBase,
                    LanguageConfig.getLanguageCode(newBase, userCountryBak)
                )
            )
        } else {
            super.attachBaseContext(this)
        }
    }

    override fun onResume() {
        super.onResume()
        resumeAd(this)
    }

    override fun onPause() {
        super.onPause()
        pauseAd(this)
    }

    override fun onDestroy() {
        // `clear` disposes every subscription but keeps the container reusable, and it runs before
        // `super.onDestroy`.
        compositeDisposable?.clear()
        super.onDestroy()
        destroyAd(this)
    }

    private fun changeAppContext(context: Context) {
        // `GlobalScope` is not tied to this activity's lifecycle, so the change can still run
        // after the activity is destroyed.
        GlobalScope.launch {
            //更改当前应用语言
            LanguageUtil.changeLanguage(
                context,
                LanguageConfig.getLanguageCode(context, AppUtil.getLanguageCountry(context))
            )
        }
    }
}
