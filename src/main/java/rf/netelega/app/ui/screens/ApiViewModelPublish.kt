package rf.netelega.app.ui.screens

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import rf.netelega.app.data.api.v1.UploadBody

/** Publishes from the composer: a video post, or else a post or story with an optional photo. */
fun ApiViewModel.publish(text: String, story: Boolean, photo: Uri?, video: Uri?) = run {
    if (video != null) publishVideo(this, text, video) else publishPost(this, text, story, photo)
}

/** Публикует видеопост: копия в кэше уходит одним запросом, прогресс — в uploadPercent. */
internal suspend fun publishVideo(model: ApiViewModel, text: String, uri: Uri) {
    model.uploadPercent = -1
    val file = withContext(Dispatchers.IO) { copyVideoToCache(model, uri) }
    try {
        val version = model.uploadVersion
        val tracked = UploadBody(file.asRequestBody("video/mp4".toMediaType())) { updateUploadPercent(model, version, it) }
        requestVideoUpload(model, text, tracked)
    } finally {
        file.delete()
    }
    model.screen = "home"
    model.loadFirst()
}
