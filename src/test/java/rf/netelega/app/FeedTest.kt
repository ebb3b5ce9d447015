/*
 * Tests the home feed against the Feed stub. It covers the scope switch between all posts and
 * subscriptions, reload, cursor paging to the end, video autoplay, counting of viewed posts,
 * publishing text, photo and video posts and stories, and the size limits checked before any
 * upload. players() walks the activity's view tree for media3 PlayerViews and reads each player's
 * play and volume state. The uploads go through pickers answered by the shared app helper with
 * temp files of a set size.
 */
package rf.netelega.app

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.media3.ui.PlayerView
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import rf.netelega.stubs.Backend
import rf.netelega.stubs.Feed
import rf.netelega.stubs.Post

class FeedTest : AppTest() {
    @Test fun feedSwitchesScopeReloadsAndPagesToItsEnd() {
        // Alice (1) follows bob (2), so the subscriptions scope has posts.
        Backend.user(1).following += 2
        app.launch().signIn("alice")
        assertTrue(app.shows("Пост 12 от frank"))
        app.tap("Следующая страница")
        // The next page adds a second page of 20.
        assertEquals(40, app.model.posts.size)
        // Counts feed reads before reloading. A reload makes exactly one more read and returns to
        // the first page of 20.
        val reads = Backend.calls.count { it == "GET feed" }
        app.tap("Обновить")
        assertEquals(reads + 1, Backend.calls.count { it == "GET feed" })
        assertEquals(20, app.model.posts.size)
        app.tap("Подписки")
        // The subscriptions scope shows only bob's posts, and its end marker shows at its bottom.
        assertEquals(setOf("bob"), app.model.posts.map { it.author.username }.toSet())
        list().performScrollToNode(hasText("Это все публикации"))
        list().performScrollToIndex(0)
        app.tap("Все")
        // Scrolling to the end loads the next page, until the server gives no cursor.
        repeat(3) {
            // Scrolling to the last loaded post's text triggers the next page, and settle lets it
            // arrive.
            list().performScrollToNode(hasText(app.model.posts.last().text))
            app.settle()
        }
        // 72 distinct ids means no post repeats where pages meet. The cursor ends null once the
        // server gives none.
        assertEquals(72, app.model.posts.map { it.id }.distinct().size)
        assertEquals(null, app.model.cursor)
        list().performScrollToNode(hasText("Это все публикации"))
    }

    @Test fun theVideoMostInViewPlaysMutedAndTheOthersWait() {
        // Two video posts are added; the one added later is expected above the other.
        val lower = video(2, "Нижнее видео")
        val upper = video(3, "Верхнее видео")
        app.launch().signIn("alice")
        // Each value: (plays, muted).
        assertEquals(true to true, players()[upper])
        // "?: false" also passes when the lower post has no player at all.
        assertEquals(false, players()[lower]?.first ?: false)
        list().performScrollToIndex(3)
        app.settle()
        // After the list scrolls to index 3, the roles swap.
        assertEquals(true to true, players()[lower])
        assertEquals(false, players()[upper]?.first ?: false)
    }

    @Test fun aPostShownOnScreenIsCountedAsViewed() {
        app.launch().signIn("alice")
        val top = app.model.posts.first()
        // passTime moves the clock on, so the top post stays on screen long enough to count.
        passTime(2)
        app.waitFor { app.model.posts.first().views_count == 1 }
        assertTrue("POST posts/${top.id}/views" in Backend.calls)
        assertTrue(app.shows("Просмотры: 1"))
        // The last post was never on screen, so no view was sent for it.
        assertFalse("POST posts/${app.model.posts.last().id}/views" in Backend.calls)
    }

