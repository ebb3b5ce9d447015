/*
 * Builds the lazy-list row for one user, a full-width text button showing the username. Tapping it
 * invites that user through the call controller, then sets inviteState to false.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import rf.netelega.app.calls.RoomCallController
import rf.netelega.app.data.api.v1.UserDto

/**
 * The element at index must be a UserDto, or the cast throws ClassCastException.
 */
internal fun RoomCallUserItem(
    items: List<Any?>,
    calls: RoomCallController,
    inviteState: MutableState<Boolean>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index] as UserDto
    TextButton(
        onClick = {
            calls.invite(item)
            inviteState.value = false
        },
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(item.username)
    }
}
