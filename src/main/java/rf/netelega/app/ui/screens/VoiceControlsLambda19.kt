package rf.netelega.app.ui.screens

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

// Disposable effect body of the voice composer.
class VoiceControlsLambda19(
    private val owner: LifecycleOwner,
    private val recording: MutableState<*>,
    private val recorder: MutableState<*>,
    private val file: MutableState<*>,
    private val error: MutableState<*>,
    private val model: ApiViewModel,
    private val levels: MutableState<*>,
) : (DisposableEffectScope) -> Any? {
    /**
     * Captured states and model are fixed when the effect is created. The effect scope arrives per
     * run and is passed last.
     */
    override fun invoke(p1: DisposableEffectScope): Any? =
        voiceComposerLifecycleEffect(owner, recording, recorder, file, error, model, levels, p1)

}
