/*
 * Resolves the content type of the secondary line at a given index.
 */
package rf.netelega.app.ui.screens

class SecondaryContentTypeAt(private val contentType: (SecondaryLine) -> Any?, private val items: List<SecondaryLine>) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
