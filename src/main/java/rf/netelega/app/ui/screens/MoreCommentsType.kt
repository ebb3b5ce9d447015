/*
 * Gson type token for parsing a JSON array into List<CommentDto>.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.CommentDto

internal class MoreCommentsType : TypeToken<List<CommentDto>>()
