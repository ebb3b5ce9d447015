/*
 * Replacement content for an edit; it owns Rust objects through its fields, so callers destroy it
 * once done with it.
 */
package org.gallarel.rustcomponents.sdk

sealed class EditedContent : Disposable {
    data class RoomMessage(val `content`: RoomMessageEventContentWithoutRelation) : EditedContent()
    data class MediaCaption(
        val `caption`: kotlin.String?,
        val `formattedCaption`: FormattedBody?,
        val `mentions`: Mentions?,
    ) : EditedContent()
    data class PollStart(val `pollData`: PollData) : EditedContent()

    /**
     * Hands every field to Disposable.destroy, which skips values that are not Disposable, such as
     * the caption string.
     */
    override fun destroy() {
        when(this) {
            is RoomMessage -> Disposable.destroy(this.`content`)
            is MediaCaption -> Disposable.destroy(this.`caption`, this.`formattedCaption`, this.`mentions`)
            is PollStart -> Disposable.destroy(this.`pollData`)
        }
    }
}
