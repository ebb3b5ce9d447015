/*
 * Draws one channel entry inside a column: a list item with the channel's title and quality, a
 * status line about who is present, one row per present person, then the join button and, for
 * spaces the user can manage, edit and delete buttons. Presence comes from the model's presence
 * map, and only when the model tracks this same space. Click handlers come from RequestJoinAction,
 * EditChannelAction and DeleteChannelAction, built from the state holders the caller passes in.
 * Every button is disabled while the model is busy.
 */
package rf.netelega.app.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import rf.netelega.app.data.api.v1.LobbyChannel
import rf.netelega.app.data.api.v1.LobbySpace

/**
 * The content of one channel card: its name, quality and people, and the join, edit and delete
 * buttons.
 */
@Composable
internal fun ColumnScope.ChannelCardContent(
    model: ApiViewModel,
    space: LobbySpace,
    channel: LobbyChannel,
    permission: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    requested: MutableState<LobbyChannel?>,
    editingChannel: MutableState<Long?>,
    input: MutableState<String>,
    dialog: MutableState<String?>,
) {
    ListItem(
        headlineContent = { ChannelTitle(channel) },
        supportingContent = { ChannelQuality(channel) },
        leadingContent = { Icon(Icons.Outlined.Call, contentDescription = null) },
    )
    // Presence is only known for the space the model currently tracks.
    val presence = if (model.lobbyPresenceSpace == space.id) model.lobbyPresence[channel.id] else null
    // The checks run in order, so the failure flag wins even if a presence list is known; null
    // means loading, an empty list means nobody is in, and a list of 3 people shows the prefix
    // followed by 3.
    Text(
        text = when {
            model.lobbyPresenceFailed -> "Участники временно недоступны"
            presence == null -> "Обновляем участников…"
            presence.isEmpty() -> "Комната пуста"
            else -> "В комнате: " + presence.size
        },
        modifier = Modifier.padding(horizontal = 16.dp),
        style = MaterialTheme.typography.labelMedium,
    )
    // Nothing is drawn while presence is null; otherwise one row per entry, in list order.
    presence?.forEach { present ->
        Row(
            modifier = Modifier.padding(start = 24.dp, top = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar image and the fallback icon are both 24dp, so rows with and without an
            // avatar line up.
            if (present.avatar_url != null) {
                AsyncImage(
                    model = present.avatar_url,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Icon(
                    Icons.Outlined.AccountCircle,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
            }
            Text(
                present.name,
                modifier = Modifier.padding(start = 8.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
    // Joining needs an open channel (closed == 0), no channel id in the lobby voice state, and an
    // idle model.
    Button(
        onClick = RequestJoinAction(channel, permission, requested),
        modifier = Modifier.padding(start = 16.dp, bottom = 12.dp),
        enabled = channel.closed == 0 && model.lobbyVoice.channelId == null && !model.busy,
        content = { Text("Войти") },
    )
    // Editing passes the edit-target, input and dialog holders to EditChannelAction, which the
    // caller reads to show its dialog.
    if (space.can_manage) {
        TextButton(
            onClick = EditChannelAction(channel, editingChannel, input, dialog),
            enabled = !model.busy,
            content = { Text("Изменить") },
        )
    }
    // Deletion is handed straight to the model through DeleteChannelAction, with no dialog holders
    // involved.
    if (space.can_manage) {
        TextButton(
            onClick = DeleteChannelAction(model, channel),
            enabled = !model.busy,
            content = { ChannelDeleteButton(channel) },
        )
    }
}
