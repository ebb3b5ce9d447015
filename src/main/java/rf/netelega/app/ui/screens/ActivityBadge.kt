/*
 * Counts activity entries whose is_read equals 0 and shows that number in a badge, drawing nothing
 * when the count is zero.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ActivityBadge(private val model: ApiViewModel) {
    @Composable fun BoxScope.invoke() {
        val unread = model.activity.count { it.is_read == 0 }
        if (unread > 0) Badge { Text(unread.toString()) }
    }
}
