package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.MessageDto

/**
 * Maps an index to the key of items[index]; the index must be in range.
 */
class ItemKeyAt(private val key: Function1<MessageDto, Any>, private val items: List<MessageDto>) : Function1<Int, Any> { override fun invoke(p1: Int) = key.invoke(items[p1])
}
