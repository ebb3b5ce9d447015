/*
 * Reports whether a key list differs from a captured earlier list, comparing elements in order.
 */
package rf.netelega.app.ui.screens

internal class KeysChanged(
    private val previousKeys: List<String>,
) : suspend (List<String>) -> Boolean {
    override suspend fun invoke(keys: List<String>): Boolean = keys != previousKeys
}
