/*
 * Reports whether a saved login exists by delegating the check to the view model's session.
 */
package rf.netelega.app.ui.screens

suspend fun ApiViewModel.hasSavedLogin(): Boolean = session.hasSavedLogin()
