/*
 * Orders messages by ascending id, comparing the two ids with compareValues.
 */
package rf.netelega.app.ui.screens

import java.util.Comparator
import rf.netelega.app.data.api.v1.MessageDto

class PageMessagesIdComparator : Comparator<MessageDto> { override fun compare(first: MessageDto, second: MessageDto) = compareValues(first.id, second.id) }
