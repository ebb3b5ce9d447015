/*
 * Orders MessageDto values by ascending id using compareValues, for sorting message lists.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.MessageDto

private class JumpToReplyIdComparator : Comparator<MessageDto> { override fun compare(a: MessageDto, b: MessageDto) = compareValues(a.id, b.id) }
