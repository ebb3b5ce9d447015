/*
 * Builds a multipart request from a plain-text description and the tracked MP4 body, sent as form
 * field video with file name video.mp4, and passes both with the token to social.video.
 */
package rf.netelega.app.ui.screens

import com.google.gson.JsonElement

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import rf.netelega.app.data.api.v1.UploadBody

/** Отправляет одним запросом подготовленный MP4 и его описание. */
internal suspend fun sendVideoPart(
    model: ApiViewModel,
    token: String,
    text: String,
    tracked: UploadBody,
): JsonElement {
    val description = text.toRequestBody("text/plain".toMediaType())
    val file = MultipartBody.Part.createFormData("video", "video.mp4", tracked)
    return model.social.video(token, description, file)
}
