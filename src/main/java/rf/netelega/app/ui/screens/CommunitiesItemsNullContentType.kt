/*
 * Content-type function that ignores its argument and always returns null.
 */
package rf.netelega.app.ui.screens

internal object CommunitiesItemsNullContentType : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
