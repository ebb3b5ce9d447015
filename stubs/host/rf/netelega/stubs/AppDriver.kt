// HOST PART: drives MainActivity under Robolectric (the app's host here) as a person would —
// reads the screen, taps, types, goes back — and waits for the app to settle. Used by the start
// runner (StartApp) and by the tests. It adds no app behaviour.
package rf.netelega.stubs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import rf.netelega.app.MainActivity
import java.io.File
import org.robolectric.Shadows.shadowOf
import rf.netelega.app.ui.screens.ApiViewModel

class AppDriver(val compose: ComposeTestRule) {
    var scenario: ActivityScenario<MainActivity>? = null

    val model: ApiViewModel
        get() {
            lateinit var model: ApiViewModel
            scenario!!.onActivity { model = ViewModelProvider(it)[ApiViewModel::class.java] }
            return model
        }

    /** A fresh process: the backend and key store as the device left them, no app singletons. */
    fun newProcess() {
        scenario?.close()
        scenario = null
        for ((owner, field) in singletons) {
            runCatching { Class.forName(owner).getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        }
        // FileProvider keeps each authority's roots, which lie in the process's own data directory.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun launch(intent: Intent? = null): AppDriver {
        scenario = if (intent == null) ActivityScenario.launch(MainActivity::class.java)
        else ActivityScenario.launch(intent.setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java))
        settle()
        return this
    }

    /** Waits until no action runs and the screen is idle. */
    fun settle(timeoutMillis: Long = 15_000) {
        val end = System.currentTimeMillis() + timeoutMillis
        do {
            compose.waitForIdle()
            Thread.sleep(30)
            compose.waitForIdle()
        } while (model.busy && System.currentTimeMillis() < end)
        check(!model.busy) { "the app is still busy after $timeoutMillis ms" }
    }

    /** Waits for work the app does without being busy (background loops, fire-and-forget calls). */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        compose.waitUntil(timeoutMillis) { condition() }
        settle()
    }

    /** The texts the screen shows, in order, with text fields as `[label: value]`. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            val c = node.config
            val editable = c.getOrNull(SemanticsProperties.EditableText)
            val text = c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            when {
                editable != null -> out += "[${text.orEmpty()}: $editable]"
                !text.isNullOrBlank() -> out += text
                else -> c.getOrNull(SemanticsProperties.ContentDescription)?.let { out += "(${it.joinToString()})" }
            }
            node.children.forEach(::walk)
        }
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach(::walk)
        return out
    }

    fun shows(text: String): Boolean = texts().any { text in it }

    /** Taps the first thing showing exactly [text], else containing it (or described by it), scrolling it into view first. */
    fun tap(text: String): AppDriver {
        val exact = compose.onAllNodesWithText(text, useUnmergedTree = true)
        val byText = if (exact.fetchSemanticsNodes().isNotEmpty()) exact else compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true)
        val node = if (byText.fetchSemanticsNodes().isNotEmpty()) byText[0] else compose.onAllNodesWithContentDescription(text)[0]
        val target = clickable(node.fetchSemanticsNode())?.let { id -> compose.onAllNodes(SemanticsMatcher("id $id") { it.id == id }, true)[0] } ?: node
        runCatching { target.performScrollTo() }
        target.performClick()
        settle()
        return this
    }

    private fun clickable(node: SemanticsNode): Int? {
        var n: SemanticsNode? = node
        while (n != null) {
            if (n.config.contains(SemanticsActions.OnClick)) return n.id
            n = n.parent
        }
        return null
    }

    /** Types into the text field labelled (or with a placeholder) [label]. */
    fun type(label: String, value: String): AppDriver {
        compose.onAllNodes(hasSetTextAction() and hasText(label, substring = true), useUnmergedTree = false)[0].performTextReplacement(value)
        compose.waitForIdle()
        return this
    }

    fun back(): AppDriver {
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        settle()
        return this
    }

    /** Answers the picker the app opened with [file], as the system's picker would. */
    fun pick(file: File): AppDriver = pick(Uri.fromFile(file))

    fun pick(uri: Uri): AppDriver {
        scenario!!.onActivity {
            val shadow = shadowOf(it)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        settle()
        return this
    }

    fun signIn(username: String, password: String = "$username-pass"): AppDriver {
        type("Логин", username).type("Пароль", password).tap("Войти")
        return this
    }

    companion object {
        /** Process-wide singletons of the app, dropped by [newProcess]. */
        val singletons = mutableListOf(
            "rf.netelega.app.data.api.v1.AppSession" to "instance",
            "rf.netelega.app.calls.CallSession" to "controller",
            "rf.netelega.app.lobby.LobbyVoice" to "instance",
            "rf.netelega.app.ui.screens.VoicePlayback" to "active",
            "rf.netelega.app.ui.screens.CirclePlayback" to "active",
            // by viewModels() makes the ApiViewModel through this factory, which keeps the first Application
            "androidx.lifecycle.ViewModelProvider\$AndroidViewModelFactory" to "_instance",
        )
    }
}
