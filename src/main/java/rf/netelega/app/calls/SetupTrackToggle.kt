package rf.netelega.app.calls

import android.media.AudioManager

internal class SetupTrackToggle(private val change: Int, private val controller: CallController) {
    suspend operator fun invoke() {
        // Regaining focus re-enables the local track unless muted; losing it, for good or for a while,
        // disables it.
        val t = controller.track
        // Other values leave the track as is, and a null track does nothing.
        when (change) {
            AudioManager.AUDIOFOCUS_GAIN -> t?.setEnabled(!controller.muted)
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> t?.setEnabled(false)
        }
    }
}
