package rf.netelega.app.ui.screens

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext

// Publishes the file while the collector is active and clears it once cancelled
internal suspend fun e2eeCircleMessageWatch(file: File, fileState: MutableState<File?>): Nothing {
    try {
        withContext(Dispatchers.Main.immediate) {
            fileState.value = file
        }
        // Suspends until cancelled, so the function never returns normally.
        awaitCancellation()
    } finally {
        // NonCancellable lets the reset reach Main after cancellation; without it withContext
        // would throw and the state would stay set.
        withContext(NonCancellable + Dispatchers.Main.immediate) {
            fileState.value = null
        }
    }
}
