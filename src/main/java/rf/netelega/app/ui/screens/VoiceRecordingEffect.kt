/*
 * Packages the recording lifecycle effect as a lambda for a disposable effect, holding the output
 * path, the lifecycle owner, the context, the enabled flag and the states for recorder, file,
 * error, elapsed seconds, levels and tick.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import android.media.MediaRecorder
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import java.io.File

// Disposable effect body bound to the recording lifecycle.
class VoiceRecordingEffect(
    private val filePath: String,
    private val owner: LifecycleOwner,
    private val recording: MutableState<Boolean>,
    private val recorder: MutableState<MediaRecorder?>,
    private val file: MutableState<File?>,
    private val error: MutableState<String?>,
    private val context: Context,
    private val enabled: Boolean,
    private val seconds: MutableIntState,
    private val levels: MutableState<List<Float>>,
    private val tick: MutableIntState,
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * Every stored field and the scope are forwarded unchanged to voiceRecordingLifecycleEffect,
     * which returns the cleanup result.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        voiceRecordingLifecycleEffect(
            filePath, owner, recording, recorder, file, error, context, enabled, seconds, levels, tick, scope
        )
}
