/*
 * The type of a room message. Most cases wrap a content record of their own.
 */
package org.gallarel.rustcomponents.sdk

sealed class MessageType {
    data class Emote(val `content`: EmoteMessageContent) : MessageType()
    data class Image(val `content`: ImageMessageContent) : MessageType()
    data class Audio(val `content`: AudioMessageContent) : MessageType()
    data class Video(val `content`: VideoMessageContent) : MessageType()
    data class File(val `content`: FileMessageContent) : MessageType()
    data class Gallery(val `content`: GalleryMessageContent) : MessageType()
    data class Notice(val `content`: NoticeMessageContent) : MessageType()
    data class Text(val `content`: TextMessageContent) : MessageType()
    data class Location(val `content`: LocationContent) : MessageType()
    /**
     * Other keeps a message as its raw msgtype and body strings.
     */
    data class Other(
        val `msgtype`: kotlin.String,
        val `body`: kotlin.String,
    ) : MessageType()
}
