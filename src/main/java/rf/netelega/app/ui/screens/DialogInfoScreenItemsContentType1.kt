package rf.netelega.app.ui.screens

/**
 * Maps a lazy-list index to that item's content type; index must be within items.
 */
class DialogInfoScreenItemsContentType1(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int) = contentType(items[p1])
}
