package rf.netelega.app.ui.screens

// Default per-item value for the list: none.
object ActivityDefaultContentType : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }
