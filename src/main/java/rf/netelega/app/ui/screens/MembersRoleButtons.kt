/*
 * Draws two tab-like buttons that flip a shared boolean between the all-members view (false) and
 * the admins view (true). Each label shows a count taken from the view model's members list. The
 * selected button is drawn in MenuBlue and the other in MenuGray. A 10dp spacer sits above the
 * row.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class MembersRoleButtons(
    private val adminsState: MutableState<Boolean>,
    private val model: ApiViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth().background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Tapping this writes false to the shared state. The label color reads that same
            // state, so the highlight moves on the next recomposition.
            TextButton(onClick = { adminsState.value = false }) {
                // Only members whose state is "active" are counted, so this number can be smaller
                // than the full members list. It is recomputed on every recomposition.
                val count = model.members.count { it.state == "active" }
                Text("Все участники $count", color = if (!adminsState.value) MenuBlue else MenuGray)
            }
            TextButton(onClick = { adminsState.value = true }) {
                // Owners are counted along with admins. State is not checked here, so an inactive
                // owner or admin still adds to this count.
                val count = model.members.count { it.role in listOf("owner", "admin") }
                Text("Администраторы $count", color = if (adminsState.value) MenuBlue else MenuGray)
            }
        }
    }
}
