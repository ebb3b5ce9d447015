/*
 * Posts a community video with a caption as multipart form data, with the video part named "video"
 * and the file name video.mp4, through the session's token-supplying request.
 */
package rf.netelega.app.ui.screens

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import rf.netelega.app.data.api.v1.UploadBody

suspend fun ApiViewModel.sendCommunityVideo(cid: Long, text: String, tracked: UploadBody) = session.request { token ->
    val body = text.toRequestBody("text/plain".toMediaType())
    val part = MultipartBody.Part.createFormData("video", "video.mp4", tracked)
    social.communityVideo(cid, token, body, part)
}
