/*
 * Shows a bottom sheet that lets the user attach an image or video from the gallery, a new photo
 * or video from the camera, or any document, and passes the chosen content Uri to onSelected. Each
 * source is an activity-result launcher whose callback forwards a non-null result and ignores a
 * cancelled one. Camera capture is split in two: capture sets cameraFile and cameraUri before
 * launching, and the photo or video callback then reads them. So these two fields must be written
 * before launch. Nothing here calls onDismiss after a selection.
 */
package rf.netelega.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import java.io.File

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatAttachmentSheet(
    onDismiss: () -> Unit,
    onSelected: (Uri) -> Unit
) {
    val context = LocalContext.current
    // Shared between capture and the camera callbacks; remember keeps them across recompositions
    // so the callback sees the Uri of the file the camera was told to write.
    var cameraUri by remember { mutableStateOf<Uri?>(null) }
    var cameraFile by remember { mutableStateOf<File?>(null) }
    // Once set true it stays true while the sheet is shown, so the photo and video buttons remain
    // visible.
    var showCameraOptions by remember { mutableStateOf(false) }

    // A null Uri means the picker was dismissed, so onSelected is not called.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let(onSelected)
    }
    val openFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let(onSelected)
    }
    // On success the camera has written into the pre-created file, so its FileProvider Uri is
    // forwarded. On failure or cancel the empty temporary file is deleted so it does not pile up
    // in the cache.
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) cameraUri?.let(onSelected) else cameraFile?.delete()
    }
    val recordVideo = rememberLauncherForActivityResult(ActivityResultContracts.CaptureVideo()) { success ->
        if (success) cameraUri?.let(onSelected) else cameraFile?.delete()
    }

    // Creates a temporary file in the cache and lets the camera app write into it.
    fun capture(video: Boolean) {
        // mkdirs returns false when the directory already exists, which is why its result is
        // ignored.
        val directory = File(context.cacheDir, "attachments").apply { mkdirs() }
        // Each capture makes a new empty file with a unique name, for example camera_<random>.jpg,
        // so earlier captures are never overwritten.
        val file = File.createTempFile("camera_", if (video) ".mp4" else ".jpg", directory)
        cameraFile = file
        // The authority must match a FileProvider whose configured paths cover cache/attachments,
        // otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
        cameraUri = uri
        // Both cameraFile and cameraUri are assigned before this launch so the result callback
        // sees this capture's file.
        if (video) recordVideo.launch(uri) else takePhoto.launch(uri)
    }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Фото, видео и файлы", style = MaterialTheme.typography.titleLarge)
            Text("До 100 МБ на вложение", modifier = Modifier.padding(12.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    FilledTonalIconButton(
                        onClick = { gallery.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)) },
                        modifier = Modifier.size(60.dp)
                    ) {
                        Icon(Icons.Default.PhotoLibrary, contentDescription = null)
                    }
                    Text("Галерея")
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    FilledTonalIconButton(
                        onClick = { showCameraOptions = true },
                        modifier = Modifier.size(60.dp)
                    ) {
                        Icon(Icons.Default.PhotoCamera, contentDescription = null)
                    }
                    Text("Камера")
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    FilledTonalIconButton(
                        onClick = { openFile.launch(arrayOf("*/*")) },
                        modifier = Modifier.size(60.dp)
                    ) {
                        Icon(Icons.Default.AttachFile, contentDescription = null)
                    }
                    Text("Файл")
                }
            }
            if (showCameraOptions) {
                Row {
                    // capture(false) takes a photo into a .jpg file, and capture(true) below
                    // records a video into a .mp4 file.
                    TextButton(onClick = { capture(false) }) {
                        Text("Фото")
                    }
                    TextButton(onClick = { capture(true) }) {
                        Text("Видео")
                    }
                }
            }
            // Adds space at the bottom of the sheet below the buttons.
            Spacer(Modifier.height(24.dp))
        }
    }
}
