package rf.netelega.app.ui.screens

import android.app.Application

import java.io.File

/** Выход и чистка кэша вложений. */
internal suspend fun ApiViewModel.logoutAndClearAttachments() {
    session.logout()
    // listFiles is null when the directory is absent; non-empty subdirectories are not removed.
    File(getApplication<Application>().cacheDir, "attachments").listFiles()
        ?.forEach { it.delete() }
}
