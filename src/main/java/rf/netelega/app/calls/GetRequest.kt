/*
 * Binds a path to the controller's api, so a GET call needs only a token.
 */
package rf.netelega.app.calls

import com.google.gson.JsonElement

internal class GetRequest(private val controller: CallController, private val path: String) {
    suspend operator fun invoke(token: String): JsonElement = controller.api.get(path, token)
}
