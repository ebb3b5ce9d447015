/*
 * Turns a per-item key function into a lookup by list index.
 */
package rf.netelega.app.ui.screens

class DialogInfoScreenItemsKey(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
