/*
 * Gson type token describing a List<MessageDto> for message list parsing.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.MessageDto

internal class LoadMessagesListType : TypeToken<List<MessageDto>>()
