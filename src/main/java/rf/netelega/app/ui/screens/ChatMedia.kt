/*
 * Shows chat attachments and moves their files between the server, the cache and other apps. The
 * attach button and the circle recorder both send through sendMessage with the draft as text.
 * Pictures and video thumbnails are fetched once into a cache file named per group and message. A
 * voice message loads its file and MediaPlayer on the first tap, then pauses and resumes that
 * player. The gallery is built from the chat's messages, and each item's file is fetched on
 * demand. Received bytes are written out either to open them in another app or to save them in
 * Downloads.
 */
package rf.netelega.app.ui.screens

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.compose.AsyncImage
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rf.netelega.app.data.api.v1.MessageDto

/**
 * Colour of the waveform bars drawn by VoiceMessage.
 */
internal val VoiceBlue = Color(0xFF2F80ED)

/** The kinds of files the chat shows as a picture and opens in the gallery; mp4 is a video. */
private val GALLERY_TYPES = setOf("jpg", "jpeg", "png", "webp", "mp4")

/** The message's file type as the chat compares it: the name after its last dot, lower case. */
internal fun MessageDto.fileType(): String = file_name?.substringAfterLast('.')?.lowercase().orEmpty()

/** The composer's attach button: what the sheet gives is sent at once, with the draft as its text. */
@Composable
fun ChatAttachButton(model: ApiViewModel) {
    // The sheet closes before sending, so it is gone while the upload runs.
    var open by remember { mutableStateOf(false) }
    IconButton({ open = true }, enabled = !model.busy) { Icon(Icons.Filled.AttachFile, "Вложение") }
    if (open) {
        ChatAttachmentSheet({ open = false }) { uri ->
            open = false
            // Sends right away with false as the second argument, where the circle recorder below
            // passes true. The completion callback is empty.
            model.run { model.sendMessage(model.draft, false, uri) {} }
        }
    }
}

/** Above the composer: the upload's progress and, while it is open, the circle recorder. */
@Composable
fun ChatMediaBar(model: ApiViewModel, circle: CircleCapture) {
    // A negative value is the preparation before any percentage is known.
    model.uploadPercent?.let { percent ->
        if (percent < 0) LinearProgressIndicator(Modifier.fillMaxWidth()) else LinearProgressIndicator({ percent / 100f }, Modifier.fillMaxWidth())
        // A negative percent gives an indeterminate bar. Otherwise the value becomes a fraction,
        // e.g. 42 gives 0.42.
        Text(if (percent < 0) "Подготовка вложения…" else "Загрузка: $percent%", Modifier.padding(horizontal = 16.dp), color = Muted)
    }
    // The recorder layer always gets a fixed 320 dp of height.
    CircleRecorderLayer(circle, Modifier.fillMaxWidth().height(320.dp)) { uri ->
        model.run { model.sendMessage(model.draft, true, uri) {} }
    }
}

