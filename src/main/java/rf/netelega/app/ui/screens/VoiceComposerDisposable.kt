package rf.netelega.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class VoiceComposerDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val recording: MutableState<Boolean>,
    private val recorder: MutableState<*>,
    private val file: MutableState<*>,
    private val error: MutableState<*>,
    private val model: ApiViewModel,
    private val levels: MutableState<*>,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        // The observer is removed first. A recording still in progress is cancelled when the
        // effect leaves composition.
        if (recording.value) voiceComposerCancel(recording, recorder, file, error, model, levels)
    }

}
