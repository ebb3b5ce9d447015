/*
 * Sets up a secure-window Compose screen for trying encrypted chats by hand. Lab holds all its
 * state in remembered Compose variables and moves through three views: a login form while
 * components is null, a chat-id form once components is set, and E2eeChatScreen when a chat is
 * also chosen. Initial loading, login and logout each run as coroutines that toggle busy and put
 * any exception text into error through ApiErrors.message. The recovery dialog is drawn over
 * whichever view is active, but only while components exist.
 */
package rf.netelega.app

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import rf.netelega.app.data.api.v1.ApiV1Client
import rf.netelega.app.data.api.v1.AppSession
import rf.netelega.app.data.api.v1.E2eeComponents
import rf.netelega.app.ui.screens.E2eeChatScreen
import rf.netelega.app.ui.screens.E2eeRecoveryDialog
import rf.netelega.app.ui.theme.NetelegaTheme

/**
 * Отдельный вход для проверки зашифрованной переписки.
 * Идентификатор чата вводится вручную.
 */
class E2eeLabActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE makes Android block screenshots and screen recording of this window and show
        // it blank in the recent-apps list.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContent { NetelegaTheme { Lab() } }
    }

    @Composable
    fun Lab() {
        // The check runs once per composition. If it fails, the function returns after the
        // message, so no session, client or effect is created.
        val configured = remember { E2eeComponents.configured() }
        if (!configured) {
            Text(
                "Тестовый стенд E2EE не настроен. Нужна сборка с адресами API и HTTPS-сервера Matrix.",
                modifier = Modifier.padding(24.dp),
            )
            return
        }
        val session = remember { AppSession.get(applicationContext) }
        val api = remember { ApiV1Client.create("https://messenger.example/api/v1/") }
        val scope = rememberCoroutineScope()
        var components by remember { mutableStateOf<E2eeComponents?>(null) }
        var login by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        var userId by remember { mutableStateOf("") }
        var isGroup by remember { mutableStateOf(false) }
        var chat by remember { mutableStateOf<Pair<String, Long>?>(null) }
        var showRecovery by remember { mutableStateOf(false) }
        // Starts as true so every input stays disabled until the first connect attempt in
        // LaunchedEffect finishes.
        var busy by remember { mutableStateOf(true) }
        var error by remember { mutableStateOf<String?>(null) }

        // Загружает текущего пользователя и открывает для него компоненты E2EE.
        suspend fun connect() {
            val me = session.request { api.me(it) }
            // Setting components recomposes Lab from the login form to the chat-id form, since the
            // form checks whether current is null.
            components = E2eeComponents.open(applicationContext, me.id)
        }

        // Keyed on Unit, so it runs once when Lab enters composition. If connect throws,
        // components stays null and the login form is shown with the error.
        LaunchedEffect(Unit) {
            busy = true
            error = null
            try {
                connect()
            } catch (e: Exception) {
                error = ApiErrors.message(e)
            } finally {
                busy = false
            }
        }

        // Local copies let the state values be smart-cast after the null checks below.
        val current = components
        val selected = chat
        if (current != null && selected != null) {
            // Back presses and the screen's close callback both only clear chat. components stays
            // set, so the chat-id form returns without a new connect.
            BackHandler { chat = null }
            E2eeChatScreen(
                current.chats,
                current.stream,
                current.media,
                selected.first,
                selected.second,
                "Тест защищённого чата",
                { chat = null },
            )
        } else {
            Column(
                modifier = Modifier.fillMaxSize().imePadding().padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("Проверка E2EE", style = MaterialTheme.typography.titleLarge)
                Text("Лабораторная сборка. Обычная переписка здесь не используется.")
                if (current == null) {
                    OutlinedTextField(
                        value = login,
                        onValueChange = { login = it },
                        label = { Text("Логин") },
                        enabled = !busy,
                    )
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        label = { Text("Пароль от приложения") },
                        visualTransformation = PasswordVisualTransformation(),
                        enabled = !busy,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    )
                    Button(
                        enabled = !busy && login.isNotBlank() && password.isNotBlank(),
                        onClick = {
                            busy = true
                            error = null
                            val passwordValue = password
                            password = ""
                            scope.launch {
                                try {
                                    session.login(login, passwordValue)
                                    // Runs only if session.login did not throw. On any failure the
                                    // form stays and the typed password is already gone.
                                    connect()
                                } catch (e: Exception) {
                                    error = ApiErrors.message(e)
                                } finally {
                                    busy = false
                                }
                            }
                        },
                    ) { Text("Войти") }
                } else {
                    OutlinedTextField(
                        value = userId,
                        onValueChange = { value ->
                            if (value.length <= 18 && value.all(Char::isDigit)) userId = value
                        },
                        label = { Text(if (isGroup) "Внутренний ID группы" else "Внутренний ID пользователя") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    )
                    Row {
                        Checkbox(isGroup, { isGroup = it })
                        Text("Групповой чат")
                    }
                    Button(
                        enabled = !busy && (userId.toLongOrNull() ?: 0L) > 0L,
                        onClick = { chat = if (isGroup) "group" to userId.toLong() else "direct" to userId.toLong() },
                    ) { Text("Открыть") }
                    TextButton({ showRecovery = true }, enabled = !busy) { Text("Восстановить") }
                    TextButton({
                        busy = true
                        error = null
                        scope.launch {
                            try {
                                // components, userId and showRecovery are reset only after logout
                                // returns normally. If it throws, the chat-id form stays and only
                                // the error is shown.
                                session.logout()
                                components = null
                                userId = ""
                                showRecovery = false
                            } catch (e: Exception) {
                                error = ApiErrors.message(e)
                            } finally {
                                busy = false
                            }
                        }
                    }, enabled = !busy) { Text("Выйти") }
                }
                // Shown while the initial connect, login or logout is running.
                if (busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        }

        // Drawn after the column so the dialog sits above the form. Logout closes it by resetting
        // showRecovery, and its own callback closes it the same way.
        if (showRecovery && current != null) {
            E2eeRecoveryDialog(current.recovery) { showRecovery = false }
        }
    }
}
