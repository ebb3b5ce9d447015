/*
 * Shows one shared message as a list item whose headline, supporting text and leading slot come
 * from the DialogInfoScreen helpers, and which opens its file on tap.
 */
package rf.netelega.app.ui.screens

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import rf.netelega.app.data.api.v1.MessageDto

@Composable
fun DialogSharedMessage(
    dto: MessageDto,
    model: ApiViewModel,
    context: Context
) {
    ListItem(
        headlineContent = { DialogInfoScreenHeadline(dto) },
        modifier = Modifier.clickable(
            enabled = dto.has_file && !model.busy,
            onClickLabel = null,
            role = null,
            onClick = remember(model, dto, context) { DialogInfoScreenFileClick(model, dto, context) },
        ),
        supportingContent = { DialogInfoScreenSupporting(dto) },
        leadingContent = { DialogInfoScreenLeading(dto) }
    )
}
