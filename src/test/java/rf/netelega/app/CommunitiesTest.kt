/*
 * Tests the communities feature against the Communities stub, which stores communities, posts,
 * comments and uploaded bytes. Each test signs in as alice, the tea club's manager, or as bob, a
 * member. It drives the UI, then checks the model and the stub. see() scrolls a list until a text
 * shows, waiting out photo cards whose loading changes the layout. pick() answers the picker the
 * app started through Robolectric's activity shadow, and file() makes a temp file of a set size.
 * Picks and taps are followed by app.settle so that results have landed before the assertions run.
 */
package rf.netelega.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import rf.netelega.app.ui.screens.*
import rf.netelega.stubs.Backend
import rf.netelega.stubs.Communities
import rf.netelega.stubs.Community
import rf.netelega.stubs.CommunityComment
import rf.netelega.stubs.CommunityPost

class CommunitiesTest : AppTest() {
    /**
     * The getter looks the club up in the stub on every read, so checks see the current
     * subscribers and id.
     */
    private val tea get() = Communities.all.first { it.title == "Чайный клуб" }

    // Jobs

    @Test fun listLoadsMoreAndCreatingOpensTheCommunityItsManagerEdits() {
        // Adds 25 communities owned by user 2, with ids taken from the shared Backend counter,
        // next to the seeded club.
        repeat(25) { Communities.all += Community(Backend.nextId++, "Сообщество $it", "", 2) }
        app.launch().signIn("alice").tap("Сообщества")
        assertTrue(app.shows("Сообщество 24"))
        // The first load holds 20 communities, so the seeded club needs the "Показать ещё" button.
        assertEquals(20, app.model.communities.size)
        see("Показать ещё")
        app.tap("Показать ещё")
        see("Чайный клуб")
        // 26 = the 25 added plus the seeded club.
        assertEquals(26, app.model.communities.size)

        see("Создать сообщество")
        app.tap("Создать сообщество").type("Название", "Клуб садоводов").type("Описание", "Грядки и теплицы")
        // tapLast hits the dialog's confirm button, which has the same label as the button that
        // opened it.
        tapLast("Создать сообщество")
        assertTrue(app.texts().toString(), app.shows("Клуб садоводов") && app.shows("Грядки и теплицы"))
        // single also asserts that exactly one community was created.
        val garden = Communities.all.single { it.title == "Клуб садоводов" }

        app.tap("Редактировать").type("Название", "Сад и огород").type("Описание", "Всё о саде")
        app.tap("Сохранить")
        assertTrue(app.shows("Сад и огород") && app.shows("Всё о саде"))
        // The edit reaches the stub, not only the model.
        assertEquals("Сад и огород", garden.title)

        // file() first sets the length, and writeBytes then overwrites the file with exactly these
        // bytes.
        val avatar = file(".png", 3).apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val cover = file(".png", 2).apply { writeBytes(byteArrayOf(4, 5)) }
        // Each image button starts a picker, and pick answers it with the file.
        app.tap("АВАТАР")
        pick(avatar)
        app.tap("ОБЛОЖКА")
        pick(cover)
        // The stub stores the uploaded bytes under "avatar" and "cover".
        assertArrayEquals(avatar.readBytes(), garden.images["avatar"])
        assertArrayEquals(cover.readBytes(), garden.images["cover"])
        // The model's cover_url points at the community's cover endpoint.
        assertEquals("https://social.example/api/v1/communities/${garden.id}/cover", app.model.community?.cover_url)
        assertTrue(app.shows("(Аватар сообщества)") && app.shows("(Обложка сообщества)"))
    }

