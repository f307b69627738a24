/*
 * Holds the shared pieces of the points API: the server address, OkHttp clients, a common
 * parameter set, DESede encryption of parameter strings and a suspending encrypted POST helper.
 * Both clients are built lazily by createClient and differ only in whether a custom Dns is
 * installed. encryptedPost moves the work onto the IO dispatcher and hands the url and params to
 * EncryptApiRequest, returning its response string or null.
 */
package com.sysalor.points.api

import android.content.pm.PackageManager
import android.util.Base64
import dns.IpDns
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import pointsconfig.PointsConfig
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashMap
import java.util.Random
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

internal object ApiClient {
  /** Points and pay server; -Dquickart.points.url points it at a local stand-in. */
  val baseUrl: String
    get() = System.getProperty("quickart.points.url")?.trimEnd('/')
      ?: "https://apis.sample.example/zone/1.0.1"

  val httpClient: Lazy<OkHttpClient> = lazy { createClient(false) }
  val ipHttpClient: Lazy<OkHttpClient> = lazy { createClient(true) }

  internal fun createClient(useShadowDns: Boolean): OkHttpClient {
    val httpLoggingInterceptor = HttpLoggingInterceptor()
    // Level NONE makes the interceptor log nothing, so adding it changes no traffic.
    val level = HttpLoggingInterceptor.Level.NONE
    httpLoggingInterceptor.setLevel(level)
    val builder = OkHttpClient.Builder()
      .connectTimeout(20, TimeUnit.SECONDS)
      .addInterceptor(httpLoggingInterceptor)
    if (useShadowDns) {
      builder.dns(IpDns(16))
    }
    return builder.build()
  }

  /**
   * Builds the parameters most requests share, in a fixed insertion order. Any field that needs a
   * Context becomes an empty string while PointsConfig has none, and lang is then just "-".
   */
  internal fun commonParams(): LinkedHashMap<String, String> {
    return linkedMapOf(
      "deviceUuid" to PointsConfig.deviceUuid,
      "uuId" to PointsConfig.installId,
      "userId" to PointsConfig.userId,
      "pkgName" to (PointsConfig.getContext()?.packageName ?: ""),
      "osType" to "1",
      "lang" to ("${PointsConfig.getContext()?.resources?.configuration?.locales?.get(0)?.language ?: ""}-${PointsConfig.getContext()?.resources?.configuration?.locales?.get(0)?.country ?: ""}"),
      "versionName" to (PointsConfig.getContext()?.let { AppPrefs.getVersionName(it) } ?: ""),
      "versionCode" to (
        try {
          val context = PointsConfig.getContext()
          // A missing package is caught below and yields an empty versionCode instead of failing
          // the whole map.
          context?.packageManager?.getPackageInfo(context.packageName, 0)?.longVersionCode?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
          e.printStackTrace()
          ""
        }
        ),
      "channelName" to PointsConfig.channel,
    ).also {
      val rd = Random()
      // Nanosecond time is joined to a random 0..9999 with no padding, so nanoTime 123456789 and
      // random 42 give "12345678942".
      val requestId = "${System.nanoTime()}${rd.nextInt(10000)}"
      it["requestId"] = requestId
    }
  }

  /**
   * Encrypts a parameter string with DESede, using the provider's default mode and padding, under
   * a key built from the Base64 text of a constant string. It never returns null: any cipher
   * failure is printed and ends in the throw at the bottom.
   */
  internal fun encryptParams(params: String): ByteArray {
    var key = StringBuilder()
    try {
      key = StringBuilder(String(Base64.encode("ENCRYPT_KEY_PLACEHOLDER".toByteArray(), Base64.NO_WRAP)))
    } catch (e: UnsupportedEncodingException) {
      e.printStackTrace()
    }
    val keyLength = key.length

    // DESede needs a 24-byte key: pad with "X" or keep the first and last 12 characters
    if (24 > keyLength) {
      for (i in keyLength until 24) {
        key.append("X")
      }
    } else if (24 < keyLength) {
      // For example, a 32-character key keeps characters 0..11 and 20..31, giving exactly 24.
      key = StringBuilder("${key.substring(0, 12)}" +
        "${key.substring(keyLength - 12)}")
    }

    val keyStr = key.toString()
    val keyBute = keyStr.toByteArray()
    val datasource = params.toByteArray()

    try {
      val desKey = SecretKeySpec(keyBute, "DESede")
      val cipher = Cipher.getInstance("DESede")
      cipher.init(Cipher.ENCRYPT_MODE, desKey)
      return cipher.doFinal(datasource)
    } catch (e: NoSuchAlgorithmException) {
      e.printStackTrace()
    } catch (e: NoSuchPaddingException) {
      e.printStackTrace()
    } catch (e: Exception) {
      e.printStackTrace()
    }

    // Reached only after one of the catches above, so callers get an exception rather than an
    // empty array.
    throw NullPointerException("encryptMode(...) must not be null")
  }

  internal suspend fun encryptedPost(url: String, params: LinkedHashMap<String, String>): String? = withContext(Dispatchers.IO) {
    return@withContext EncryptApiRequest(1, url, params, 3).execute()
  }
}
