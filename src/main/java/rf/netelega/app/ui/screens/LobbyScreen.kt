/*
 * Renders the voice lobby from ApiViewModel state: chips for the user's spaces, cards for the
 * chosen space's channels, a panel for the joined voice channel, and a rename dialog. The pending
 * join channel, the channel being renamed, the input text and the open dialog are screen-local
 * states. They are passed to ChannelCardContent and to the action classes, which write them.
 * Joining goes through a microphone permission request: RequestJoinAction records the channel, and
 * the launcher callback joins it only if RECORD_AUDIO comes back granted.
 */
package rf.netelega.app.ui.screens

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import rf.netelega.app.data.api.v1.LobbyChannel

/** The lobby: the user's spaces, the channels of the chosen one with who is in each, and the voice panel. */
@Composable
internal fun LobbyScreen(model: ApiViewModel) {
    // Saves only the space id, so it survives configuration changes.
    var chosen by rememberSaveable { mutableStateOf<Long?>(null) }
    // Falls back to the first space when nothing is chosen yet or the chosen id is no longer among
    // the spaces; space is null only when there are no spaces at all.
    val space = model.lobbySpaces.find { it.id == chosen } ?: model.lobbySpaces.firstOrNull()
    // These use plain remember, so a pending join, the rename target, the input and the open
    // dialog are lost on recreation.
    val requested = remember { mutableStateOf<LobbyChannel?>(null) }
    val editingChannel = remember { mutableStateOf<Long?>(null) }
    val input = remember { mutableStateOf("") }
    val dialog = remember { mutableStateOf<String?>(null) }
    // The callback clears requested before acting, so a later permission result cannot join a
    // stale channel. A missing or false RECORD_AUDIO entry sets the model error instead of
    // joining.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        val channel = requested.value
        requested.value = null
        if (channel != null && granted[Manifest.permission.RECORD_AUDIO] == true) model.joinLobbyChannel(channel)
        else if (channel != null) model.error = "Нет доступа к микрофону"
    }
    // Presence of the shown space is read every 5 s, and at once when the voice connection changes.
    if (space != null) {
        // The loop never ends on its own; it stops only when the effect is cancelled, for example
        // by choosing another space or leaving the screen.
        LaunchedEffect(space.id, model.lobbyVoice.status) {
            while (true) {
                model.refreshLobbyPresence(space.id)
                delay(5_000)
            }
        }
    }
    // The panel is the list's first item, empty until the user joins: joining scrolls it into view.
    val list = rememberLazyListState()
    // Keyed on channelId, so joining or moving to another channel scrolls to the panel, while
    // leaving (null) does not scroll.
    LaunchedEffect(model.lobbyVoice.channelId) { if (model.lobbyVoice.channelId != null) list.scrollToItem(0) }
    LazyColumn(Modifier.fillMaxSize(), list) {
        item { LobbyPanelItem(model) }
        model.error?.let { item { ErrorMessageItem(it) } }
        item {
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
                model.lobbySpaces.forEach {
                    // A chip is selected by comparison with space, which may be the fallback, so
                    // the first chip shows as selected before any tap.
                    FilterChip(it.id == space?.id, { chosen = it.id }, { Text(it.name) }, Modifier.padding(end = 8.dp))
                }
            }
        }
        if (space == null) {
            item { Text("Вы пока не состоите ни в одном пространстве", Modifier.padding(16.dp), color = Muted) }
        } else {
            item { Text("Участников: " + space.members_count, Modifier.padding(horizontal = 16.dp), color = Muted) }
            // Channel ids serve as item keys and must be unique within a space, or LazyColumn
            // throws.
            items(space.channels, key = { it.id }) { channel ->
                Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
                    ChannelCardContent(model, space, channel, permission, requested, editingChannel, input, dialog)
                }
            }
        }
    }
    // EditChannelAction sets the "rename" value; both buttons and dismissal reset it to null.
    if (dialog.value == "rename") {
        // Confirm closes the dialog first and then renames with the trimmed input, so "  Общий "
        // is sent as "Общий". Nothing is sent if no channel is being edited.
        AlertDialog(
            onDismissRequest = { dialog.value = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        dialog.value = null
                        editingChannel.value?.let { model.renameLobbyChannel(it, input.value.trim()) }
                    },
                ) { Text("Сохранить") }
            },
            dismissButton = { TextButton(onClick = { dialog.value = null }) { Text("Отмена") } },
            title = { Text("Канал") },
            text = { OutlinedTextField(input.value, { input.value = it }, label = { Text("Название") }, singleLine = true) },
        )
    }
}

