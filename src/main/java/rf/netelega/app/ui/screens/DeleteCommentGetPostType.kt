/*
 * Supplies Gson with the PostDto type through a TypeToken subclass.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.PostDto

class DeleteCommentGetPostType : TypeToken<PostDto>()
