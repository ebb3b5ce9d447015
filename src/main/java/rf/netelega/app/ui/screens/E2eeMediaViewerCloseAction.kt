/*
 * Invokes whichever close callback closeState holds when this runs.
 */
package rf.netelega.app.ui.screens

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runE2eeMediaViewerClose(closeState: State<() -> Unit>) {
    closeState.value()
}
