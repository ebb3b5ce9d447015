/*
 * A content-type function that gives null for every item passed in.
 */
package rf.netelega.app.ui.screens

object DialogInfoScreenNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
