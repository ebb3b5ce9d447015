package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.MessageDto

/**
 * Maps an index to the content type of items[index]; the index must be in range.
 */
class ItemContentTypeAt(private val contentType: Function1<MessageDto, Any?>, private val items: List<MessageDto>) : Function1<Int, Any?> { override fun invoke(p1: Int) = contentType.invoke(items[p1]) }
