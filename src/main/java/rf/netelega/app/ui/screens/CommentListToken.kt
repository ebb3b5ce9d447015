/*
 * Gson type token for List<CommentDto>, so parsed arrays hold typed elements.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken
import rf.netelega.app.data.api.v1.CommentDto

class CommentListToken : TypeToken<List<CommentDto>>()
