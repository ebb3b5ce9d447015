package rf.netelega.app.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref

/**
 * Cleanup when the bubble leaves composition: the lifecycle observer is removed, the player is
 * dropped from [VoicePlayback] and the [MediaPlayer] is released.
 */
class VoicePlayerDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val player: Ref.ObjectRef<MediaPlayer?>,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        // Clear the registry before releasing, so a later play() never pauses a player that has
        // already been released.
        VoicePlayback.forget(player.element)
        player.element?.release()
    }
}
