/*
 * Wraps the stop-recording action as a lambda that holds the path, the stop callback and the
 * recording, timer, file and error states.
 */
package rf.netelega.app.ui.screens

import android.media.MediaRecorder
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.io.File

// Handler that stops the current voice recording.
class StopVoiceRecording(
    private val path: String,
    private val stop: () -> Any?,
    private val recording: MutableState<Boolean>,
    private val seconds: MutableIntState,
    private val recorder: MutableState<MediaRecorder?>,
    private val file: MutableState<File?>,
    private val error: MutableState<String?>,
) : () -> Any? {
    /**
     * Each call passes the stored arguments unchanged to voiceControlsStopVoice.
     */
    override fun invoke(): Any? =
        voiceControlsStopVoice(path, stop, recording, seconds, recorder, file, error)

}
