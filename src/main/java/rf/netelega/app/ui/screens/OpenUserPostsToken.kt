/*
 * Gson type token capturing List<PostDto> so the generic list deserializes intact.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.PostDto

class OpenUserPostsToken : TypeToken<List<PostDto>>()
