/*
 * Maps a list index to the content type its item reports, for lazy lists.
 */
package rf.netelega.app.ui.screens

class CommunityCommentContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? =
        contentType(items[index])

}
