/*
 * Retries a failed action in the background while the same action version and screen still hold.
 * The first try comes after 5 seconds, and each transient failure doubles the wait up to a
 * 30-second cap (5, 10, 20, 30, 30). A success clears the error. A lasting failure stops retrying
 * with a message, and an expired session also signs the user out and returns home.
 */
package rf.netelega.app.ui.screens

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import rf.netelega.app.data.api.v1.SessionExpired
import rf.netelega.app.data.api.v1.temporaryConnectionFailure
import rf.netelega.app.notifications.PushBinding

import android.app.Application
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

private suspend fun ApiViewModel.recoveryLoop(
    scope: CoroutineScope,
    version: Long,
    origin: String,
    action: suspend () -> Unit,
) {
    var nextDelay = 5_000L
    while (scope.isActive && version == actionVersion && screen == origin) {
        delay(nextDelay)
        // Skips this try while the app is in the background or busy, keeping the same delay for
        // the next check.
        if (!foreground || busy) continue
        try {
            action()
            error = null
            return
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the loop ends instead of treating it as a failure.
            throw e
        } catch (e: Exception) {
            if (!temporaryConnectionFailure(e)) {
                if (e is SessionExpired) {
                    startupCache.clear()
                    restoringSession = false
                    calls.cancel()
                    PushBinding.clear(getApplication<Application>())
                    clearCommunityAccountState()
                    user = null
                    posts = emptyList(); messages = emptyList(); screen = "home"
                    error = "Сессия завершена. Войдите снова."
                } else {
                    error = "Не удалось загрузить данные. Попробуйте обновить экран позже."
                }
                return
            }
            // Back off between attempts, capped at 30 seconds
            nextDelay = (nextDelay * 2).coerceAtMost(30_000L)
        }
    }
}

internal fun ApiViewModel.scheduleRecovery(version: Long, origin: String, action: suspend () -> Unit) {
    viewModelScope.launch { recoveryLoop(this, version, origin, action) }
}
