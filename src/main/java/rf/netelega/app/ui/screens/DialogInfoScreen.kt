/*
 * Shows the info screen for the dialog with the model's selected user: a header with call, menu
 * and copy actions, a theme picker, an optional details card with search, section tabs and the
 * list of shared messages. The chosen section is local state; each change of it reloads
 * model.sharedMessages, which the list below reads. chatTheme turns a saved theme key into a
 * dialog background colour. A call needs the RECORD_AUDIO permission, and a refused request opens
 * an explanatory dialog.
 */
package rf.netelega.app.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

// Background colour of a dialog for the saved chat theme name.
fun chatTheme(name: String): Color = Color(
    when (name) {
        "blue" -> 0xFFE4F1FC
        "dark" -> 0xFF273548
        "mint" -> 0xFFE5F4EC
        "rose" -> 0xFFFFECF0
        else -> 0xFFF5F8FF
    }
)

@Composable
fun DialogInfoScreen(model: ApiViewModel) {
    // With no selected user the screen composes nothing.
    val user = model.selectedUser ?: return
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Keyed on user.id, so switching users resets the section to "photo", while the other flags
    // and the query are not keyed and carry over.
    var section by remember(user.id) { mutableStateOf("photo") }
    var showExtra by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    val themes = remember { mutableStateOf(false) }
    // The same MutableState backs showThemes and is handed to ThemesItem, so a write through
    // either opens or closes the theme dialog.
    var showThemes by themes
    var showDetails by remember { mutableStateOf(false) }
    var showDenied by remember { mutableStateOf(false) }

    // Called only when onCall finds the permission missing: a grant starts the call, a refusal
    // raises the dialog below.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) model.calls.start(user) else showDenied = true
    }

    // Reloads the shared list each time the section or the user changes, including "info" and
    // "pinned".
    LaunchedEffect(user.id, section) { model.loadShared(section) }

    if (showDenied) {
        AlertDialog(
            onDismissRequest = { showDenied = false },
            title = { Text("Нет доступа") },
            text = { Text("Разрешите микрофон, чтобы начать звонок.") },
            confirmButton = { TextButton(onClick = { showDenied = false }) { Text("Понятно") } }
        )
    }

    if (showThemes) {
        AlertDialog(
            onDismissRequest = { showThemes = false },
            title = { Text("Выберите тему чата") },
            text = {
                Column {
                    // The first value of each pair is the key passed to saveDialogPreferences and
                    // matches chatTheme's names; "default" has no case there and falls to its else
                    // colour.
                    listOf("default" to "Как на сайте", "blue" to "Голубое", "mint" to "Мятное", "rose" to "Розовое", "dark" to "Тёмное").forEach { item ->
                        TextButton(onClick = { model.saveDialogPreferences(item.first); showThemes = false }) {
                            ThemeLabel(item.second)
                        }
                    }
                }
            },
            confirmButton = {}
        )
    }

    LazyColumn(Modifier.fillMaxSize().background(Color.White)) {
        item {
            // copyDetails builds its text from the user and the current count of loaded messages.
            DialogUserHeader(
                user = user,
                model = model,
                onCall = {
                    val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                    if (hasPermission) model.calls.start(user)
                    else permission.launch(Manifest.permission.RECORD_AUDIO)
                },
                onToggleMenu = { showExtra = !showExtra },
                onShowDetails = { showDetails = true },
                copyDetails = {
                    clipboard.setText(AnnotatedString(buildDialogDetailsText(user, model.messages.size)))
                }
            )
        }
        item { with(ThemesItem(themes)) { Content() } }
        if (showExtra) {
            item {
                // "info", "pinned" and "photo" all fall to the else branch and are titled "Фото".
                DialogDetailsCard(
                    title = when (section) { "video" -> "Видео"; "file" -> "Файлы"; "link" -> "Ссылки"; "voice" -> "Голосовые"; "search" -> "Поиск"; "transfer" -> "Переносы"; else -> "Фото" },
                    section = section,
                    query = query,
                    onQueryChange = {
                        query = it
                        if (it.trim().isNotEmpty()) model.searchInDialog(it)
                    },
                    onSearchButton = { if (query.trim().isNotEmpty()) model.searchInDialog(query) },
                    onSection = {
                        section = it
                        if (it != "search") query = ""
                    },
                    onInfo = { section = "info" },
                    onPinned = { section = "pinned" },
                    onLock = {
                        model.vaultPin = ""
                        model.showVault = true
                    }
                )
            }
        }
        item {
            // Choosing a tab also closes the details card.
            DialogTabs(section = section, onSection = { section = it; showExtra = false })
        }
        if (section == "photo" || section == "video") {
            // Photos and videos are laid out two per row: five items give rows of 2, 2 and 1.
            items(model.sharedMessages.chunked(2)) { row ->
                DialogMediaRow(row, model)
            }
        } else {
            // Items are keyed by id, and Compose requires these keys to be distinct.
            items(model.sharedMessages, key = { it.id }) { msg ->
                DialogSharedMessage(dto = msg, model = model, context = context)
            }
        }
        // Shown after the (empty) items, so it replaces the list rather than sitting beside it.
        if (model.sharedMessages.isEmpty()) {
            item {
                Text("Пока пусто", color = MutedText, modifier = Modifier.fillMaxWidth().padding(18.dp, 28.dp), textAlign = androidx.compose.ui.text.style.TextAlign.Center)
            }
        }
        // The button appears only from 50 loaded items up; with 49 it is hidden.
        if (model.sharedMessages.size >= 50) {
            item {
                // The query is passed only when the card is open, the section is "search" and the
                // query is not blank; otherwise null is passed.
                DialogLoadMore(
                    onClick = {
                        model.loadShared(section, if (showExtra && section == "search" && query.isNotBlank()) query else null, true)
                    }
                )
            }
        }
    }
}
