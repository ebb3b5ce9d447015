// HOST PART: the start. Starts the stand-in backend, then MainActivity under Robolectric, and
// replays an optional script of user actions (-Dscript=FILE), one per line:
//   tap <visible text> | type <field label or placeholder> <text> | back
//   wait <ms> (that much of the device's time passes, as it would while the user looks on)
//   token <FCM token> | push <key>=<value> ... (FCM hands the app a token or a data message)
// After each step it prints the texts the screen shows and writes a PNG to target/start/.
// Run by the README's start command (mvn test -Dtest=StartApp); not part of the test suite.
package rf.netelega.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        Backend.start()
        AndroidKeyStoreStub.install()
        val app = AppDriver(compose)
        app.newProcess()
        app.launch()
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        show(app, out, 0, "start")
        val script = System.getProperty("script")?.takeIf { it.isNotBlank() }?.let { File(it).readLines() }.orEmpty()
        script.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEachIndexed { i, line ->
            val verb = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "")
            when (verb) {
                "tap" -> app.tap(rest)
                "type" -> typeInto(app, rest)
                "back" -> app.back()
                "wait" -> passTime(app, rest.toLong())
                "token" -> { Fcm.newToken(rest); app.settle() }
                "push" -> { Fcm.deliver(rest.split(' ').associate { it.substringBefore('=') to it.substringAfter('=') }); app.settle() }
                else -> error("unknown step: $line")
            }
            show(app, out, i + 1, line)
        }
    }

    // The device's clocks move only when the host moves them: [millis] pass on the main looper and
    // the composition's clock in steps, each as long in real time, so the app's timed work and the
    // calls it makes finish.
    private fun passTime(app: AppDriver, millis: Long) {
        val step = 100L
        for (done in 0 until millis step step) {
            val next = minOf(step, millis - done)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(next))
            compose.mainClock.advanceTimeBy(next)
            Thread.sleep(next)
            compose.waitForIdle()
        }
        app.settle()
    }

    // The label is the longest prefix of [rest] that names a field on the screen.
    private fun typeInto(app: AppDriver, rest: String) {
        val words = rest.split(' ')
        val shown = app.texts().filter { it.startsWith("[") }
        val split = (words.size - 1 downTo 1).firstOrNull { n ->
            val label = words.take(n).joinToString(" ")
            shown.any { it.startsWith("[$label") }
        } ?: 1
        app.type(words.take(split).joinToString(" "), words.drop(split).joinToString(" "))
    }

    private fun show(app: AppDriver, out: File, step: Int, line: String) {
        println("== $step: $line")
        app.texts().forEach { println("   $it") }
        Fcm.shown().forEach { println("   notification: ${it.notification.extras.getCharSequence("android.text")}") }
        runCatching {
            val png = File(out, "%02d.png".format(step))
            app.scenario!!.onActivity { activity ->
                val view = activity.window.decorView
                val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(image))
                png.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("   -> $png")
        }.onFailure { println("   (no picture: $it)") }
    }
}
