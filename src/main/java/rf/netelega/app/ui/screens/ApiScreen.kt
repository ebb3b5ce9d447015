package rf.netelega.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import rf.netelega.app.updates.AppUpdateNotice

internal val Ink = Color(0xFF1B1B1F)
internal val Muted = Color(0xFF6E6E78)
internal val Purple = Color(0xFF6A3DE8)

/** The root: the sign-in form while nobody is signed in, else the screen named by model.screen. */
@Composable
fun ApiScreen(model: ApiViewModel) {
    Surface(Modifier.fillMaxSize().safeDrawingPadding()) {
        when {
            model.user != null -> { SignedIn(model); CallOverlay(model) }
            model.restoringSession -> Restoring(model)
            else -> LoginForm(model)
        }
        AppUpdateNotice()
    }
}

@Composable
private fun Restoring(model: ApiViewModel) {
    Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.CenterHorizontally) {
        if (model.busy) CircularProgressIndicator()
        model.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        if (!model.busy) TextButton(onClick = { model.restoreSession() }) { Text("Повторить") }
    }
}

@Composable
private fun LoginForm(model: ApiViewModel) {
    var login by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.CenterHorizontally) {
        Text("НЕТЕЛЕГА", color = Purple, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(login, { login = it }, Modifier.fillMaxWidth(), label = { Text("Логин") }, singleLine = true)
        OutlinedTextField(
            password,
            { password = it },
            Modifier.fillMaxWidth(),
            label = { Text("Пароль") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )
        model.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(
            onClick = { model.login(login.trim(), password) },
            enabled = !model.busy && login.isNotBlank() && password.isNotEmpty(),
        ) { Text("Войти") }
    }
}

@Composable
private fun SignedIn(model: ApiViewModel) {
    BackHandler(enabled = model.backStack.isNotEmpty()) { model.goBack() }
    // A group invitation link opened from outside (MainActivity) is joined once signed in.
    LaunchedEffect(model.pendingGroupLink) { model.pendingGroupLink?.let { link -> model.run { model.joinGroupLink(link) } } }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { model.navigate("home") }) { Text("Лента") }
            Box(contentAlignment = Alignment.TopEnd) {
                with(ActivityButton(model)) { invoke() }
                with(ActivityBadge(model)) { invoke() }
            }
            TextButton(onClick = { model.navigate("dialogs") }) { Text("Диалоги") }
            TextButton(onClick = { model.navigate("profile") }) { Text("Профиль") }
            TextButton(onClick = { model.navigate("search") }) { Text("Люди") }
            TextButton(onClick = { model.navigate("communities") }) { Text("Сообщества") }
            TextButton(onClick = { model.navigate("lobby") }) { Text("Лобби") }
            TextButton(onClick = { model.navigate("bookmarks") }) { Text("Закладки") }
            TextButton(onClick = { model.logout() }, enabled = !model.busy) { Text("Выйти") }
        }
        HorizontalDivider()
        BackToCallBanner(model)
        Box(Modifier.weight(1f)) {
            when (model.screen) {
                "home" -> Feed(model)
                "compose" -> ComposerScreen(model)
                "profile" -> ProfileScreen(model)
                "person" -> PersonScreen(model)
                "search" -> UsersScreen(model)
                "activity" -> ActivityScreen(model)
                "bookmarks" -> BookmarksScreen(model)
                "lobby" -> LobbyScreen(model)
                "secretChat" -> SecretChatScreen(model)
                "dialogs" -> DialogsScreen(model)
                "chat" -> ChatScreen(model)
                "dialogInfo" -> DialogInfoScreen(model)
                "groupInfo" -> GroupInfoScreen(model)
                "communities" -> CommunitiesScreen(model)
            }
        }
        ReportDialog(model)
        ConnectionsDialog(model)
        MediaGallery(model)
        if (model.achievementsOpen) model.user?.authority?.let { AchievementsDialog(it) { model.achievementsOpen = false } }
    }
}

@Composable
private fun Feed(model: ApiViewModel) {
    val state = rememberLazyListState()
    val videos = remember { FeedVideos() }
    // The video that plays is the one most in view.
    val playing by remember {
        derivedStateOf { selectFeedVideo(videos.viewport, videos.bounds, model.posts.filter { it.video_url != null }.map { it.id }.toSet()) }
    }
    FeedPagingEffect(state, model.scope, model.feedSeed, model.cursor, !model.busy && model.error == null, model::more)
    LazyColumn(Modifier.fillMaxSize().onGloballyPositioned { videos.viewport = it.boundsInWindow() }, state) {
        item { TextButton(onClick = { model.navigate("compose") }) { Text("Новая публикация") } }
        item { ApiScreenControlsItem(model) }
        model.error?.let { item { ErrorMessageItem(it) } }
        items(model.posts, key = { it.id }) { PostRow(it, model, videos, it.id == playing) }
        item {
            if (model.cursor != null || model.busy) ApiScreenBusyItem(model)
            else Text("Это все публикации", Modifier.fillMaxWidth().padding(16.dp), color = Muted)
        }
    }
}

@Composable
internal fun ApiScreenAllLabel(model: ApiViewModel) {
    Text("Все", fontWeight = if (model.scope == "all") FontWeight.Bold else FontWeight.Normal)
}

@Composable
internal fun ApiScreenFollowingLabel(model: ApiViewModel) {
    Text("Подписки", fontWeight = if (model.scope == "following") FontWeight.Bold else FontWeight.Normal)
}

@Composable
internal fun ApiScreenReload(model: ApiViewModel): () -> Unit = { model.chooseScope(model.scope) }

@Composable
internal fun ApiScreenNextPage(model: ApiViewModel): () -> Unit = model::more
