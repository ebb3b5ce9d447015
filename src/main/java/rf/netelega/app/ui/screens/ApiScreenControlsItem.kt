/*
 * Lays out one horizontal control strip for a lazy list: two scope buttons that call chooseScope
 * with "all" or "following", a reload text button, and a next-page icon button at the trailing
 * edge. The reload and next-page click handlers are obtained by calling ApiScreenReload and
 * ApiScreenNextPage with the model during composition. Those two buttons are disabled while
 * model.busy is true, and the scope buttons stay enabled throughout.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.ApiScreenControlsItem(
    model: ApiViewModel,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each scope label composable receives the model, so the label can reflect the model's
        // state.
        TextButton(
            onClick = { model.chooseScope("all") },
            content = { ApiScreenAllLabel(model) },
        )
        TextButton(
            onClick = { model.chooseScope("following") },
            content = { ApiScreenFollowingLabel(model) },
        )
        // With enabled tied to !model.busy, reload cannot fire again until the current load clears
        // busy.
        TextButton(
            onClick = ApiScreenReload(model),
            enabled = !model.busy,
            content = {
                Text(
                    text = "Обновить",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            },
        )
        // Weight 1f gives the spacer all leftover width in the Row, which pushes the icon button
        // to the end.
        Spacer(Modifier.weight(1f))
        IconButton(
            onClick = ApiScreenNextPage(model),
            enabled = !model.busy,
            content = {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
                    contentDescription = "Следующая страница",
                )
            },
        )
    }
}
