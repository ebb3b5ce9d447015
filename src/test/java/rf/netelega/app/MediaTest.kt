/*
 * Robolectric tests of media in chats: attachments from the sheet, the photo gallery, opening and
 * saving files, group stickers, held voice messages, circle video notes from a WebView recorder,
 * size limits and failure retries. The private helpers stand in for the platform around the app:
 * `shared` and `file` supply picked content, `camera` answers the capture intent, and `recorded`
 * writes the bytes the microphone would. `recorderPage` calls the page's JavaScript bridge by
 * reflection. Shadow media extractor, codec and player settings feed playback and the waveform.
 * Results are checked against the `Chats.messages` and `Backend.calls` stubs, and against files in
 * the app's cache under "attachments".
 */
package rf.netelega.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import rf.netelega.stubs.Backend
import rf.netelega.stubs.Chats
import rf.netelega.stubs.Message

class MediaTest : AppTest() {
    // A photo, a video and a file from the attachment sheet show in the chat, with the
    // upload's progress; a photo opens in the gallery (zoom, next and previous); a file opens or saves.
    @Test fun attachmentsSendAndOpenInTheGalleryOrAsFiles() {
        openChat("bob")
        val model = app.model
        val progress = CopyOnWriteArrayList<Int?>()
        // Records `uploadPercent` on every snapshot write during the photo upload, so short-lived
        // values are caught; it is disposed before the video and file so only the photo's progress
        // is kept.
        val watch = Snapshot.registerGlobalWriteObserver { progress += model.uploadPercent }
        // 2048 bytes counting through every byte value, so a truncated or reordered copy would
        // fail the comparison.
        val photo = ByteArray(2048) { it.toByte() }
        app.tap("Вложение"); sheet("Галерея"); app.pick(shared("кот.jpg", photo))
        watch.dispose()
        app.tap("Вложение"); sheet("Камера"); app.tap("Видео")
        val video = ByteArray(4096) { 7 }
        camera(video)
        app.tap("Вложение"); sheet("Файл"); app.pick(shared("отчёт.pdf", "Отчёт".toByteArray()))
        // The three attachments were sent last, in photo, video, file order.
        val (sentPhoto, sentVideo, sentFile) = Chats.messages.takeLast(3)
        assertEquals("кот.jpg", sentPhoto.fileName)
        assertArrayEquals(photo, sentPhoto.file)
        assertTrue(sentVideo.fileName!!.matches(Regex("camera_.*\\.mp4")))
        assertArrayEquals(video, sentVideo.file)
        assertEquals("отчёт.pdf", sentFile.fileName)
        // -1 is "preparing", then the percentages of the upload.
        assertEquals(listOf(-1, 0, 100), progress.filterNotNull().distinct().filter { it <= 0 || it == 100 })
        assertTrue(app.texts().toString(), app.shows("Скачать отчёт.pdf"))

        // The photo's picture opens the chat's photos and videos in the gallery, at the photo.
        app.compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Скачать кот.jpg"))
        waitShows("(кот.jpg)")
        // Taps the first node described "кот.jpg", the photo's picture in the chat.
        app.compose.onAllNodesWithContentDescription("кот.jpg")[0].performClick()
        app.settle()
        // The gallery holds the chat's two media items, the photo and the video, and opens at the
        // photo.
        assertTrue(app.texts().toString(), app.shows("1 из 2"))
        assertTrue("GET messages/${sentPhoto.id}/file" in Backend.calls)
        // One swipable pager inside the dialog means the gallery can move between items.
        assertEquals(1, pagers())
        app.compose.onNodeWithContentDescription("Фотография").performTouchInput { doubleClick() }
        app.settle()
        // A zoomed photo stops the swiping between items; a second double tap zooms out.
        assertEquals(0, pagers())
        app.compose.onNodeWithContentDescription("Фотография").performTouchInput { doubleClick() }
        app.settle()
        assertEquals(1, pagers())
        app.tap("Вперёд")
        assertTrue(app.shows("2 из 2"))
        app.tap("Назад")
        assertTrue(app.shows("1 из 2"))
        app.tap("X")
        // Closing the gallery empties the model's gallery list.
        assertTrue(app.model.mediaGallery.isEmpty())

        // A picture's file opens in another app; any other file is saved into Downloads.
        app.tap("Скачать кот.jpg")
        val view = started()
        assertEquals("android.intent.action.VIEW", view.action)
        // Reads the VIEW intent's uri through the app's resolver, proving it serves the photo's
        // exact bytes.
        assertArrayEquals(photo, model.application.contentResolver.openInputStream(view.data!!)!!.readBytes())
        val saved = ByteArrayOutputStream()
        // The save is expected at row 1 of the Downloads collection; the shadow resolver sends
        // what is written there into `saved`.
        shadowOf(model.application.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), saved)
        app.compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Скачать отчёт.pdf"))
        app.tap("Скачать отчёт.pdf")
        assertEquals("Отчёт", saved.toString())
        assertEquals("Файл сохранён: отчёт.pdf", ShadowToast.getTextOfLatestToast())
    }

    // A group's sticker shows as an image.
    @Test fun aGroupStickerShowsAsAnImage() {
        // The group is found by name among the stub groups, and the sticker is added to its
        // messages before the app launches.
        val radio = Chats.groups.values.first { it.name == "Радиолюбители" }
        val sticker = sticker(radio.id)
        app.launch().signIn("alice").tap("Диалоги").tap("Радиолюбители")
        toLastMessage()
        app.waitFor { described("Стикер") }
        assertTrue("GET groups/${radio.id}/messages/${sticker.id}/file" in Backend.calls)
        // The fetched sticker is cached as attachments/sticker_<group>_<message>.png with the sent
        // bytes.
        assertArrayEquals(sticker.file, File(app.model.application.cacheDir, "attachments/sticker_${radio.id}_${sticker.id}.png").readBytes())
    }

    // A voice message records while held, a swipe left cancels it, letting go sends it, and
    // it plays with its waveform.
    @Test fun aVoiceMessageRecordsCancelsSendsAndPlays() {
        allow(Manifest.permission.RECORD_AUDIO)
        openChat("bob")
        val sent = Chats.messages.size
        // The hold starts recording; `recorded` then stands in for the microphone's output file.
        hold("🎤")
        recorded(ByteArray(600))
        // A 300 px drag to the left before release cancels the recording.
        app.compose.onNodeWithText("🎤").performTouchInput { moveBy(Offset(-300f, 0f)) }
        app.compose.onNodeWithText("🎤").performTouchInput { up() }
        app.settle()
        assertEquals(sent, Chats.messages.size)
        // Cancelling sends nothing and deletes the recording file.
        assertFalse(voiceNote().exists())

        hold("🎤")
        val voice = ByteArray(3000) { (it * 37).toByte() }
        recorded(voice)
        // Two units of time pass while the button is still held, so the counter has advanced.
        passTime(2)
        // The recording's seconds count up while it is held.
        assertTrue(app.texts().toString(), app.texts().any { it.matches(Regex("0:0[12]")) })
        app.compose.onNodeWithText("🎤").performTouchInput { up() }
        app.settle()
        val message = Chats.messages.last()
        assertTrue(message.voice)
        assertArrayEquals(voice, message.file)

        // The player and the waveform read the fetched file.
        val file = File(app.model.application.cacheDir, "attachments/attachment_0_${message.id}.m4a")
        val decoded = AtomicInteger()
        // A mono AAC track at 44100 Hz lasting 2,000,000 µs (2 s), with 256 bytes of sample data
        // for the waveform to read.
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(app.model.application, Uri.fromFile(file)),
            MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1).apply { setLong(MediaFormat.KEY_DURATION, 2_000_000L) },
            ByteArray(256) { if (it % 2 == 1) 0x40 else 0 },
        )
        // The fake decoder copies input to output and counts the bytes, so the total shows how
        // much of the track the waveform decoded.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(64, 64) { input, output -> decoded.addAndGet(input.remaining()); output.put(input) })
        // The player reports a 2000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        app.tap("Воспроизвести голосовое")
        waitShows("(Пауза)")
        // All 256 bytes of the track went through the decoder.
        assertEquals(256, decoded.get())
    }

    // A circle note records in the page's recorder, is sent, and plays.
    @Test fun aCircleNoteRecordsSendsAndPlays() {
        allow(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        openChat("bob")
        // A tap switches the button to circle notes.
        app.tap("🎤")
        hold("◉")
        // `single` fails unless exactly one WebView is on screen.
        val web = webView()
        assertEquals("https://appassets.androidplatform.net/circle.html", shadowOf(web).lastLoadedUrl)
        // The page and its parts come from the app's assets.
        for (name in listOf("circle.html", "circle-entry.js", "circle-video.js", "circle-video.css")) {
            // Each part is served by the WebView client's interception, so `!!` fails if any asset
            // is not served.
            val page = shadowOf(web).webViewClient.shouldInterceptRequest(web, request("https://appassets.androidplatform.net/$name"))!!
            assertTrue(name, page.mimeType.startsWith("text/") && page.data.readBytes().isNotEmpty())
        }
        app.compose.onNodeWithText("◉").performTouchInput { up() }
        app.settle()
        // Releasing the button asks the page, by evaluated JavaScript, to finish the recording.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("circleControl?.('finish')"))
        // What the page does once its MediaRecorder stops.
        val video = ByteArray(3000) { (it % 251).toByte() }
        // Hands the page's result to the app as base64 without line breaks, with an mp4 type.
        recorderPage(web, Base64.encodeToString(video, Base64.NO_WRAP), "video/mp4")
        val note = Chats.messages.last()
        assertTrue(note.videoNote)
        assertArrayEquals(video, note.file)
        assertTrue(note.fileName!!.matches(Regex("circle_note_.*\\.mp4")))

        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        app.tap("Воспроизвести видеосообщение")
        waitShows("(Пауза)")
        assertTrue("GET messages/${note.id}/file" in Backend.calls)
    }

    @Test fun filesOverTheLimitsShowTheCodesMessagesAndSendNothing() {
        allow(Manifest.permission.RECORD_AUDIO)
        openChat("bob")
        val sent = Chats.messages.size
        // 104_857_601 bytes is one byte over 100 MiB (104_857_600).
        app.tap("Вложение"); sheet("Файл"); app.pick(file("big.bin", 104_857_601))
        assertTrue(app.shows("Вложения — до 100 МБ"))
        hold("🎤")
        // 2_097_153 bytes is one byte over 2 MiB (2_097_152).
        recorded(ByteArray(2_097_153))
        app.compose.onNodeWithText("🎤").performTouchInput { up() }
        app.settle()
        assertTrue(app.shows("Голосовое сообщение слишком большое"))
        assertEquals(sent, Chats.messages.size)
    }

    @Test fun failedMediaOffersRetryAndABadRecordingIsRefused() {
        // A sticker that fails to load offers a retry.
        val radio = Chats.groups.values.first { it.name == "Радиолюбители" }
        val sticker = sticker(radio.id)
        val image = sticker.file
        // With no file in the stub, the sticker's fetch fails and a retry is offered.
        sticker.file = null
        app.launch().signIn("alice").tap("Диалоги").tap("Радиолюбители")
        toLastMessage()
        waitShows("Retry")
        // The bytes are put back before the retry, so the second fetch succeeds.
        sticker.file = image
        app.tap("Retry")
        app.waitFor { described("Стикер") }

        // The recorder's page can hand over only a video it recorded.
        allow(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        app.back().tap("bob")
        val sent = Chats.messages.size
        // Switches the record button to circle notes, as in the circle test.
        app.tap("🎤")
        hold("◉")
        // A png handed over by the page is refused with a toast and nothing is sent.
        recorderPage(webView(), Base64.encodeToString(ByteArray(10), Base64.NO_WRAP), "image/png")
        assertEquals("Не удалось сохранить запись. Повторите попытку.", ShadowToast.getTextOfLatestToast())
        assertEquals(sent, Chats.messages.size)
        app.compose.onNodeWithText("◉").performTouchInput { up() }
        app.settle()
        // Releasing after the refusal removes the recorder's WebView from the screen.
        assertEquals(0, webViews().size)
    }

    private fun openChat(name: String) {
        app.launch().signIn("alice").tap("Диалоги").tap(name)
    }

    private fun described(description: String) =
        app.compose.onAllNodesWithContentDescription(description, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun toLastMessage() {
        // Scrolls the list to the model's last message index, so the newest message is composed.
        app.compose.onNode(hasScrollToIndexAction()).performScrollToIndex(app.model.messages.lastIndex)
        app.settle()
    }

    private fun allow(vararg permissions: String) {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(*permissions)
    }

    private fun waitShows(text: String) {
        // A timeout is rethrown with the screen's texts in the message, for a readable failure.
        runCatching { app.waitFor { app.shows(text) } }.onFailure { throw AssertionError("no $text in ${app.texts()}", it) }
    }

    /** Taps the sheet's button above [label]: the label stands under its button, not on it. */
    private fun sheet(label: String): MediaTest {
        val node = app.compose.onNodeWithText(label).fetchSemanticsNode()
        val siblings = node.parent!!.children
        // Takes the siblings before the label and picks the last clickable one, the button just
        // above it; if none comes before it, `last` throws.
        val button = siblings.take(siblings.indexOfFirst { it.id == node.id }).last { SemanticsActions.OnClick in it.config }
        app.compose.onNode(SemanticsMatcher("button above $label") { it.id == button.id }).performClick()
        app.settle()
        return this
    }

    /** A sticker from bob in the group: an image file with no name. */
    private fun sticker(group: Long): Message = Message(Backend.nextId++, "g:$group", 2, "", 1_700_100_000L).apply {
        // A four-byte header followed by 60 zero bytes, 64 bytes in all.
        file = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47) + ByteArray(60)
        sticker = true
        // Adding to the stub messages makes the sticker the group's newest message.
        Chats.messages += this
    }

    /** A file offered by a document provider, as a content uri with its name. */
    private fun shared(name: String, bytes: ByteArray): Uri {
        val context = app.model.application
        // The file is written under cache/attachments, which the FileProvider below can serve.
        val file = File(File(context.cacheDir, "attachments").apply { mkdirs() }, name).apply { writeBytes(bytes) }
        // Uses the app's FileProvider authority, so the app reads the uri as a document provider's
        // content uri.
        return FileProvider.getUriForFile(context, "rf.netelega.app.pilot.files", file)
    }

    private fun file(name: String, size: Long): File = File.createTempFile("picked", name).apply {
        deleteOnExit()
        // Sets the length without writing data, so large sizes cost no content.
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }

    /** Plays the camera app: writes [bytes] where the app asked and reports success. */
    private fun camera(bytes: ByteArray) {
        app.scenario!!.onActivity {
            val shadow = shadowOf(it)
            // The capture intent the app started for a result carries where the video must go.
            val intent = shadow.nextStartedActivityForResult.intent
            @Suppress("DEPRECATION") val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            // The app's FileProvider hands out cache/attachments under "attachments".
            File(it.cacheDir, output.path!!.removePrefix("/")).writeBytes(bytes)
            // Reports RESULT_OK with no data, as the capture saved to EXTRA_OUTPUT.
            shadow.receiveResult(intent, Activity.RESULT_OK, null)
        }
        app.settle()
    }

    /** Presses the record button and keeps holding it past the long press. */
    private fun hold(button: String) {
        // Presses down without lifting; the tests release it later with `up()`.
        app.compose.onNodeWithText(button).performTouchInput { down(center) }
        // Moves the compose clock 1000 ms, past the long-press timeout, so the hold counts as a
        // long press.
        app.compose.mainClock.advanceTimeBy(1000)
        app.settle()
    }

    private fun voiceNote() = File(app.model.application.cacheDir, "attachments/voice_note.m4a")

    /** What the microphone recorded so far; Robolectric's MediaRecorder writes nothing itself. */
    private fun recorded(bytes: ByteArray) {
        // The app must have created the attachments folder once recording began.
        assertTrue(voiceNote().parentFile!!.isDirectory)
        voiceNote().writeBytes(bytes)
    }

    private fun started(): Intent {
        lateinit var intent: Intent
        // `nextStartedActivity` is read inside the activity callback and stored for the caller.
        app.scenario!!.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }

    /** The gallery's pagers that can be swiped. */
    private fun pagers() = app.compose.onAllNodes(hasScrollAction() and hasAnyAncestor(isDialog())).fetchSemanticsNodes().size

    private fun webViews(): List<WebView> {
        val out = mutableListOf<WebView>()
        // Walks the view tree depth first and collects every WebView.
        fun walk(view: View) {
            if (view is WebView) out += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Starts from the window's decor view, so views added outside the compose content are
        // found too.
        app.scenario!!.onActivity { walk(it.window.decorView) }
        return out
    }

    private fun webView(): WebView = webViews().single()

    /** Calls the app's bridge as the page's script does when a recording ends. */
    private fun recorderPage(web: WebView, data: String, mime: String) {
        val host = shadowOf(web).getJavascriptInterface("CircleHost")
        // The bridge's `finished(data, mime)` is called by reflection, with access forced, as the
        // page's script would call it.
        host.javaClass.getDeclaredMethod("finished", String::class.java, String::class.java).apply { isAccessible = true }.invoke(host, data, mime)
        // Runs what the call queued on the main looper before the UI settles.
        shadowOf(Looper.getMainLooper()).idle()
        app.settle()
    }

    /**
     * A minimal main-frame GET request with no headers, enough for the client's asset lookup.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
