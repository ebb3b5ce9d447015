/*
 * Binds a path and a string body to the controller's api, so a POST call needs only a token.
 */
package rf.netelega.app.calls

import com.google.gson.JsonElement

internal class PostRequest(
    private val controller: CallController,
    private val path: String,
    private val body: Map<String, String>,
) {
    suspend operator fun invoke(token: String): JsonElement =
        controller.api.post(path, token, body)
}
