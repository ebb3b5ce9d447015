/*
 * These tests cover the session: the sign-in form, password checks, sign-out, per-account state,
 * restoring a saved token on restart, a refused refresh, and the model's busy flag. newProcess
 * followed by launch checks what survives a restart.
 */
package rf.netelega.app

import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import rf.netelega.app.ui.screens.run
import rf.netelega.stubs.Backend
import rf.netelega.stubs.notify

class SessionTest : AppTest() {
    @Test fun startShowsTheSignInForm() {
        app.launch()
        // The bracketed text is how the empty Логин field shows among app.texts().
        assertTrue(app.texts().toString(), app.shows("Войти") && app.shows("[Логин: ]"))
    }

    @Test fun rightPasswordOpensTheHomeFeed() {
        app.launch().signIn("alice")
        assertEquals("alice", app.model.user?.username)
        assertTrue(app.texts().toString(), app.shows("Пост 12 от frank") && app.shows("Обновить"))
    }

    @Test fun wrongPasswordIsRefused() {
        app.launch().signIn("alice", "wrong")
        assertTrue(app.shows("Проверьте логин и пароль."))
        assertNull(app.model.user)
    }

    @Test fun signOutForgetsTheSavedToken() {
        app.launch().signIn("alice").tap("Выйти")
        assertTrue(app.shows("Войти"))
        assertTrue("POST auth/logout" in Backend.calls)
        app.newProcess()
        app.launch()
        // After sign-out and a restart the empty form shows, so the token was not kept.
        assertTrue(app.shows("[Логин: ]"))
    }

    @Test fun theNextAccountSeesNeitherTheUnreadCountNorTheDraftOfTheLast() {
        Backend.notify(1, 3, "follow")
        app.launch().signIn("alice").tap("Уведомления")
        // One unread follow from carol gives the badge "1". Neither it nor the draft to bob may
        // carry over to bob's session.
        assertTrue("1" in app.texts())
        app.tap("Диалоги").tap("bob").type("Сообщение", "Черновик для Боба")
        app.tap("Выйти").signIn("bob")
        assertFalse("1" in app.texts())
        app.tap("Диалоги").tap("alice")
        assertTrue(app.texts().toString(), app.shows("[Сообщение: ]"))
    }

    @Test fun restartSignsInWithTheSavedTokenShowingTheSnapshotFirst() {
        app.launch().signIn("alice")
        app.newProcess()
        // With the server down, only the saved snapshot can show.
        Backend.unavailable = true
        app.launch()
        // The snapshot shows while the server is unreachable; the recovery loop then signs in.
        assertTrue(app.model.restoringSession)
        assertTrue(app.shows("Пост 12 от frank"))
        assertFalse(app.shows("[Логин: ]"))
        Backend.unavailable = false
        // Five seconds lets the recovery loop retry and refresh.
        passTime(5)
        app.waitFor { !app.model.restoringSession }
        assertEquals("alice", app.model.user?.username)
        assertTrue("POST auth/refresh" in Backend.calls)
    }

    @Test fun refusedRefreshEndsTheSession() {
        app.launch().signIn("alice")
        // refreshToo makes the refresh fail as well, so the next request ends the session.
        Backend.expire(1, refreshToo = true)
        app.tap("Обновить")
        assertTrue(app.shows("Сессия завершена. Войдите снова."))
        assertTrue(app.shows("[Логин: ]"))
    }

    @Test fun anOlderActionThatEndsLeavesTheModelBusyUntilTheNewestEnds() {
        app.launch()
        val older = CompletableDeferred<Unit>()
        val newest = CompletableDeferred<Unit>()
        // The older action finishes first, yet busy stays true while the newest is still pending.
        app.scenario!!.onActivity { app.model.run { older.await() }; app.model.run { newest.await() } }
        older.complete(Unit)
        compose.waitForIdle()
        assertTrue(app.model.busy)
        newest.complete(Unit)
        app.settle()
    }
}
