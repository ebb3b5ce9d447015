package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.MemberDto

/**
 * Maps an index to the content type of items[index]; the index must be in range.
 */
class ItemContentTypeAtSecond(private val contentType: Function1<MemberDto, Any?>, private val items: List<MemberDto>) : Function1<Int, Any?> { override fun invoke(p1: Int) = contentType.invoke(items[p1]) }
