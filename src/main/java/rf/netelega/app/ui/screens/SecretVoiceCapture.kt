package rf.netelega.app.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds the observable recording flag and the start, finish and cancel
 * callbacks used by the secret voice capture controls.
 */
class SecretVoiceCapture {
    var recording: Boolean by mutableStateOf(false)
    /**
     * Callbacks default to no-ops, so invoking one before assignment does nothing.
     */
    var start: () -> Unit = {}
    var finish: () -> Unit = {}
    var cancel: () -> Unit = {}
}
