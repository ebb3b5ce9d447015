/*
 * Draws the play button of a voice message as a spinner, a retry, a pause or a play icon, chosen
 * from the loading, failure and playback states.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun VoicePlayerContent(waiting: Boolean, failed: MutableState<Boolean>, playing: MutableState<Boolean>) {
    // While waiting, only the spinner is shown, and the rest of the function is skipped.
    if (waiting) { CircularProgressIndicator(Modifier.size(24.dp), color = VoiceBlue, strokeWidth = 2.dp); return }
    // Failure takes priority over playback, so a failed message always shows retry.
    val icon = if (failed.value) Icons.Filled.Refresh else if (playing.value) Icons.Filled.Pause else Icons.Filled.PlayArrow
    // The description follows the same order as the icon and reads retry, pause or play voice
    // message.
    val description = if (failed.value) "Повторить" else if (playing.value) "Пауза" else "Воспроизвести голосовое"
    Icon(icon, description, Modifier.size(32.dp), tint = VoiceBlue)
}
