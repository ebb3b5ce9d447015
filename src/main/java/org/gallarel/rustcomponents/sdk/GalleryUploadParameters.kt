/*
 * Options sent with a gallery upload, where every field is mutable and nullable.
 */
package org.gallarel.rustcomponents.sdk

data class GalleryUploadParameters(
    var `caption`: kotlin.String?,
    var `formattedCaption`: FormattedBody?,
    var `mentions`: Mentions?,
    var `inReplyTo`: kotlin.String?,
)
