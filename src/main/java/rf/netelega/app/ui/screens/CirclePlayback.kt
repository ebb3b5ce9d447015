package rf.netelega.app.ui.screens

import android.media.MediaPlayer

private object CirclePlayback {
    /**
     * Single shared slot for one player at a time; null when none.
     */
    var active: MediaPlayer? = null
}
