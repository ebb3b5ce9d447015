/*
 * Returns key(items[index]), resolving a position in items to its item's key.
 */
package rf.netelega.app.ui.screens

internal class CommunitiesItemsKeyLookup<T>(
  private val key: (T) -> Any,
  private val items: List<T>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
