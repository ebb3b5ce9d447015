/*
 * Turns a per-element content-type function into a lookup by list index.
 */
package rf.netelega.app.ui.screens

private fun <T : Any> groupInfoItemContentType(items: List<T>, contentType: (T) -> Any?): (Int) -> Any? {
        return { it -> contentType(items[it]) }
    }
