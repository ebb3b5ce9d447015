/*
 * Tests the info screens reached from a chat's header against the Chats and Info stubs. For
 * dialogs it covers the shared-media tabs, search with paging, per-dialog themes and copied
 * details. For groups it covers editing, members and roles, invitations and links, notifications,
 * attachments and stickers. Seeded messages are added under the Backend lock and get increasing
 * ids and timestamps, so later seeds count as newer. openGroupInfo signs a user in and opens a
 * group's info, launching only once per test, so several users can take turns after signing out.
 * The tall screen qualifier lets short lists show whole.
 */
package rf.netelega.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rf.netelega.stubs.Backend
import rf.netelega.stubs.Chats
import rf.netelega.stubs.Group
import rf.netelega.stubs.Info
import rf.netelega.stubs.Message

// A tall screen, so that a short list shows whole.
@Config(qualifiers = "h1000dp")
class InfoTest : AppTest() {
    /**
     * Conversation key for alice (1) and bob (2).
     */
    private val aliceBob = Chats.direct(1, 2)
    /**
     * The group owned by alice, looked up afresh on each read so that checks see the stub's
     * current name, members and tokens.
     */
    private val radio: Group get() = Chats.groups.values.first { it.ownerId == 1L }

    // From a chat, the dialog info shows the peer and the shared tabs, searches with "load
    // more", changes the chat theme and copies the details.
    @Test fun dialogInfoShowsSharedTabsSearchesChangesTheThemeAndCopiesDetails() {
        // Each seeded file goes to a different tab by its type, and the voice flag sends the .m4a
        // to the voice tab.
        seed(aliceBob, 2, "", "cat.jpg")
        seed(aliceBob, 1, "", "clip.mp4")
        seed(aliceBob, 2, "", "notes.pdf")
        seed(aliceBob, 2, "", "voice.m4a").voice = true
        seed(aliceBob, 1, "Смотри https://example.org")
        // The first "bob" opens the dialog, and the second taps the chat header to open its info.
        app.launch().signIn("alice").tap("Диалоги").tap("bob").tap("bob")
        assertEquals("dialogInfo", app.model.screen)
        assertTrue(app.texts().toString(), app.shows("bob") && app.shows("Позвонить"))
        // The first tab lists only the photo.
        assertEquals(listOf("cat.jpg"), app.model.sharedMessages.map { it.file_name })
        app.tap("Видео")
        assertEquals(listOf("clip.mp4"), app.model.sharedMessages.map { it.file_name })
        app.tap("Файлы")
        assertTrue(app.shows("notes.pdf"))
        assertEquals(listOf("notes.pdf"), app.model.sharedMessages.map { it.file_name })
        app.tap("Ссылки")
        assertEquals(listOf("Смотри https://example.org"), app.model.sharedMessages.map { it.text })
        app.tap("Голосовые")
        assertEquals(listOf("voice.m4a"), app.model.sharedMessages.map { it.file_name })

        // The lowercase query matches "Сообщение", and results come newest first in pages of 50:
        // 120 down to 71.
        app.tap("Ещё").tap("Поиск").type("Поиск в диалоге", "сообщение").settle()
        assertEquals((120 downTo 71).map { "Сообщение $it" }, app.model.sharedMessages.map { it.text })
        list().performScrollToNode(hasText("Показать ещё"))
        app.tap("Показать ещё")
        // "Показать ещё" adds the next 50, down to 21.
        assertEquals((120 downTo 21).map { "Сообщение $it" }, app.model.sharedMessages.map { it.text })

        // Back at the top, the themes control is reachable again.
        list().performScrollToIndex(0)
        app.tap("Темы").tap("Мятное")
        // The theme is stored for the pair (alice, bob) and mirrored in the model's dialog prefs.
        assertEquals("mint", Info.themes[1L to 2L])
        assertEquals("mint", app.model.dialogPrefs.theme)
        app.tap("Меню").tap("Скопировать данные")
        // The copied details begin with bob's handle on its own line.
        assertTrue(clipboard(), clipboard().startsWith("@bob\n"))
    }

    // The theme is the dialog's own: bob's chat wears it, carol's does not, and bob's again after
    // the app starts anew.
    @Test fun aDialogsThemeShowsInItsChatOnlyAndAfterANewStart() {
        app.launch().signIn("alice").tap("Диалоги").tap("bob").tap("bob").tap("Темы").tap("Мятное")
        app.back()
        // Checking screen and theme as one pair shows which of the two failed.
        assertEquals("chat" to "mint", app.model.screen to app.model.dialogPrefs.theme)
        app.back().tap("carol")
        assertEquals("chat" to "default", app.model.screen to app.model.dialogPrefs.theme)
        // After the restart the saved session signs alice in without signIn.
        app.newProcess()
        app.launch().tap("Диалоги").tap("bob")
        assertEquals("chat" to "mint", app.model.screen to app.model.dialogPrefs.theme)
    }

