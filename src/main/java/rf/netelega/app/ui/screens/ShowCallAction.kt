package rf.netelega.app.ui.screens

import rf.netelega.app.calls.CallController

/**
 * Each invocation calls show() on the same receiver it was built with.
 */
internal class ShowCallAction(private val receiver: CallController) : () -> Unit { override fun invoke() = receiver.show() }