    /**
     * A manager's posts are published directly, with text, a photo or a video. The photo loads for
     * its card, the video only when opened, and deleting a post removes it from both the model and
     * the stub.
     */
    @Test fun managerPublishesTextPhotoAndVideoPostsThatOpenAndDeletes() {
        app.launch().signIn("alice").tap("Сообщества").tap("Чайный клуб")
        publish("Пуэр урожая 2019")
        val photo = file(".jpg", 4).apply { writeBytes(byteArrayOf(9, 8, 7, 6)) }
        publish("Фото чайника", "Прикрепить фото", photo)
        val video = file(".mp4", 5).apply { writeBytes(byteArrayOf(0, 0, 0, 24, 1)) }
        publish("Видео заварки", "Прикрепить видео", video)
        // Nothing goes to review for a manager, so no review notice appears.
        assertFalse(app.shows("отправлена на проверку"))
        val posts = Communities.posts.filter { it.communityId == tea.id }
        assertTrue(posts.all { it.state == "published" })
        val withPhoto = posts.single { it.text == "Фото чайника" }
        val withVideo = posts.single { it.text == "Видео заварки" }
        assertArrayEquals(photo.readBytes(), withPhoto.photo)
        assertArrayEquals(video.readBytes(), withVideo.video)
        // Each text or description is scrolled into view by see, which fails if it never shows.
        for (text in listOf("Смотреть видео", "Фото чайника", "(Изображение публикации)", "Пуэр урожая 2019")) see(text)

        // The photo is fetched for its card, the video when it opens.
        app.waitFor { called("GET communities/${tea.id}/posts/${withPhoto.id}/image") }
        see("Смотреть видео")
        app.tap("Смотреть видео")
        // The video endpoint is requested once the video is opened.
        assertTrue(called("GET communities/${tea.id}/posts/${withVideo.id}/video"))

        // The first delete button reached is the video post's, as the checks below confirm.
        see("Удалить")
        app.tap("Удалить")
        assertTrue(app.model.communityPosts.none { it.id == withVideo.id })
        assertTrue(Communities.posts.none { it.id == withVideo.id })
    }

    /**
     * A member's posts go to review as pending and stay off the feed. The manager finds them under
     * "Предложения", newest first, rejects one and approves the other, and only the approved one
     * appears.
     */
    @Test fun memberPostGoesToReviewAndTheManagerApprovesOrRejectsIt() {
        app.launch().signIn("bob").tap("Сообщества").tap("Чайный клуб")
        // Bob is a plain member, so his post brings a review notice closed with "ОК".
        publish("Где купить улун?")
        assertTrue(app.shows("отправлена на проверку"))
        app.tap("ОК")
        assertFalse(app.texts().toString(), app.shows("отправлена на проверку"))
        publish("Реклама")
        app.tap("ОК")
        // The feed still shows only the published welcome post.
        assertEquals(listOf("Добро пожаловать в клуб!"), app.model.communityPosts.map { it.text })
        // Every post by bob (2) in the stub is pending.
        assertTrue(Communities.posts.filter { it.authorId == 2L }.all { it.state == "pending" })

        // The nav row scrolls sideways; sign out is at its end.
        compose.onNodeWithText("Выйти").performScrollTo().performClick()
        // The sign-out tap goes straight to the node, so the UI is settled by hand before signing
        // in again.
        app.settle()
        app.signIn("alice").tap("Сообщества").tap("Чайный клуб")
        see("Предложения")
        app.tap("Предложения")
        // Pending posts list newest first: "Реклама" was sent second.
        assertEquals(listOf("Реклама", "Где купить улун?"), app.model.communityPosts.map { it.text })
        see("Отклонить")
        // Reject applies to the first card, "Реклама".
        app.tap("Отклонить")
        assertEquals(listOf("Где купить улун?"), app.model.communityPosts.map { it.text })
        see("Одобрить")
        app.tap("Одобрить")
        // With the last proposal approved, the review list is empty.
        see("Публикаций пока нет")

        // Back closes the community; opened again, it shows the published posts.
        app.back().tap("Чайный клуб")
        // The approved post now comes before the welcome post.
        assertEquals(listOf("Где купить улун?", "Добро пожаловать в клуб!"), app.model.communityPosts.map { it.text })
        // A rejected post is deleted from the stub, not just hidden.
        assertTrue(Communities.posts.none { it.text == "Реклама" })
    }

