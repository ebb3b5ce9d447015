/*
 * Robolectric tests of the lobby screen: listing spaces with their channels and occupants, joining
 * a voice channel, muting, deafening and leaving, handling microphone refusal, editing and
 * deleting channels as manager, and presence failures. Each test drives the app through AppTest's
 * `app` helper and checks both the rendered texts and the shared `Backend` and `Lobby` stubs.
 * `openLobby` runs first and waits for the occupant refresh, so the assertions see loaded counts.
 * `join` grants the microphone permission and only then taps, so no permission dialog interrupts
 * the join.
 */
package rf.netelega.app

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rf.netelega.stubs.Backend
import rf.netelega.stubs.Lobby

// A tall screen, so that every channel card of a space is laid out at once.
@Config(qualifiers = "h2000dp")
class LobbyTest : AppTest() {
    private fun openLobby(username: String = "alice") {
        app.launch().signIn(username).tap("Лобби")
        // Waits until the "Обновляем участников" text is gone, so the counts asserted afterwards
        // are the loaded ones and not a placeholder.
        app.waitFor { !app.shows("Обновляем участников") }
    }

    /** Taps "Войти" on the first channel, "Общий", with the microphone allowed. */
    private fun join() {
        // Granting on the shadow application before the tap lets the join go straight to the
        // connection instead of asking for permission.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        app.tap("Войти")
    }

    /** Lets the voice connection's 250 ms polling run until [condition] holds. */
    private fun voiceUntil(condition: () -> Boolean) = app.waitFor {
        // Each check moves the main looper forward 250 ms, so the voice connection gets one
        // polling step before the condition is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        condition()
    }

    @Test fun lobbyListsSpacesAndTheirChannelsWithWhoIsInEach() {
        openLobby()
        assertTrue(app.texts().toString(), app.shows("Радиоклуб") && app.shows("Кафе") && app.shows("Участников: 3"))
        assertTrue(app.shows("Общий") && app.shows("В комнате: 1") && app.shows("bob"))
        assertTrue(app.shows("Эфир 40 м") && app.shows("Комната пуста") && app.shows("Архив"))
        // Selecting the other space replaces the shown channel cards, so the first space's "Общий"
        // must disappear.
        app.tap("Кафе")
        app.waitFor { app.shows("Столик") && app.shows("Комната пуста") }
        assertFalse(app.shows("Общий"))
    }

    @Test fun joiningShowsTheRoomAndItsPeopleAndMuteDeafenAndLeaveWork() {
        openLobby()
        join()
        app.waitFor { app.model.lobbyVoice.status == "В комнате" }
        assertTrue("POST lobby/channels/1/connect" in Backend.calls)
        assertTrue(app.texts().toString(), app.shows("alice") && app.shows("bob · говорит") && app.shows("Включить микрофон"))
        app.waitFor { app.shows("В комнате: 2") }

        app.tap("Включить микрофон")
        app.waitFor { app.shows("Выключить микрофон") }
        // After the mic is switched on, the stub's room 1 holds true for member id 1.
        assertEquals(true, Lobby.rooms[1]?.get(1L))
        app.tap("Выключить звук")
        assertTrue(app.model.lobbyVoice.deafened && app.shows("Включить звук"))

        app.tap("Покинуть канал")
        assertFalse(app.shows("Покинуть канал"))
        // Leaving removes id 1 from the stub's room 1, so only id 2 remains.
        app.waitFor { Lobby.rooms[1]?.keys == setOf(2L) }
    }

    // The phone-sized screen, where alice's channel list does not fit.
    @Config(qualifiers = "w320dp-h470dp")
    @Test fun joiningBringsTheVoicePanelIntoViewOnAShortScreen() {
        openLobby()
        join()
        app.waitFor { app.model.lobbyVoice.status == "В комнате" }
        compose.onNodeWithText("Покинуть канал").assertIsDisplayed()
    }

    @Test fun allowingTheMicrophoneAfterARefusalClearsTheMessage() {
        openLobby()
        // No permission is granted here, so the tap makes the activity request the microphone;
        // `scenario!!` needs a launched activity.
        app.tap("Войти").scenario!!.onActivity {
            // The system's permission dialog answers that the microphone was refused.
            val request = shadowOf(it).lastRequestedPermission
            // Delivers PERMISSION_DENIED for exactly the permissions the activity asked for, as
            // the system dialog would.
            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        app.waitFor { app.shows("Нет доступа к микрофону") }
        // A second join, now with the permission granted, must succeed and clear the earlier
        // refusal text.
        join()
        app.waitFor { app.model.lobbyVoice.status == "В комнате" }
        assertFalse(app.shows("Нет доступа к микрофону"))
    }

    @Test fun managerRenamesAndDeletesAChannel() {
        openLobby()
        app.tap("Изменить").type("Название", "Болталка").tap("Сохранить")
        assertTrue(app.shows("Болталка") && !app.shows("Общий"))
        assertEquals("Болталка", Lobby.channel(1).name)
        app.tap("Удалить")
        assertFalse(app.shows("Болталка"))
        // Deleting channel 1 leaves the first space with channels 2 and 3, in that order.
        assertEquals(listOf(2L, 3L), Lobby.spaces[0].channels.map { it.id })
    }

    @Test fun closedChannelAndASecondChannelCannotBeJoined() {
        openLobby()
        assertTrue(app.shows("Звук 32 кбит/с · канал закрыт"))
        // The third "Войти" button belongs to the closed channel and is disabled before any join.
        compose.onAllNodesWithText("Войти")[2].assertIsNotEnabled()
        join()
        app.waitFor { app.model.lobbyVoice.status == "В комнате" }
        // While in channel 1, the second channel's "Войти" is disabled as well.
        compose.onAllNodesWithText("Войти")[1].assertIsNotEnabled()
    }

    @Test fun onlyTheManagerSeesEditAndDelete() {
        openLobby("carol")
        // carol is not the manager, so the channel shows without any edit or delete controls.
        assertTrue(app.shows("Общий") && !app.shows("Изменить") && !app.shows("Удалить"))
    }

    @Test fun refusedGrantEndsTheJoinWithAMessage() {
        openLobby()
        // Closing channel 1 in the stub after the lobby loaded makes the connect request refused.
        Lobby.channel(1).closed = 1
        join()
        app.waitFor { app.shows("Не удалось войти в комнату. Попробуйте ещё раз.") }
        assertNull(app.model.lobbyVoice.channelId)
    }

    @Test fun deletingTheChannelOneIsInEndsTheVoice() {
        openLobby()
        join()
        app.waitFor { app.model.lobbyVoice.status == "В комнате" }
        app.tap("Удалить")
        // The voice state learns of the deletion only through polling, so the looper is advanced
        // until the channel id clears.
        voiceUntil { app.model.lobbyVoice.channelId == null }
        assertTrue(app.shows("Соединение завершено. Можно войти снова."))
    }

    @Test fun failedPresenceRefreshHidesTheCounts() {
        openLobby()
        Backend.unavailable = true
        // With the backend down, the next presence refresh fails and the counts must be hidden
        // instead of left stale.
        passTime(5)
        app.waitFor { app.shows("Участники временно недоступны") }
        assertFalse(app.shows("В комнате: 1"))
    }
}
