package rf.netelega.app.ui.screens

class DialogInfoScreenItemsContentType2(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a lazy-list index to that item's content type; index must be within items.
     */
    override fun invoke(p1: Int) = contentType(items[p1])
}
