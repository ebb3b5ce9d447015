/*
 * Key function that ignores the item and always returns null.
 */
package rf.netelega.app.ui.screens

internal object CommunitiesItemsNullKey : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
