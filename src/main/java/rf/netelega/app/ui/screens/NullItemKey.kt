/*
 * A key function that returns null for every item, whatever it is.
 */
package rf.netelega.app.ui.screens

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
