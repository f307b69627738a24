package multipart

import com.sysalor.aiservice.api.AiFunAction
import okhttp3.MultipartBody

/** The form parts of one AI service request, with the action it asks for. */
interface MultipartBodyPartsSource {
    val action: AiFunAction

    suspend fun getMultipartBodyParts(): List<MultipartBody.Part>
}
