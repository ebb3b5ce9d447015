/*
 * Text without an image goes through post, a post image through uploadAttachment, and a story
 * image is inlined as image_base64 before upload.
 */
package rf.netelega.app.ui.screens

import android.net.Uri

/** Публикует пост или историю, с вложением или без него. */
internal suspend fun publishPost(model: ApiViewModel, text: String, story: Boolean, uri: Uri?) {
    val payload = mutableMapOf("text" to text)
    val path = if (story) "stories" else "posts"
    when {
        uri == null -> model.post(path, payload)
        !story -> model.uploadAttachment(path, payload, "image_base64", uri)
        else -> {
            payload["image_base64"] = model.image(uri)
            model.upload(path, payload)
        }
    }
    // This line runs only if the send did not throw.
    model.screen = "home"
    model.loadFirst()
}
