/*
 * Renders a full-width row in which each photo gets weight 1 and a 1:1 aspect ratio, so two files
 * each take half the width minus the 2 dp gap. Taps on a photo are disabled while model.busy is
 * true.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import rf.netelega.app.data.api.v1.MessageDto

// Item content for a row of photos; a single photo is padded with an empty cell.
@Composable
fun DialogMediaRow(files: List<MessageDto>, model: ApiViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top
    ) {
        for (dto in files) {
            ChatPhoto(
                model,
                dto,
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .clickable(
                        enabled = !model.busy,
                        onClickLabel = null,
                        role = null,
                        onClick = remember(model, dto) { DialogInfoScreenPhotoClick(model, dto) }
                    )
            )
        }
        // This applies only to exactly one file: two or more share the width equally, and none
        // leaves the row empty.
        if (files.size == 1) {
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
