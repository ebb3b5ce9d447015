/*
 * Compose UI for one-to-one calls, built on the CallController and WebRTC. StartCallButtons
 * remembers the chosen mode, asks for microphone permission (and camera permission for video), and
 * starts the call only when the needed permissions are granted. Otherwise it shows a dialog.
 * VideoSurface draws a VideoTrack in a SurfaceViewRenderer and manages attaching, detaching and
 * releasing it. VideoCallPanel shows the remote and local video plus camera controls, but only
 * once the controller has an EGL context.
 */
package rf.netelega.app.ui.screens

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.FlipCameraAndroid
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material.icons.outlined.VideocamOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import rf.netelega.app.calls.CallController
import rf.netelega.app.data.api.v1.UserDto

@Composable
fun StartCallButtons(calls: CallController, peer: UserDto) {
    // Holds the mode of the latest request. The permission callback and the dialog text both read
    // it after the request returns.
    var video by remember { mutableStateOf(false) }
    var denied by remember { mutableStateOf(false) }

    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        val micGranted = result[Manifest.permission.RECORD_AUDIO] == true
        // An audio-only call never asks for CAMERA, so the camera result is ignored. With video
        // false, camGranted is true even though the result map has no CAMERA entry.
        val camGranted = !video || result[Manifest.permission.CAMERA] == true

        if (micGranted && camGranted) {
            calls.start(peer, video)
        } else {
            denied = true
        }
    }

    // The mode must be stored before the permission request is launched, because the callback runs
    // later and uses this state to decide which grants are required.
    fun start(withVideo: Boolean) {
        video = withVideo

        val permissions =
            if (video) {
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                )
            } else {
                arrayOf(Manifest.permission.RECORD_AUDIO)
            }

        launcher.launch(permissions)
    }

    // Both buttons share this condition. A call can start only when no direct call and no room
    // call is active or in progress.
    IconButton(
        enabled =
            calls.current == null &&
                !calls.busy &&
                calls.rooms.current == null &&
                !calls.rooms.busy,
        onClick = { start(false) },
    ) {
        Icon(Icons.Outlined.Call, contentDescription = "Позвонить")
    }

    IconButton(
        enabled =
            calls.current == null &&
                !calls.busy &&
                calls.rooms.current == null &&
                !calls.rooms.busy,
        onClick = { start(true) },
    ) {
        Icon(Icons.Outlined.Videocam, contentDescription = "Видеозвонок")
    }

    // The message uses the mode of the request that was just denied, since video is not reset when
    // the dialog closes.
    if (denied) {
        AlertDialog(
            onDismissRequest = { denied = false },
            confirmButton = {
                TextButton(onClick = { denied = false }) {
                    Text("Понятно")
                }
            },
            title = { Text("Нет доступа к устройству") },
            text = {
                Text(
                    if (video) {
                        "Для видеозвонка разрешите камеру и микрофон."
                    } else {
                        "Для звонка разрешите микрофон."
                    },
                )
            },
        )
    }
}

@Composable
fun VideoSurface(
    track: VideoTrack,
    egl: EglBase,
    mirror: Boolean,
    modifier: Modifier,
) {
    val context = LocalContext.current

    // The renderer is keyed only on egl, so it is rebuilt only when the EGL base changes. The
    // mirror flag is read at creation time, so a later change to mirror does not affect an
    // existing renderer.
    val renderer =
        remember(egl) {
            SurfaceViewRenderer(context).apply {
                init(egl.eglBaseContext, null)
                setMirror(mirror)
                setEnableHardwareScaler(true)
                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            }
        }

    // Keyed on both track and renderer. When either changes, the old track loses this sink before
    // the new pairing is attached, so a renderer never receives frames from two tracks.
    DisposableEffect(track, renderer) {
        track.addSink(renderer)

        onDispose {
            try {
                track.removeSink(renderer)
            } catch (_: Exception) {
                // Errors while detaching the sink are ignored.
            }
        }
    }

    // Release is kept in its own effect so that swapping the track does not release the renderer.
    // It is released only when the renderer is replaced or the surface leaves composition.
    DisposableEffect(renderer) {
        onDispose {
            renderer.release()
        }
    }

    // The factory returns the remembered renderer, so recomposition reuses the same view instead
    // of creating a new surface.
    AndroidView(
        factory = { renderer },
        modifier = modifier,
    )
}

@Composable
fun VideoCallPanel(calls: CallController) {
    // With no EGL context, nothing is drawn, including the camera control row.
    val egl = calls.egl ?: return

    calls.remoteVideo?.let { remote ->
        VideoSurface(
            track = remote,
            egl = egl,
            mirror = false,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(240.dp),
        )
    }

    // When the camera is off, the local preview is hidden while the remote video stays visible.
    if (calls.cameraEnabled) {
        calls.localVideo?.let { local ->
            VideoSurface(
                track = local,
                egl = egl,
                mirror = true,
                modifier =
                    Modifier
                        .width(120.dp)
                        .height(90.dp),
            )
        }
    }

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon shows the current state: Videocam when the camera is on, VideocamOff when it is
        // off.
        IconButton(onClick = calls::toggleCamera) {
            Icon(
                imageVector =
                    if (calls.cameraEnabled) {
                        Icons.Outlined.Videocam
                    } else {
                        Icons.Outlined.VideocamOff
                    },
                contentDescription = "Включить или выключить камеру",
            )
        }

        IconButton(onClick = calls::switchCamera) {
            Icon(
                imageVector = Icons.Outlined.FlipCameraAndroid,
                contentDescription = "Переключить камеру",
            )
        }
    }
}
