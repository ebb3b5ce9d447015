package rf.netelega.app.ui.screens

import android.app.Application
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import rf.netelega.app.ApiErrors
import rf.netelega.app.data.api.v1.SessionExpired
import rf.netelega.app.data.api.v1.temporaryConnectionFailure
import rf.netelega.app.notifications.PushBinding

/**
 * Runs a user action. On success it saves startup state. On failure it turns the exception into a
 * message or, when recover is set, schedules background retries.
 */
private suspend fun ApiViewModel.runAction(
    action: suspend () -> Unit,
    recover: Boolean,
    version: Long,
) {
    try {
        action()
        saveStartup()
    } catch (e: CancellationException) {
        // Coroutine cancellation is rethrown so it never shows up as an error message.
        throw e
    } catch (e: Exception) {
        // An expired session wipes cached account data and returns to home before the message is
        // chosen.
        if (e is SessionExpired) {
            startupCache.clear()
            restoringSession = false
            calls.hangup()
            PushBinding.clear(getApplication<Application>())
            clearCommunityAccountState()
            user = null
            posts = emptyList(); messages = emptyList(); screen = "home"
        }
        // Transient network failures show no error and retry the same action while this version
        // and screen stay current.
        if (recover && temporaryConnectionFailure(e)) {
            error = null
            scheduleRecovery(version, screen, action)
        } else {
            error = ApiErrors.message(e)
        }
    } finally {
        // Runs on success, failure and cancellation, so upload progress is always reset; busy is
        // reset only when this is the newest action, which a newer one would have superseded.
        uploadVersion += 1
        uploadPercent = null
        if (version == actionVersion) busy = false
        drainNotification()
    }
}

/** Starts a user action: the model is busy until it ends, and a newer action supersedes it. */
internal fun ApiViewModel.run(recover: Boolean = false, action: suspend () -> Unit) {
    val version = ++actionVersion
    busy = true
    error = null
    viewModelScope.launch { runAction(action, recover, version) }
}
