/*
 * Cleanup for a Compose DisposableEffect: dispose detaches the lifecycle observer, then stops
 * whatever video the player state holds.
 */
package rf.netelega.app.ui.screens

import android.widget.VideoView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class E2eeMediaViewerOnDispose(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val playerState: MutableState<VideoView?>,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
        // Skipped when the state holds no player.
        playerState.value?.stopPlayback()
    }
}
