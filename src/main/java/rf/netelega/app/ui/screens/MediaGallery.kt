/*
 * Shows a full-screen dialog that pages through the model's media gallery, with zoomable photos
 * and videos that have their own control bar. MediaGallery owns the pager state and a shared
 * zoomed flag, and hands each page to MediaGalleryPageContent together with that flag. While the
 * flag is set, swiping between pages is turned off. GalleryPhoto keeps its zoom and pan per uri
 * and reports zoom changes through its callback. GalleryVideo keeps its player state in holders
 * keyed by the uri and shares them with GalleryVideoContent, polling the VideoView every 250 ms to
 * keep the slider, the time labels and the play button in step.
 */
package rf.netelega.app.ui.screens

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

@Composable
fun MediaGallery(model: ApiViewModel) {
    val gallery = model.mediaGallery
    // Nothing is composed while the list is empty, so the dialog exists only when there is at
    // least one item; the coerceIn below also needs this, because it fails on an empty range.
    if (gallery.isEmpty()) return
    // A stale start index is clamped into the list: index 7 with 3 items opens page 2, and -1
    // opens page 0.
    val initialPage = model.mediaStartIndex.coerceIn(gallery.indices)
    // pageCount is a lambda, so the pager reads gallery.size each time and follows changes in the
    // list length.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { gallery.size })
    val scope = rememberCoroutineScope()
    // While true, this disables user swiping in the pager below; it is handed to each page so a
    // page can set it.
    val zoomed = remember { mutableStateOf(false) }

    // Load the settled page only once the model is no longer busy
    LaunchedEffect(pagerState.settledPage) {
        // snapshotFlow turns model.busy into a flow, and first suspends until it reads false; if
        // the settled page changes before then, the effect restarts for the new page, so only the
        // page the user stops on is loaded.
        snapshotFlow { model.busy }.first { !it }
        model.loadGalleryMedia(pagerState.settledPage)
    }
    LaunchedEffect(pagerState.currentPage) {
        // Every page change clears the flag, so a photo left zoomed cannot keep swiping disabled
        // on the next page.
        zoomed.value = false
    }

    Dialog(
        onDismissRequest = model::closeMedia,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        Column(Modifier.fillMaxSize().background(Color.Black).systemBarsPadding()) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = model::closeMedia) { Text("X") }
                Column(Modifier.weight(1f)) {
                    // The counter is one-based: page index 0 of 5 items shows 1 and 5.
                    Text("${pagerState.currentPage + 1} из ${gallery.size}", color = Color.White)
                    // getOrNull covers a current page beyond a shrunk list, and a blank label adds
                    // no second line.
                    gallery.getOrNull(pagerState.currentPage)?.label?.takeIf(String::isNotBlank)?.let {
                        Text(it, color = Color.LightGray, maxLines = 2)
                    }
                }
            }

            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f).fillMaxWidth(),
                key = { gallery[it].key },
                userScrollEnabled = !zoomed.value,
            ) { page ->
                MediaGalleryPageContent(
                    index = page,
                    items = gallery,
                    pager = pagerState,
                    model = model,
                    zoomed = zoomed,
                )
            }

            // The step buttons appear only for two or more items, and each is disabled at its end,
            // so animateScrollToPage is never asked for page -1 or a page past lastIndex.
            if (gallery.size > 1) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    IconButton(
                        onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) } },
                        enabled = pagerState.currentPage > 0,
                    ) { Text("Назад") }
                    Text("Фото и видео", modifier = Modifier.padding(12.dp), color = Color.LightGray)
                    IconButton(
                        onClick = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } },
                        enabled = pagerState.currentPage < gallery.lastIndex,
                    ) { Text("Вперёд") }
                }
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun GalleryPhoto(
    uri: Uri,
    active: Boolean,
    onZoomChanged: (Boolean) -> Unit,
) {
    // All photo state is keyed by uri, so a new image starts at 1x, centred, with a 1:1 ratio
    // until the real ratio is loaded.
    var scale by remember(uri) { mutableFloatStateOf(1f) }
    var offset by remember(uri) { mutableStateOf(Offset.Zero) }
    var aspectRatio by remember(uri) { mutableFloatStateOf(1f) }
    var loadError by remember(uri) { mutableStateOf(false) }
    var loading by remember(uri) { mutableStateOf(true) }
    // rememberUpdatedState lets the gesture lambdas and the effect below call the newest callback
    // without being restarted.
    val notifyZoomChanged by rememberUpdatedState(onZoomChanged)

    // When the page becomes inactive, its zoom and pan are dropped; when it becomes active, it
    // reports its zoom state again, using 1.01 as a margin above 1.
    LaunchedEffect(active) {
        if (!active) {
            scale = 1f
            offset = Offset.Zero
        } else {
            notifyZoomChanged(scale > 1.01f)
        }
    }

    BoxWithConstraints(Modifier.fillMaxSize().clipToBounds(), contentAlignment = Alignment.Center) {
        val containerWidth = constraints.maxWidth.toFloat()
        val containerHeight = constraints.maxHeight.toFloat()
        // These are the size of the fitted image before scaling: for a 1000 by 2000 container and
        // ratio 2, the width is min(1000, 4000) = 1000 and the height is min(2000, 500) = 500.
        val fittedWidth = min(containerWidth, containerHeight * aspectRatio)
        val fittedHeight = min(containerHeight, containerWidth / aspectRatio)
        // Keeps the zoomed image from being panned past its edges
        fun constrained(candidate: Offset, nextScale: Float): Offset {
            // The limit is half of what the scaled image sticks out past the container: with the
            // sizes above at scale 3, maxX = (3000 - 1000) / 2 = 1000 and maxY = max(-250, 0) = 0,
            // so vertical panning is locked.
            val maxX = max((fittedWidth * nextScale - containerWidth) / 2f, 0f)
            val maxY = max((fittedHeight * nextScale - containerHeight) / 2f, 0f)
            return Offset(candidate.x.coerceIn(-maxX, maxX), candidate.y.coerceIn(-maxY, maxY))
        }
        val transformableState = rememberTransformableState { zoomChange, panChange, _ ->
            val oldScale = scale
            // Scale stays in 1 to 5, and anything below 1.02 snaps to exactly 1, so a slight pinch
            // leaves the image unzoomed with panning off.
            scale = (scale * zoomChange).coerceIn(1f, 5f)
            if (scale < 1.02f) scale = 1f
            // The old offset is scaled by the zoom ratio so the same content stays under the
            // centre, then the pan is added and the result is clamped for the new scale.
            offset = constrained(offset * (scale / oldScale) + panChange, scale)
            notifyZoomChanged(scale > 1f)
        }
        Box(
            Modifier
                .fillMaxSize()
                .pointerInput(uri, containerWidth, containerHeight) {
                    // A double tap switches between 1x and 2x; constrained(Offset.Zero, ...)
                    // always returns zero because the bounds are symmetric, so the image is
                    // recentred.
                    detectTapGestures(onDoubleTap = {
                        scale = if (scale > 1f) 1f else 2f
                        offset = constrained(Offset.Zero, scale)
                        notifyZoomChanged(scale > 1f)
                    })
                }
                .transformable(state = transformableState, canPan = { scale > 1f }),
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = uri,
                contentDescription = "Фотография",
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(scaleX = scale, scaleY = scale, translationX = offset.x, translationY = offset.y),
                contentScale = ContentScale.Fit,
                onSuccess = { state ->
                    val drawable = state.result.drawable
                    if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                        aspectRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
                    }
                    loading = false
                },
                onError = {
                    loading = false
                    loadError = true
                },
            )
        }
        // Both overlays are centred by the surrounding BoxWithConstraints.
        if (loading) CircularProgressIndicator(color = Color.White)
        if (loadError) Text("Не удалось загрузить изображение", color = Color.White)
    }
}

