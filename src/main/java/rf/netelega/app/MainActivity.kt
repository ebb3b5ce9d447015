package rf.netelega.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import rf.netelega.app.ui.screens.ApiScreen
import rf.netelega.app.ui.screens.ApiViewModel
import rf.netelega.app.ui.screens.setForeground
import rf.netelega.app.ui.theme.NetelegaTheme

class MainActivity : ComponentActivity() {
    private val model: ApiViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { NetelegaTheme { ApiScreen(model) } }
    }

    override fun onStart() {
        super.onStart()
        model.setForeground(true)
    }

    override fun onStop() {
        model.setForeground(false)
        super.onStop()
    }
}
