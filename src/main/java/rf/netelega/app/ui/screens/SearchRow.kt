/*
 * Draws a search field with a button that starts a lookup over shared items. Typed text goes into
 * the caller's query state. Pressing the button switches the caller's section state to "all" and
 * then asks the view model to load that section filtered by the current query.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class SearchRow(
    private val section: MutableState<String>,
    private val model: ApiViewModel,
    private val query: MutableState<String>
) {

    @Composable
    fun LazyItemScope.Content() {
        Row(
            Modifier
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = query.value,
                // Query length is capped at 200 characters
                onValueChange = { query.value = it.take(200) },
                modifier = Modifier.weight(1f),
                label = { Text("Поиск среди отправленных и полученных") }
            )
            // The button is disabled while model.busy is true, so no second load can be started
            // from here until it turns false.
            IconButton(
                enabled = !model.busy,
                onClick = {
                    section.value = "all"
                    model.loadShared(
                        "all",
                        query.value
                    )
                }
            ) {
                Icon(
                    Icons.Outlined.Search,
                    contentDescription = "Найти"
                )
            }
        }
    }
}
