/*
 * Always returns null as the key, whatever item it gets.
 */
package rf.netelega.app.ui.screens

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
