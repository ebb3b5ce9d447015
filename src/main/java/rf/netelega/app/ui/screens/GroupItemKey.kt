/*
 * Turns an item-based key function into an index-based one over items.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.GroupDto

class GroupItemKey(
    private val key: (Any?) -> Any,
    private val items: List<GroupDto>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
