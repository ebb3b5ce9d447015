package rf.netelega.app.ui.screens

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

// Disposable effect body bound to the recording lifecycle.
class VoiceControlsLambda4(
    private val filePath: String,
    private val owner: LifecycleOwner,
    private val recording: MutableState<*>,
    private val recorder: MutableState<*>,
    private val file: MutableState<*>,
    private val error: MutableState<*>,
    private val context: Context,
    private val enabled: Boolean,
    private val seconds: MutableIntState,
    private val levels: MutableState<*>,
    private val tick: MutableIntState,
) : (DisposableEffectScope) -> Any? {
    /**
     * Path, enabled flag and states are fixed when the effect is created. The scope arrives per
     * run and is forwarded last.
     */
    override fun invoke(p1: DisposableEffectScope): Any? =
        voiceRecordingLifecycleEffect(
            filePath, owner, recording, recorder, file, error, context, enabled, seconds, levels, tick, p1
        )
}
