package rf.netelega.app

import android.Manifest
import android.app.Application
import android.hardware.camera2.CameraManager
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import rf.netelega.app.calls.CallController
import rf.netelega.app.data.api.v1.ApiV1Client
import rf.netelega.app.data.api.v1.RefreshStore
import rf.netelega.app.data.api.v1.Session
import rf.netelega.stubs.Backend
import rf.netelega.stubs.Calls

// A phone's screen, so that the video call's pictures and controls fit.
@Config(qualifiers = "h800dp")
class CallsTest : AppTest() {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val otherScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @After fun stopOtherApp() = otherScope.cancel()

    /** [username]'s app on another phone: its own session and calls, signed in. */
    private fun otherApp(username: String): CallController {
        val store = object : RefreshStore {
            var token: String? = null
            override fun read() = token
            override fun write(value: String) { token = value }
            override fun clear() { token = null }
        }
        val session = Session(ApiV1Client.create("https://api.example/api/v1/"), store)
        runBlocking { session.login(username, "$username-pass") }
        return CallController(context, otherScope, session, ApiV1Client.social("https://calls.example/api/v1/"))
    }

    /** alice signs in, her app reporting room calls; bob's app calls her and hers rings. */
    private fun roomCallFromBob(): CallController {
        val bob = otherApp("bob")
        app.launch().signIn("alice")
        app.waitFor { Backend.user(1).callsVersion == 2 }
        bob.start(app.model.user!!)
        callsUntil { app.shows("Входящий вызов") }
        return bob
    }

    private fun allowMicrophoneAndCamera() = shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

    private fun openChat(username: String) = app.launch().signIn("alice").tap("Диалоги").tap(username)

    /** Taps the control described by [description] (call controls carry a label of the same text). */
    private fun press(description: String) {
        compose.onAllNodesWithContentDescription(description)[0].performClick()
        app.settle()
    }

    /** Lets the calls' polls (1.2 s and 2 s apart) run until [condition] holds. */
    private fun callsUntil(condition: () -> Boolean) = app.waitFor(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        condition()
    }

    // alice calls bob, whose app makes one-to-one calls; both connect, the controls switch
    // and hanging up ends the call on both sides.
    @Test fun oneToOneVideoCallRingsIsAnsweredConnectsAndHangsUpOnBothSides() {
        allowMicrophoneAndCamera()
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val bob = otherApp("bob")
        openChat("bob")
        press("Видеозвонок")
        callsUntil { app.shows("Вызов…") }
        callsUntil { runBlocking { bob.pollIncoming() }; bob.current != null }
        assertEquals("Входящий звонок", bob.status)
        assertEquals("video", bob.current?.media_kind)
        bob.answer()
        callsUntil { app.shows("В звонке") && bob.status == "В звонке" }

        press("Микрофон")
        press("Динамик")
        press("Включить или выключить камеру")
        with(app.model.calls) { assertTrue(muted && speaker && !cameraEnabled) }
        press("Завершить")
        assertNull(app.model.calls.current)
        assertFalse(app.shows("В звонке"))
        callsUntil { bob.current == null }
        assertEquals("ended", Calls.calls.single().state)
    }

    // The callee's side: bob's phone answers alice's video call, which her app makes one to
    // one while his reports no room calls, and shows the video controls.
    @Test fun calleeAnsweringAVideoCallGetsTheCameraToggle() {
        allowMicrophoneAndCamera()
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val alice = otherApp("alice")
        app.launch().signIn("bob")
        app.waitFor { Backend.user(2).callsVersion == 2 }
        Backend.user(2).callsVersion = null
        alice.start(app.model.user!!, video = true)
        callsUntil { app.shows("Входящий звонок") }
        press("Ответить")
        callsUntil { app.shows("В звонке") && alice.status == "В звонке" }
        assertTrue(app.shows("Включить или выключить камеру"))
    }

