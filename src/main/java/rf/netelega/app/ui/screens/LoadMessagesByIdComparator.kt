/*
 * Compares MessageDto by id with compareValues; equal ids give 0, so a stable sort keeps them in
 * input order.
 */
package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.MessageDto

/**
 * Orders messages by ascending id.
 */
internal class LoadMessagesByIdComparator : Comparator<MessageDto> {
    override fun compare(
        a: MessageDto,
        b: MessageDto
    ) = compareValues(a.id, b.id)

}
