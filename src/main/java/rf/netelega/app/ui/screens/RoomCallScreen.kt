/*
 * Draws the full-screen call UI for the call held by RoomCallController: a header with the call
 * title and status, a grid of member tiles, and either answer/decline buttons or in-call controls.
 * RoomCallScreen reads the controller's state on each recomposition and sends user actions back to
 * it: answer, cancel, minimize, the toggles, search and invite. Side effects tie the controller's
 * visibility to the lifecycle, loop a ringtone while an incoming call is unanswered, and tick a
 * one-second clock for the timer. Answering first goes through a runtime permission request.
 * CallTile draws one member and CallControl draws each round, labelled button.
 */
package rf.netelega.app.ui.screens

import android.Manifest
import android.media.MediaPlayer
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CallEnd
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Cameraswitch
import androidx.compose.material.icons.outlined.Hearing
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.MicOff
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material.icons.outlined.VideocamOff
import androidx.compose.material.icons.outlined.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import org.webrtc.EglBase
import org.webrtc.VideoTrack
import rf.netelega.app.R
import rf.netelega.app.calls.RoomCallController

@Composable
fun RoomCallScreen(calls: RoomCallController) {
    // current can be null, so every use below is null-guarded. isVideo is false when there is no
    // call.
    val current = calls.current
    val isVideo = current?.media_kind == "video"
    KeepVideoAwake(isVideo)
    var denied by remember { mutableStateOf(false) }
    var inviteOpen by remember { mutableStateOf(false) }
    var inviteQuery by remember { mutableStateOf("") }
    // clockTick counts whole seconds since the epoch. connected_at is subtracted from it directly,
    // so both are treated as seconds.
    var clockTick by remember { mutableLongStateOf(System.currentTimeMillis() / 1_000L) }
    // The loop is keyed on the call id, so a new call restarts it, and it is cancelled when this
    // effect leaves composition. Each write to clockTick recomposes the status text once a second.
    LaunchedEffect(current?.id) {
        while (true) {
            clockTick = System.currentTimeMillis() / 1_000L
            delay(1_000)
        }
    }
    // The callback answers only if the microphone is granted and, for video calls, the camera too.
    // A missing map entry compares as not true, so it counts as refused. Any refusal sets denied,
    // which shows the hint below instead of answering.
    val permissions = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        if (
            result[Manifest.permission.RECORD_AUDIO] == true &&
            (!isVideo || result[Manifest.permission.CAMERA] == true)
        ) {
            calls.answer()
        } else {
            denied = true
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer copies pause and resume into setVisible. onDispose removes the observer and
    // also reports not visible, so the controller does not keep a visible flag after the screen
    // leaves composition. Because the effect is keyed on lifecycleOwner, a new owner disposes the
    // old observer first.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) calls.setVisible(false)
            if (event == Lifecycle.Event.ON_RESUME) calls.setVisible(true)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            calls.setVisible(false)
        }
    }

    val context = LocalContext.current
    // Ringtone plays only while an incoming call waits for an answer
    val ringing = current?.incoming == true && !calls.busy
    // The effect is keyed on ringing. When ringing turns false (the call is answered, the
    // controller becomes busy, or the call goes away), onDispose releases the player, which stops
    // the loop.
    DisposableEffect(ringing) {
        var calling: MediaPlayer? = null
        if (ringing) {
            // MediaPlayer.create returns null when it fails. In that case nothing plays and
            // release is skipped.
            calling = MediaPlayer.create(context, R.raw.netelega_hello)?.apply {
                isLooping = true
                start()
            }
        }
        onDispose { calling?.release() }
    }

    // The system back gesture minimizes the screen and does not end the call.
    BackHandler { calls.minimize() }

    // Only joined and invited members are drawn. The title, the invite limit and the tile layout
    // all use this filtered count, so members in any other state are ignored.
    val members = current?.members?.filter { it.state == "joined" || it.state == "invited" } ?: emptyList()
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFF101622))
            .systemBarsPadding()
            .padding(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { calls.minimize() }) {
                Icon(
                    Icons.Outlined.KeyboardArrowDown, "Свернуть",
                    tint = Color.White, modifier = Modifier.size(34.dp),
                )
            }
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                // The title depends on the member count. With 3 members in a video call it reads
                // "Групповой видеозвонок"; with 2 members it reads "Видеозвонок".
                val title = if (members.size > 2) {
                    "Групповой " + if (isVideo) "видеозвонок" else "звонок"
                } else {
                    if (isVideo) "Видеозвонок" else "Аудиозвонок"
                }
                Text(title, color = Color.White, fontSize = 19.sp)
                val connectedAt = current?.connected_at
                // duration stays null until connected_at is set. It is clamped at 0, so a
                // connected_at slightly ahead of the device clock shows 0:00 rather than a
                // negative time.
                val duration = connectedAt?.let { (clockTick - it).coerceAtLeast(0) }
                // The status is chosen in this order: ringing, then elapsed time, then connecting.
                // The time is minutes:seconds with no hour part, so 125 shows "2:05" and 3725
                // shows "62:05".
                val status = if (ringing) {
                    "Входящий вызов"
                } else duration?.let {
                    "${it / 60}:" + (it % 60).toString().padStart(2, '0')
                } ?: "Соединяем…"
                Text(status, color = Color(0xFFB6C4DA), fontSize = 13.sp)
            }
            // Inviting is enabled only for a call that is not incoming, while the controller is
            // not busy, and while fewer than five members are shown. This matches the five-member
            // limit stated in the dialog.
            IconButton(
                onClick = { inviteOpen = true },
                enabled = current != null && !current.incoming && !calls.busy && members.size < 5,
            ) {
                Icon(
                    Icons.Outlined.PersonAdd, "Добавить участника",
                    tint = Color.White, modifier = Modifier.size(29.dp),
                )
            }
        }

        Column(
            Modifier.weight(1f).padding(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // With no members a spinner fills the area. rows is then empty as well, so nothing
            // else is drawn.
            if (members.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Color.White)
                }
            }
            // With one or two members, each member gets its own full-width row, stacked
            // vertically. With more, members are paired side by side. For example, 5 members give
            // rows of 2, 2 and 1, and the last tile spans the whole row because of its weight.
            val rows = if (members.size <= 2) members.map { listOf(it) } else members.chunked(2)
            rows.forEach { rowMembers ->
                Row(
                    Modifier.weight(1f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    rowMembers.forEach { member ->
                        val self = current != null && member.user.id == current.self_id
                        CallTile(
                            name = if (self) "Вы" else member.user.username,
                            avatarUrl = member.user.avatar_url,
                            track = when {
                                // The own tile shows the local track only while the camera is
                                // enabled. A remote tile looks up remoteVideos only when
                                // member.camera is set. A missing map entry gives null, and the
                                // tile falls back to the avatar.
                                self -> if (calls.cameraEnabled) calls.localVideo else null
                                member.camera -> calls.remoteVideos[member.user.id]
                                else -> null
                            },
                            base = calls.egl,
                            isSelf = self,
                            status = when {
                                // The status line is chosen in this order: invited, then muted,
                                // then not yet connected (remote members only), else empty. An
                                // empty status hides the line in CallTile. A member absent from
                                // the connected map counts as connecting.
                                member.state == "invited" -> "Звоним…"
                                member.muted -> "Микрофон выключен"
                                !self && calls.connected[member.user.id] != true -> "Подключение…"
                                else -> ""
                            },
                            modifier = Modifier.weight(1f).fillMaxHeight(),
                        )
                    }
                }
            }
        }

        // denied is set only by the permission callback, and the hint stays visible while the flag
        // is true.
        if (denied) {
            Text(
                "Разрешите микрофон и камеру для видеозвонка.",
                color = Color(0xFFFFA8A8),
                modifier = Modifier.padding(8.dp),
            )
        }

        // An incoming call shows decline and answer. Any other call shows the in-call controls.
        if (current?.incoming == true) {
            Row(
                Modifier.fillMaxWidth().padding(10.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                CallControl(Icons.Outlined.CallEnd, "Отклонить", { calls.cancel() }, danger = true)
                CallControl(
                    if (isVideo) Icons.Outlined.Videocam else Icons.Outlined.Call,
                    "Ответить",
                    onClick = {
                        if (!calls.busy) {
                            permissions.launch(
                                if (isVideo) arrayOf(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.CAMERA,
                                ) else arrayOf(Manifest.permission.RECORD_AUDIO),
                            )
                        }
                    },
                    active = true,
                )
            }
        } else {
            // The camera toggle and camera switch are offered only for video calls.
            if (isVideo) {
                Row(
                    Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(30.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.Top,
                ) {
                    CallControl(
                        if (calls.cameraEnabled) Icons.Outlined.Videocam else Icons.Outlined.VideocamOff,
                        "Камера", { calls.toggleCamera() }, active = calls.cameraEnabled,
                    )
                    CallControl(Icons.Outlined.Cameraswitch, "Повернуть", { calls.switchCamera() })
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(bottom = 10.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                CallControl(
                    if (calls.speaker) Icons.Outlined.VolumeUp else Icons.Outlined.Hearing,
                    "Динамик", { calls.toggleSpeaker() }, active = calls.speaker,
                )
                CallControl(Icons.Outlined.CallEnd, "Завершить", { calls.cancel() }, danger = true)
                CallControl(
                    if (calls.muted) Icons.Outlined.MicOff else Icons.Outlined.Mic,
                    "Микрофон", { calls.toggleMute() }, active = !calls.muted,
                )
            }
        }
    }

    if (inviteOpen) {
        // Debounce the contact search while typing
        LaunchedEffect(inviteQuery) {
            // The effect is keyed on the query, so each keystroke cancels it and starts it again.
            // The search therefore runs only after 300 ms without a change. Blank queries never
            // search, so earlier candidates stay listed. Because the effect sits inside the
            // inviteOpen branch, closing the dialog cancels any pending search.
            delay(300)
            if (inviteQuery.isNotBlank()) calls.search(inviteQuery)
        }
        AlertDialog(
            onDismissRequest = { inviteOpen = false },
            confirmButton = { TextButton(onClick = { inviteOpen = false }) { Text("Закрыть") } },
            title = { Text("Добавить участника") },
            text = {
                Column {
                    Text(
                        "До пяти участников. Для подключения нужна новая версия приложения.",
                        fontSize = 13.sp,
                    )
                    OutlinedTextField(
                        value = inviteQuery,
                        onValueChange = { inviteQuery = it },
                        label = { Text("Найти контакт") },
                        singleLine = true,
                    )
                    LazyColumn(Modifier.heightIn(max = 260.dp)) {
                        // Rows are keyed by candidate id so they keep their identity when the list
                        // updates. LazyColumn requires these keys to be unique. Picking a
                        // candidate sends the invite and closes the dialog.
                        items(calls.candidates, key = { it.id }) { candidate ->
                            TextButton(
                                onClick = { calls.invite(candidate); inviteOpen = false },
                            ) {
                                Text(candidate.username, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }
                }
            },
        )
    }
}

/**
 * Draws one member as a rounded tile. When both a video track and an EGL base are given, the tile
 * shows live video. Otherwise it shows the avatar, or a person icon when there is no URL, with the
 * name centred below. A translucent bar along the bottom always shows the name and, when
 * non-empty, the status.
 */
@Composable
fun CallTile(
    name: String,
    avatarUrl: String?,
    track: VideoTrack?,
    base: EglBase?,
    isSelf: Boolean,
    status: String,
    modifier: Modifier,
) {
    Box(
        modifier
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFF202838)),
    ) {
        // Video needs both the track and the EGL base. If either is null, the tile falls back to
        // the avatar.
        if (track != null && base != null) {
            VideoSurface(track, base, isSelf, Modifier.fillMaxSize())
        } else {
            Column(
                Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (avatarUrl != null) {
                    AsyncImage(
                        model = avatarUrl,
                        contentDescription = null,
                        modifier = Modifier.size(88.dp).clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    Icon(
                        Icons.Outlined.Person,
                        null,
                        Modifier.size(76.dp),
                        tint = Color(0xFFA9B9D9),
                    )
                }
                Text(
                    name,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(8.dp),
                )
            }
        }
        Column(
            Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.45f))
                .padding(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(name, color = Color.White, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (status.isNotEmpty()) Text(status, color = Color(0xFFD2DCED), fontSize = 12.sp)
        }
    }
}

/**
 * Draws a round 52 dp button with a small caption underneath. The label serves both as the icon's
 * content description and as the caption. danger takes precedence over active: a danger button is
 * red with a white icon, an active button is white with a dark icon, and any other button is dark
 * grey with a white icon.
 */
@Composable
fun CallControl(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    active: Boolean = false,
    danger: Boolean = false,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        FilledIconButton(
            onClick = onClick,
            modifier = Modifier.size(52.dp),
            colors = IconButtonDefaults.filledIconButtonColors(
                containerColor = when {
                    danger -> Color(0xFFF04C50)
                    active -> Color.White
                    else -> Color(0xFF353B48)
                },
                contentColor = when {
                    active && !danger -> Color(0xFF121723)
                    else -> Color.White
                },
            ),
        ) {
            Icon(icon, label, modifier = Modifier.size(25.dp))
        }
        Text(label, color = Color.White, fontSize = 10.sp, modifier = Modifier.padding(top = 5.dp))
    }
}
