/*
 * An attachment held in a draft, one variant per media kind; each has its info record and an
 * UploadSource, and Image and Video add an optional thumbnail source.
 */
package org.gallarel.rustcomponents.sdk

sealed class DraftAttachment {
    data class Audio(
        val `audioInfo`: AudioInfo,
        val `source`: UploadSource,
    ) : DraftAttachment()
    data class File(
        val `fileInfo`: FileInfo,
        val `source`: UploadSource,
    ) : DraftAttachment()
    data class Image(
        val `imageInfo`: ImageInfo,
        val `source`: UploadSource,
        val `thumbnailSource`: UploadSource?,
    ) : DraftAttachment()
    data class Video(
        val `videoInfo`: VideoInfo,
        val `source`: UploadSource,
        val `thumbnailSource`: UploadSource?,
    ) : DraftAttachment()
}