    // From a group chat, the group info renames the group and changes its avatar, finds
    // members, changes a role, removes a member, invites, makes and revokes a link, sets
    // notifications and mute, lists files, adds and deletes a sticker; a member leaves.
    @Test fun groupInfoEditsTheGroupMembersLinksSettingsFilesAndStickersAndAMemberLeaves() {
        // Group chats are keyed "g:" plus the group id.
        seed("g:${radio.id}", 2, "", "plan.pdf")
        openGroupInfo("alice", "Радиолюбители")
        app.tap("Изменить").type("Название группы", "Радио и эфир").tap("Выбрать фото")
        pick(file(".png"))
        app.tap("Готово")
        assertEquals("Радио и эфир", radio.name)
        // Uploaded group avatars are stored by group id.
        assertNotNull(Info.avatars[radio.id])
        assertNotNull(app.model.selectedGroup?.avatar_url)
        assertTrue(app.shows("Радио и эфир"))
        // The saved photo is not offered again when the dialog opens anew.
        app.tap("Изменить")
        assertFalse(app.shows("Новая аватарка"))
        app.tap("Отмена")

        show("Поиск участников")
        // The search narrows the list to carol.
        app.type("Поиск участников", "car").settle()
        assertTrue(app.texts().toString(), app.shows("carol") && !app.shows("bob"))
        app.tap("carol").tap("Назначить администратором")
        // Members map user id to role, and 3 is carol.
        assertEquals("admin", radio.members[3L])
        // The search field is found by its current text and cleared, so all members list again.
        app.type("car", "")
        show("bob")
        app.tap("bob").tap("Удалить из группы").tap("Готово")
        assertFalse(2L in radio.members)
        show("Добавить участника")
        // An @handle invites dave (id 4), who lists with state "invited" and is not yet a member.
        app.tap("Добавить участника").type("Имя пользователя", "@dave").tap("Готово")
        assertTrue(4L in radio.invited)
        assertTrue(app.model.members.any { it.username == "dave" && it.state == "invited" })

        show("Пригласительная ссылка")
        app.tap("Пригласительная ссылка").tap("Готово")
        // The copied link is the stub's link prefix plus the group's only token.
        assertEquals(Info.INVITE_LINK + radio.tokens.single(), clipboard())
        // Resetting the link revokes that token.
        app.tap("Управление участниками").tap("Сбросить ссылку").tap("Готово")
        assertTrue(radio.tokens.isEmpty())
        app.tap("Назад")

        show("Уведомления")
        app.tap("Уведомления").tap("Только упоминания меня")
        app.tap("Заглушить уведомления").tap("На 1 час")
        // Preferences are keyed by (user, group) and hold a mode and an end time in seconds;
        // getValue throws if none were saved.
        val (mode, until) = Info.groupPrefs.getValue(1L to radio.id)
        assertEquals("mentions", mode)
        // An hour ahead, with a margin of 100 seconds for the time the test takes.
        assertTrue(until > System.currentTimeMillis() / 1000 + 3500)
        assertTrue(app.shows("Упоминания") && app.shows("Вкл."))

        app.tap("Вложения")
        assertTrue(app.shows("plan.pdf"))
        app.tap("Назад").tap("Стикеры").tap("Добавить стикер")
        pick(file(".png"))
        app.type("Название стикера", "Кот").tap("Готово")
        assertEquals(listOf("Кот"), Info.stickers.map { it.name })
        assertTrue(app.shows("Кот"))
        app.tap("Удалить")
        assertTrue(Info.stickers.isEmpty())
        assertFalse(app.shows("Кот"))

        // "Выйти" signs out, and carol opens the renamed group.
        app.tap("Выйти")
        openGroupInfo("carol", "Радио и эфир")
        show("Покинуть группу")
        app.tap("Покинуть группу").tap("Готово")
        assertEquals("dialogs", app.model.screen)
        assertFalse(3L in radio.members)
        // After leaving, the group is gone from the model too.
        assertFalse(app.model.groups.any { it.id == radio.id })
    }

