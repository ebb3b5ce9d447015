/*
 * Ties the end of a voice capture to its leaving the composition. When Compose calls dispose, it
 * unregisters the lifecycle observer, then passes the capture, context, file and recorder holders,
 * and the latest recorded callback to rememberSecretVoiceFinish with false as the last argument.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File

/** Removes the lifecycle observer and finishes the capture when the recorder leaves the composition. */
class RememberSecretVoiceDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val capture: SecretVoiceCapture,
    private val context: Context,
    private val file: MutableState<File?>,
    private val recorder: MutableState<MediaRecorder?>,
    private val currentRecorded: State<(Uri) -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first, so no lifecycle event reaches it once the capture is
        // being finished.
        owner.lifecycle.removeObserver(observer)
        rememberSecretVoiceFinish(
            capture, context, file, recorder, currentRecorded,
            false,
        )
    }
}
