/*
 * Records a short video note in a WebView that serves only bundled pages, and returns the saved
 * file to the caller as a content Uri. rememberCircleCapture sets requestStart so that it either
 * asks for camera and microphone permission or clears command and sets opened. CircleRecorderLayer
 * is shown only while opened is true. Its page reports back through the CircleHost bridge:
 * finished checks the video, writes it to the cache attachments folder and calls onRecorded, while
 * cancelled calls cancel. An active flag, cleared on dispose, stops late bridge callbacks from
 * touching state after the view is gone.
 */
package rf.netelega.app.ui.screens

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

@Composable
fun rememberCircleCapture(): CircleCapture {
    val context = LocalContext.current; val capture = remember { CircleCapture() }
    val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    // The toast only reports the result and does not open the recorder, so requestStart has to run
    // again after permission is granted.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val message = if (permissions.all { result[it] == true }) "Доступ разрешён. Удерживайте кнопку для записи." else "Для видеокружочка нужны камера и микрофон."
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
    // This is reassigned on every recomposition, so the lambda always uses the current context and
    // launcher.
    capture.requestStart = {
        val missing = permissions.any { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (missing) launcher.launch(permissions) else { capture.command = ""; capture.opened = true }
    }
    return capture
}

@SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
@Composable
fun CircleRecorderLayer(state: CircleCapture, modifier: Modifier = Modifier, onRecorded: (Uri) -> Unit) {
    // When opened turns false nothing below is composed, so the DisposableEffect is disposed and
    // the WebView is destroyed.
    if (!state.opened) return
    // The bridge object is created once in factory, so rememberUpdatedState lets it call the
    // newest onRecorded instead of the first one.
    val context = LocalContext.current; val latestRecorded by rememberUpdatedState(onRecorded)
    // The flag is read on the bridge thread as well as the UI thread, which is why it is atomic.
    val active = remember { AtomicBoolean(true) }
    val webView = remember { mutableStateOf<WebView?>(null) }
    BackHandler { state.cancel() }
    DisposableEffect(Unit) {
        onDispose {
            // Clearing active first makes callbacks that are already queued through post do
            // nothing, or delete their file.
            active.set(false); webView.value?.removeJavascriptInterface("CircleHost")
            webView.value?.stopLoading(); webView.value?.destroy()
        }
    }
    // The script sets window.circlePending as well as calling circleControl if it exists, so a
    // page whose script has not defined circleControl yet can still read the command.
    AndroidView(modifier = modifier, update = { if (state.command.isNotBlank()) it.evaluateJavascript("window.circlePending='${state.command}';window.circleControl?.('${state.command}');", null) }, factory = {
        WebView(context).apply {
            webView.value = this; setBackgroundColor(Color.TRANSPARENT); keepScreenOn = true
            settings.javaScriptEnabled = true; settings.mediaPlaybackRequiresUserGesture = false
            settings.allowFileAccess = false; settings.allowContentAccess = false; settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            val host = object {
                // Bridge methods run off the UI thread, so every change to state is sent through
                // post.
                @JavascriptInterface fun finished(data: String, mime: String) {
                    // Base64 payload is bounded before decoding; decoded video is capped separately
                    if (!active.get() || data.length > 17825792) return
                    try {
                        // A failed require is caught below. For example, mime "video/ogg" leads to
                        // an error toast and cancel.
                        require(mime == "video/mp4" || mime == "video/webm"); val bytes = Base64.decode(data, Base64.DEFAULT); require(bytes.isNotEmpty() && bytes.size <= 12582912)
                        val directory = File(context.cacheDir, "attachments").apply { mkdirs() }
                        val file = File.createTempFile("circle_note_", if (mime == "video/mp4") ".mp4" else ".webm", directory).apply { writeBytes(bytes) }
                        // If the layer was disposed while the file was being written, the file is
                        // deleted and not delivered.
                        val uri = FileProvider.getUriForFile(context, "rf.netelega.app.pilot.files", file); post { if (active.get()) { state.opened = false; latestRecorded(uri) } else file.delete() }
                    } catch (_: Exception) { post { if (active.get()) { Toast.makeText(context, "Не удалось сохранить запись. Повторите попытку.", Toast.LENGTH_LONG).show(); state.cancel() } } }
                }
                @JavascriptInterface fun cancelled() { post { if (active.get()) state.cancel() } }
            }
            addJavascriptInterface(host, "CircleHost")
            webChromeClient = object : WebChromeClient() {
                override fun onPermissionRequest(request: PermissionRequest) {
                    val origin = request.origin; val resourceMap = mapOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE to Manifest.permission.RECORD_AUDIO, PermissionRequest.RESOURCE_VIDEO_CAPTURE to Manifest.permission.CAMERA)
                    // A port of -1 means the URL has no explicit port.
                    val allowedOrigin = active.get() && origin.scheme == "https" && origin.host == "appassets.androidplatform.net" && (origin.port == -1 || origin.port == 443)
                    // Permission is granted only when every requested resource maps to a
                    // permission the app already holds. A request for audio and video while the
                    // camera is denied is refused as a whole, and an empty request is refused too.
                    val allowed = allowedOrigin && request.resources.isNotEmpty() && request.resources.all { it in resourceMap && ContextCompat.checkSelfPermission(context, resourceMap.getValue(it)) == PackageManager.PERMISSION_GRANTED }
                    if (allowed) request.grant(request.resources) else request.deny()
                }
            }
            webViewClient = object : WebViewClient() {
                // Every request is answered here, so none reaches the network. The four listed
                // names come from assets/circles, and anything else gets an empty 403.
                override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse {
                    val uri = request.url; val name = uri.path?.removePrefix("/")
                    return if (uri.scheme == "https" && uri.host == "appassets.androidplatform.net" && name in setOf("circle.html", "circle-entry.js", "circle-video.js", "circle-video.css")) {
                        val mime = if (name!!.endsWith(".html")) "text/html" else if (name.endsWith(".css")) "text/css" else "text/javascript"
                        WebResourceResponse(mime, "UTF-8", context.assets.open("circles/$name"))
                    } else WebResourceResponse("text/plain", "UTF-8", 403, "Forbidden", emptyMap(), ByteArrayInputStream(ByteArray(0)))
                }
                // Returning true blocks every navigation away from the page.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = true
                // The command is sent again after load because update may have run before the page
                // scripts existed.
                override fun onPageFinished(view: WebView, url: String) { if (state.command.isNotBlank()) view.evaluateJavascript("window.circlePending='${state.command}';window.circleControl?.('${state.command}');", null) }
            }
            loadUrl("https://appassets.androidplatform.net/circle.html")
        }
    })
}
