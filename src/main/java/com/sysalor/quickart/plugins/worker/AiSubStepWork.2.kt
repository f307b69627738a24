package com.sysalor.quickart.plugins.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.impl.model.e_2
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.multipart.energy.TranslationMultipart
import com.sysalor.quickart.R
import com.sysalor.quickart.attribution.ModerationRules
import com.sysalor.quickart.utils.AppPrefs
import shared.RepositoryProvider

class AiSubStepWork(
val context: Context,
params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        var notificationManager: NotificationManager? = null
    }

    var lastPrompt: String? = null
    private val placeholderRegex = "\\{placeholder:[^}]+\\}".toRegex()

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // The manager is stored in the companion, so all worker instances share it. Creating an
        // existing "art" channel again does not reset its importance.
        notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel =
            NotificationChannel("art", "art_notification", NotificationManager.IMPORTANCE_HIGH)
        notificationManager?.createNotificationChannel(notificationChannel)
        val notification = NotificationCompat.Builder(applicationContext, "art")
            .setSmallIcon(R.drawable.ic_quick_art)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setContentText(applicationContext.resources.getString(R.string.e_q390))
            .setSilent(true)
            .setContentIntent(
                NotificationHelper.createStudioPendingIntent(
                    context
                )
            )
            .build()
        // The special-use foreground type is passed only on API 34 and up. Older versions get 0,
        // which means no type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return ForegroundInfo(
                10001,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            )
        } else {
            return ForegroundInfo(
                10001,
                notification,
                0
            )
        }
    }

    /**
     * Translates a user-input [prompt] to English.
     *
     * Matches of the placeholder pattern are masked as `_REF0_`, `_REF1_`, ... before translation
     * and restored afterwards. The original [prompt] is returned when the prompt is empty, is not
     * user input, is not eligible for translation, the service reports an error or empty data,
     * or a masked token cannot be found in the translated text.
     */
    suspend fun resolvePrompt(
        prompt: String,
        promptType: String,
        userId: String,
    ): String? {
        // This is set before any early return, so it holds the latest input even when no
        // translation happens.
        lastPrompt = prompt
        if (prompt.isEmpty()) {
            return prompt
        }

        // An empty promptType counts as "user_input". Any other value returns the prompt
        // untranslated.
        if (promptType.ifEmpty { "user_input" } != "user_input") {
            return prompt
        }

        if (!AppPrefs.isTranslationSupported(prompt)) {
            return prompt
        }

        val placeholders = placeholderRegex.findAll(prompt).map { it.value }.toList()
        val maskedPrompt = if (placeholders.isEmpty()) {
            prompt
        } else {
            var idx = 0
            // Each match takes the next index in order, so "a {placeholder:x} b {placeholder:y}"
            // becomes "a _REF0_ b _REF1_" and the i-th entry of placeholders maps to _REF{i}_.
            placeholderRegex.replace(prompt) { "_REF${idx++}_" }
        }

        val extras = AiServiceOptions(
            uploadStartEvent = "翻译_成功率_开始上传",
            uploadSuccessEvent = "翻译_成功率_上传成功",
            uploadFailEvent = "翻译_成功率_上传失败",
            bucketUploadStartEvent = "翻译_存储桶_开始上传",
            bucketUploadSuccessEvent = "翻译_存储桶_上传成功",
            bucketUploadFailEvent = "翻译_存储桶_上传失败",
            serverFinishedEvent = "翻译_成功率_服务器完成",
            successEvent = "翻译_成功率_成功",
            timeoutEvent = "翻译_成功率_超时退出",
            cancelEvent = "",
            failEvent = "翻译_成功率_失败",
        )

        // A null stored value becomes an empty source code, and that code still goes through the
        // request path.
        val languageCode = AppPrefs.getString(
            "languageCodeSPKey",
            AppPrefs.getDefaultLanguageCode(e_2.j())
        ) ?: ""

        // An English language code skips the network request. Restoring the masked prompt below
        // gives back the original text.
        val result = if (languageCode == "en") {
            // Already English: use the masked prompt as the translation result.
            AiServiceResultBean(
                0,
                "",
                "",
                "",
                maskedPrompt
            )
        } else {
            // The timeout is in milliseconds, so the request waits up to 60 seconds.
            val config = AiServiceConfig(
                isPremium = e_2.j().isAdsSuppressed(),
                timeout = 60000L,
                userId = userId,
                eventName = "translate",
                resultCode = ModerationRules.rejectionCode()
            )
            val eventParams = HashMap<String, String>()
            val repository = RepositoryProvider.aiServiceRepository()
            val multipart = TranslationMultipart()
            multipart.content = maskedPrompt
            multipart.source = languageCode
            multipart.target = "en"
            multipart.aiServiceConfig = config
            repository.request(config, eventParams, extras, "v5/translation", multipart)
        }


        // A nonzero errorCode or empty data falls back to the untranslated prompt, never null.
        return if (result.errorCode != 0 || result.data.isEmpty()) {
            prompt
        } else {
            var restoredRefs = true
            val regeneratedPrompt = placeholders
                .foldIndexed(result.data) { idx, acc, originalPlaceholder ->
                    if ("_REF${idx}_" !in acc) {
                        restoredRefs = false
                        acc
                    } else acc.replace("_REF${idx}_", originalPlaceholder)
                }
            // A token lost in translation means the placeholders can't be restored reliably,
            // so the original prompt is used instead.
            if (!restoredRefs) {
                prompt
            } else {
                regeneratedPrompt
            }
        }

    }
}
