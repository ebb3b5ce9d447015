/*
 * Holds Compose-observable capture state: opened, and a command string that stop and cancel always
 * set and finish and lock set only while opened; cancel also clears opened, and start just runs
 * the assignable requestStart callback.
 */
package rf.netelega.app.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class CircleCapture {
    var opened by mutableStateOf(false)
    var command by mutableStateOf("")
    var requestStart: () -> Unit = {}
    fun start() = requestStart()
    fun stop() { command = "stop" }
    fun finish() { if (opened) command = "finish" }
    fun cancel() { command = "cancel"; opened = false }
    fun lock() { if (opened) command = "lock" }
}