    @Test fun groupInfoOffersEachRoleOnlyWhatItMayDo() {
        // bob, a plain member, sees no management and may do nothing to others; he may leave.
        openGroupInfo("bob", "Радиолюбители")
        assertTrue(app.shows("Покинуть группу"))
        listOf("Изменить", "Пригласительная ссылка", "Управление участниками", "Добавить участника").forEach { assertFalse(it, app.shows(it)) }
        app.tap("alice")
        assertTrue(app.shows("Создатель группы"))
        assertFalse(app.shows("Назначить администратором") || app.shows("Удалить из группы"))
        app.tap("Отмена").tap("Выйти")

        // carol, an admin, may remove members but neither another admin nor the owner, and gives no roles.
        synchronized(Backend) { radio.members[3L] = "admin"; radio.members[5L] = "admin" }
        openGroupInfo("carol", "Радиолюбители")
        show("bob")
        app.tap("bob")
        assertTrue(app.shows("Удалить из группы"))
        assertFalse(app.shows("Назначить администратором"))
        // Erin is also an admin, so carol can neither remove nor demote her.
        app.tap("Отмена").tap("erin")
        assertTrue(app.shows("Администратор"))
        assertFalse(app.shows("Удалить из группы") || app.shows("Снять права администратора"))
        app.tap("Отмена").tap("Выйти")

        // The owner has no leave row; an invited user gets no role.
        synchronized(Backend) { radio.invited += 6L }
        openGroupInfo("alice", "Радиолюбители")
        // The owner's view has no leave row; frank is the invited user.
        show("frank")
        assertFalse(app.shows("Покинуть группу"))
        app.tap("frank")
        assertFalse(app.shows("Назначить администратором"))
        assertTrue(app.shows("Удалить из группы"))
        // The owner can demote an admin back to member.
        app.tap("Отмена").tap("erin").tap("Снять права администратора")
        assertEquals("member", radio.members[5L])
    }

    /**
     * A failed group action leaves its dialog open; after it is closed, the reason shows on the
     * screen.
     */
    @Test fun aFailedGroupActionShowsItsReasonAndKeepsTheDialogOpen() {
        openGroupInfo("alice", "Радиолюбители")
        show("Добавить участника")
        // An unknown username fails, and the invite dialog stays open.
        app.tap("Добавить участника").type("Имя пользователя", "nobody").tap("Готово")
        assertTrue(app.shows("Пригласить участника"))
        app.tap("Отмена")
        show("Запись удалена или недоступна")
        // A blank name is rejected, and the stored name is unchanged.
        app.tap("Изменить").type("Название группы", "   ").tap("Готово")
        assertEquals("Радиолюбители", radio.name)
        app.tap("Отмена")
        show("Проверьте данные")
    }

    @Test fun attachmentsShowNewestFirstAndLoadOlderPages() {
        // 60 file messages plus one without a file, which must never appear among the attachments.
        val files = (1..60).map { seed("g:${radio.id}", 2, "", "file$it.txt") }
        seed("g:${radio.id}", 2, "без файла")
        openGroupInfo("alice", "Радиолюбители")
        app.tap("Вложения")
        app.waitFor { app.model.groupAttachments.isNotEmpty() }
        // The first page holds the newest 50. The model keeps them oldest first while the screen
        // lists newest first.
        assertEquals(files.takeLast(50).map { it.id }, app.model.groupAttachments.map { it.id })
        // indexOf gives -1 for a missing text, which falls outside the range, so both files must
        // show and file60 must come first.
        assertTrue(app.texts().toString(), app.texts().indexOf("file60.txt") in 0 until app.texts().indexOf("file59.txt"))
        show("Загрузить еще...")
        app.tap("Загрузить еще...")
        app.waitFor { app.model.groupAttachments.size > 50 }
        // After the older page loads, all 60 are present.
        assertEquals(files.map { it.id }, app.model.groupAttachments.map { it.id })
    }

    private fun seed(chat: String, from: Long, text: String, fileName: String? = null): Message = synchronized(Backend) {
        // The timestamp uses nextId after the increment, so each seed is later than the last.
        Message(Backend.nextId++, chat, from, text, 1_800_000_000L + Backend.nextId).also { m ->
            if (fileName != null) { m.file = ByteArray(8); m.fileName = fileName }
            Chats.messages += m
        }
    }

    private fun openGroupInfo(user: String, group: String) {
        // The app is launched once per test; later calls reuse it after a sign-out.
        if (app.scenario == null) app.launch()
        app.signIn(user).tap("Диалоги")
        list().performScrollToNode(hasText(group))
        // The first tap opens the group's chat, and the second taps its header to open the info.
        app.tap(group).tap(group)
        assertEquals("groupInfo", app.model.screen)
    }

    private fun list() = app.compose.onNode(hasScrollToIndexAction())

    /** Scrolls the screen's list to the row showing [text]. */
    private fun show(text: String) {
        list().performScrollToNode(hasText(text, substring = true))
        app.settle()
    }

    private fun clipboard(): String {
        var text = ""
        // The clipboard is read on the activity's thread, and an empty clipboard reads as "null".
        app.scenario!!.onActivity { text = it.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString() }
        return text
    }

    private fun file(suffix: String): File = File.createTempFile("picked", suffix).apply {
        deleteOnExit()
        // The file holds 64 bytes counting up from 0.
        writeBytes(ByteArray(64) { it.toByte() })
    }

    /** Answers the picker the app opened with [file], as the system's picker would. */
    private fun pick(file: File) {
        app.scenario!!.onActivity {
            val shadow = shadowOf(it)
            // Hands the pending picker intent a file Uri with RESULT_OK.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        app.settle()
    }
}
