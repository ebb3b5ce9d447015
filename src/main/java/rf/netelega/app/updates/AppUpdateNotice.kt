/*
 * Shows an update dialog when UpdateFeed reports a newer version, unless a call appears to be
 * active. Each time the lifecycle reaches STARTED, the composable clears its state, runs
 * UpdateFeed.check() on the IO dispatcher and stores the result. The dialog is drawn from that
 * state. Its buttons either open the update URL in another app or clear the state to hide the
 * dialog, and a failed launch keeps the dialog open with an extra error line.
 */
package rf.netelega.app.updates

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext
import rf.netelega.app.calls.CallSession

@Composable
fun AppUpdateNotice() {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    var update by remember { mutableStateOf<AvailableUpdate?>(null) }
    var openFailed by remember { mutableStateOf(false) }
    // remember keeps a single CallSession lookup across recompositions, built from the application
    // context.
    val controller = remember {
        CallSession.get(context.applicationContext as Application)
    }

    LaunchedEffect(lifecycle) {
        // This block runs on every start and is cancelled on every stop, so the feed is checked
        // once each time the screen returns to the foreground.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Resetting here keeps a dialog from an earlier start, or an old error line, from
            // carrying over.
            update = null
            openFailed = false
            try {
                update = withContext(Dispatchers.IO) { UpdateFeed.check() }
            } catch (error: CancellationException) {
                // Cancellation is rethrown so a lifecycle stop ends the block instead of being
                // swallowed by the generic catch below.
                throw error
            } catch (_: Exception) {
                // A failed check simply shows no notice.
            }
            // Holds the block open until the lifecycle drops below STARTED, which cancels it.
            awaitCancellation()
        }
    }

    // A local copy lets the delegated nullable state be smart-cast and captured by the click
    // lambdas.
    val available = update
    val callInProgress =
        controller.current != null || controller.busy ||
            controller.rooms.current != null || controller.rooms.busy
    // While a call hides the dialog, update stays set, so the dialog can appear once all four call
    // conditions are false on a later recomposition.
    if (available != null && !callInProgress) {
        AlertDialog(
            onDismissRequest = { update = null },
            confirmButton = {
                Button(onClick = {
                    try {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(available.url))
                        )
                        // The update is cleared only after a successful launch. On
                        // ActivityNotFoundException the dialog stays open and shows the error
                        // text.
                        update = null
                    } catch (_: ActivityNotFoundException) {
                        openFailed = true
                    }
                }) { Text("Скачать") }
            },
            dismissButton = {
                TextButton(onClick = { update = null }) {
                    Text("Позже")
                }
            },
            icon = {
                Icon(
                    Icons.Outlined.SystemUpdate,
                    contentDescription = null
                )
            },
            title = { Text("Доступно обновление") },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "Доступна версия ${available.version}. " +
                            "У вас установлена 0.14.1-pilot."
                    )
                    Text(
                        "Скачайте обновление с официального сайта и " +
                            "откройте APK. Android предложит установить " +
                            "его поверх текущего приложения."
                    )
                    if (openFailed) {
                        Text(
                            "Не удалось открыть загрузку. Обновление " +
                                "доступно на updates.example/android.",
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                }
            }
        )
    }
}
