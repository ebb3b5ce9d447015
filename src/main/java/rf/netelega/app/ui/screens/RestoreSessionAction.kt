/*
 * Wraps the model's restoreSession call as a no-argument action.
 */
package rf.netelega.app.ui.screens

private class RestoreSessionAction(private val model: ApiViewModel) : () -> Unit { override fun invoke() = model.restoreSession() }
