package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.MemberDto

/**
 * Maps an index to the key of items[index]; the index must be in range.
 */
class ItemKeyAtSecond(private val key: Function1<MemberDto, Any>, private val items: List<MemberDto>) : Function1<Int, Any> { override fun invoke(p1: Int) = key.invoke(items[p1])
}
