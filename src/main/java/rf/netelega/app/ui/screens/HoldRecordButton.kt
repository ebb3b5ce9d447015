/*
 * A 48 dp record button whose press handling runs through holdRecordGesture, started afresh for
 * each gesture by awaitEachGesture. The icon switches between "◉" and the microphone according to
 * held, and enabled only picks the tint here; enabled is also handed to the gesture.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/** The record button over holdRecordGesture; held shows the circle mode, otherwise voice. */
@Composable
fun HoldRecordButton(
    held: Boolean,
    enabled: Boolean,
    tap: () -> Unit,
    start: () -> Unit,
    finish: () -> Unit,
    cancel: () -> Unit,
    lock: () -> Unit,
) {
    // pointerInput(Unit) never restarts its block, so enabled and every callback are passed as
    // State holders, letting the long-lived gesture loop read current values.
    val available = rememberUpdatedState(enabled)
    val onTap = rememberUpdatedState(tap)
    val onStart = rememberUpdatedState(start)
    val onFinish = rememberUpdatedState(finish)
    val onCancel = rememberUpdatedState(cancel)
    val onLock = rememberUpdatedState(lock)
    Box(
        Modifier.size(48.dp).pointerInput(Unit) { awaitEachGesture { holdRecordGesture(available, onTap, onStart, onCancel, onLock, onFinish) } },
        contentAlignment = Alignment.Center,
    ) {
        Text(if (held) "◉" else "🎤", color = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
