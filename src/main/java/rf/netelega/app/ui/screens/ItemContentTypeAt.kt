/*
 * Turns an item-based content-type function into an index-based one over a fixed list.
 */
package rf.netelega.app.ui.screens

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
