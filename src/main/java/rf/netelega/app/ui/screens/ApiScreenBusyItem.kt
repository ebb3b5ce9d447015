/*
 * Renders the footer item of a lazy list. While the model is busy it shows a small spinner.
 * Otherwise it shows a text button that calls model.more, and the button's label switches to the
 * retry wording whenever model.error is non-null.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.ApiScreenBusyItem(
    model: ApiViewModel,
) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The busy check comes before the error check, so no button can start a second load while
        // one is running.
        if (model.busy) {
            CircularProgressIndicator(Modifier.size(24.dp))
        } else {
            TextButton(
                onClick = model::more,
                content = {
                    Text(
                        if (model.error != null) "Повторить загрузку" else "Загрузить ещё",
                    )
                },
            )
        }
    }
}
