/*
 * Starts Firebase and keeps remote settings and push topics current. initFirebase runs app setup,
 * remote config, analytics IDs and topic setup, in that order. Remote config sets built-in
 * defaults, then fetches and activates server values. Setting defaults (first attempt only) and
 * every successful fetch trigger an ad config refresh on an IO coroutine. A failed fetch goes to
 * RemoteConfigFailureListener, which calls FirebaseRemoteConfigsInitInternal again with one retry
 * fewer. Topic setup compares the current language, country and version code with those saved in
 * AppPrefs, leaves the old topics that changed, and subscribes to the current ones.
 */
package com.sysalor.quickart.google.firebase

import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import kotlin.reflect.AppStatics
import com.sysalor.quickart.attribution.ModerationRules
import com.sysalor.quickart.utils.AppPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.dispatch.SwitchingCallback
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Firebase initialization: core, remote config, analytics and messaging topics.
 */
internal object FirebaseInitializer {

    /**
     * App setup runs first because the getInstance calls in the later steps need the default
     * Firebase app to exist.
     */
    fun initFirebase(context: Context) {
        // Init Firebase Core (local options when no google-services resources are built in)
        RemoteConfigOverrides.initializeApp(context)

        // Firebase init(Remote Configs)
        FirebaseRemoteConfigsInit()

        // Firebase init(Analytics)
        FirebaseInit(context)

        FirebaseTopicInit()
    }

    private fun FirebaseRemoteConfigsInit() {
        // This allows at most five attempts: the calls run with 5, 4, 3, 2 and 1, and a count of 0
        // stops the chain.
        FirebaseRemoteConfigsInitInternal(5, true)
    }

    /**
     * retryCount counts the attempts left, this one included. moderationInitial is true only for
     * the first call, which also loads the stored moderation rules and refreshes ad config once
     * defaults are set.
     */
    fun FirebaseRemoteConfigsInitInternal(
        retryCount: Int,
        moderationInitial: Boolean,
    ) {
        // Zero or a negative count ends the retry chain without touching remote config.
        if (retryCount <= 0) {
            return
        }
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val defaults: MutableMap<String, Any> = ArrayMap()
        // Set default Remote Config params. If fetchAndActivate is not
        // successful, then the Remote Config SDK will use these values.
        defaults["Homepage_is_filter"] = true
        defaults["ump_switch"] = true
        defaults["questionnaire_display"] = "{\n    \"setting\": false,\n    \"result_share\": false\n}"
        defaults["questionnaire_display_test"] = "{\n    \"setting\": false,\n    \"result_share\": false\n}"
        // Each _test key gets the same JSON text as its base key. In both moderation configs every
        // pre_check and post_check flag, under global and buy_source, is the string true, except
        // rewrite_retry, which is false.
        defaults["moderation_config_2026"] =
            "{\"global\":{\"pre_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\",\"rewrite_retry\":\"false\"},\"post_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\"}},\"buy_source\":{\"pre_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\",\"rewrite_retry\":\"false\"},\"post_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\"}}}"
        defaults["moderation_config_2026_test"] =
            "{\"global\":{\"pre_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\",\"rewrite_retry\":\"false\"},\"post_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\"}},\"buy_source\":{\"pre_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\",\"rewrite_retry\":\"false\"},\"post_check\":{\"template\":\"true\",\"custom\":\"true\",\"text2video\":\"true\"}}}"
        // Every multiplier here is 1: the default, the three subscription periods and all seven
        // in-app SKUs.
        defaults["rise_sku_config"] =
            "{\n  \"default_multiplier\": 1,\n  \"subscriptions\": [\n    { \"period\": \"week\",  \"multiplier\": 1 },\n    { \"period\": \"month\", \"multiplier\": 1 },\n    { \"period\": \"year\",  \"multiplier\": 1 }\n  ],\n  \"in_app_purchases\": [\n    { \"skuId\": \"iap.viddo.lifelong99.99.permanent\", \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.counnt_150.point\",        \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.counnt_290.point\",        \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.counnt_550.point\",        \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.39.99.point\",             \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.counnt_2100.point\",       \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.99.99.point\",             \"multiplier\": 1 }\n  ]\n}"
        defaults["rise_sku_config_test"] =
            "{\n  \"default_multiplier\": 1,\n  \"subscriptions\": [\n    { \"period\": \"week\",  \"multiplier\": 1 },\n    { \"period\": \"month\", \"multiplier\": 1 },\n    { \"period\": \"year\",  \"multiplier\": 1 }\n  ],\n  \"in_app_purchases\": [\n    { \"skuId\": \"iap.viddo.lifelong99.99.permanent\", \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.counnt_150.point\",        \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.counnt_290.point\",        \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.counnt_550.point\",        \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.39.99.point\",             \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.counnt_2100.point\",       \"multiplier\": 1 },\n    { \"skuId\": \"iap.viddo.99.99.point\",             \"multiplier\": 1 }\n  ]\n}"
        // Defaults are set again on every attempt, retries included, after passing through
        // RemoteConfigOverrides.withOverrides.
        val defaultsSet = remoteConfig.setDefaultsAsync(RemoteConfigOverrides.withOverrides(defaults))
        // Load the persisted moderation rules on the first attempt only.
        if (moderationInitial) {
            ModerationRules.loadModerationConfig()
            // Once these values are in, and again once fetched ones are, the ad module reads its
            // strategy and placements from them.
            defaultsSet.addOnSuccessListener(CallbackAdapter { updateAdConfig() })
        }
        // The fetch does not wait for defaultsSet. Its success refreshes ad config each time, and
        // its failure listener carries this attempt's count so the retries count down.
        val fetchAndActivate = remoteConfig.fetchAndActivate()
        fetchAndActivate.addOnSuccessListener(CallbackAdapter { updateAdConfig() })
        fetchAndActivate.addOnFailureListener(RemoteConfigFailureListener(retryCount))
    }

