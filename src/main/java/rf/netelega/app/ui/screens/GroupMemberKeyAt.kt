/*
 * Turns a per-member key function into a lookup by index into items.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.MemberDto

class GroupMemberKeyAt(
    private val key: (MemberDto) -> Any,
    private val items: List<MemberDto>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
