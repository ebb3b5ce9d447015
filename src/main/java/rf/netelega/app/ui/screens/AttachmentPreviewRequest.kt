/*
 * Fetches a message's attached file through model.social.file, using the group path when a group
 * id is given and the direct-message path otherwise.
 */
package rf.netelega.app.ui.screens

import okhttp3.ResponseBody
import rf.netelega.app.data.api.v1.MessageDto

class AttachmentPreviewRequest(private val model: ApiViewModel, private val group: Long?, private val message: MessageDto, private val ext: String) : suspend (String) -> ResponseBody {
    override suspend fun invoke(tok: String): ResponseBody {
        val path = if (group != null) "groups/$group/messages/${message.id}/file" else "messages/${message.id}/file"
        // The ext match is exact and case-sensitive; e.g. group 5, message 9, ext mp4 requests
        // groups/5/messages/9/file?thumbnail=true.
        return model.social.file(path + if (ext == "mp4") "?thumbnail=true" else "", tok)
    }
}
