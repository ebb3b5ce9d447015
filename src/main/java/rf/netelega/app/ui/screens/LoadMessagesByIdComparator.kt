package rf.netelega.app.ui.screens

import rf.netelega.app.data.api.v1.MessageDto

/**
 * Both arguments are cast to MessageDto, so any other T throws ClassCastException; order is
 * ascending id.
 */
internal class LoadMessagesByIdComparator<T> : Comparator<T> {
    override fun compare(
        a: T,
        b: T
    ) = compareValues((a as MessageDto).id, (b as MessageDto).id)

}
