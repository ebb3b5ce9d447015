/*
 * Send button for the post composer: on tap it passes the trimmed text and either the video or the
 * photo, parsed as a Uri, to publishCommunityPost with a reset callback that clears text, photo
 * and video and ends composing. It is enabled only when the model is not busy and there is
 * non-blank text, a photo or a video.
 */
package rf.netelega.app.ui.screens

import android.net.Uri
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CommunitySubmitButton(
    private val textState: MutableState<String>,
    private val photoState: MutableState<String?>,
    private val videoState: MutableState<String?>,
    private val composingState: MutableState<Boolean>,
    private val selected: CommunityDto?,
    private val model: ApiViewModel,
    private val submittedState: MutableState<Boolean>,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // reset sets submittedState to true unless selected is non-null with can_manage exactly
        // true, so a null selection also counts as submitted.
        TextButton(
            onClick = {
                // Clears the composer after a successful submit
                val reset: () -> Unit = {
                    textState.value = ""
                    photoState.value = null
                    videoState.value = null
                    composingState.value = false
                    submittedState.value = selected?.can_manage != true
                }
                val video = videoState.value
                if (video != null) {
                    // Video wins: if both video and photo are set, the photo is dropped.
                    model.publishCommunityPost(textState.value.trim(), null, Uri.parse(video), reset)
                } else {
                    model.publishCommunityPost(
                        textState.value.trim(), photoState.value?.let { Uri.parse(it) }, null, reset,
                    )
                }
            },
            enabled = !model.busy && (textState.value.isNotBlank() || photoState.value != null || videoState.value != null),
        ) { Text("Отправить") }
    }
}
