/*
 * Gson type token for List<PostDto>, so parsed arrays hold typed elements.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.PostDto

class AuthorPostsToken : TypeToken<List<PostDto>>()
