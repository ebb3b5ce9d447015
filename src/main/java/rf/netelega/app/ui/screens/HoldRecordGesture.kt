/*
 * Maps one press on a record button to recording callbacks: a short press calls tap, and a held
 * press calls start, then follows that pointer until it is released, swiped away or cancelled.
 * Callbacks are read from State when they fire, so the latest lambdas run.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.dp
import java.util.concurrent.CancellationException

// Tap, or long press to record: swipe left cancels, swipe up locks, release finishes.
suspend fun AwaitPointerEventScope.holdRecordGesture(
    available: State<Boolean>,
    tap: State<() -> Unit>,
    start: State<() -> Unit>,
    cancel: State<() -> Unit>,
    lock: State<() -> Unit>,
    finish: State<() -> Unit>
) {
    val down = awaitFirstDown(false); if (!available.value) return
    // An up before the long-press timeout counts as a tap; a timeout or a cancelled gesture yields
    // null and falls through.
    if (withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) { waitForUpOrCancellation() } != null) { tap.value(); return }
    if (currentEvent.changes.none { it.id == down.id && it.pressed }) return
    start.value(); var locked = false; var released = false
    try { while (true) { val e = awaitPointerEvent(); val c = e.changes.firstOrNull { it.id == down.id }; if (c == null) { released = true; break }
        val dx = c.position.x - down.position.x; val dy = c.position.y - down.position.y
        // For example, 90 dp at density 2 is 180 px. Once locked, a sideways move no longer
        // cancels.
        if (!locked && dx < -90.dp.toPx()) { cancel.value(); break }
        // Lock is checked before release, so an upward release in one event locks and then skips
        // finish.
        if (!locked && dy < -70.dp.toPx()) { lock.value(); locked = true }; c.consume(); if (!c.pressed) { released = true; break } }
        // A pointer that vanishes from the event counts as released; cancelling the coroutine
        // after start calls cancel, then rethrows.
        if (!locked && released) finish.value()
    } catch (e: CancellationException) { cancel.value(); throw e }
}