/** A photo's picture or a video's thumbnail; [preview] fits it into a chat bubble, else it fills its cell. */
@Composable
fun ChatPhoto(model: ApiViewModel, dto: MessageDto, modifier: Modifier, preview: Boolean = false) {
    // This state is keyed on the message id, so a bubble reused for another message starts empty.
    var file by remember(dto.id) { mutableStateOf<File?>(null) }
    var failed by remember(dto.id) { mutableStateOf(false) }
    var retry by remember(dto.id) { mutableIntStateOf(0) }
    val group = model.selectedGroup?.id
    // The effect restarts whenever retry changes. failed is reset before each attempt so the
    // spinner shows again.
    LaunchedEffect(dto.id, retry) {
        try {
            failed = false
            file = withContext(Dispatchers.IO) { model.attachmentPreview(group, dto) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            failed = true
        }
    }
    Box(modifier.heightIn(min = 64.dp), contentAlignment = Alignment.Center) {
        val picture = file
        when {
            picture != null -> AsyncImage(
                picture,
                dto.file_name ?: "Фото",
                if (preview) Modifier.fillMaxWidth().heightIn(max = 240.dp) else Modifier.matchParentSize(),
                contentScale = if (preview) ContentScale.Fit else ContentScale.Crop,
            )
            // Increasing retry relaunches the effect above.
            failed -> TextButton({ retry += 1 }) { Text("Повторить") }
            else -> CircularProgressIndicator(Modifier.size(24.dp))
        }
        // The play icon is drawn over a video's thumbnail.
        if (dto.fileType() == "mp4") Icon(Icons.Filled.PlayArrow, "Видео", Modifier.size(40.dp), tint = Color.White)
    }
}

/** Fetches a message's picture once into the cache: a photo itself, a video's thumbnail. */
private suspend fun ApiViewModel.attachmentPreview(group: Long?, message: MessageDto): File {
    // The cache name uses 0 when there is no group. For example, group 5 with message 9 gives
    // preview_5_9, and a direct message 9 gives preview_0_9.
    val file = File(File(application.cacheDir, "attachments").apply { mkdirs() }, "preview_${group ?: 0L}_${message.id}")
    if (!file.isFile) {
        try {
            // AttachmentPreviewRequest asks for a thumbnail when the type is mp4, and the file
            // itself for any other type. use closes the response body.
            session.request(block = AttachmentPreviewRequest(this, group, message, message.fileType())).use { body ->
                file.outputStream().use { body.byteStream().copyTo(it) }
            }
        } catch (e: Exception) {
            file.delete()
            throw e
        }
    }
    return file
}

/** A voice message: play/pause with its waveform and time. */
@Composable
fun VoiceMessage(model: ApiViewModel, m: MessageDto) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // The player is held in a plain reference, so replacing it does not recompose. playing and
    // failed are kept as State objects that VoicePlayerContent reads.
    val player = remember(m.id) { Ref.ObjectRef<MediaPlayer?>() }
    val playing = remember(m.id) { mutableStateOf(false) }
    val failed = remember(m.id) { mutableStateOf(false) }
    var waiting by remember(m.id) { mutableStateOf(false) }
    var waveform by remember(m.id) { mutableStateOf(emptyList<Float>()) }
    // VoicePlayerDisposable, which receives the owner, observer and player, is this effect's
    // dispose result. It runs when the message id or owner changes or the bubble leaves
    // composition.
    DisposableEffect(m.id, owner) {
        // The voice pauses when the app leaves the foreground.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE && playing.value) {
                player.element?.pause()
                playing.value = false
            }
        }
        owner.lifecycle.addObserver(observer)
        VoicePlayerDisposable(owner, observer, player)
    }
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(
                {
                    // There are three cases. A playing player pauses, a loaded but paused player
                    // resumes, and with no player the file is loaded first.
                    val loaded = player.element
                    when {
                        loaded != null && playing.value -> { loaded.pause(); playing.value = false }
                        loaded != null -> { VoicePlayback.play(loaded); playing.value = true }
                        else -> scope.launch {
                            waiting = true
                            failed.value = false
                            try {
                                val file = withContext(Dispatchers.IO) { OpenAttachmentTarget(model.application, model, m, "m4a").load() }
                                // The waveform only decorates: a file it cannot read still plays.
                                waveform = runCatching { readVoiceWaveform(context, Uri.fromFile(file)) }.getOrDefault(emptyList())
                                val created = MediaPlayer().apply {
                                    setDataSource(file.path)
                                    setOnCompletionListener { playing.value = false }
                                    prepare()
                                }
                                // The player is stored before playback starts, so later taps pause
                                // or resume it without loading again.
                                player.element = created
                                VoicePlayback.play(created)
                                playing.value = true
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                // The player stays null after a failure, so the next tap tries the
                                // whole load again.
                                failed.value = true
                            } finally {
                                // waiting disables the button for the whole load, whether it
                                // succeeds or fails.
                                waiting = false
                            }
                        }
                    }
                },
                enabled = !waiting,
            ) { VoicePlayerContent(waiting, failed, playing) }
            Canvas(Modifier.weight(1f).height(32.dp)) {
                // Always draws 48 bars, each centred in an equal slot. For example, a width of 480
                // px gives a step of 10, so the first bar sits at x 5 with a stroke of 6.
                val step = size.width / 48
                for (i in 0 until 48) {
                    // Before the file is read every bar stands at a tenth of the height.
                    val level = waveform.getOrNull(i) ?: 0.1f
                    // At least 2 px, so quiet parts stay visible.
                    val bar = (size.height * level).coerceAtLeast(2f)
                    val x = step * i + step / 2
                    drawLine(VoiceBlue, Offset(x, (size.height - bar) / 2), Offset(x, (size.height + bar) / 2), strokeWidth = step * 0.6f)
                }
            }
        }
        // A message counts as the user's own when its sender id equals the signed-in user's id.
        MessageMetadata(m, m.from_user_id == model.user?.id, Modifier.align(Alignment.End))
    }
}

