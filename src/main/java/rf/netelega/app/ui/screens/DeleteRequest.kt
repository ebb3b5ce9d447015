/*
 * Holds a fixed path and runs model.social.delete on it only when called with a token, returning
 * the resulting JSON.
 */
package rf.netelega.app.ui.screens

import com.google.gson.JsonElement

class DeleteRequest(private val model: ApiViewModel, private val path: String) : suspend (String) -> JsonElement {
    override suspend fun invoke(token: String): JsonElement = model.social.delete(path, token)
}
