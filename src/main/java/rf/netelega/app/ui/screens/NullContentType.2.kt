package rf.netelega.app.ui.screens

/**
 * Returns null for every item, so all items share one content type.
 */
object NullContentType : Function1<Any?, Any?> { override fun invoke(p1: Any?): Any? = null }
