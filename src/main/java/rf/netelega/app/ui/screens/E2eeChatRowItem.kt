/*
 * Draws the chat-list entry at a given index, choosing by the row's kind among an unread label, a
 * date header, nothing, or a message bubble. The class keeps the shared list, chat and UI state.
 * It reads only items and the row's own fields, and hands everything else unchanged to
 * E2eeChatRowContent for the bubble's body.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import rf.netelega.app.data.api.v1.E2eeBoundChats
import rf.netelega.app.data.api.v1.E2eeChatRow
import rf.netelega.app.data.api.v1.E2eeHistoryPaging
import rf.netelega.app.data.api.v1.E2eeMedia

/**
 * The MutableState fields belong to the caller and are never written here, so every bubble's
 * content shares the same state objects.
 */
private class E2eeChatRowItem(
    private val items: List<E2eeChatRow>,
    private val chats: E2eeBoundChats,
    private val media: E2eeMedia,
    private val kind: String,
    private val target: Long,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val historyStart: MutableState<Boolean>,
    private val paging: E2eeHistoryPaging,
    private val rows: MutableState<List<E2eeChatRow>>,
    private val pagingBusy: MutableState<Boolean>,
    private val historyError: MutableState<String>,
    private val ready: MutableState<Boolean>,
    private val action: MutableState<E2eeChatRow?>,
    private val reply: MutableState<E2eeChatRow?>,
    private val preview: MutableState<E2eeChatRow?>,
) {
        // Renders one entry of the chat list: read marker, date header, or message bubble
        @Composable
        fun invoke(itemScope: LazyItemScope, index: Int) {
            // index must lie within items, or the lookup throws IndexOutOfBoundsException.
            // itemScope is unused.
            val row = items[index]
            // Every kind except these three falls through to the bubble branch.
            when (row.kind) {
                E2eeChatRow.Kind.READ_MARKER -> Text("Непрочитанные сообщения", modifier = Modifier.padding(8.dp))
                // The pattern gives day, full month name and four-digit year.
                E2eeChatRow.Kind.DATE -> Text(e2eeTime(row.timestamp, "d MMMM yyyy"), modifier = Modifier.padding(8.dp))
                E2eeChatRow.Kind.START -> Unit
                else -> Row(Modifier.fillMaxWidth(), horizontalArrangement = if (row.own) Arrangement.End else Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // Bubbles are at most 320 dp wide. Own messages sit at the end on
                    // primaryContainer, and others sit at the start on surfaceVariant.
                    Surface(
                        modifier = Modifier
                            .widthIn(max = 320.dp)
                            .padding(vertical = 4.dp),
                        color = if (row.own) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                        shape = MaterialTheme.shapes.medium,
                    ) {
                        // The single row replaces items, and the other fifteen constructor values
                        // follow in constructor order.
                        E2eeChatRowContent(row, chats, media, kind, target, scope, listState, historyStart, paging, rows, pagingBusy, historyError, ready, action, reply, preview)
                    }
                }
            }
        }
    }
