/*
 * Drives the composer's record button for voice notes and passes circle-mode gestures to a
 * CircleCapture. VoiceControls keeps the recorder, flags, error, levels and timer in remembered
 * state. It wires them into a SecretVoiceCapture, whose start, finish and cancel run
 * voiceControlsStartVoice, voiceControlsStopVoice and voiceComposerCancel through small handler
 * objects. When recording turns true, the effect keyed on it samples levels and counts seconds
 * until recording turns false. Stopping either sends a non-empty file through the model or shows
 * an error. Every recording goes to the same cache file.
 */
package rf.netelega.app.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.io.File

private val RecordRed = Color(0xFFD93025)

/** Where the chat's voice recorder writes; there is one recording at a time. */
private fun voiceNoteFile(context: Context) = File(File(context.cacheDir, "attachments"), "voice_note.m4a")

/**
 * The composer's record button. A tap switches between voice and circle notes; holding records, a
 * swipe left cancels, a swipe up locks (a tap then sends), and letting go sends.
 */
@Composable
fun VoiceControls(model: ApiViewModel, circle: CircleCapture) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // Fixed once. Start, stop, send and cancel all use this one file.
    val filePath = remember { voiceNoteFile(context).path }
    val capture = remember { SecretVoiceCapture() }
    val recording = remember { mutableStateOf(false) }
    val recorder = remember { mutableStateOf<MediaRecorder?>(null) }
    // Points at the same path from the start. voiceControlsStartVoice does nothing while it is
    // null.
    val file = remember { mutableStateOf<File?>(File(filePath)) }
    val error = remember { mutableStateOf<String?>(null) }
    val levels = remember { mutableStateOf(emptyList<Float>()) }
    val seconds = remember { mutableIntStateOf(0) }
    val tick = remember { mutableIntStateOf(0) }
    var circleMode by remember { mutableStateOf(false) }
    // The result callback is empty, so once the microphone is granted, the user has to press
    // again.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    val send = { model.run { model.sendVoice(File(filePath)) { File(filePath).delete() } } }
    capture.start = { StartVoiceRecording(context, permission, capture, recording, recorder, file)() }
    // capture.recording is cleared first, so the button treats the capture as idle even when
    // nothing was recording.
    capture.finish = {
        capture.recording = false
        StopVoiceRecording(filePath, send, recording, seconds, recorder, file, error)()
    }
    capture.cancel = {
        capture.recording = false
        voiceComposerCancel(recording, recorder, file, error, model, levels)
    }
    // Keyed on the flag, so each flip disposes the running sampling. Turning true starts a new
    // run, and turning false runs a no-op.
    DisposableEffect(recording.value) {
        VoiceRecordingEffect(filePath, owner, recording, recorder, file, error, context, recording.value, seconds, levels, tick)(this)
    }
    // Registered once per lifecycle owner, so stopping the screen cancels a recording.
    DisposableEffect(owner) { VoiceComposerEffect(owner, recording, recorder, file, error, model, levels)(this) }
    if (recording.value) {
        Canvas(Modifier.size(24.dp)) {
            // Only the newest 8 of up to 48 levels are drawn.
            val shown = levels.value.takeLast(8)
            shown.forEachIndexed { i, level ->
                val bar = (size.height * level).coerceAtLeast(2f)
                // Bars sit at the centres of 8 equal columns. At 24 px wide, bar 0 is at x = 1.5
                // and bar 7 at x = 22.5.
                val x = size.width / 8 * (i + 0.5f)
                drawLine(RecordRed, Offset(x, (size.height - bar) / 2), Offset(x, (size.height + bar) / 2), strokeWidth = 2f)
            }
        }
        Text("%d:%02d".format(seconds.intValue / 60, seconds.intValue % 60), color = RecordRed, fontSize = 13.sp)
    }
    error.value?.let { Text(it, Modifier.widthIn(max = 96.dp), color = MaterialTheme.colorScheme.error, fontSize = 12.sp, maxLines = 2) }
    // Gestures go to the circle capture in circle mode and to the voice capture otherwise, and the
    // lock callback acts only in circle mode. The first callback finishes a voice recording in
    // progress; otherwise it flips the mode, unless the circle capture is open.
    HoldRecordButton(
        circleMode,
        !model.busy,
        { if (capture.recording) capture.finish() else if (!circle.opened) circleMode = !circleMode },
        { if (circleMode) circle.start() else capture.start() },
        { if (circleMode) circle.finish() else capture.finish() },
        { if (circleMode) circle.cancel() else capture.cancel() },
        { if (circleMode) circle.lock() },
    )
}

/** Starts recording into the voice note file, asking for the microphone first when needed. */
internal fun voiceControlsStartVoice(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    capture: SecretVoiceCapture,
    recording: MutableState<Boolean>,
    recorder: MutableState<MediaRecorder?>,
    file: State<File?>,
) {
    // Without the permission, only the request is launched and no recording starts on this call.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        return launcher.launch(Manifest.permission.RECORD_AUDIO)
    }
    val output = file.value ?: return
    // A running recorder blocks a second start.
    if (recorder.value != null) return
    output.parentFile?.mkdirs()
    val started = try {
        startVoiceRecorder(context, output)
    } catch (_: Exception) {
        // A failed start removes the file and shows a toast, and the recording state stays
        // unchanged.
        output.delete()
        Toast.makeText(context, "Не удалось включить микрофон", Toast.LENGTH_LONG).show()
        return
    }
    // State is set only after the recorder runs. Setting recording to true starts the sampling
    // effect.
    recorder.value = started
    recording.value = true
    capture.recording = true
}

