/*
 * Provides cleanup for the voice composer's disposable effect by detaching its lifecycle observer
 * and discarding any recording still in progress.
 */
package rf.netelega.app.ui.screens

import android.media.MediaRecorder
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File

/**
 * Holds the same observer and states that were set up by the effect, so that dispose can undo
 * them.
 */
class VoiceComposerDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val recording: MutableState<Boolean>,
    private val recorder: MutableState<MediaRecorder?>,
    private val file: MutableState<File?>,
    private val error: MutableState<String?>,
    private val model: ApiViewModel,
    private val levels: MutableState<List<Float>>,
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first, so no lifecycle event reaches it during or after the
        // cancel.
        owner.lifecycle.removeObserver(observer)
        // Nothing is cancelled when no recording is active.
        if (recording.value) voiceComposerCancel(recording, recorder, file, error, model, levels)
    }

}
