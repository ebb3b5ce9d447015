/*
 * Maps a list index to the key function's result for that item.
 */
package rf.netelega.app.ui.screens

class CommunityCommentKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? =
        key(items[index])

}
