package rf.netelega.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.service.notification.StatusBarNotification
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import rf.netelega.app.notifications.PushBinding
import rf.netelega.stubs.Backend
import rf.netelega.stubs.Chats
import rf.netelega.stubs.Fcm
import rf.netelega.stubs.Pushes

class PushTest : AppTest() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val manager get() = context.getSystemService(NotificationManager::class.java)!!
    private var events = 0

    /** A data message for alice (user 1), as the backend would send it through FCM. */
    private fun push(kind: String, vararg data: Pair<String, String>, user: String = "1") =
        Fcm.deliver(mapOf("user_id" to user, "kind" to kind, "event_id" to "event-${++events}") + data)

    private fun text(n: StatusBarNotification) = n.notification.extras.getCharSequence("android.text").toString()

    /** A tap on the notification: the system hands its intent to the running MainActivity. */
    private fun tap(n: StatusBarNotification) {
        val intent = shadowOf(n.notification.contentIntent).savedIntent
        manager.cancel(n.tag, n.id)
        app.scenario!!.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }
        app.settle()
    }

    // After sign-in the device's token is registered for the user; signing out unbinds it.
    @Test fun signInRegistersTheTokenAndSignOutClearsTheBinding() {
        app.launch().signIn("alice")
        assertEquals("1", PushBinding.user(context))
        Fcm.newToken("token-a")
        assertEquals(1L, Pushes.devices["token-a"])
        app.tap("Выйти")
        assertNull(PushBinding.user(context))
        Fcm.newToken("token-b")
        assertFalse("token-b" in Pushes.devices)
    }

    // A message for a chat not on screen notifies; its tap opens the chat, whose pushes then stay silent.
    @Test fun messagePushNotifiesTapOpensTheChatAndTheOpenChatStaysSilent() {
        app.launch().signIn("alice")
        push("message", "chat_kind" to "direct", "chat_id" to "2")
        val shown = Fcm.shown().single()
        assertEquals("У вас новое сообщение", text(shown))
        assertNotNull(manager.getNotificationChannel(shown.notification.channelId))
        tap(shown)
        assertEquals("chat", app.model.screen)
        assertEquals("bob", app.model.selectedUser?.username)
        assertTrue(app.texts().toString(), app.shows("Сообщение 61"))
        push("message", "chat_kind" to "direct", "chat_id" to "2")
        assertTrue(Fcm.shown().isEmpty())
    }

    // A newer release shows the notice, whose "Скачать" opens the download.
    @Test fun newerReleaseShowsTheNoticeAndDownloadOpensIt() {
        Pushes.release = "0.15.0"
        app.launch()
        app.waitFor { app.shows("Доступна версия 0.15.0") }
        app.tap("Скачать")
        val opened = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://updates.example/android/netelega-0.15.0.apk", opened.dataString)
        assertFalse(app.shows("Доступно обновление"))
    }

    // Pushes for another account, of an unknown kind, or with nobody bound are dropped.
    @Test fun pushesForAnotherUserOrOfUnknownKindOrUnboundAreDropped() {
        app.launch().signIn("alice")
        push("message", "chat_kind" to "direct", "chat_id" to "2", user = "2")
        push("poke")
        assertTrue(Fcm.shown().isEmpty())
        app.tap("Выйти")
        push("follow")
        assertTrue(Fcm.shown().isEmpty())
    }

    // One notification per chat, one per other event, on the activity channel for activity.
    @Test fun chatMessagesCollapseByChatOthersByEvent() {
        app.launch().signIn("alice")
        val group = Chats.groups.values.first { it.name == "Радиолюбители" }.id.toString()
        repeat(2) { push("group_message", "chat_kind" to "group", "chat_id" to group) }
        repeat(2) { push("like") }
        val shown = Fcm.shown()
        assertEquals(3, shown.size)
        assertEquals(1, shown.count { it.tag == "chat:1:group:$group" })
        assertEquals(listOf("netelega_activity_sound_v1"), shown.filter { text(it).startsWith("Кому-то") }.map { it.notification.channelId }.distinct())
        tap(shown.first { it.tag == "chat:1:group:$group" })
        assertEquals("Радиолюбители", app.model.selectedGroup?.name)
        tap(shown.first { text(it).startsWith("Кому-то") })
        assertEquals("activity", app.model.screen)
    }

    // An open chat notifies again once the app is in the background.
    @Test fun openChatNotifiesWhileTheAppIsInTheBackground() {
        app.launch().signIn("alice").tap("Диалоги").tap("bob")
        push("message", "chat_kind" to "direct", "chat_id" to "2")
        assertTrue(Fcm.shown().isEmpty())
        app.scenario!!.moveToState(Lifecycle.State.CREATED)
        push("message", "chat_kind" to "direct", "chat_id" to "2")
        assertEquals(1, Fcm.shown().size)
    }

    // A notification tapped while signed out opens after sign-in, but only for its own account.
    @Test fun notificationTappedWhileSignedOutOpensAfterSignInForItsUserOnly() {
        app.launch().signIn("alice")
        push("message", "chat_kind" to "direct", "chat_id" to "3")
        val intent = shadowOf(Fcm.shown().single().notification.contentIntent).savedIntent
        app.tap("Выйти")
        app.newProcess()
        app.launch(Intent(intent)).signIn("bob")
        assertEquals("home", app.model.screen)
        app.tap("Выйти")
        app.newProcess()
        app.launch(Intent(intent)).signIn("alice")
        assertEquals("chat", app.model.screen)
        assertEquals("carol", app.model.selectedUser?.username)
    }

    // The notice waits during a call; a release no newer than the installed one shows none.
    @Test fun noticeWaitsDuringACallAndSkipsNoNewerRelease() {
        Pushes.release = "0.14.1"
        app.launch()
        app.waitFor { "GET android" in Backend.calls }
        assertFalse(app.shows("Доступно обновление"))
        Pushes.release = "0.14.10"
        app.model.calls.busy = true
        app.scenario!!.moveToState(Lifecycle.State.CREATED)
        app.scenario!!.moveToState(Lifecycle.State.RESUMED)
        app.waitFor { Backend.calls.count { it == "GET android" } == 2 }
        assertFalse(app.shows("Доступно обновление"))
        app.model.calls.busy = false
        app.waitFor { app.shows("Доступна версия 0.14.10") }
    }
}
