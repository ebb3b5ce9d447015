/*
 * Search screen with a single-line outlined text field bound to a remembered query string. Below
 * it sits a three-column grid of square dark gray tiles. Typing writes the new text into query,
 * which recomposes the field.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun SearchScreen() {
    // remember keeps the text across recompositions, but it resets once the screen leaves
    // composition or the activity is recreated.
    val query = remember { mutableStateOf("") }
    // The column adds 12 dp at the top, and the text field below adds its own 12 dp on every side.
    Column(modifier = Modifier.fillMaxSize().padding(top = 12.dp)) {
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            placeholder = { Text("Поиск") },
            leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(18.dp),
        )
        // Three equal columns, with 3 dp gaps both ways and 4 dp padding around the content.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            contentPadding = PaddingValues(4.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            // This always emits 18 items, which makes six full rows of three. aspectRatio(1f)
            // makes each tile as tall as its column is wide.
            items(18) {
                Box(modifier = Modifier.aspectRatio(1f).background(Color.DarkGray))
            }
        }
    }
}
