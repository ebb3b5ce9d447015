/*
 * Gson type token for reading a JSON array as List<MessageDto>.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.MessageDto

internal class LoadMessagesTailListType : TypeToken<List<MessageDto>>()
