package rf.netelega.app

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rf.netelega.stubs.AndroidKeyStoreStub
import rf.netelega.stubs.AppDriver
import rf.netelega.stubs.Backend

/** Each test starts a fresh app process against a freshly seeded stand-in backend. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var app: AppDriver

    @Before fun startBackend() {
        Backend.start()
        Backend.reset()
        AndroidKeyStoreStub.install()
        app = AppDriver(compose)
        app.newProcess()
    }

    @After fun closeApp() {
        app.newProcess()
    }

    /** Lets [seconds] of time pass on the main thread (delays of the app's coroutines). */
    fun passTime(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        app.settle()
    }
}
