package rf.netelega.app.ui.screens

import com.google.gson.JsonElement

import rf.netelega.app.data.api.v1.UploadBody

/** Отправляет видео через сеанс, который подставляет токен доступа. */
internal suspend fun requestVideoUpload(model: ApiViewModel, text: String, tracked: UploadBody): JsonElement =
    model.session.request { sendVideoPart(model, it, text, tracked) }
