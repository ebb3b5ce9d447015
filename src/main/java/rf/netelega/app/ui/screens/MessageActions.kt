/*
 * Two Compose building blocks for chat screens: a swipe-to-reveal delete wrapper for a
 * conversation row, and the long-press action menu for one message. SwipeDialogDelete tracks a
 * horizontal drag offset and clamps it to the width of a red button behind the content. On release
 * it snaps open or shut, and it asks for confirmation before calling onDelete. MessageActionsMenu
 * reads ApiViewModel for the current user and busy flag, and routes reactions, copy, reply,
 * report, delete and edit to the model. Its dialogs are driven by local flags that are set as the
 * dropdown closes, so they stay on screen after the menu is gone.
 */
package rf.netelega.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import rf.netelega.app.data.api.v1.MessageDto

@Composable
fun SwipeDialogDelete(
    enabled: Boolean,
    onDelete: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Offset is in pixels: 0 when closed and negative when dragged left, never outside the range
    // from -widthPx to 0.
    var offset by remember { mutableFloatStateOf(0f) }
    var confirm by remember { mutableStateOf(false) }
    val width = 96.dp
    // Drag deltas arrive in pixels, so the button width is converted once. For example, 96dp at
    // density 2.5 gives 240px.
    val widthPx = with(LocalDensity.current) { width.toPx() }
    if (confirm) {
        AlertDialog(
            onDismissRequest = { confirm = false },
            title = { Text("Удалить переписку?") },
            text = { Text("Будет удалена переписка с сервера и локальная история на этом устройстве.") },
            confirmButton = {
                TextButton({
                    confirm = false
                    // Resetting the offset before onDelete means the row is drawn closed again,
                    // whatever onDelete does with it.
                    offset = 0f
                    onDelete()
                }, enabled = enabled) { Text("Удалить") }
            },
            dismissButton = { TextButton({ confirm = false }) { Text("Отмена") } },
        )
    }
    Box(Modifier.fillMaxWidth().clipToBounds()) {
        // The delete button is composed only while the row is shifted left, so nothing sits under
        // the content at rest.
        if (offset < 0f) {
            Button(
                { confirm = true },
                modifier = Modifier.matchParentSize().wrapContentWidth(Alignment.End).width(width),
                enabled = enabled,
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE34455)),
            ) { Text("Удалить") }
        }
        // The foreground slides by offset, and its surface background hides the button beneath.
        // Each drag delta is added and then clamped: -50 plus -300 becomes -240 at widthPx 240. On
        // release, anything past halfway (below -120) snaps fully open, and anything else snaps
        // back to 0.
        Box(
            Modifier
                .offset { IntOffset(offset.roundToInt(), 0) }
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .draggable(
                    rememberDraggableState { (offset + it).coerceIn(-widthPx, 0f).let { value -> offset = value } },
                    Orientation.Horizontal,
                    enabled = enabled,
                    onDragStopped = { offset = if (offset < -widthPx / 2) -widthPx else 0f },
                ),
        ) { content() }
    }
}


