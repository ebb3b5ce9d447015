/*
 * Turns an item-based key function into an index-based one over a fixed list.
 */
package rf.netelega.app.ui.screens

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
