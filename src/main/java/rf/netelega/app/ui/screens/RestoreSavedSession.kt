package rf.netelega.app.ui.screens

/**
 * Восстанавливает сохранённую сессию.
 */
suspend fun ApiViewModel.restoreSavedSession(): Boolean = session.restore()