private fun mediaTime(value: Int): String {
    // Negative input counts as 0. For 125_400 ms, minutes = 2 and seconds = 125 % 60 = 5, giving
    // 2:05; hours are not split off, so 3_700_000 gives 61:40.
    val millis = max(value, 0)
    val minutes = millis / 60_000
    val remainder = millis / 1_000 % 60
    // Locale.ROOT keeps the digits ASCII whatever the device locale is.
    return String.format(Locale.ROOT, "%d:%02d", minutes, remainder)
}

@Composable
fun GalleryVideo(uri: Uri) {
    // Each holder is keyed by uri, so switching to another video resets all player state; the
    // ratio is 16:9 until another value is stored.
    val videoView = remember(uri) { mutableStateOf<VideoView?>(null) }
    val prepared = remember(uri) { mutableStateOf(false) }
    val playing = remember(uri) { mutableStateOf(false) }
    val error = remember(uri) { mutableStateOf(false) }
    val buffering = remember(uri) { mutableStateOf(true) }
    val duration = remember(uri) { mutableIntStateOf(0) }
    val position = remember(uri) { mutableIntStateOf(0) }
    val seekPosition = remember(uri) { mutableStateOf<Float?>(null) }
    val videoAspectRatio = remember(uri) { mutableFloatStateOf(16f / 9f) }
    val attempt = remember(uri) { mutableIntStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current

    DisposableEffect(uri, lifecycleOwner.lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                // Going to the background pauses the player and clears the playing flag, so the
                // button shows play on return.
                videoView.value?.pause()
                playing.value = false
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Leaving the composition, or changing the uri or lifecycle, stops playback and
            // unregisters the observer.
            videoView.value?.stopPlayback()
        }
    }

    // Polls the player for its position and play state
    LaunchedEffect(videoView.value) {
        while (true) {
            if (prepared.value) {
                position.intValue = videoView.value?.currentPosition ?: 0
                playing.value = videoView.value?.isPlaying == true
            }
            delay(250)
        }
    }

    Column(Modifier.fillMaxSize()) {
        BoxWithConstraints(
            Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            GalleryVideoContent(
                uri = uri,
                videoView = videoView,
                ready = prepared,
                failed = error,
                buffering = buffering,
                duration = duration,
                ratio = videoAspectRatio,
                lifecycle = lifecycleOwner.lifecycle,
                playing = playing,
                position = position,
                attempt = attempt,
            )
        }

        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Slider(
                value = (seekPosition.value ?: position.intValue.coerceIn(0, max(duration.intValue, 1)).toFloat()),
                onValueChange = { seekPosition.value = it },
                enabled = prepared.value && duration.intValue > 0,
                valueRange = 0f..max(duration.intValue, 1).toFloat(),
                onValueChangeFinished = {
                    val target = seekPosition.value
                    if (target != null) {
                        // The seek happens once, on release, and the position is set at once so
                        // the thumb holds until the next poll.
                        videoView.value?.seekTo(target.toInt())
                        position.intValue = target.toInt()
                    }
                    seekPosition.value = null
                },
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // The elapsed label follows the thumb during a drag.
                Text(mediaTime(seekPosition.value?.toInt() ?: position.intValue), color = Color.White)
                Text(mediaTime(duration.intValue), color = Color.White)
            }

            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                TextButton(
                    onClick = {
                        videoView.value?.seekTo(max(position.intValue - 10_000, 0))
                    },
                    enabled = prepared.value,
                ) { Text("-10 сек") }
                IconButton(
                    onClick = {
                        if (playing.value) {
                            videoView.value?.pause()
                            playing.value = false
                        } else {
                            // At or past the end, playback restarts from 0 rather than calling
                            // start on a finished video.
                            if (position.intValue >= duration.intValue) videoView.value?.seekTo(0)
                            videoView.value?.start()
                            playing.value = true
                        }
                    },
                    enabled = prepared.value,
                ) {
                    Icon(
                        imageVector = if (playing.value) Icons.Outlined.Pause else Icons.Outlined.PlayArrow,
                        contentDescription = if (playing.value) "Пауза" else "Воспроизвести",
                        tint = Color.White,
                    )
                }
                TextButton(
                    onClick = {
                        videoView.value?.seekTo(min(position.intValue + 10_000, duration.intValue))
                    },
                    enabled = prepared.value,
                ) { Text("+10 сек") }
            }
        }
    }
}
