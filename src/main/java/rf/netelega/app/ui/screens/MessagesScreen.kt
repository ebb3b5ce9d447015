/*
 * Shows a full-screen list of message threads. A header row holds a back button and a title, and
 * below it a lazily built list shows one row per entry in MockData.threads, with the thread id and
 * last message. The screen keeps no state of its own.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import rf.netelega.app.data.mock.MockData

@Composable
fun MessagesScreen(onBack: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The button only passes taps to onBack, so the caller decides what going back does.
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Назад") }
            Text("Сообщения", style = MaterialTheme.typography.headlineSmall)
        }
        LazyColumn {
            // Rows are built by index up to the current size of MockData.threads, and each row
            // reads the thread at that index. An empty list leaves only the header.
            items(MockData.threads.size) { idx ->
                val t = MockData.threads[idx]
                ListItem(
                    headlineContent = { Text("Тред: ${t.id}") },
                    supportingContent = { Text(t.lastMessage) })
                Divider()
            }
        }
    }
}
