/*
 * DisposableEffect cleanup that releases the MediaPlayer on dispose; a null player does nothing.
 */
package rf.netelega.app.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult

internal class MediaPlayerDisposable(
    private val player: MediaPlayer?,
) : DisposableEffectResult {
    override fun dispose() {
        player?.release()
    }
}
