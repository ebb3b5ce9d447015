package rf.netelega.app.ui.screens

/**
 * Content-type function that ignores its item and always returns null.
 */
private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
