/*
 * Renders one activity entry of a lazy list, chosen by index, as a padded, rounded, clickable list
 * item with a notification icon, a headline and supporting text. The list and model stay fixed for
 * the instance, so the index must lie within items or the lookup throws.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import rf.netelega.app.data.api.v1.ActivityDto

class ActivityListItem(private val items: List<ActivityDto>, private val model: ApiViewModel) {
    @Composable fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Keyed on both model and item, so the click action is rebuilt only when either changes
        // and stays the same object across other recompositions.
        val onClick = remember(model, item) { ActivityOpenAction(model, item) }
        ListItem(
            headlineContent = { ActivityHeadline(item) },
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .clip(RoundedCornerShape(20.dp))
                .clickable(onClick = onClick),
            supportingContent = { ActivitySupporting(item) },
            leadingContent = { Icon(Icons.Default.Notifications, contentDescription = null) },
        )
    }
}
