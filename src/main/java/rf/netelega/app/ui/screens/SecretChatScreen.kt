/*
 * Offers an end-to-end encrypted direct chat with the selected user, kept apart from the ordinary
 * dialog. SecretChatButton shows an "E2E" entry only in a one-to-one chat with another user when
 * E2eeComponents reports it is configured, and navigates to "secretChat". SecretChatScreen repeats
 * those checks and opens the encrypted components for the current user. Once they are open, it
 * hands them to E2eeChatScreen along with a recovery dialog; until then, it shows a status page
 * with retry.
 */
package rf.netelega.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import rf.netelega.app.data.api.v1.E2eeComponents
import rf.netelega.app.data.api.v1.SecretChatsPending

@Composable
fun SecretChatButton(model: ApiViewModel) {
    if (model.selectedGroup != null || model.selectedUser?.id == model.user?.id || !E2eeComponents.configured()) return
    // Disabled while the model is busy, so navigation can't start during another request.
    IconButton(onClick = { model.navigate("secretChat") }, enabled = !model.busy) { Text("E2E") }
}

@Composable
fun SecretChatScreen(model: ApiViewModel) {
    val currentUser = model.user ?: return
    val peer = model.selectedUser ?: return
    if (model.selectedGroup != null || currentUser.id == peer.id) return
    // The application context, not the activity, is passed to the open call, which may run up to
    // 45 seconds.
    val context = LocalContext.current.applicationContext
    // Keying on both ids resets every remembered value below when the account or peer changes, so
    // components opened for one pair are never reused for another.
    key(currentUser.id, peer.id) {
        var components by remember { mutableStateOf<E2eeComponents?>(null) }
        var failed by remember { mutableStateOf(false) }
        var pending by remember { mutableStateOf(false) }
        var retry by remember { mutableIntStateOf(0) }
        var showRecovery by remember { mutableStateOf(false) }
        // Reruns whenever retry is incremented, cancelling any running attempt; both flags are
        // cleared first so the progress bar shows while the new attempt runs.
        LaunchedEffect(retry) {
            failed = false; pending = false
            // The timeout case is caught before the general cancellation case because it is a
            // subtype, so only a timeout counts as a failure. Other cancellations, such as leaving
            // the screen or a retry restart, are rethrown so the coroutine ends normally.
            try { components = withTimeout(45_000) { E2eeComponents.open(context, currentUser.id) } }
            catch (e: SecretChatsPending) { pending = true }
            catch (e: TimeoutCancellationException) { failed = true }
            catch (e: CancellationException) { throw e }
            catch (e: Exception) { failed = true }
        }
        // A local copy of the delegated state lets the null check smart-cast.
        val runtime = components
        if (runtime != null) {
            E2eeChatScreen(
                chats = runtime.chats,
                stream = runtime.stream,
                media = runtime.media,
                kind = "secret_direct",
                target = peer.id,
                title = "Секретный чат · ${peer.username}",
                onBack = { model.goBack() },
                onAction = { showRecovery = true },
                coveredByDialog = showRecovery,
            )
            // The dialog closes only through its callback, and coveredByDialog tells the chat
            // screen it is underneath.
            if (showRecovery) E2eeRecoveryDialog(runtime.recovery, { showRecovery = false })
        } else {
            Column(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                TextButton(onClick = { model.goBack() }) { Text("Назад") }
                Text("Секретный чат", style = MaterialTheme.typography.titleLarge)
                Text("Это отдельная переписка со сквозным шифрованием. История обычного диалога остаётся в обычном чате.")
                // Pending takes precedence over failed; when neither is set, opening is still in
                // progress.
                when {
                    pending -> {
                        Text("Секретные чаты скоро станут доступны. Подключаем сервер. Пока продолжайте общение в обычном диалоге.")
                        TextButton(onClick = { retry++ }) { Text("Повторить") }
                    }
                    failed -> {
                        Text("Не удалось подключиться. Обычный чат по-прежнему доступен.")
                        Button(onClick = { retry++ }) { Text("Повторить") }
                    }
                    else -> LinearProgressIndicator(Modifier.fillMaxWidth())
                }
            }
        }
    }
}
