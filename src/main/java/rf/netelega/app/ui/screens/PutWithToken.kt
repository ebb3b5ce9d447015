package rf.netelega.app.ui.screens

import com.google.gson.JsonElement

/** Выполняет PUT-запрос с токеном, полученным менеджером сеанса. */
internal suspend fun putWithToken(
    model: ApiViewModel,
    path: String,
    body: Map<String, String>,
    token: String,
): JsonElement {
    // The token is used as given, and this function never fetches one itself.
    return model.social.put(path, token, body)
}
