/*
 * This token captures List<CommentDto>, so Gson keeps the element type while parsing.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.CommentDto

class GoBackCommentListTypeToken : TypeToken<List<CommentDto>>()
