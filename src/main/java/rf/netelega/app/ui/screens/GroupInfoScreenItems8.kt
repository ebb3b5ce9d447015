package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import rf.netelega.app.data.api.v1.MemberDto

/**
 * Builds a member row like groupInfoMemberItem4 but with no leading content, using the 18 helpers.
 * The row is always clickable and passes dto plus both states to memberClick18.
 */
private fun groupInfoMemberItem8(items: List<MemberDto>, modal: MutableState<MemberDto?>, member: MutableState<MemberDto?>): @Composable LazyItemScope.(Int) -> Unit {
        return { index: Int ->
            val dto = items[index]
            ListItem(
                headlineContent = {
                        memberHeadline18(dto)
                    },
                modifier = Modifier
                    .clickable(
                        onClick = { memberClick18(dto, member, modal) }
                    ),
                supportingContent = {
                        memberSupporting18(dto)
                    },
            )
        }
    }
