/*
 * Turns a per-element key function into a key lookup by list index.
 */
package rf.netelega.app.ui.screens

private fun <T : Any> groupInfoItemKey(items: List<T>, key: (T) -> Any): (Int) -> Any {
        return { it -> key(items[it]) }
    }
