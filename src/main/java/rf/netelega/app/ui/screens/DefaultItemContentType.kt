/*
 * Always returns null as the content type, whatever item it gets.
 */
package rf.netelega.app.ui.screens

object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
