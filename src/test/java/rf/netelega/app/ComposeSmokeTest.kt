package rf.netelega.app

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class HiActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { Text("hi") }
    }
}

@RunWith(RobolectricTestRunner::class)
class ComposeSmokeTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun buildActivityComposesText() {
        val activity = Robolectric.buildActivity(HiActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val view = content.getChildAt(0)
        assertTrue("expected a ComposeView, got $view", view is ComposeView)
        assertTrue((view as ComposeView).hasComposition)
    }

    @Test
    fun libraryResourcesComeFromTheLinkedApk() {
        val ctx = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        val s = ctx.getString(androidx.compose.material3.R.string.m3c_bottom_sheet_collapse_description)
        assertTrue("got '$s'", s.isNotBlank())
        assertTrue(ctx.packageName, ctx.packageName == "rf.netelega.app.pilot"); assertTrue(ctx.getString(R.string.login_ok) == "Войти")
    }

    @Test
    fun composeRuleFindsText() {
        compose.setContent { Text("hi") }
        compose.onNodeWithText("hi").assertExists()
    }
}
