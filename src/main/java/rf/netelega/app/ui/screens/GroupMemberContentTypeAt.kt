/*
 * Turns a per-member content-type function into a lookup by index into items; the index must be in
 * range.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.MemberDto

class GroupMemberContentTypeAt(
    private val contentType: (MemberDto) -> Any?,
    private val items: List<MemberDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
