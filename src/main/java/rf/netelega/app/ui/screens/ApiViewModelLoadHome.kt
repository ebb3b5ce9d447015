/*
 * Loading the home screen does nothing beyond calling loadFirst.
 */
package rf.netelega.app.ui.screens

internal suspend fun ApiViewModel.loadHome() {
    loadFirst()
}
