/*
 * Renders a user's profile header as a lazy list item: the avatar, name, an optional authority
 * badge, bio and the three counters, plus follow, chat, report and block actions when viewing
 * someone else. Every tap is passed to ApiViewModel. The composable reads model.user, model.busy
 * and model.profileFollowed to decide what to show and which actions are enabled. The own flag
 * decides whether the badge opens achievements and whether the presence label and action rows
 * appear.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Message
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import rf.netelega.app.data.api.v1.UserDto

@Composable
internal fun LazyItemScope.ProfileContent(
    person: UserDto,
    model: ApiViewModel,
    own: Boolean,
) {
    Column(Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The avatar tap is enabled only when avatar_url is non-null and not blank, so an empty or
        // whitespace-only URL leaves the avatar inert.
        val profileAvatarAvailable = !person.avatar_url.isNullOrBlank()
        Box(
            Modifier.clickable(
                enabled = profileAvatarAvailable,
                onClickLabel = "Открыть аватарку в полном размере",
                onClick = { model.showProfileAvatar(person) },
            ),
            contentAlignment = Alignment.TopStart
        ) { Avatar(person, 86, true) }
        Spacer(Modifier.height(12.dp))
        Text(person.username, color = Ink, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // The badge appears only when authority is non-null. It is tappable only on one's own
        // profile, because onClick is null for other users.
        person.authority?.let { authority ->
            AuthorityBadge(authority, onClick = if (own) { { model.openAchievements() } } else null)
        }
        if (!own) PresenceLabel(person)
        Text(person.bio, Modifier.padding(vertical = 12.dp), color = Muted)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Each count is paired with its label, and the code below compares these label strings
            // to choose behaviour. Renaming a label therefore changes which counter is clickable
            // and whether "followers" or "following" is sent to openConnections.
            listOf(person.posts_count to "публикаций", person.followers_count to "подписчиков", person.following_count to "подписок").forEach { (n, label) ->
                // Only the follower and following counters open the connections list
                Column(
                    if (label == "публикаций") Modifier
                    else Modifier.clickable { model.openConnections(person, if (label == "подписчиков") "followers" else "following") },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(n.toString(), fontWeight = FontWeight.Bold, fontSize = 20.sp)
                    Text(label, color = Muted, fontSize = 11.sp)
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        if (!own) {
            val user = model.user
            // Even when own is false, the actions are hidden if the viewed person has the
            // signed-in user's id. When model.user is null, they are shown.
            if (user == null || person.id != user.id) {
                Row {
                    // Follow is disabled while model.busy is true, and so is block below. Chat and
                    // report stay enabled regardless of busy.
                    Button(onClick = model::toggleFollow, enabled = !model.busy) {
                        // Both the icon and the label read profileFollowed, so the button flips
                        // between follow and unfollow only when that value changes after
                        // toggleFollow.
                        Icon(if (model.profileFollowed) Icons.Default.Person else Icons.Default.PersonAdd, null)
                        Spacer(Modifier.width(6.dp)); Text(if (model.profileFollowed) "Отписаться" else "Подписаться")
                    }
                    Spacer(Modifier.width(8.dp))
                    OutlinedButton(onClick = { model.openChat(person) }) {
                        Icon(Icons.Default.Message, null); Spacer(Modifier.width(6.dp)); Text("Чат")
                    }
                }
                Row {
                    // The report is tagged with the kind "user" and this person's id.
                    TextButton(onClick = { model.openReport("user", person.id) }) {
                        Icon(Icons.Default.Flag, null); Spacer(Modifier.width(6.dp)); Text("Пожаловаться")
                    }
                    TextButton(onClick = { model.blockUser(person.id) }, enabled = !model.busy) {
                        Icon(Icons.Default.Block, null); Spacer(Modifier.width(6.dp)); Text("Заблокировать")
                    }
                }
            }
        }
    }
}
