/*
 * Tests the chat flows end to end. Each test launches the app, signs in, taps through controls
 * found by their visible text, and then checks what the screen shows, the app model's state and
 * the records kept by the Chats stub. Messages, read marks and typing entries in the stub are
 * keyed by user id and conversation key. Writes from the test thread happen under the Backend lock
 * because the app touches the same maps. The private helpers find the one scrollable list,
 * long-press the first node with a text, or tap the last one, and each waits for the UI to settle
 * so the next assertion sees the result.
 */
package rf.netelega.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import rf.netelega.stubs.Backend
import rf.netelega.stubs.Chats

class ChatTest : AppTest() {
    /**
     * Conversation key for the direct chat of users 1 and 2. These tests sign in as alice, who is
     * 1, and bob shows as the typist for 2. It keys both the stub's per-user visible messages and
     * its read and typing maps.
     */
    private val aliceBob = Chats.direct(1, 2)
    private val aliceCarol = Chats.direct(1, 3)

    // The dialogs screen lists dialogs and groups; a row opens its chat.
    @Test fun dialogsListDialogsAndGroupsAndOpenTheirChats() {
        // Every flow starts the same way: launch, sign in, then open the dialogs tab.
        app.launch().signIn("alice").tap("Диалоги")
        // Passing app.texts() as the assertion message prints everything on screen when the check
        // fails.
        assertTrue(app.texts().toString(), app.shows("bob") && app.shows("Сообщение 120") && app.shows("carol"))
        // The group rows sit below the first screenful, so the list is scrolled until "Походы" is
        // composed; "Принять" belongs to its invitation row.
        list().performScrollToNode(hasText("Походы"))
        assertTrue(app.texts().toString(), listOf("Радиолюбители", "Походы", "Принять").all { app.shows(it) })
        // The unread count comes from the model's dialog entry for bob, not from the screen.
        assertEquals(30, app.model.dialogs.first { it.user.username == "bob" }.unread)
        app.tap("Радиолюбители")
        // Opening a group row leads to the same "chat" screen as a direct dialog.
        assertEquals("chat", app.model.screen)
        assertTrue(app.texts().toString(), app.shows("Кто сегодня в эфире?") && app.shows("Я на 40 метрах"))
        // Back returns to the dialog list, and carol's dialog opens from there.
        app.back().tap("carol")
        assertTrue(app.shows("Привет, Алиса!"))
        // Carol's chat has nothing unread, so no divider is drawn.
        assertFalse(app.shows("НЕПРОЧИТАННЫЕ"))
    }

    // The chat opens at the unread divider; sending text shows it.
    @Test fun chatOpensAtTheUnreadDividerAndSendsText() {
        // openChat signs in as alice and opens bob's dialog.
        openChat("bob")
        // The chat opens scrolled to the divider, so the first unread message is already on
        // screen.
        assertTrue(app.texts().toString(), app.shows("НЕПРОЧИТАННЫЕ") && app.shows("Сообщение 61"))
        // The stub's list of messages visible to alice (user 1), taken at index 60, is the 61st
        // message, "Сообщение 61", which the model marks as the first unread.
        assertEquals(Chats.visible(aliceBob, 1)[60].id, app.model.firstUnreadId)
        // The message field is found by its label; sending puts the text at the end of the stub's
        // message list.
        app.type("Сообщение", "Привет, Боб").tap("Отправить")
        assertEquals("Привет, Боб", Chats.messages.last().text)
        assertTrue(app.shows("Привет, Боб"))
        // Once alice has sent a message the unread divider is gone, and the draft is emptied as
        // well.
        assertFalse(app.shows("НЕПРОЧИТАННЫЕ"))
        assertEquals("", app.model.draft)
    }

    // An invitation link opens that group's chat.
    @Test fun inviteLinkOpensTheGroupChat() {
        app.launch().signIn("alice").tap("Диалоги")
        // An invite link in the app's own scheme with a known token joins and opens the group.
        app.type("Ссылка-приглашение", "netelega://join/${Chats.SEED_INVITE}").tap("Вступить")
        assertEquals("chat", app.model.screen)
        assertEquals("Эфир", app.model.selectedGroup?.name)
        assertTrue(app.shows("Эфир"))
        // Group membership is a map keyed by user id, and 1 is alice.
        assertTrue(Chats.groups.values.first { it.name == "Эфир" }.members.containsKey(1))
    }

