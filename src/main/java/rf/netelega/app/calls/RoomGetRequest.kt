/*
 * Packages a GET on one fixed path as a function that receives the auth token when invoked.
 */
package rf.netelega.app.calls

import com.google.gson.JsonElement

internal class RoomGetRequest(
    private val controller: RoomCallController,
    private val path: String,
) : suspend (String) -> JsonElement {
    override suspend fun invoke(token: String): JsonElement = controller.api.get(path, token)
}
