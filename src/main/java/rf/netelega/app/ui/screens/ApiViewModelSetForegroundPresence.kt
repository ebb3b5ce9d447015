package rf.netelega.app.ui.screens

import androidx.lifecycle.viewModelScope
import com.google.gson.JsonElement
import kotlinx.coroutines.launch

/** Reports to the server whether the app is currently active. */
suspend fun ApiViewModel.setForegroundPresence(active: Boolean): JsonElement =
    put("presence", mapOf("active" to active.toString(), "calls_version" to "2"))

/** Called by the activity as it comes to the foreground or leaves it. */
fun ApiViewModel.setForeground(active: Boolean) {
    foreground = active
    if (user == null) return
    viewModelScope.launch { runCatching { setForegroundPresence(active) } }
}
