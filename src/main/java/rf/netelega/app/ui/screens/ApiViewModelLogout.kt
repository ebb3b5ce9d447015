/*
 * Signs out and wipes local state: attachment files, the startup cache, any call, the push
 * binding, community account data and per-user screen state.
 */
package rf.netelega.app.ui.screens

import android.app.Application

import java.io.File

import rf.netelega.app.notifications.PushBinding

/** Выход и чистка кэша вложений. */
internal suspend fun ApiViewModel.logoutAndClearAttachments() {
    session.logout()
    // listFiles yields null if the folder is absent, and no deletion is attempted then.
    File(getApplication<Application>().cacheDir, "attachments").listFiles()
        ?.forEach { it.delete() }
}

fun ApiViewModel.logout() = run {
    logoutAndClearAttachments()
    startupCache.clear()
    calls.hangup()
    PushBinding.clear(application)
    clearCommunityAccountState()
    user = null
    posts = emptyList(); messages = emptyList(); screen = "home"
    activity = emptyList(); draft = ""; typedAt = 0L; replyingTo = null
    backStack.clear()
}