    /**
     * A left swipe on a dialog row offers deletion behind a confirmation, which hides the chat for
     * alice only. Group invitations are accepted or declined from the same list.
     */
    @Test fun deletingADialogAndAnsweringInvitations() {
        app.launch().signIn("alice").tap("Диалоги")
        // The swipe goes to the first node showing "carol", which reveals the row's delete action.
        app.compose.onAllNodesWithText("carol")[0].performTouchInput { swipeLeft() }
        app.settle()
        // The first tapLast hits the row's action. The second hits the confirmation dialog's
        // button, which is the last node with that label.
        tapLast("Удалить")
        assertTrue(app.shows("Удалить переписку?"))
        tapLast("Удалить")
        assertFalse(app.shows("carol"))
        // Deletion empties alice's (1) view of the chat while carol (3) still sees both messages.
        assertTrue(Chats.visible(aliceCarol, 1).isEmpty() && Chats.visible(aliceCarol, 3).size == 2)
        list().performScrollToNode(hasText("Книжный клуб"))
        // Accepting clears the invited flag of "Походы", which the model keeps as an ordinary
        // group.
        app.tap("Принять")
        assertFalse(app.model.groups.first { it.name == "Походы" }.invited)
        // Declining "Книжный клуб" drops it from the model, leaving only the two groups alice
        // belongs to.
        app.tap("Отклонить")
        assertFalse(app.shows("Книжный клуб") || app.shows("Принять"))
        assertEquals(listOf("Радиолюбители", "Походы"), app.model.groups.map { it.name })
    }

    /**
     * The chat first loads a window of messages around the divider. Scrolling to each end pulls
     * the remaining pages until the model reports no more in that direction.
     */
    @Test fun pagingLoadsOlderAndNewerPages() {
        openChat("bob")
        // The first window holds messages 11 to 110 of bob's 120, with more on both sides.
        assertEquals((11..110).map { "Сообщение $it" }, app.model.messages.map { it.text })
        assertTrue(app.model.hasOlder && app.model.hasNewer)
        list().performScrollToIndex(0)
        // waitFor polls until no older page remains and none is in flight, so the next check sees
        // the merged list.
        app.waitFor { !app.model.hasOlder && !app.model.pagingMessages }
        assertEquals("Сообщение 1", app.model.messages.first().text)
        // Scrolling to the last index then loads the newer pages.
        list().performScrollToIndex(app.model.messages.lastIndex)
        app.waitFor { !app.model.hasNewer && !app.model.pagingMessages }
        // All 120 messages end up in order, with nothing duplicated where pages meet.
        assertEquals((1..120).map { "Сообщение $it" }, app.model.messages.map { it.text })
        // What was fetched counts as read.
        assertEquals(Chats.messages.first { it.text == "Сообщение 120" }.id, Chats.readUpTo[1L to aliceBob])
    }

    /**
     * The long-press menu of a message is exercised: reply, tapping a quote to highlight its
     * source, editing one's own message, toggling a reaction and reporting.
     */
    @Test fun messageMenuRepliesEditsReactsAndReports() {
        openChat("carol")
        longPress("Привет, Алиса!")
        // On carol's message alice is offered neither delete-for-all nor edit.
        assertFalse(app.shows("Удалить у всех") || app.shows("Редактировать"))
        // Choosing reply sets the model's replyingTo; sending clears it again.
        app.tap("Ответить")
        app.type("Сообщение", "И тебе привет").tap("Отправить")
        val reply = Chats.messages.last()
        // The sent reply stores the quoted message's id in replyTo.
        assertEquals(Chats.messages.first { it.text == "Привет, Алиса!" }.id, reply.replyTo)
        assertNull(app.model.replyingTo)
        assertTrue(app.shows("И тебе привет"))
        // The model's newest message carries the quoted message's text in its reply field.
        assertEquals("Привет, Алиса!", app.model.messages.last().reply?.text)
        // The last node with the quoted text is the quote inside the reply. Tapping it highlights
        // the original, and highlightedMessageId holds that id in .value.
        tapLast("Привет, Алиса!")
        assertEquals(Chats.messages.first { it.text == "Привет, Алиса!" }.id, app.model.highlightedMessageId.value)

        longPress("Привет, Кэрол")
        // The edit field is found by its current text and replaced before saving.
        app.tap("Редактировать").type("Привет, Кэрол", "Привет, Кэрол!").tap("Сохранить")
        assertTrue(app.shows("Привет, Кэрол!"))
        assertTrue(Chats.messages.any { it.text == "Привет, Кэрол!" })

        longPress("И тебе привет")
        // A reaction shows as a chip with its count; tapping the chip takes the reaction back, and
        // the chip disappears.
        app.tap("👍")
        assertTrue(app.shows("👍 1"))
        tapLast("👍 1")
        assertFalse(app.shows("👍 1"))

        longPress("Привет, Алиса!")
        app.tap("Пожаловаться")
        // reportTarget pairs the kind "direct" with the reported message's id.
        assertEquals("direct" to Chats.messages.first { it.text == "Привет, Алиса!" }.id, app.model.reportTarget)
    }

