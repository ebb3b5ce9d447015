/*
 * Used by loadShared to parse a page of shared messages.
 */
package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.MessageDto

internal class LoadSharedMessagesType : TypeToken<List<MessageDto>>()
