/*
 * Draws the call interface over the app from the state of model.calls. CallOverlay shows the room
 * call before the one-to-one call, and shows either one only while it is not minimized.
 * BackToCallBanner is its counterpart and appears only while a call is minimized. Failures from
 * both controllers share one dialog. CallPanel asks for permissions before it answers an incoming
 * call, so answer runs only from the permission callback.
 */
package rf.netelega.app.ui.screens

import android.Manifest
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.CallEnd
import androidx.compose.material.icons.outlined.Hearing
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.MicOff
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material.icons.outlined.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import rf.netelega.app.calls.CallController

/** Over the signed-in app: the room call or the one-to-one call while it is open, and a call's failure. */
@Composable
fun CallOverlay(model: ApiViewModel) {
    // The one-to-one failure is shown ahead of the room failure. Either way of dismissing clears
    // both, so the other failure does not pop up right after.
    val calls = model.calls
    // When both calls are open and neither is minimized, only the room screen is drawn.
    if (calls.rooms.current != null && !calls.rooms.minimized) RoomCallScreen(calls.rooms)
    else if (calls.current != null && !calls.minimized) CallPanel(calls)
    (calls.failure ?: calls.rooms.failure)?.let { failure ->
        AlertDialog(
            onDismissRequest = { calls.dismissFailure(); calls.rooms.clearFailure() },
            confirmButton = { TextButton(onClick = { calls.dismissFailure(); calls.rooms.clearFailure() }) { Text("Понятно") } },
            title = { Text("Звонок") },
            text = { Text(failure) },
        )
    }
}

/** While a call is minimized: the banner that opens it again. */
@Composable
fun BackToCallBanner(model: ApiViewModel) {
    val calls = model.calls
    if ((calls.current != null && calls.minimized) || (calls.rooms.current != null && calls.rooms.minimized)) {
        TextButton(onClick = ShowCallAction(calls), Modifier.fillMaxWidth()) { with(BackToCallLabel(model)) { invoke() } }
    }
}

/** The one-to-one call: the peer, the status, video for video calls and the controls. */
@Composable
fun CallPanel(calls: CallController) {
    // Draws nothing when no call is current, even if this panel was composed.
    val call = calls.current ?: return
    val video = call.media_kind == "video"
    // The answer and decline buttons depend on the status matching this exact text. With any other
    // status, an incoming call gets the in-call controls.
    val ringing = call.incoming && calls.status == "Входящий звонок"
    var denied by remember { mutableStateOf(false) }
    // Answers only when audio is granted and, for a video call, the camera is too. For example, a
    // voice call with the microphone granted and the camera refused still answers. Any refusal
    // sets denied, and denied stays set while this panel stays composed.
    val permissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result[Manifest.permission.RECORD_AUDIO] == true && (!video || result[Manifest.permission.CAMERA] == true)) calls.answer()
        else denied = true
    }
    KeepVideoAwake(video)
    // The back gesture minimizes the call instead of leaving it, as the arrow button does.
    BackHandler { calls.minimize() }
    Surface(Modifier.fillMaxSize(), color = Color(0xFF101622), contentColor = Color.White) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { calls.minimize() }) { Icon(Icons.Outlined.KeyboardArrowDown, "Свернуть") }
                Column {
                    Text(call.peer.username, fontSize = 19.sp)
                    Text(calls.status, color = Color(0xFFB6C4DA), fontSize = 13.sp)
                }
            }
            // The weighted column takes the free height even without video, which keeps the
            // controls at the bottom.
            Column(Modifier.weight(1f)) { if (video) VideoCallPanel(calls) }
            if (denied) Text("Разрешите микрофон и камеру для видеозвонка.", color = Color(0xFFFFA8A8))
            Row(Modifier.fillMaxWidth().padding(10.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                if (ringing) {
                    CallControl(Icons.Outlined.CallEnd, "Отклонить", { calls.cancel() }, danger = true)
                    CallControl(if (video) Icons.Outlined.Videocam else Icons.Outlined.Call, "Ответить", {
                        // Asks for the camera only for video calls, matching the check in the
                        // permission callback.
                        permissions.launch(if (video) arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA) else arrayOf(Manifest.permission.RECORD_AUDIO))
                    }, active = true)
                } else {
                    // The speaker and microphone buttons show as active while the speaker is on or
                    // the microphone is unmuted.
                    CallControl(if (calls.speaker) Icons.Outlined.VolumeUp else Icons.Outlined.Hearing, "Динамик", { calls.toggleSpeaker() }, active = calls.speaker)
                    CallControl(Icons.Outlined.CallEnd, "Завершить", { calls.cancel() }, danger = true)
                    CallControl(if (calls.muted) Icons.Outlined.MicOff else Icons.Outlined.Mic, "Микрофон", { calls.toggleMute() }, active = !calls.muted)
                }
            }
        }
    }
}
