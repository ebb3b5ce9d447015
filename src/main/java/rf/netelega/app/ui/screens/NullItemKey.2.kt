package rf.netelega.app.ui.screens

/**
 * Returns null for every argument, so no item gets its own key.
 */
object NullItemKey : Function1<Any?, Any?> { override fun invoke(p1: Any?): Any? = null }
