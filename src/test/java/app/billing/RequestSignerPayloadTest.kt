package app.billing

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.quickart.server.ai.AiServiceSetup
import com.sysalor.quickart.testing.AppTestRunner
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.server.AiServer

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class RequestSignerPayloadTest {
    private lateinit var server: AiServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = AiServer(0).also { it.start() }
        System.setProperty("quickart.ai.url", server.url())
        System.setProperty("quickart.ai.publicKey", server.publicKey())
        Settings.System.putString(app.contentResolver, "android_id", "0123456789abcdef")
        AiServiceSetup.initialize(app)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.ai.url")
        System.clearProperty("quickart.ai.publicKey")
    }

    /** Posts the common fields, the signed parameters and one input file; returns the server's answer code. */
    private fun post(function: String, signed: Pair<String?, String?>): Int {
        val body = RequestSigner.buildMultipartBody().setType(MultipartBody.FORM)
            .addFormDataPart("decrypt", signed.first!!)
            .addFormDataPart("sign", signed.second!!)
            .addFormDataPart("imageFile", "in.bin", byteArrayOf(1, 2, 3).toRequestBody("application/octet-stream".toMediaType()))
            .build()
        OkHttpClient().newCall(Request.Builder().url(server.url() + function).post(body).build()).execute().use {
            return JSONObject(it.body!!.string()).getInt("code")
        }
    }

    @Test
    fun signedPayloadsAreAcceptedByTheAiServer() {
        assertEquals("jrxc_0123456789abcdef", RequestSigner.buildCommonParams()["uuId"])
        // The volcano form (original + volcengine) and the flat form both pass the server's key and sign check.
        assertEquals(0, post("v5/volcConvert", RequestSigner.buildEncryptedPayload("50", "check" to "1")))
        assertEquals(0, post("v5/increase", RequestSigner.sign("50", AiFunAction.ENERGY_ENHANCE, "check" to "1")))
    }

    @Test
    fun aPayloadLongerThanOneRsaBlockIsSentInBlocks() {
        // RSA/PKCS1 takes at most 117 bytes a block; a long prompt spans several.
        val prompt = "a sunny beach at dawn, ".repeat(20)
        assertEquals(0, post("v5/textToImage", RequestSigner.sign("99", AiFunAction.TEXT_TO_IMAGE, "prompt" to prompt)))
    }
}
