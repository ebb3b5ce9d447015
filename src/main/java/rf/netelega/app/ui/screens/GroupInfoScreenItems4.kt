package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import rf.netelega.app.data.api.v1.MemberDto

/**
 * Builds the item content for one member row with headline, supporting and leading content. The
 * row is always clickable. It hands the tapped dto and both state holders to memberClick13.
 */
private fun groupInfoMemberItem4(items: List<MemberDto>, modal: MutableState<MemberDto?>, member: MutableState<MemberDto?>): @Composable LazyItemScope.(Int) -> Unit {
        return { index: Int ->
            val dto = items[index]
            ListItem(
                headlineContent = {
                        memberHeadline13(dto)
                    },
                modifier = Modifier
                    .clickable(
                        onClick = { memberClick13(dto, member, modal) }
                    ),
                supportingContent = {
                        memberSupporting13(dto)
                    },
                leadingContent = {
                        memberLeading13(dto)
                    },
            )
        }
    }
