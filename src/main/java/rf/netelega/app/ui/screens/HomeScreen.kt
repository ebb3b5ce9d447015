/*
 * Lays out the home screen as one scrolling column: a header wired to the two navigation
 * callbacks, a row of stories, one card per post from MockData, and a closing end-of-feed note.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import rf.netelega.app.data.mock.MockData
import rf.netelega.app.ui.components.BrandHeader

@Composable
fun HomeScreen(
    onMessages: () -> Unit,
    onNotifications: () -> Unit,
) {
    LazyColumn(Modifier.fillMaxSize()) {
        item { BrandHeader(onMessages = onMessages, onNotifications = onNotifications) }
        item { StoriesRow(MockData.stories) }
        // Items are indexed by position, giving one card per entry in MockData.posts, and none if
        // that list is empty.
        items(MockData.posts.size) { PostCard(MockData.posts[it]) }
        item {
            Text(
                "You've reached the end of today's broadcast feed.",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(24.dp).fillMaxWidth(),
            )
        }
    }
}