    /**
     * Deleting only for oneself hides a message from alice alone, while deleting for all also
     * removes it from carol's view.
     */
    @Test fun deleteForMeKeepsTheMessageForTheOtherSideAndForAllDoesNot() {
        openChat("carol")
        longPress("Привет, Алиса!")
        app.tap("Удалить у себя")
        tapLast("Удалить")
        assertFalse(app.shows("Привет, Алиса!"))
        // After deleting for herself, alice no longer sees carol's message, but carol (3) still
        // sees both messages.
        assertEquals(listOf("Привет, Алиса!", "Привет, Кэрол"), Chats.visible(aliceCarol, 3).map { it.text })
        longPress("Привет, Кэрол")
        app.tap("Удалить у всех")
        tapLast("Удалить")
        assertFalse(app.shows("Привет, Кэрол"))
        // Deleting alice's own message for all removes it from carol's view too.
        assertEquals(listOf("Привет, Алиса!"), Chats.visible(aliceCarol, 3).map { it.text })
    }

    /**
     * Typing is reported both ways. A stub entry for bob shows his indicator, alice's typing adds
     * her entry, and leaving the chat removes it.
     */
    @Test fun typingIsReportedAndTheOtherSidesTypingShows() {
        openChat("bob")
        // A stub entry keyed by (bob, chat) and stamped with the current time in milliseconds
        // makes bob count as typing now.
        synchronized(Backend) { Chats.typing[2L to aliceBob] = System.currentTimeMillis() }
        app.waitFor { app.shows("bob печатает…") }
        app.type("Сообщение", "Пишу")
        // Typing text makes the app report alice (1) for this chat; the check reads the map under
        // the same lock.
        app.waitFor { synchronized(Backend) { (1L to aliceBob) in Chats.typing } }
        app.back()
        // Leaving the chat withdraws alice's typing entry.
        app.waitFor { synchronized(Backend) { (1L to aliceBob) !in Chats.typing } }
    }

    /**
     * Only the accepted link forms join a group: a foreign https link is refused, and an unknown
     * token gets the not-found message. A link opened from outside the app joins after the saved
     * session is restored in a new process.
     */
    @Test fun invitationLinkRules() {
        app.launch().signIn("alice").tap("Диалоги")
        // An https link on a foreign host is refused before any join attempt.
        app.type("Ссылка-приглашение", "https://example.com/join/${Chats.SEED_INVITE}").tap("Вступить")
        assertTrue(app.shows("Вставьте ссылку-приглашение НЕТЕЛЕГИ"))
        // A well-formed link whose token the stub does not know gets the server's not-found
        // message.
        app.type("Ссылка-приглашение", "netelega://join/${"0".repeat(64)}").tap("Вступить")
        assertTrue(app.shows("Запись удалена или недоступна. Обновите страницу."))
        // An https link to the group-invitations API path, with the token after "#", is also
        // accepted.
        app.type("Ссылка-приглашение", "https://xn--80affaa9al5b.xn--p1ai/api/v1/group-invitations#${Chats.SEED_INVITE}").tap("Вступить")
        assertEquals("Эфир", app.model.selectedGroup?.name)
        // A link opened from outside joins once the saved session is back.
        synchronized(Backend) { Chats.groups.values.first { it.name == "Эфир" }.members.remove(1L) }
        // newProcess restarts the app. The next launch carries a VIEW intent with the link, as if
        // another app had opened it.
        app.newProcess()
        app.launch(Intent(Intent.ACTION_VIEW, Uri.parse("netelega://join/${Chats.SEED_INVITE}")))
        // Joining waits for the saved session, so the test polls until the chat screen appears.
        app.waitFor { app.model.screen == "chat" }
        assertEquals("Эфир", app.model.selectedGroup?.name)
        assertTrue(Chats.groups.values.first { it.name == "Эфир" }.members.containsKey(1))
    }

    /**
     * Signs in as alice and opens the dialog row named [name].
     */
    private fun openChat(name: String) {
        app.launch().signIn("alice").tap("Диалоги").tap(name)
    }

    /**
     * The screen's list is the node with a scroll-to-index action; onNode fails if there is not
     * exactly one.
     */
    private fun list() = app.compose.onNode(hasScrollToIndexAction())

    /**
     * The long press goes through the semantics action on the first node with [text], not through
     * a touch gesture, and then waits for the menu.
     */
    private fun longPress(text: String) {
        app.compose.onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnLongClick)
        app.settle()
    }

    // The last of the nodes showing exactly [text]: a dialog's button over the screen's.
    private fun tapLast(text: String) {
        val nodes = app.compose.onAllNodesWithText(text)
        // The index is the node count minus one, so the last match is clicked; with no match this
        // index is out of range.
        nodes[nodes.fetchSemanticsNodes().size - 1].performSemanticsAction(SemanticsActions.OnClick)
        app.settle()
    }
}
