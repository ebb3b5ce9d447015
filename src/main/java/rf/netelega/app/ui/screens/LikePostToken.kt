/*
 * Captures the PostDto type at runtime so that Gson can deserialize a single post.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.PostDto

private class LikePostToken : TypeToken<PostDto>()
