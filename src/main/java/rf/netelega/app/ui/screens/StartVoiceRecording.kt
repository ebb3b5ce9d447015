/*
 * Wraps the start-recording action as a reusable click lambda that holds the context, the
 * launcher, the capture object and the recording states.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import android.media.MediaRecorder
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.io.File

// Click handler that starts a voice capture with the captured UI state.
class StartVoiceRecording(
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val capture: SecretVoiceCapture,
    private val recording: MutableState<Boolean>,
    private val recorder: MutableState<MediaRecorder?>,
    private val file: State<File?>,
) : () -> Any? {
    /**
     * Each click passes the stored references through to voiceControlsStartVoice.
     */
    override fun invoke(): Any? =
        voiceControlsStartVoice(context, launcher, capture, recording, recorder, file)

}
