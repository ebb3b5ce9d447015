/*
 * Keeps the view's screen on while video should stay awake, recomputing the flag on each lifecycle
 * event through a shared helper and restoring the captured prior value when the effect is disposed
 * or its keys change.
 */
package rf.netelega.app.ui.screens

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Keeps the screen on while [keepAwake] is set and the lifecycle is at least
 * resumed. The view's previous keep-screen-on flag is restored on dispose.
 */
@Composable
fun KeepVideoAwake(keepAwake: Boolean) {
    val view = LocalView.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    DisposableEffect(view, lifecycle, keepAwake) {
        // Captured before any change so an existing keep-screen-on setting is kept and restored on
        // dispose.
        val previous = view.keepScreenOn
        val observer = LifecycleEventObserver { _, _ ->
            updateKeepScreenOn(view, previous, keepAwake, lifecycle)
        }
        lifecycle.addObserver(observer)
        updateKeepScreenOn(view, previous, keepAwake, lifecycle)
        onDispose {
            lifecycle.removeObserver(observer)
            view.keepScreenOn = previous
        }
    }
}

private fun updateKeepScreenOn(
    view: View,
    previous: Boolean,
    keepAwake: Boolean,
    lifecycle: Lifecycle
) {
    // Example: previous false, keepAwake true, state STARTED gives false, while RESUMED gives
    // true; previous true always gives true.
    view.keepScreenOn = previous || (keepAwake && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
}
