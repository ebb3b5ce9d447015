/*
 * Ties a file's visibility in Compose state, and its player, to one coroutine's lifetime.
 */
package rf.netelega.app.ui.screens

import android.widget.VideoView
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext

// Publishes the file while active; on cancellation stops playback and clears both states
internal suspend fun e2eeMediaViewerWatch(file: File, fileState: MutableState<File?>, playerState: MutableState<VideoView?>) {
    try {
        withContext(Dispatchers.Main.immediate) {
            fileState.value = file
        }
        awaitCancellation()
    } finally {
        // NonCancellable lets this main-thread switch run after cancellation; otherwise
        // withContext would throw at once and no state would be cleared.
        withContext(NonCancellable + Dispatchers.Main.immediate) {
            // Stopped before the state is cleared, while the player is still reachable.
            playerState.value?.stopPlayback()
            playerState.value = null
            fileState.value = null
        }
    }
}
