/*
 * Builds the invite icon as a composable lambda whose tint depends on the room and the member
 * list.
 */
package rf.netelega.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import rf.netelega.app.calls.RoomDto
import rf.netelega.app.calls.RoomMember

/**
 * The tint is gray when there is no room, the room is incoming, or it already has five or more
 * members, and white otherwise.
 */
internal fun RoomCallInviteIcon(
    room: RoomDto?,
    members: List<RoomMember>,
): @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.PersonAdd,
        contentDescription = "Пригласить",
        tint = if (room == null || room.incoming || members.size >= 5) Color.Gray else Color.White,
    )
}
