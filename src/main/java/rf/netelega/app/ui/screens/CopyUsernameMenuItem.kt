/*
 * Renders a dropdown menu entry that copies the peer's username, prefixed with "@", to the
 * clipboard and then closes the menu through the shared flag.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import rf.netelega.app.data.api.v1.UserDto

/**
 * more is the menu's open flag, owned by the caller; this item only ever writes false to it, after
 * the copy.
 */
class CopyUsernameMenuItem(
    private val clipboard: ClipboardManager,
    private val peer: UserDto,
    private val more: MutableState<Boolean>
) {

    @Composable
    fun ColumnScope.Content() {
        DropdownMenuItem(
            text = {
                Text("Скопировать username")
            },
            onClick = {
                clipboard.setText(AnnotatedString("@${peer.username}"))
                more.value = false
            }
        )
    }
}
