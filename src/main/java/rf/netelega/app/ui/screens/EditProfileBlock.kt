/*
 * Returns a suspending action that saves the bio, and an image when one is given, through a put to
 * me/profile. It stores the returned user, switches to the profile screen, then reloads that
 * user's posts into profilePosts.
 */
package rf.netelega.app.ui.screens

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rf.netelega.app.data.api.v1.PostDto
import rf.netelega.app.data.api.v1.UserDto
import rf.netelega.app.data.api.v1.retryRead

/**
 * Nothing runs until the caller invokes the returned lambda. The posts path needs the id of the
 * updated user, so the put must finish first.
 */
internal fun ApiViewModel.editProfileBlock(bio: String, imageUri: Uri?): suspend () -> Unit = {
    val data = mutableMapOf<String, Any?>(
        "bio" to bio,
    )
    if (imageUri != null) data["image_base64"] = image(imageUri)
    val updated = put("me/profile", data)
    user = Gson().fromJson<UserDto>(updated, object : TypeToken<UserDto>() {}.type)
    screen = "profile"
    val path = "users/${user!!.id}/posts"
    val posts = retryRead {
        // The posts request runs on the IO dispatcher and is wrapped in retryRead.
        withContext(Dispatchers.IO) {
            session.request { social.get(path, it) }
        }
    }
    profilePosts =
        Gson().fromJson<List<PostDto>>(posts, object : TypeToken<List<PostDto>>() {}.type)
}
