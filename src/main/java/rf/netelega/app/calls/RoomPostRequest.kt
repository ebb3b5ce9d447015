/*
 * Packages a POST of a fixed string map to one path as a function that receives the auth token
 * when invoked.
 */
package rf.netelega.app.calls

import com.google.gson.JsonElement

internal class RoomPostRequest(
    private val controller: RoomCallController,
    private val path: String,
    private val body: Map<String, String>,
) : suspend (String) -> JsonElement {
    override suspend fun invoke(token: String): JsonElement = controller.api.post(path, token, body)
}
