/*
 * Records a voice note for the secret chat into a fresh temp file and hands it on as a
 * FileProvider uri. The composable keeps the recorder and file in remembered state. It reassigns
 * the start, finish and cancel lambdas of one SecretVoiceCapture on each composition. Finish and
 * cancel both go through rememberSecretVoiceFinish, and an ON_STOP of the lifecycle owner cancels.
 */
package rf.netelega.app.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.io.File

/** A voice recorder for the secret chat: finish hands the recording on as a content uri. */
@Composable
fun rememberSecretVoice(onRecorded: (Uri) -> Unit): SecretVoiceCapture {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    val capture = remember { SecretVoiceCapture() }
    val file = remember { mutableStateOf<File?>(null) }
    val recorder = remember { mutableStateOf<MediaRecorder?>(null) }
    // Read when finish runs, so the callback from the latest composition receives the uri.
    val currentRecorded = rememberUpdatedState(onRecorded)
    // The result callback is empty, so after the user grants the microphone, start must be called
    // again.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    capture.start = {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permission.launch(Manifest.permission.RECORD_AUDIO)
        } else if (recorder.value == null) {
            // Creates a fresh, uniquely named file per recording, in a directory that is created
            // if missing.
            val output = File.createTempFile("voice_", ".m4a", File(context.cacheDir, "attachments").apply { mkdirs() })
            try {
                // State is set only after the recorder has started. A failure deletes the file and
                // leaves the capture idle without a message.
                val started = startVoiceRecorder(context, output)
                file.value = output
                recorder.value = started
                capture.recording = true
            } catch (_: Exception) {
                output.delete()
            }
        }
    }
    capture.finish = { rememberSecretVoiceFinish(capture, context, file, recorder, currentRecorded, true) }
    capture.cancel = { rememberSecretVoiceFinish(capture, context, file, recorder, currentRecorded, false) }
    DisposableEffect(owner) {
        // Leaving the screen drops a recording in progress.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_STOP) capture.cancel() }
        owner.lifecycle.addObserver(observer)
        RememberSecretVoiceDisposable(owner, observer, capture, context, file, recorder, currentRecorded)
    }
    return capture
}

/** Stops the recording; with send the file goes to onRecorded, otherwise it is deleted. */
internal fun rememberSecretVoiceFinish(
    capture: SecretVoiceCapture,
    context: Context,
    file: MutableState<File?>,
    recorder: MutableState<MediaRecorder?>,
    currentRecorded: State<(Uri) -> Unit>,
    send: Boolean,
) {
    // With no recorder running, finish and cancel do nothing, so a second call has no effect.
    val active = recorder.value ?: return
    val output = file.value
    // State is cleared before stopping, so the capture reads as idle whatever stop does.
    recorder.value = null
    file.value = null
    capture.recording = false
    // stop() throws when nothing was recorded yet.
    val stopped = runCatching { active.stop() }.isSuccess
    active.release()
    if (send && stopped && output != null) {
        // getUriForFile needs this authority to match a FileProvider declared for the app, with
        // the attachments directory among its paths.
        currentRecorded.value(FileProvider.getUriForFile(context, context.packageName + ".files", output))
    } else {
        output?.delete()
    }
}
