package rf.netelega.app.ui.screens

import com.google.gson.reflect.TypeToken

import rf.netelega.app.data.api.v1.MessageDto

/**
 * Subclass keeps List<MessageDto> past erasure for Gson parsing.
 */
private class JumpToReplySecondListToken : TypeToken<List<MessageDto>>()
