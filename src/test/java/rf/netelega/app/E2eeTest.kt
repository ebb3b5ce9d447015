package rf.netelega.app

import android.view.WindowManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import rf.netelega.app.ui.screens.navigate

// E2EE is not configured in this build: its addresses are blank, and the code answers for itself.
class E2eeTest : AppTest() {
    @Test fun directChatShowsNoE2eButtonAndTheSecretChatRouteReturns() {
        app.launch().signIn("alice").tap("Диалоги").tap("bob")
        val model = app.model
        // The chat's top bar places the button, which hides itself.
        assertEquals("chat", model.screen)
        assertTrue(app.shows("Видеозвонок"))
        assertFalse(app.shows("E2E"))
        // Reached by other navigation, the route fails to connect and offers the way back.
        app.scenario!!.onActivity { model.navigate("secretChat") }
        app.waitFor { app.shows("Не удалось подключиться. Обычный чат по-прежнему доступен.") }
        app.tap("Назад")
        assertEquals("chat", model.screen)
        assertEquals("bob", model.selectedUser?.username)
    }

    @Test fun labStartsAndSaysItIsNotConfigured() {
        ActivityScenario.launch(E2eeLabActivity::class.java).use { lab ->
            compose.waitForIdle()
            assertEquals(1, compose.onAllNodesWithText("Тестовый стенд E2EE не настроен", substring = true).fetchSemanticsNodes().size)
            lab.onActivity { assertTrue(it.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0) }
        }
    }
}
