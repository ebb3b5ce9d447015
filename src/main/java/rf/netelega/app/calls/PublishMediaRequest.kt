/*
 * Sends this room's local media state as a PUT with the token given at call time.
 */
package rf.netelega.app.calls

import com.google.gson.JsonElement

internal class PublishMediaRequest(
    private val controller: RoomCallController,
    private val room: RoomDto,
) : suspend (String) -> JsonElement {
    override suspend fun invoke(token: String): JsonElement =
        controller.api.put(
            "call-rooms/${room.id}/media",
            token,
            mapOf(
                "camera" to (controller.cameraEnabled && controller.visible).toString(),
                "muted" to controller.muted.toString(),
            ),
        )
}
