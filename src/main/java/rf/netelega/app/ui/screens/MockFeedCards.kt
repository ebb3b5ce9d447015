/*
 * Two stateless composables for a mock home feed built from Story and Post models: a horizontal
 * row of story pictures with author names, and a post card. Coil's AsyncImage loads every picture
 * from the model's imageUrl. Spacing comes from padding and spacedBy rather than from any shared
 * state.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import rf.netelega.app.data.model.Post
import rf.netelega.app.data.model.Story

/** The mock home's stories: a round picture and the author's name each. */
@Composable
fun StoriesRow(stories: List<Story>) {
    LazyRow(contentPadding = PaddingValues(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Story ids serve as LazyRow keys and must be unique within the list.
        items(stories, key = { it.id }) { story ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Crop fills the 64 dp circle, cutting off whatever does not fit the square.
                AsyncImage(story.imageUrl, story.author.username, Modifier.size(64.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                Text(story.author.username, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/** The mock home's post: author, photo, text and counters. */
@Composable
fun PostCard(post: Post) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(post.author.displayName, Modifier.padding(horizontal = 12.dp), fontWeight = FontWeight.Bold)
        // The post text doubles as the image's content description; FillWidth scales the picture
        // to the card width while keeping its aspect ratio.
        AsyncImage(post.imageUrl, post.text, Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
        Text(post.text, Modifier.padding(horizontal = 12.dp))
        // For likes 12 and commentsCount 3, the line reads "Нравится: 12 · Комментарии: 3 · "
        // followed by timeLabel as given.
        Text(
            "Нравится: ${post.likes} · Комментарии: ${post.commentsCount} · ${post.timeLabel}",
            Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.labelSmall,
        )
    }
    // The divider sits outside the Column, so it goes into the caller's layout right after the
    // card.
    HorizontalDivider()
}
