/*
 * Maps an index in items to that item's key through key.
 */
package rf.netelega.app.ui.screens

internal class CommunitiesItemsKey<T>(private val key: (T) -> Any, private val items: List<T>) :
  (Int) -> Any {
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
