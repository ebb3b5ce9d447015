/*
 * Plays a video from a Uri inside a box and fits it to the box using the aspect ratio held in
 * shared state. The caller owns every state holder: the VideoView's listeners write ready, failed,
 * buffering, duration, ratio, playing and position. The composable reads buffering and failed back
 * to draw a spinner or a retry button. Raising attempt changes the key, so the old view is
 * released through stopPlayback and a fresh one reloads the uri. Playback starts on prepare only
 * if the lifecycle is at least RESUMED.
 */
package rf.netelega.app.ui.screens

import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import rf.netelega.app.R

@Composable
fun BoxWithConstraintsScope.GalleryVideoContent(
    uri: Uri,
    videoView: MutableState<VideoView?>,
    ready: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    buffering: MutableState<Boolean>,
    duration: MutableIntState,
    ratio: MutableFloatState,
    lifecycle: Lifecycle,
    playing: MutableState<Boolean>,
    position: MutableIntState,
    attempt: MutableIntState,
) {
    // Вписываем видео в контейнер с сохранением его пропорций:
    // если контейнер шире видео, растягиваем по высоте, иначе по ширине.
    val boxAspect = maxWidth / maxHeight
    val videoRatio = ratio.floatValue
    // Example: a 400x300 dp box has an aspect of 1.33, and a 16:9 video (1.78) is wider, so
    // fitByWidth is false and the video fills the width at 400x225.
    val fitByWidth = boxAspect > videoRatio
    val videoFillModifier = if (fitByWidth) {
        Modifier.fillMaxHeight()
    } else {
        Modifier.fillMaxWidth()
    }.aspectRatio(videoRatio)

    // Новая попытка (attempt) пересоздаёт VideoView.
    key(uri, attempt.intValue) {
        AndroidView(
            factory = { context ->
                VideoView(context).also { view ->
                    videoView.value = view
                    // Flags are reset on every rebuild, including a retry after failure; buffering
                    // stays true until the prepared callback clears it.
                    ready.value = false
                    failed.value = false
                    buffering.value = true
                    view.setVideoURI(uri)
                    view.setOnPreparedListener { player ->
                        duration.intValue = player.duration.coerceAtLeast(0)
                        // Writing ratio recomposes this function, so the fit modifier is
                        // recomputed with the real ratio; a zero height falls back to 16:9, which
                        // also avoids dividing by zero.
                        ratio.floatValue = if (player.videoHeight > 0) {
                            player.videoWidth.toFloat() / player.videoHeight
                        } else {
                            16f / 9f
                        }
                        ready.value = true
                        buffering.value = false
                        // When not resumed, the video stays prepared but paused and playing stays
                        // false.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            view.start()
                            playing.value = true
                        }
                    }
                    view.setOnCompletionListener {
                        playing.value = false
                        // Position is set to the full duration so readers of position see playback
                        // at its end.
                        position.intValue = duration.intValue
                    }
                    view.setOnInfoListener { _, what, _ ->
                        when (what) {
                            MediaPlayer.MEDIA_INFO_BUFFERING_START -> buffering.value = true
                            MediaPlayer.MEDIA_INFO_BUFFERING_END -> buffering.value = false
                        }
                        // Returning false reports the info event as not handled by this listener.
                        false
                    }
                    view.setOnErrorListener { _, _, _ ->
                        failed.value = true
                        ready.value = false
                        buffering.value = false
                        // Returning true marks the error as handled, so VideoView shows no error
                        // dialog and the completion listener is not called.
                        true
                    }
                }
            },
            onRelease = { it.stopPlayback() },
            modifier = videoFillModifier,
        )
    }
    if (buffering.value) {
        CircularProgressIndicator(color = Color.White)
    }
    if (failed.value) {
        // Changing attempt changes the key above, which recreates the VideoView.
        TextButton(onClick = { attempt.intValue += 1 }) {
            Text(stringResource(R.string.media_gallery_retry))
        }
    }
}
