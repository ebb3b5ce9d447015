/*
 * Packages the voice composer's effect body as a lambda that a disposable effect can run, bound to
 * the lifecycle owner and the recording, file, error, model and level states.
 */
package rf.netelega.app.ui.screens

import android.media.MediaRecorder
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import java.io.File

// Disposable effect body of the voice composer.
class VoiceComposerEffect(
    private val owner: LifecycleOwner,
    private val recording: MutableState<Boolean>,
    private val recorder: MutableState<MediaRecorder?>,
    private val file: MutableState<File?>,
    private val error: MutableState<String?>,
    private val model: ApiViewModel,
    private val levels: MutableState<List<Float>>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * All stored fields are forwarded, together with the effect scope, to
     * voiceComposerLifecycleEffect, and the result it returns is handed back to Compose as this
     * effect's cleanup.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        voiceComposerLifecycleEffect(owner, recording, recorder, file, error, model, levels, scope)

}
