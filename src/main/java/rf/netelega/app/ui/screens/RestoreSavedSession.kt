package rf.netelega.app.ui.screens

/**
 * Восстанавливает сохранённую сессию.
 */
suspend fun ApiViewModel.restoreSavedSession(): Boolean = session.restore()

/** Signs in with the saved token, showing the startup snapshot meanwhile; retried while offline. */
fun ApiViewModel.restoreSession() {
    restoringSession = true
    run(recover = true) {
        if (hasSavedLogin()) {
            if (user == null) readStartupCache()?.let { user = it.user; posts = it.posts }
            if (restoreSavedSession()) {
                loadHome()
            } else {
                clearStartupCacheOnRestore()
                user = null
                posts = emptyList()
            }
        }
        restoringSession = false
    }
}
