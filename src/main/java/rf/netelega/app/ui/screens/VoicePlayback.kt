package rf.netelega.app.ui.screens

import android.media.MediaPlayer

/**
 * Plays voice notes one at a time app-wide: starting another voice pauses whatever was playing.
 */
internal object VoicePlayback {
    var active: MediaPlayer? = null

    fun play(player: MediaPlayer) {
        // Identity check so replaying the active player doesn't pause it first.
        if (active !== player) {
            // The previous player may be in a state where pause() throws; that is ignored so the
            // new one still starts.
            try { active?.pause() } catch (_: IllegalStateException) {}
        }
        active = player
        player.start()
    }

    /** Drop [player] from the registry if it's the currently-active one. */
    fun forget(player: MediaPlayer?) {
        if (active === player) active = null
    }
}
