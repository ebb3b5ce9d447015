package rf.netelega.app.ui.screens

import rf.netelega.app.calls.CallController

/**
 * Each invocation calls show() on the same controller it was built with.
 */
internal class ShowCallAction(private val calls: CallController) : () -> Unit { override fun invoke() = calls.show() }
