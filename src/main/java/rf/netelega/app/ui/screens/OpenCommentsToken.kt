/*
 * Gson type token capturing List<CommentDto> so the generic list deserializes intact.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.CommentDto

class OpenCommentsToken : TypeToken<List<CommentDto>>()