/** The voice channel the user is in: its people, who speaks, and the microphone, sound, device and leave controls. */
@Composable
internal fun LobbyActivePanel(model: ApiViewModel) {
    val voice = model.lobbyVoice
    voice.error?.let { Text(it, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) }
    // The voice error above is shown even when the user is in no channel; the card needs a
    // channel.
    if (voice.channelId == null) return
    Card(Modifier.fillMaxWidth().padding(16.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text(voice.title, color = Purple, fontWeight = FontWeight.Bold)
            Text(voice.status, color = Muted)
            voice.people.forEach { Text(if (it.speaking) it.name + " · говорит" else it.name, color = Ink) }
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                // These are references bound to the voice object read in this composition.
                TextButton(onClick = voice::toggleMic) { Text(if (voice.muted) "Включить микрофон" else "Выключить микрофон") }
                TextButton(onClick = voice::toggleDeafen) { Text(if (voice.deafened) "Включить звук" else "Выключить звук") }
                TextButton(onClick = voice::leave) { Text("Покинуть канал") }
            }
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                // One button per audio device; a tap passes that device to selectDevice.
                voice.devices.forEach { device -> TextButton(onClick = { voice.selectDevice(device) }) { Text(device.name) } }
            }
        }
    }
}

@Composable
internal fun ChannelTitle(channel: LobbyChannel) {
    Text(channel.name, fontWeight = FontWeight.Bold)
}

@Composable
internal fun ChannelQuality(channel: LobbyChannel) {
    // The if-expression is the last operand: bitrate 64 with closed 1 gives "Звук 64 кбит/с ·
    // канал закрыт", and with closed 0 gives "Звук 64 кбит/с". Any nonzero closed value counts as
    // closed.
    Text("Звук " + channel.bitrate + " кбит/с" + if (channel.closed != 0) " · канал закрыт" else "", color = Muted)
}

@Composable
internal fun ChannelDeleteButton(channel: LobbyChannel) {
    // Draws only the label in the error colour; it has no click handler of its own.
    Text("Удалить", color = MaterialTheme.colorScheme.error)
}

/** Asks for the microphone; the screen's permission callback then joins [channel]. */
internal class RequestJoinAction(
    private val channel: LobbyChannel,
    private val permission: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val requested: MutableState<LobbyChannel?>,
) : () -> Unit {
    /**
     * requested is set before launching, so the launcher callback finds the channel when the
     * result comes back.
     */
    override fun invoke() {
        requested.value = channel
        permission.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
    }
}

/** Opens the rename dialog with the channel's current name. */
internal class EditChannelAction(
    private val channel: LobbyChannel,
    private val editingChannel: MutableState<Long?>,
    private val input: MutableState<String>,
    private val dialog: MutableState<String?>,
) : () -> Unit {
    /**
     * The id and input are filled before dialog changes, so the dialog opens already showing the
     * current name.
     */
    override fun invoke() {
        editingChannel.value = channel.id
        input.value = channel.name
        dialog.value = "rename"
    }
}

internal class DeleteChannelAction(
    private val model: ApiViewModel,
    private val channel: LobbyChannel,
) : () -> Unit {
    /**
     * Deleting goes straight to the model, with no confirmation step here.
     */
    override fun invoke() = model.deleteLobbyChannel(channel)
}