/** Records the microphone into [output] as AAC in MPEG-4, started; a recorder that fails to start is released. */
internal fun startVoiceRecorder(context: Context, output: File): MediaRecorder {
    // The context constructor exists from API 31, and older versions use the deprecated
    // no-argument one.
    val started = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
    try {
        // MediaRecorder needs this order: source, then format, then encoder and output file, then
        // prepare before start.
        started.setAudioSource(MediaRecorder.AudioSource.MIC)
        started.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        started.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        started.setOutputFile(output.path)
        started.prepare()
        started.start()
    } catch (e: Exception) {
        // The recorder is released before rethrowing, so a failed start leaves no recorder holding
        // the microphone.
        started.release()
        throw e
    }
    return started
}

/** Stops the recording; a recording with sound goes on to [stop] (the sending), others are dropped. */
internal fun voiceControlsStopVoice(
    path: String,
    stop: () -> Any?,
    recording: MutableState<Boolean>,
    seconds: MutableIntState,
    recorder: MutableState<MediaRecorder?>,
    file: MutableState<File?>,
    error: MutableState<String?>,
): Any? {
    val active = recorder.value ?: return null
    // States are cleared before stopping, which also ends the sampling effect.
    recorder.value = null
    recording.value = false
    seconds.intValue = 0
    // stop() throws when nothing was recorded yet, as after a very short hold.
    val stopped = runCatching { active.stop() }.isSuccess
    active.release()
    // The note is sent only when stop succeeded and the file has bytes, and the sending lambda's
    // result is returned.
    if (stopped && File(path).length() > 0) return stop()
    // Otherwise the file is deleted and the error text is shown.
    file.value?.delete()
    error.value = "Запись слишком короткая"
    return null
}

/** While recording: the level every 100 ms (the last 48) and the seconds. */
@Suppress("UNUSED_PARAMETER")
internal fun voiceRecordingLifecycleEffect(
    filePath: String,
    owner: LifecycleOwner,
    recording: MutableState<Boolean>,
    recorder: MutableState<MediaRecorder?>,
    file: MutableState<File?>,
    error: MutableState<String?>,
    context: Context,
    enabled: Boolean,
    seconds: MutableIntState,
    levels: MutableState<List<Float>>,
    tick: MutableIntState,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // With recording off, this run does nothing, because the previous run's disposal already
    // stopped sampling.
    if (!enabled) return scope.onDispose {}
    // A new recording starts with no error, a zero timer and an empty level list.
    error.value = null
    seconds.intValue = 0
    tick.intValue = 0
    levels.value = emptyList()
    val handler = Handler(context.mainLooper)
    val sample = object : Runnable {
        override fun run() {
            if (!recording.value) return
            // maxAmplitude is the peak since the last call, up to 32767.
            val level = (runCatching { recorder.value?.maxAmplitude ?: 0 }.getOrDefault(0) / 32767f).coerceIn(0f, 1f)
            levels.value = (levels.value + level).takeLast(48)
            tick.intValue += 1
            // Ten 100 ms ticks make one second, so tick 10 adds the first second and tick 20 the
            // second.
            if (tick.intValue % 10 == 0) seconds.intValue += 1
            handler.postDelayed(this, 100)
        }
    }
    handler.postDelayed(sample, 100)
    // Disposal removes the pending sample, so no run outlives the key change or the composable.
    return scope.onDispose { handler.removeCallbacks(sample) }
}

/** Cancels a recording in progress when the screen stops or the composer leaves. */
@Suppress("UNUSED_PARAMETER")
internal fun voiceComposerLifecycleEffect(
    owner: LifecycleOwner,
    recording: MutableState<Boolean>,
    recorder: MutableState<MediaRecorder?>,
    file: MutableState<File?>,
    error: MutableState<String?>,
    model: ApiViewModel,
    levels: MutableState<List<Float>>,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // Cancels only if a recording is in progress when the owner stops.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_STOP && recording.value) voiceComposerCancel(recording, recorder, file, error, model, levels)
    }
    owner.lifecycle.addObserver(observer)
    // The owner and observer go to VoiceComposerDisposable, which forms this effect's disposal.
    return VoiceComposerDisposable(owner, observer, recording, recorder, file, error, model, levels)
}

/** Drops the recording in progress and its file. */
@Suppress("UNUSED_PARAMETER")
internal fun voiceComposerCancel(
    recording: MutableState<Boolean>,
    recorder: MutableState<MediaRecorder?>,
    file: MutableState<File?>,
    error: MutableState<String?>,
    model: ApiViewModel,
    levels: MutableState<List<Float>>,
) {
    val active = recorder.value
    // Cleared before stopping, so the UI and the sampling effect end at once.
    recorder.value = null
    recording.value = false
    active?.let {
        // stop() may throw after a very short recording, and release runs regardless.
        runCatching { it.stop() }
        it.release()
    }
    // Deletes the note file but keeps its path in file, so the next start reuses it.
    file.value?.delete()
    levels.value = emptyList()
    error.value = null
}
