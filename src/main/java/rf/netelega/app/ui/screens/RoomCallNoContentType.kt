/*
 * Content-type function that ignores its item and always returns null.
 */
package rf.netelega.app.ui.screens

internal object RoomCallNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
