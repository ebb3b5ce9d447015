// STAND-IN backend (see Backend.kt): the files of chat messages as the app fetches them — photos,
// videos, documents, voice and video notes, stickers. A video's thumbnail is a plain grey image,
// since the stand-in cannot decode video.
package rf.netelega.stubs

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

private fun greyThumbnail(): ByteArray {
    val image = BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB).apply {
        createGraphics().apply { color = java.awt.Color.GRAY; fillRect(0, 0, 160, 90); dispose() }
    }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

fun Backend.mediaRoutes() {
    fun file(m: Message?, r: Request): Reply {
        val bytes = m?.file ?: throw HttpError(404)
        if (r.query["thumbnail"] == "true" && m.fileName.orEmpty().lowercase().endsWith(".mp4")) return Reply(200, greyThumbnail(), "image/png")
        return Reply(200, bytes, "application/octet-stream")
    }
    // A direct message's file: the caller must be one of the dialog's two users.
    route("GET", "messages/{mid}/file") { r ->
        val m = Chats.messages.firstOrNull { it.id == r.param("mid") && it.chat.startsWith("d:") }
            ?.takeIf { r.userId.toString() in it.chat.split(':').drop(1) && r.userId !in it.hiddenFor }
        file(m, r)
    }
    route("GET", "groups/{id}/messages/{mid}/file") { r ->
        val g = Chats.groups[r.param("id")] ?: throw HttpError(404)
        if (r.userId !in g.members) throw HttpError(403)
        file(Chats.visible("g:${g.id}", r.userId).firstOrNull { it.id == r.param("mid") }, r)
    }
}
