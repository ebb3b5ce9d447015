/*
 * Adapts a per-item key function to an index lookup over items.
 */
package rf.netelega.app.ui.screens

private class LazyItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])

}