    /**
     * Comments open in a dialog over the post and load in pages. A user sends a comment and may
     * delete only his own, and closing the dialog clears the model's comment target.
     */
    @Test fun commentsListLoadMoreSendAndDelete() {
        val post = Communities.posts.first { it.communityId == tea.id }
        // Adds 25 comments by alice (1) to the club's first post, so a second page is needed.
        repeat(25) { Communities.comments += CommunityComment(Backend.nextId++, post.id, 1, "Комментарий №$it") }
        app.launch().signIn("bob").tap("Сообщества").tap("Чайный клуб")
        see("Комментарии")
        app.tap("Комментарии")
        assertTrue(app.shows("alice: Комментарий №0"))
        // inDialog makes see scroll the dialog's list, the last scrollable node, rather than the
        // screen's.
        see("Показать ещё", inDialog = true)
        app.tap("Показать ещё")
        see("alice: Комментарий №24", inDialog = true)
        // Bob may delete only his own comments.
        assertFalse(app.shows("Удалить"))

        app.type("Комментарий", "Спасибо за клуб").tap("Отправить")
        see("bob: Спасибо за клуб", inDialog = true)
        assertTrue(Communities.comments.any { it.text == "Спасибо за клуб" && it.authorId == 2L })
        // The only delete button is on bob's new comment.
        app.tap("Удалить")
        assertTrue(app.model.communityComments.none { it.text == "Спасибо за клуб" })
        assertTrue(Communities.comments.none { it.text == "Спасибо за клуб" })
        app.tap("Отмена")
        // Cancelling closes the dialog and clears the post whose comments were open.
        assertNull(app.model.communityCommentPost)
    }

    /**
     * Subscribing and unsubscribing change both the button and the shown count. The subscriber
     * list names the subscribers, and reports target either the community or a post.
     */
    @Test fun subscribeUnsubscribeSubscribersAndReports() {
        app.launch().signIn("bob").tap("Сообщества").tap("Чайный клуб").tap("ПОДПИСАТЬСЯ")
        assertTrue(app.shows("ОТПИСАТЬСЯ") && app.shows("ПОКАЗАТЬ ПОДПИСЧИКОВ 1"))
        // The stub keeps subscribers as a set of user ids.
        assertEquals(setOf(2L), tea.subscribers)
        app.tap("ПОКАЗАТЬ ПОДПИСЧИКОВ")
        // Opening the list sets connectionCommunity and loads its users; closeConnections is then
        // called on the model directly.
        assertEquals(tea.id, app.model.connectionCommunity?.id)
        assertEquals(listOf("bob"), app.model.connectionUsers.map { it.username })
        app.model.closeConnections()
        app.tap("ОТПИСАТЬСЯ")
        assertTrue(app.shows("ПОДПИСАТЬСЯ") && app.shows("ПОКАЗАТЬ ПОДПИСЧИКОВ 0"))
        assertTrue(tea.subscribers.isEmpty())

        app.tap("ПОЖАЛОВАТЬСЯ")
        // The community-level report sets kind "community" with the club's id.
        assertEquals("community" to tea.id, app.model.reportTarget)
        see("Пожаловаться")
        app.tap("Пожаловаться")
        // The post-level report targets the club's first post with kind "community_post".
        assertEquals("community_post" to Communities.posts.first { it.communityId == tea.id }.id, app.model.reportTarget)
    }

    // Rules and error paths

    @Test fun aMemberSeesNoManagerActions() {
        // Bob can write a new post but sees none of the manager's controls.
        app.launch().signIn("bob").tap("Сообщества").tap("Чайный клуб")
        see("Добро пожаловать в клуб!")
        assertTrue(app.shows("НОВОЕ СООБЩЕНИЕ"))
        // Each failing text is passed as the assertion message.
        for (text in listOf("Редактировать", "АВАТАР", "ОБЛОЖКА", "Предложения", "Удалить", "Одобрить")) assertFalse(text, app.shows(text))
    }

    @Test fun aPhotoThatFailsToLoadOffersARetry() {
        // A published photo post, followed by eight text posts.
        Communities.posts += CommunityPost(Backend.nextId++, tea.id, 1, "Фото сада", "published").apply { photo = byteArrayOf(1, 2) }
        repeat(8) { Communities.posts += CommunityPost(Backend.nextId++, tea.id, 1, "Заметка $it", "published") }
        app.launch().signIn("alice").tap("Сообщества").tap("Чайный клуб")
        // The photo's card is below the screen, so it fetches its photo only when scrolled to.
        Backend.unavailable = true
        see("Фото сада")
        app.waitFor { app.shows("Повторить загрузку") }
        assertFalse(app.shows("(Изображение публикации)"))
        // The stub answers again before the retry.
        Backend.unavailable = false
        app.tap("Повторить загрузку")
        app.waitFor { app.shows("(Изображение публикации)") }
    }

