/*
 * Two Compose helpers for post engagement read from and call into an ApiViewModel.
 * postViewTracking returns a Modifier that tracks how much of an item is on screen, and a keyed
 * effect reports a view to the model after a delay. ConnectionsDialog shows a paged list of users
 * from the model's connection state, with a follow toggle on each row and a load-more footer.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import kotlinx.coroutines.delay
import kotlin.math.min

@Composable
fun postViewTracking(id: Long, model: ApiViewModel): Modifier {
    // Keyed on id, so visibility resets to false when the composable starts tracking a different
    // post.
    val visible = remember(id) { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState by lifecycleOwner.lifecycle.currentStateAsState()
    // A view is recorded once the post has stayed visible for 1.5 s while the screen is resumed.
    LaunchedEffect(id, visible.value, lifecycleState) {
        // The effect restarts on any change of visibility or lifecycle state, which cancels the
        // pending delay, so scrolling away or pausing within 1.5 s records nothing.
        if (visible.value && lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
            delay(1_500)
            model.recordPostView(id)
        }
    }
    return Modifier.onGloballyPositioned { coordinates ->
        val bounds = coordinates.boundsInWindow()
        // Visible when at least half of the item, capped at 200 px, is inside the window.
        val threshold = min(coordinates.size.height * 0.5f, 200f)
        // The window-clipped bounds are used. A 300 px item needs 150 px visible, and a 1000 px
        // item needs only 200 px; zero width never counts.
        visible.value = bounds.width > 0f && bounds.height >= threshold
    }
}

@Composable
fun ConnectionsDialog(model: ApiViewModel) {
    val owner = model.connectionOwner
    val community = model.connectionCommunity
    // Nothing is shown unless an owner or a community is set.
    if (owner == null && community == null) return
    val title = when {
        community != null -> "Подписчики ${community.title}"
        // This branch runs only when community is null, so the early return ensures owner is
        // non-null.
        model.connectionKind == "followers" -> "Подписчики ${owner!!.username}"
        else -> "Подписки ${owner!!.username}"
    }
    AlertDialog(
        onDismissRequest = model::closeConnections,
        confirmButton = { TextButton(onClick = model::closeConnections) { Text("Закрыть") } },
        title = { Text(title) },
        text = {
            Column(Modifier.fillMaxWidth()) {
                if (model.busy) LinearProgressIndicator(Modifier.fillMaxWidth())
                // The empty message appears only after loading finishes, so it never shows
                // alongside the spinner.
                if (!model.busy && model.connectionUsers.isEmpty()) Text("Пока никого нет")
                LazyColumn(Modifier.heightIn(max = 420.dp)) {
                    // Rows are keyed by user id, so ids must be unique within the list.
                    items(
                        model.connectionUsers,
                        key = { it.id }
                    ) { item ->
                        UserRow(item.username, item.displayName, item.connectionState) {
                            model.toggleConnectionFollow(item)
                        }
                    }
                    // The footer exists only while another page is available and shows progress
                    // instead of the button while busy.
                    if (model.connectionNext != null) item { if (model.busy) LinearProgressIndicator(Modifier.fillMaxWidth()) else OutlinedButton(onClick = model::loadMoreConnections) { Text("Показать ещё") } }
                }
            }
        }
    )
}
