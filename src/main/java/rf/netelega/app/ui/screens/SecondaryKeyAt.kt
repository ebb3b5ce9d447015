/*
 * Resolves the list key of the secondary line at an index.
 */
package rf.netelega.app.ui.screens

class SecondaryKeyAt(private val key: (SecondaryLine) -> Any, private val items: List<SecondaryLine>) : (Int) -> Any { override fun invoke(index: Int): Any = key(items[index]) }