    // bob starts a room call; alice's app rings, she answers, invites carol found by search
    // and leaves, while the call goes on for bob.
    @Test fun roomCallIsAnsweredInvitesAUserFoundBySearchAndIsLeft() {
        allowMicrophoneAndCamera()
        val bob = roomCallFromBob()
        press("Ответить")
        callsUntil { app.model.calls.rooms.connected[2L] == true && bob.rooms.connected[1L] == true }
        assertTrue(app.texts().toString(), app.shows("Аудиозвонок") && app.shows("bob") && app.shows("Вы"))

        press("Добавить участника")
        app.type("Найти контакт", "car")
        val carol = hasText("carol") and hasAnyAncestor(isDialog())
        callsUntil { compose.onAllNodes(carol).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(carol).performClick()
        callsUntil { app.shows("Звоним…") }
        assertTrue(app.shows("Групповой звонок") && app.shows("carol"))
        assertEquals("invited", Calls.rooms.single().members[3L]?.state)

        press("Завершить")
        assertNull(app.model.calls.rooms.current)
        callsUntil { bob.rooms.current?.members?.first { it.user.id == 1L }?.state == "left" }
        assertEquals("active", Calls.rooms.single().state)
    }

    // A minimized call leaves the app usable with a banner that opens the call again.
    @Test fun minimizedCallShowsTheBannerThatReopensIt() {
        allowMicrophoneAndCamera()
        Backend.user(2).callsVersion = 2
        openChat("bob")
        press("Позвонить")
        callsUntil { app.shows("Звоним…") }
        assertTrue(app.shows("Аудиозвонок"))
        app.back()
        assertTrue(app.shows("Вернуться к звонку"))
        assertFalse(app.shows("Аудиозвонок"))
        assertEquals("chat", app.model.screen)
        app.tap("Вернуться к звонку")
        assertTrue(app.shows("Аудиозвонок") && app.shows("Звоним…"))
        assertFalse(app.shows("Вернуться к звонку"))
    }

    // A room holds five members. Here a fifth joins the list while alice picks one more.
    @Test fun fullRoomRefusesAnInvitationWithTheCodesMessage() {
        allowMicrophoneAndCamera()
        Backend.user(2).callsVersion = 2
        val bob = otherApp("bob")
        openChat("bob")
        press("Позвонить")
        callsUntil { runBlocking { bob.pollIncoming() }; bob.rooms.current != null }
        bob.rooms.answer()
        callsUntil { bob.rooms.current?.incoming == false }
        val rooms = app.model.calls.rooms
        rooms.search("")
        callsUntil { rooms.candidates.size == 5 }
        val people = rooms.candidates.associateBy { it.username }
        rooms.invite(people.getValue("carol"))
        callsUntil { rooms.current?.members?.size == 3 }
        rooms.invite(people.getValue("dave"))
        callsUntil { rooms.current?.members?.size == 4 }

        press("Добавить участника")
        app.type("Найти контакт", "eri")
        val erin = hasText("erin") and hasAnyAncestor(isDialog())
        callsUntil { compose.onAllNodes(erin).fetchSemanticsNodes().isNotEmpty() }
        bob.rooms.invite(people.getValue("frank"))
        callsUntil { Calls.rooms.single().members.size == 5 }
        compose.onNode(erin).performClick()
        callsUntil { app.shows("Не удалось пригласить: пользователь занят, недоступен или в звонке уже пять участников.") }
        assertFalse(5L in Calls.rooms.single().members)
        app.tap("Понятно")
        callsUntil { rooms.current?.members?.size == 5 }
        compose.onNodeWithContentDescription("Добавить участника").assertIsNotEnabled()
    }

    // A video call needs a camera; without one each kind of call ends with its own message.
    @Test fun videoCallWithoutACameraEndsWithTheCodesMessage() {
        allowMicrophoneAndCamera()
        openChat("bob")
        press("Видеозвонок")
        callsUntil { app.shows("Не удалось установить звонок. Проверьте соединение; сервер звонков должен быть настроен.") }
        assertNull(app.model.calls.current)
        assertFalse(app.model.calls.busy)
        app.tap("Понятно")
        Backend.user(2).callsVersion = 2
        press("Видеозвонок")
        callsUntil { app.shows("Не удалось подключиться к звонку. Проверьте сеть и разрешения камеры и микрофона.") }
        assertNull(app.model.calls.rooms.current)
        assertTrue(Calls.calls.isEmpty() && Calls.rooms.isEmpty())
    }

    // Declining an incoming room call ends it for the caller.
    @Test fun decliningAnIncomingRoomCallEndsItForTheCaller() {
        val bob = roomCallFromBob()
        press("Отклонить")
        assertNull(app.model.calls.rooms.current)
        callsUntil { bob.rooms.current == null }
        assertEquals("ended", Calls.rooms.single().state)
    }
}
