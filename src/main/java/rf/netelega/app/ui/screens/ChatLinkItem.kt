/*
 * Draws a divider and the chat-link row, whose tap only sets the caller-owned modal state to
 * "link"; no copying happens here, only whatever reacts to that value does it.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

@Composable
private fun LazyItemScope.ChatLinkItem(
    modal: MutableState<String>
) {
    HorizontalDivider(color = Color(0xFFEDF0F2))
    InfoRow(
        label = "Ссылка на чат" ,
        icon = Icons.Outlined.Link,
        value = "Скопировать",
        onClick = remember(modal) { { modal.value = "link" } }
    )
}
