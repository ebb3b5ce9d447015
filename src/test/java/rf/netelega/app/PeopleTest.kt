package rf.netelega.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.Lifecycle
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rf.netelega.stubs.Backend
import rf.netelega.stubs.Feed
import rf.netelega.stubs.People
import rf.netelega.stubs.User
import rf.netelega.stubs.notify

// A phone's height, so a profile's header and its first posts fit (a wider screen stalls text fields in dialogs).
@Config(qualifiers = "h891dp")
class PeopleTest : AppTest() {
    /** Answers the picker the app opened with [file], as the system's file chooser would. */
    private fun pick(file: File) {
        // The shadow activity gives back the chooser intent the app started. receiveResult then
        // returns RESULT_OK with the file's Uri as data, as a chosen file would be.
        app.scenario!!.onActivity { activity ->
            val started = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // The result is settled first so the next tap sees what handling it produced.
        app.settle()
    }

    @Test fun ownProfileShowsItselfAndEditingSavesBioAndAvatar() {
        app.launch().signIn("alice").tap("Профиль")
        // Each text is its own assertion message, so a failure names the missing one.
        for (text in listOf("alice", "Новичок", "Радиолюбитель из Казани", "публикаций", "Пост 12 от alice")) assertTrue(text, app.shows(text))
        // The bytes only need to round-trip: the avatar stored for user 1 must equal them exactly.
        val png = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        app.tap("Редактировать профиль").type("О себе", "Люблю антенны").tap("Выбрать аватарку")
        pick(png)
        app.tap("Сохранить")
        assertTrue(app.shows("Люблю антенны"))
        assertEquals("Люблю антенны", Backend.user(1).bio)
        assertArrayEquals(png.readBytes(), Backend.user(1).avatar)
        // After saving, the model's avatar_url is the server's avatar route for user 1, not the
        // picked file.
        assertEquals("https://social.example/api/v1/users/1/avatar", app.model.user?.avatar_url)
    }

    @Test fun otherProfileFollowsChatsReportsAndBlocks() {
        app.launch().signIn("alice").tap("Люди").tap("bob")
        assertTrue(app.shows("Люблю горы") && app.shows("Пост 12 от bob"))
        app.tap("Подписаться")
        // Following raises bob's follower count from 0 to 1, and unfollowing brings it back to 0.
        assertEquals(1, app.model.selectedUser?.followers_count)
        assertTrue(app.shows("Отписаться"))
        // The follow also leaves a notice for bob (id 2) from alice (id 1).
        assertEquals("follow", People.notices.single { it.to == 2L && it.from == 1L }.type)
        app.tap("Отписаться")
        assertEquals(0, app.model.selectedUser?.followers_count)
        app.tap("Чат")
        assertEquals("chat", app.model.screen)
        assertEquals(2L, app.model.selectedUser?.id)
        // back leaves the chat for bob's profile, where the report button is.
        app.back().tap("Пожаловаться").tap("Отправить")
        assertTrue(app.shows("Жалоба принята"))
        // The report was sent without choosing a reason and arrives as spam, with the target id as
        // the string "2".
        assertEquals(listOf("user", "2", "spam"), People.reports.single().let { listOf(it["kind"], it["target_id"], it["reason"]) })
        app.tap("Понятно").tap("Заблокировать")
        // Blocking leaves the profile for the search screen, where bob is no longer listed.
        assertEquals("search", app.model.screen)
        assertTrue(2L in Backend.user(1).blocked)
        assertFalse(app.shows("bob"))
    }

    @Test fun badgeOpensAchievementsAndPresenceShowsOnlineThenLastSeen() {
        app.launch().signIn("alice").tap("Профиль").tap("Новичок")
        assertTrue(app.shows("Достижения") && app.shows("Первая публикация") && app.shows("+20"))
        assertTrue(app.shows("Подписчиков: 0 из 5"))
        app.tap("Закрыть").tap("Лента")
        // frank is user 6, and he is online before his profile opens.
        Backend.user(6).online = true
        app.tap("frank")
        assertTrue(app.shows("В сети"))
        // lastSeen is in seconds. passTime(30) lets the presence refresh pick up the change before
        // "Был(а)" is expected.
        Backend.user(6).apply { online = false; lastSeen = System.currentTimeMillis() / 1000 }
        passTime(30)
        app.waitFor { app.model.selectedUser?.online == false }
        assertTrue(app.texts().toString(), app.shows("Был(а)"))
    }

    @Test fun followersDialogTogglesFollowAndLoadsMore() {
        // This adds 22 followers of alice, ids 101 to 122.
        for (i in 1L..22L) Backend.users[100 + i] = User(100 + i, "ham$i", "ham-pass").apply { following += 1L }
        app.launch().signIn("alice").tap("Профиль").tap("подписчиков")
        assertTrue(app.shows("Подписчики alice"))
        // The first page holds 20 of the 22. "Показать ещё" adds the last 2, making 22, and leaves
        // no next cursor.
        assertEquals(20, app.model.connectionUsers.size)
        // The first "Подписаться" belongs to the top row, user 101.
        app.tap("Подписаться")
        assertTrue(101L in Backend.user(1).following)
        assertEquals("following", app.model.connectionUsers.first().connectionState)
        // The load-more button sits below the 20 rows, so the list holding the "@ham" rows is
        // scrolled to it before the tap.
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("@ham", substring = true))).performScrollToNode(hasText("Показать ещё"))
        app.tap("Показать ещё")
        assertEquals(22, app.model.connectionUsers.size)
        assertEquals(null, app.model.connectionNext)
    }

    @Test fun activityShowsUnreadBadgeMarksReadAndOpensTheUser() {
        // Two unread follow notices for alice, from users 2 and 3, make the badge read "2".
        Backend.notify(1, 2, "follow")
        Backend.notify(1, 3, "follow")
        app.launch().signIn("alice").tap("Уведомления")
        assertTrue(app.shows("carol") && app.shows("подписался(-ась) на вас · новое"))
        assertTrue("2" in app.texts())
        // Opening the screen marks every notice read. Once back, neither "новое" nor the badge
        // remains.
        assertTrue(People.notices.all { it.read })
        app.tap("bob")
        assertEquals("person", app.model.screen)
        assertEquals("Люблю горы", app.model.selectedUser?.bio)
        app.back()
        assertFalse(app.shows("новое"))
        assertFalse("2" in app.texts())
    }

    @Test fun bookmarksAndPeopleListShowTheirItems() {
        val saved = Feed.posts.first { it.authorId == 3L }
        // This bookmarks carol's (author 3) first post for alice.
        People.bookmarks[1] = mutableListOf(saved.id)
        app.launch().signIn("alice").tap("Закладки")
        assertTrue(app.shows(saved.text))
        app.tap("Люди")
        assertTrue(listOf("bob", "carol", "frank", "Люблю горы").all { app.shows(it) })
        // The people list leaves out the signed-in user.
        assertFalse(app.texts().contains("alice"))
    }

    // Rules and error paths the jobs rest on.

    @Test fun refusedFollowShowsTheErrorAndKeepsTheButton() {
        // frank has blocked alice, so her follow is refused with a permissions error.
        Backend.user(6).blocked += 1L
        app.launch().signIn("alice").tap("frank").tap("Подписаться")
        assertTrue(app.shows("Недостаточно прав для этого действия."))
        // The button stays and nothing is added to alice's following.
        assertTrue(app.shows("Подписаться"))
        assertTrue(Backend.user(1).following.isEmpty())
    }

    @Test fun goingBackToAProfileReloadsThatPersonsPosts() {
        // Going to her own profile from frank's and then back must reload frank's posts, with none
        // of alice's left over.
        app.launch().signIn("alice").tap("frank").tap("Профиль")
        assertTrue(app.shows("Пост 12 от alice"))
        app.back()
        assertTrue(app.shows("Пост 12 от frank"))
        assertFalse(app.shows("от alice"))
    }

    @Test fun postNotificationOpensTheOwnProfile() {
        Backend.notify(1, 2, "like", Feed.posts.first { it.authorId == 1L }.id)
        app.launch().signIn("alice").tap("Уведомления").tap("bob")
        // A notice about alice's own post opens her "profile" screen rather than bob's "person"
        // screen.
        assertEquals("profile", app.model.screen)
    }

    @Test fun failedReportKeepsTheFormWithTheError() {
        app.launch().signIn("alice").tap("Люди").tap("bob").tap("Пожаловаться")
        // The backend fails only once the form is open, so only the submit errors.
        Backend.unavailable = true
        app.tap("Отправить")
        assertTrue(app.shows("Не удалось выполнить запрос"))
        assertFalse(app.model.reportSent)
        assertTrue(People.reports.isEmpty())
    }

    @Test fun presenceSyncPausesInTheBackground() {
        app.launch().signIn("alice")
        app.waitFor { Backend.user(1).online }
        app.scenario!!.moveToState(Lifecycle.State.CREATED)
        // Moving to CREATED takes alice offline. After 30 more seconds she is still offline, so no
        // sync ran in the background.
        app.waitFor { !Backend.user(1).online }
        passTime(30)
        assertFalse(Backend.user(1).online)
    }
}
