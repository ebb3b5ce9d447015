package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import rf.netelega.app.data.api.v1.MemberDto

/**
 * Builds a member row like groupInfoMemberItem but with no leading content. The row is always
 * clickable and opens the member dialog for the tapped dto.
 */
private fun groupInfoMemberItemWithoutAvatar(items: List<MemberDto>, modal: MutableState<String>, member: MutableState<MemberDto?>): @Composable LazyItemScope.(Int) -> Unit {
        return { index: Int ->
            val dto = items[index]
            ListItem(
                headlineContent = {
                        Text(dto.username)
                    },
                modifier = Modifier
                    .clickable(
                        onClick = { member.value = dto; modal.value = "member" }
                    ),
                supportingContent = {
                        Text(when (dto.role) { "owner" -> "создатель"; "admin" -> "администратор"; else -> "" }, color = MenuGray, fontSize = 12.sp)
                    },
            )
        }
    }
