/*
 * Empties the startup-screen cache held by the view model's startupCache, suspending until clear
 * returns.
 */
package rf.netelega.app.ui.screens

suspend fun ApiViewModel.clearStartupCache() {
    startupCache.clear()
}
