/*
 * Builds the per-index content for a lazy list of group members: the username, a role line and a
 * round 40 dp avatar loaded from avatar_url. Only "owner" and "admin" get a role label; any other
 * role leaves the supporting line empty. A tap writes into two states owned by the caller.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import rf.netelega.app.data.api.v1.MemberDto

/**
 * Builds the item content for one member row with headline, supporting and leading content. The
 * row is always clickable and opens the member dialog for the tapped dto.
 */
private fun groupInfoMemberItem(items: List<MemberDto>, modal: MutableState<String>, member: MutableState<MemberDto?>): @Composable LazyItemScope.(Int) -> Unit {
        // The lambda reads the items list captured when it was built, so a changed member list
        // needs a new lambda.
        return { index: Int ->
            val dto = items[index]
            // The tapped dto is stored in member before modal changes, so anything reacting to
            // modal "member" already sees that dto.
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
                leadingContent = {
                        AsyncImage(dto.avatar_url, dto.username, Modifier.size(40.dp).clip(CircleShape))
                    },
            )
        }
    }
