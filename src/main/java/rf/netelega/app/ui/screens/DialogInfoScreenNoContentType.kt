package rf.netelega.app.ui.screens

/**
 * Gives every item the same null content type.
 */
object DialogInfoScreenNoContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?) = null
}