@Composable
fun MessageActionsMenu(model: ApiViewModel, message: MessageDto, expanded: Boolean, onDismiss: () -> Unit) {
    // Null shows no dialog. False means delete for me and true means delete for everyone; the
    // value is passed on as forAll.
    var deleteConfirm by remember { mutableStateOf<Boolean?>(null) }
    var editing by remember { mutableStateOf(false) }
    var allEmoji by remember { mutableStateOf(false) }
    // remember keeps the old draft across openings, so the edit item reseeds it from message.text
    // before the dialog shows.
    var draft by remember { mutableStateOf(message.text) }
    val context = LocalContext.current
    // own decides whether report or the delete-for-all and edit items are offered.
    val own = model.user?.id == message.from_user_id
    DropdownMenu(expanded, onDismissRequest = onDismiss) {
        Row(Modifier.padding(horizontal = 6.dp, vertical = 4.dp)) {
            listOf("👍", "❤️", "😲", "🔥", "😭", "😍").forEach {
                // A quick reaction is sent immediately and the menu closes.
                TextButton({ model.react(message, it); onDismiss() }, modifier = Modifier.size(40.dp), enabled = !model.busy, contentPadding = PaddingValues(0.dp)) {
                    Text(it, fontSize = 25.sp)
                }
            }
            // More closes the dropdown and opens the full emoji picker instead.
            TextButton({ onDismiss(); allEmoji = true }, modifier = Modifier.size(36.dp), contentPadding = PaddingValues(0.dp)) { Text("More") }
        }
        HorizontalDivider()
        // Copy is offered only when there is text to copy.
        if (message.text.isNotEmpty()) {
            DropdownMenuItem(
                text = { Text("Скопировать текст") },
                onClick = {
                    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    manager.setPrimaryClip(ClipData.newPlainText("Сообщение", message.text))
                    onDismiss()
                },
            )
        }
        DropdownMenuItem(text = { Text("Ответить") }, enabled = !model.busy, onClick = { model.replyTo(message); onDismiss() })
        if (!own) DropdownMenuItem(text = { Text("Пожаловаться") }, enabled = !model.busy, onClick = {
            model.openReport(if (model.selectedGroup == null) "direct" else "group", message.id); onDismiss()
        })
        // The menu is dismissed first and then the flag is set, so the confirmation dialog appears
        // on its own.
        DropdownMenuItem(text = { Text("Удалить у себя") }, enabled = !model.busy, onClick = { onDismiss(); deleteConfirm = false })
        if (own) DropdownMenuItem(text = { Text("Удалить у всех") }, enabled = !model.busy, onClick = { onDismiss(); deleteConfirm = true })
        // Editing is limited to own messages with non-blank text that are neither voice nor
        // sticker.
        if (own && message.text.isNotBlank() && !message.is_voice && !message.is_sticker) {
            DropdownMenuItem(text = { Text("Редактировать") }, enabled = !model.busy, onClick = { draft = message.text; onDismiss(); editing = true })
        }
    }
    // Picking from the full picker sends the reaction and closes the picker.
    if (allEmoji) ChatEmojiPicker({ allEmoji = false }) {
        model.react(message, it)
        allEmoji = false
    }
    deleteConfirm?.let { forAll ->
        AlertDialog(
            onDismissRequest = { deleteConfirm = null },
            title = { Text(if (forAll) "Удалить у всех?" else "Удалить у себя?") },
            text = {
                Text(
                    if (forAll) {
                        "Сообщение будет удалено у всех участников переписки."
                    } else {
                        "У остальных участников сообщение останется."
                    },
                )
            },
            confirmButton = {
                TextButton(
                    {
                        // The dialog closes right after the call, without waiting for the deletion
                        // result.
                        model.deleteMessage(message, forAll)
                        deleteConfirm = null
                    },
                    enabled = !model.busy,
                ) { Text("Удалить") }
            },
            dismissButton = { TextButton({ deleteConfirm = null }) { Text("Отмена") } },
        )
    }
    if (editing) {
        AlertDialog(
            onDismissRequest = { editing = false },
            title = { Text("Редактировать сообщение") },
            text = {
                OutlinedTextField(
                    draft,
                    { if (it.length <= 10_000) draft = it },
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = 8,
                )
            },
            confirmButton = {
                TextButton(
                    {
                        // The dialog closes only through the callback passed to editMessage, so it
                        // stays open until the model invokes it. Save is disabled while busy or
                        // while the draft is blank.
                        model.editMessage(message, draft) { editing = false }
                    },
                    enabled = !model.busy && draft.isNotBlank(),
                ) { Text("Сохранить") }
            },
            dismissButton = { TextButton({ editing = false }) { Text("Отмена") } },
        )
    }
}
