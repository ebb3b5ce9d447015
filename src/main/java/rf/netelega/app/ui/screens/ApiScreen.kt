package rf.netelega.app.ui.screens

import androidx.activity.compose.BackHandler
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import rf.netelega.app.R
import rf.netelega.app.data.api.v1.PostDto

internal val Ink = Color(0xFF1B1B1F)
internal val Muted = Color(0xFF6E6E78)
internal val Purple = Color(0xFF6A3DE8)

/** The root: the sign-in form while nobody is signed in, else the screen named by model.screen. */
@Composable
fun ApiScreen(model: ApiViewModel) {
    Surface(Modifier.fillMaxSize().safeDrawingPadding()) {
        when {
            model.user != null -> SignedIn(model)
            model.restoringSession -> Restoring(model)
            else -> LoginForm(model)
        }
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
        ) { Text(stringResource(R.string.login_ok)) }
    }
}

@Composable
private fun SignedIn(model: ApiViewModel) {
    BackHandler(enabled = model.backStack.isNotEmpty()) { model.goBack() }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { model.navigate("home") }) { Text("Лента") }
            TextButton(onClick = { model.navigate("communities") }) { Text("Сообщества") }
            TextButton(onClick = { model.logout() }, enabled = !model.busy) { Text("Выйти") }
        }
        HorizontalDivider()
        Box(Modifier.weight(1f)) {
            when (model.screen) {
                "home" -> Feed(model)
                "communities" -> CommunitiesScreen(model)
            }
        }
    }
}

@Composable
private fun Feed(model: ApiViewModel) {
    val state = rememberLazyListState()
    FeedPagingEffect(state, model.scope, model.feedSeed, model.cursor, !model.busy && model.error == null, model::more)
    LazyColumn(Modifier.fillMaxSize(), state) {
        item { ApiScreenControlsItem(model) }
        model.error?.let { item { ErrorMessageItem(it) } }
        items(model.posts, key = { it.id }) { PostRow(it) }
        item {
            if (model.cursor != null || model.busy) ApiScreenBusyItem(model)
            else Text("Это все публикации", Modifier.fillMaxWidth().padding(16.dp), color = Muted)
        }
    }
}

@Composable
private fun PostRow(post: PostDto) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(post.author.username, color = Purple, fontWeight = FontWeight.Bold)
        Text(post.text, color = Ink)
    }
    HorizontalDivider()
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
