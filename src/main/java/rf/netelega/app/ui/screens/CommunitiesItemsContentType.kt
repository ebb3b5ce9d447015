/*
 * Turns a per-item contentType lambda into a lookup by index into items.
 */
package rf.netelega.app.ui.screens

internal class CommunitiesItemsContentType<T>(
  private val contentType: (T) -> Any?,
  private val items: List<T>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
