/*
 * Maps the modal key to the dialog's title text. For member, it shows the selected member's
 * username, or a generic label when none is set.
 */
package rf.netelega.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import rf.netelega.app.data.api.v1.MemberDto

@Composable
private fun GroupInfoModalTitle(
    modal: MutableState<String>,
    member: MutableState<MemberDto?>,
) {
    val title = when (modal.value) {
        "leave" -> "Выйти из группы?"
        "edit" -> "Название и аватарка"
        "invite" -> "Пригласить участника"
        "link" -> "Ссылка на чат"
        "revoke" -> "Отозвать приглашение?"
        "mute" -> "Не беспокоить"
        "notifications" -> "Оповещения об упоминаниях"
        "remove" -> "Удалить участника?"
        "member" -> member.value?.username ?: "Участник"
        else -> "Добавить стикер"
    }
    Text(title)
}