/** Opens the chat's photos and videos in the gallery at the one with this message id. */
fun ApiViewModel.openPhoto(id: Long) {
    // Video notes are left out, and the rest are chosen by file extension.
    val media = messages.filter { !it.is_video_note && it.fileType() in GALLERY_TYPES }
    // Items start without a uri, and loadGalleryMedia fills one in when its index is shown.
    mediaGallery = media.map { GalleryMedia("message-${it.id}", null, it.fileType() == "mp4", it.file_name.orEmpty(), it) }
    // An id not in the list gives -1, which is clamped to the first item.
    mediaStartIndex = media.indexOfFirst { it.id == id }.coerceAtLeast(0)
}

/**
 * Same as download, under the name used for opening.
 */
fun ApiViewModel.openPhoto(id: Long, onFile: (ByteArray, String) -> Unit) = download(id, onFile)

/** Fetches the message's file (up to 100 MiB) and hands over its bytes and name. */
fun ApiViewModel.download(id: Long, onFile: (ByteArray, String) -> Unit) {
    // An id not among the loaded messages does nothing.
    val message = messages.firstOrNull { it.id == id } ?: return
    run {
        // An empty extension is requested as "bin". The whole file is read into memory.
        val bytes = withContext(Dispatchers.IO) { OpenAttachmentTarget(application, this@download, message, message.fileType().ifEmpty { "bin" }).load().readBytes() }
        onFile(bytes, message.file_name ?: "file")
    }
}

/** Fetches the gallery item at [index] when it is a chat message's file not loaded yet. */
fun ApiViewModel.loadGalleryMedia(index: Int) {
    // Skips indexes out of range and items that already have a uri, such as avatars or files
    // loaded earlier.
    val item = mediaGallery.getOrNull(index)?.takeIf { it.uri == null } ?: return
    val message = item.message ?: return
    run {
        val file = withContext(Dispatchers.IO) { OpenAttachmentTarget(application, this@loadGalleryMedia, message, message.fileType()).load() }
        // The loaded item is matched by key, not by index, so the update lands on the right item
        // even if the list changed during the fetch.
        mediaGallery = mediaGallery.map { if (it.key == item.key) it.copy(uri = Uri.fromFile(file)) else it }
    }
}

fun ApiViewModel.closeMedia() {
    // The start index is reset together with the list.
    mediaGallery = emptyList()
    mediaStartIndex = 0
}

/** Opens a received file in an app that shows its kind, through the app's FileProvider. */
fun openReceivedFile(context: Context, bytes: ByteArray, name: String) {
    val directory = File(context.cacheDir, "attachments").apply { mkdirs() }
    // File(name).name keeps only the last path part, e.g. "../x.pdf" becomes "x.pdf", and a blank
    // name becomes "file". A file with the same name is overwritten.
    val file = File(directory, File(name).name.ifBlank { "file" }).apply { writeBytes(bytes) }
    // The FileProvider authority is the package name followed by ".files".
    val uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
    // An extension with no known type is sent as application/octet-stream.
    val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "application/octet-stream"
    try {
        // The read grant lets the receiving app open the content uri.
        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, "Нет приложения, чтобы открыть ${file.name}", Toast.LENGTH_LONG).show()
    }
}

/** Saves a received file into Downloads (the app's own before Android 10). */
fun saveReceivedFile(context: Context, bytes: ByteArray, name: String) {
    val fileName = File(name).name.ifBlank { "file" }
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later the file goes through MediaStore. On older versions it goes
            // into the app's own Downloads directory.
            val values = ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, fileName) }
            // A null uri or stream throws here and ends in the failure toast.
            val uri = requireNotNull(context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values))
            requireNotNull(context.contentResolver.openOutputStream(uri)).use { it.write(bytes) }
        } else {
            File(requireNotNull(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)), fileName).writeBytes(bytes)
        }
        Toast.makeText(context, "Файл сохранён: $fileName", Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        // Every exception shows this toast, whatever its cause.
        Toast.makeText(context, "Не удалось сохранить $fileName", Toast.LENGTH_LONG).show()
    }
}
