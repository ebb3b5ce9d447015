/*
 * Gson type token for parsing a JSON array of MessageDto objects.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.MessageDto

internal class LoadLatestMessagesType : TypeToken<List<MessageDto>>()
