package rf.netelega.app.ui.screens

/** Сброс кэша стартового экрана при восстановлении сессии. */
suspend fun ApiViewModel.clearStartupCacheOnRestore() {
    // Delegates to clearStartupCache, so both paths clear the same cache.
    clearStartupCache()
}
