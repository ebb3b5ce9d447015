package rf.netelega.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import kotlinx.coroutines.delay
import kotlin.math.min

@Composable
fun postViewTracking(id: Long, model: ApiViewModel): Modifier {
    // Keyed on id, so a slot reused for another post starts as not visible.
    val visible = remember(id) { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState by lifecycleOwner.lifecycle.currentStateAsState()
    // A view is recorded once the post has stayed visible for 1.5 s while the screen is resumed.
    LaunchedEffect(id, visible.value, lifecycleState) {
        if (visible.value && lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
            // Any change to visibility or lifecycle restarts this effect and cancels the wait, so
            // leaving early records nothing; each new visible, resumed span may record again.
            delay(1_500)
            model.recordPostView(id)
        }
    }
    return Modifier.onGloballyPositioned { coordinates ->
        val bounds = coordinates.boundsInWindow()
        // Visible when at least half of the item, capped at 200 px, is inside the window.
        val threshold = min(coordinates.size.height * 0.5f, 200f)
        // Zero width means fully clipped. Example: a 300 px item needs 150 px in view, a 1000 px
        // item only 200 px.
        visible.value = bounds.width > 0f && bounds.height >= threshold
    }
}
