package rf.netelega.app.ui.screens

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import rf.netelega.app.data.api.v1.MessageDto

class DialogInfoScreenListItem(
    private val items: List<Any?>,
    private val model: ApiViewModel,
    private val context: Context
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        // Throws ClassCastException if the item at this index is not a MessageDto.
        val dto = items[index] as MessageDto
        // Only rows with a file are clickable, and none while the model is busy. The handler is
        // remembered per model, message and context.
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
}
