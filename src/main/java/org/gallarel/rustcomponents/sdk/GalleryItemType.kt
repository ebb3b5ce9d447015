/*
 * The kind of one gallery item, where four cases wrap typed media content.
 */
package org.gallarel.rustcomponents.sdk

sealed class GalleryItemType {
    data class Image(val `content`: ImageMessageContent) : GalleryItemType()
    data class Audio(val `content`: AudioMessageContent) : GalleryItemType()
    data class Video(val `content`: VideoMessageContent) : GalleryItemType()
    data class File(val `content`: FileMessageContent) : GalleryItemType()
    /**
     * Other keeps an item as its raw itemtype and body strings.
     */
    data class Other(
        val `itemtype`: kotlin.String,
        val `body`: kotlin.String,
    ) : GalleryItemType()
}
