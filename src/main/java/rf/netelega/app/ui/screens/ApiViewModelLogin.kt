/*
 * Signs in and clears the startup cache, then resets navigation and the feed, reloads home and
 * registers for push.
 */
package rf.netelega.app.ui.screens

/** Логин и сброс кэша запуска. */
internal suspend fun ApiViewModel.loginAndResetCache(
    username: String,
    password: String,
) {
    session.login(username, password)
    startupCache.clear()
}

fun ApiViewModel.login(username: String, password: String) = run {
    loginAndResetCache(username, password)
    backStack.clear()
    screen = "home"
    posts = emptyList()
    loadHome()
    registerPush()
    // This flag is cleared only after loading and push registration have finished.
    restoringSession = false
}
