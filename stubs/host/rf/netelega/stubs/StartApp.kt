// HOST PART: the start. Starts the stand-in backend, then MainActivity under Robolectric, and
// replays an optional script of user actions (-Dscript=FILE), one per line:
//   tap <visible text> | type <field label or placeholder> <text> | back | wait <ms>
//   token <FCM token> | push <key>=<value> ... (FCM hands the app a token or a data message)
// After each step it prints the texts the screen shows and writes a PNG to target/start/.
// Run by the README's start command (mvn test -Dtest=StartApp); not part of the test suite.
package rf.netelega.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
                "wait" -> { Thread.sleep(rest.toLong()); app.settle() }
                "token" -> { Fcm.newToken(rest); app.settle() }
                "push" -> { Fcm.deliver(rest.split(' ').associate { it.substringBefore('=') to it.substringAfter('=') }); app.settle() }
                else -> error("unknown step: $line")
            }
            show(app, out, i + 1, line)
        }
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