    @Test fun publishesTextPostPhotoPostAndPhotoStory() {
        app.launch().signIn("alice")
        app.tap("Новая публикация").type("Текст публикации", "Просто текст").tap("Опубликовать")
        assertEquals("home", app.model.screen)
        assertEquals("Просто текст", app.model.posts.first().text)
        // file() sets only the length, so these bytes are whatever setLength left there; the
        // checks compare them with what the stub stored.
        val photo = file("photo.jpg", 4096)
        app.tap("Новая публикация").tap("Фото")
        app.pick(photo)
        app.type("Текст публикации", "Пост с фото").tap("Опубликовать")
        assertTrue(app.shows("Пост с фото"))
        assertNotNull(app.model.posts.first().image_url)
        // The stub appends new posts, so the last one holds the uploaded bytes.
        assertArrayEquals(photo.readBytes(), Feed.posts.last().image)
        app.tap("Новая публикация").tap("Фото")
        app.pick(photo)
        // "В историю" turns the picked photo into a story instead of a post.
        app.tap("В историю")
        assertEquals("home", app.model.screen)
        assertArrayEquals(photo.readBytes(), Feed.stories.single().image)
    }

    @Test fun videoPostShowsUploadProgressAndLandsInTheFeed() {
        app.launch().signIn("alice")
        val model = app.model
        val progress = CopyOnWriteArrayList<Int?>()
        // The global write observer records uploadPercent on every snapshot write. The list is
        // copy-on-write because writes may come from other threads.
        val watch = Snapshot.registerGlobalWriteObserver { progress += model.uploadPercent }
        app.tap("Новая публикация").tap("Видео")
        val clip = file("clip.mp4", 3_000_000)
        app.pick(clip)
        app.type("Текст публикации", "Моё видео").tap("Опубликовать")
        // Observation stops before the checks, so later writes cannot change the list.
        watch.dispose()
        // -1 is "preparing" (the copy), then the percentages of the upload.
        assertEquals(listOf(-1, 0, 100), progress.filterNotNull().distinct().filter { it <= 0 || it == 100 })
        assertEquals("Моё видео", app.model.posts.first().text)
        assertNotNull(app.model.posts.first().video_url)
        assertArrayEquals(clip.readBytes(), Feed.posts.last().video)
        // The temporary "post_" copy in the cache is gone after the upload.
        assertTrue(model.application.cacheDir.listFiles().orEmpty().none { it.name.startsWith("post_") })
    }

    @Test fun filesOverTheSizeLimitsShowTheCodesErrorAndSendNothing() {
        app.launch().signIn("alice")
        app.tap("Новая публикация").tap("Фото")
        // 10_485_761 = 10 × 1024 × 1024 + 1, one byte over the image limit.
        app.pick(file("big.jpg", 10_485_761))
        app.tap("В историю")
        assertTrue(app.shows("Выберите изображение до 10 МБ"))
        // The screen is still the editor, so the video tab can be chosen next.
        app.tap("Видео")
        // One byte over 100 × 1024 × 1024.
        app.pick(file("big.mp4", 104_857_601))
        app.tap("Опубликовать")
        assertTrue(app.shows("Выберите видео до 100 МБ"))
        assertEquals("compose", app.model.screen)
        // Neither a post nor a story request was sent.
        assertTrue(Backend.calls.none { it.startsWith("POST posts") || it.startsWith("POST stories") })
    }

    /** A newest post of [author] with a video; returns the address the player loads. */
    private fun video(author: Long, text: String): String {
        // Both test videos share this timestamp and carry 1024 zero bytes.
        val post = Post(Backend.nextId++, author, text, 1_800_000_000L).apply { video = ByteArray(1024) }
        Feed.posts += post
        return "https://social.example/api/v1/posts/${post.id}/video"
    }

    /** Each video player on screen by its address: whether it plays and whether it is muted. */
    private fun players(): Map<String, Pair<Boolean, Boolean>> {
        val out = mutableMapOf<String, Pair<Boolean, Boolean>>()
        fun walk(view: View) {
            // A player counts as playing when playWhenReady is set and as muted when its volume is
            // 0. The key is its media item's Uri as text, or "null" without an item.
            if (view is PlayerView) view.player?.let { out[it.currentMediaItem?.localConfiguration?.uri.toString()] = it.playWhenReady to (it.volume == 0f) }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // The walk runs on the activity's thread, from the window's root view.
        app.scenario!!.onActivity { walk(it.window.decorView) }
        return out
    }

    private fun list() = compose.onNode(hasScrollToIndexAction())

    /**
     * setLength gives the file its size without writing, so large files are cheap to make.
     */
    private fun file(name: String, size: Long): File = File.createTempFile("picked", name).apply {
        deleteOnExit()
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }
}
