package rf.netelega.app.ui.screens

import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** While someone is signed in, looks for incoming calls (room calls first) every 2 s. */
internal fun ApiViewModel.startCallPolling() {
    viewModelScope.launch {
        snapshotFlow { user?.id }.collectLatest { id ->
            while (id != null) {
                calls.pollIncoming()
                delay(2_000)
            }
        }
    }
}
