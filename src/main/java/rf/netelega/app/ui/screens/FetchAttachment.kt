package rf.netelega.app.ui.screens

import okhttp3.ResponseBody
import rf.netelega.app.data.api.v1.MessageDto

suspend fun ApiViewModel.fetchAttachment(token: String, message: MessageDto): ResponseBody {
    // Group messages live under the group's path, direct messages at the top level.
    val prefix = selectedGroup?.let { "groups/${it.id}/" } ?: ""
    // Group 7, message 42 gives groups/7/messages/42/file; without a group, messages/42/file.
    return social.file("${prefix}messages/${message.id}/file", token)
}
