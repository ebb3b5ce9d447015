/*
 * Adapts an item-based content-type function to list indices; an index outside items throws.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.GroupDto

class GroupItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<GroupDto>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
