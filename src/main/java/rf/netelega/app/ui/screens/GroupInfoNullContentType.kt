package rf.netelega.app.ui.screens

/**
 * A content-type function that ignores its argument and always returns null.
 */
private val groupInfoNullContentType: (Any) -> Nothing? = { it -> null }