    /**
     * A video one byte over the limit is refused on the device, with no upload call and no post.
     */
    @Test fun aVideoOver100MbIsRefusedBeforeUpload() {
        app.launch().signIn("alice").tap("Сообщества").tap("Чайный клуб")
        // 104_857_601 = 100 × 1024 × 1024 + 1. file() only sets the length, so the large file
        // costs no writes.
        publish("Длинное видео", "Прикрепить видео", file(".mp4", 104_857_601L))
        assertTrue(app.shows("Выберите видео до 100 МБ"))
        // No call ending in "posts/video" was ever recorded.
        assertTrue(Backend.calls.none { it.endsWith("posts/video") })
        assertTrue(Communities.posts.none { it.text == "Длинное видео" })
    }

    /**
     * An ended session signs the user out of the communities and clears every piece of community
     * state in the model.
     */
    @Test fun anEndedSessionForgetsTheCommunities() {
        app.launch().signIn("alice").tap("Сообщества").tap("Чайный клуб")
        // Both of user 1's tokens are expired, so the next request cannot be renewed.
        Backend.expire(1, refreshToo = true)
        see("Комментарии")
        // Opening comments makes the request that hits the ended session.
        app.tap("Комментарии")
        assertTrue(app.shows("Сессия завершена. Войдите снова."))
        assertNull(app.model.community)
        assertTrue(app.model.communities.isEmpty() && app.model.communityPosts.isEmpty())
        assertNull(app.model.communityCommentPost)
    }

    /** Writes a post with [text], and the [file] chosen through the [button]'s picker, and publishes it. */
    private fun publish(text: String, button: String? = null, file: File? = null) {
        // Opens the post editor; the last text field on screen is the editor's.
        app.tap("НОВОЕ СООБЩЕНИЕ")
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(text)
        if (button != null) {
            app.tap(button)
            // A button needs a file to pick; file!! fails otherwise.
            pick(file!!)
        }
        app.tap("Опубликовать")
    }

    /**
     * The app appends to the call log on its own threads, so it is read under the same lock.
     */
    private fun called(call: String) = synchronized(Backend) { call in Backend.calls }

    /** Taps the last thing showing [text]: in an open dialog, the dialog's. */
    private fun tapLast(text: String) {
        compose.onAllNodesWithText(text).onLast().performClick()
        app.settle()
    }

    /** Scrolls the screen's list (or an open dialog's) until [text] (or "(description)") shows. */
    private fun see(text: String, inDialog: Boolean = false) {
        val lists = compose.onAllNodes(hasScrollToIndexAction())
        // An open dialog's list is the last scrollable node, and the screen's is the first.
        val list = if (inDialog) lists.onLast() else lists[0]
        // Text in parentheses is matched as a content description with the parentheses stripped;
        // other text is matched as a substring.
        val target = if (text.startsWith("(")) hasContentDescription(text.trim('(', ')')) else hasText(text, substring = true)
        // A photo card swaps its progress bar for the square image when its fetch ends, which
        // moves what lies below it: look only once no card on the list is loading.
        val node = list.fetchSemanticsNode()
        // Loading cards are indeterminate progress bars inside this list, recognized by the list
        // node's id among their ancestors.
        val loading = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate) and hasAnyAncestor(SemanticsMatcher("the list") { it.id == node.id })
        val loaded = { app.waitFor { compose.onAllNodes(loading).fetchSemanticsNodes().isEmpty() } }
        loaded()
        // The scroll happens only if the text is not already shown.
        if (!app.shows(text)) list.performScrollToNode(target)
        loaded()
        // Scrolling to the text starts from the list's top, so a card that left the screen there
        // loads again and may push the text below the end: follow it down.
        val range = { list.fetchSemanticsNode().config[SemanticsProperties.VerticalScrollAxisRange] }
        // The range is read afresh on each pass, and the loop stops once the list is at its
        // bottom.
        while (!app.shows(text) && range().value() < range().maxValue()) {
            // Each step scrolls by half the list's height.
            list.performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, node.size.height / 2f) }
            loaded()
        }
        assertTrue(text + " " + app.texts(), app.shows(text))
    }

    /**
     * setLength gives the file the requested size without writing its contents.
     */
    private fun file(suffix: String, size: Long): File = File.createTempFile("picked", suffix).apply {
        deleteOnExit()
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }

    /** Answers the picker the app opened with [file], as the system's file chooser would. */
    private fun pick(file: File) {
        // scenario!! requires a launched activity.
        app.scenario!!.onActivity { activity ->
            val started = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        app.settle()
    }
}