    private fun updateAdConfig() {
        // Tasks listeners added without an executor run on the main thread, so the refresh moves
        // to an IO coroutine. GlobalScope ties it to no lifecycle.
        GlobalScope.launch(Dispatchers.IO) { AppRemoteConfigs.getInstance().updateAdConfig() }
    }

    private fun FirebaseInit(context: Context) {
        // The analytics user ID is set from AppPrefs on each launch.
        FirebaseAnalytics.getInstance(context)
            .setUserId(AppPrefs.getUserId())

        // The app instance ID and the messaging token are fetched asynchronously, and each result
        // goes to a SwitchingCallback built with its own argument.
        FirebaseAnalytics.getInstance(context)
            .appInstanceId
            .addOnCompleteListener(SwitchingCallback(28))
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(SwitchingCallback(29))
    }

    /**
     * Firebase normal topic
     */
    private fun FirebaseTopicInit() {
        //country topic
        val countryCode = AppPrefs.getLanguageCountryCode(AppStatics.context())
        //language topic
        val language = countryCode
            .let {
                // Maps the stored code to a language topic. Any en code becomes en_US, zh-CN and
                // plain zh become zh_CN, and any other zh code becomes zh_TW. Other codes keep the
                // part before the first hyphen, so fr-CA gives fr, and a code without a hyphen is
                // used whole.
                when {
                    it.startsWith("en") -> {
                        "en_US"
                    }

                    it.startsWith("zh") -> {
                        when (it) {
                            "zh-CN", "zh" -> "zh_CN"
                            else -> "zh_TW"
                        }
                    }

                    else -> {
                        it.split("-".toRegex()).toTypedArray()[0]
                    }
                }
            }

        //app version topic
        val versionName = "4.4.5.0"
        // Stays 0 if versionName is empty or parsing throws. The saved-topic check below also
        // treats 0 as nothing saved.
        var versionCode = 0
        try {
            if (!TextUtils.isEmpty(versionName)) {
                val v = StringBuffer("")
                val split =
                    versionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val maxLength = if (split.size > 3) 8 else 9
                val limit = if (split.size > 3) 2 else 3

                for (i in split.indices) {
                    if (i > 3) break
                    val s = StringBuffer("")
                    // From the third part on, only leading digits are kept, and the first
                    // non-digit ends the part, so 5b gives 5. The first two parts are copied
                    // whole.
                    if (i > 1) {
                        for (j in split[i].indices) {
                            val s1 = split[i][j].toString()
                            if (s1.matches("^(-?[1-9]\\d*\\.?\\d*)|(-?0\\.\\d*[1-9])|(-?[0])|(-?[0]\\.\\d*)\$".toRegex())) {
                                s.append(s1)
                            } else if (s1 != ".") {
                                break
                            }
                        }
                    } else {
                        s.append(split[i])
                    }
                    // Parts longer than the width are kept whole, so the total can exceed
                    // maxLength, and then no zeros are appended.
                    while (s.length < limit) s.insert(0, 0)
                    v.append(s)
                }
                // Short versions are padded on the right: 1.2 gives 001002, then 000 to reach 9
                // digits, which is 1002000.
                while (v.length < maxLength) v.append(0)
                // toInt throws on non-digits or on values past the Int range. The catch below then
                // leaves versionCode at 0.
                versionCode = v.toString().toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // These are the topics saved on an earlier run. Each is compared with the current value,
        // so only a changed topic is left.
        val topicVersionName = AppPrefs.getInt(0, "TOPIC_VERSION_NAME")
        val topicLanguage = AppPrefs.getString("TOPIC_LANG", "")
        val topicCountry = AppPrefs.getString("TOPIC_LANG_COUNTRY", "")

        //Save topics that have been added
        try {
            FirebaseMessaging.getInstance().apply {
                // On the first run the language is only recorded, and the subscribe step below
                // adds it. On a change, the old topic is left before the new one is saved.
                if (topicLanguage.isNullOrEmpty()) {
                    AppPrefs.putString("TOPIC_LANG", language)
                } else if (topicLanguage != language) {
                    unsubscribeFromTopic(if (topicLanguage == null) "" else topicLanguage)
                    AppPrefs.putString("TOPIC_LANG", language)
                }

                if (topicCountry.isNullOrEmpty()) {
                    AppPrefs.putString("TOPIC_LANG_COUNTRY", countryCode)
                } else if (topicCountry != countryCode) {
                    unsubscribeFromTopic(if (topicCountry == null) "" else topicCountry)
                    AppPrefs.putString("TOPIC_LANG_COUNTRY", countryCode)
                }

                // Versions are compared by numeric code, and the topic name is that code as a
                // string.
                if (topicVersionName == 0) {
                    AppPrefs.putInt(versionCode, "TOPIC_VERSION_NAME")
                } else if (topicVersionName != versionCode) {
                    unsubscribeFromTopic(topicVersionName.toString())
                    AppPrefs.putInt(versionCode, "TOPIC_VERSION_NAME")
                }
                // When the reset flag is set, the current language and country topics are left and
                // nothing is subscribed; the version topic stays. A null flag counts as not set.
                // Otherwise all three current topics are subscribed on every launch, even when
                // they have not changed.
                if (AppPrefs.isTopicsReset() == true) {
                    unsubscribeFromTopic(language)
                    unsubscribeFromTopic(countryCode)
                } else {
                    subscribeToTopic(language)
                    subscribeToTopic(countryCode)
                    subscribeToTopic(versionCode.toString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
