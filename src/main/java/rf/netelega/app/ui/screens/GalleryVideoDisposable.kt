/*
 * Registers a lifecycle observer while this effect is in the composition and removes it again on
 * disposal.
 */
package rf.netelega.app.ui.screens

import android.widget.VideoView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Отписывает наблюдатель жизненного цикла и останавливает воспроизведение [VideoView]
 * при уходе видео из композиции.
 */
@Composable
fun GalleryVideoDisposable(
    videoView: MutableState<VideoView?>,
    lifecycle: Lifecycle,
    lifecycleObserver: LifecycleEventObserver,
) {
    // Keyed on the observer, so a new observer instance disposes the old registration, stopping
    // playback, before adding itself.
    DisposableEffect(lifecycleObserver) {
        lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycle.removeObserver(lifecycleObserver)
            videoView.value?.stopPlayback()
        }
    }
}
