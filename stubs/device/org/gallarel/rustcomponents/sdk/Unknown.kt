// Stand-in for the native matrix_sdk_ffi library: the types the binding fragments name without
// giving their shape, and that the app does not use. They have no members, so none can be made.
package org.gallarel.rustcomponents.sdk

/**
 * These classes have only private constructors and no members here, unlike the SDK, where they
 * carry data, so no instance of them can be made.
 */
class AllowRule private constructor()

class CheckCodeSender private constructor() : StandInObject()

class ContinuationMessageSender private constructor() : StandInObject()

class EmoteMessageContent private constructor()

class FfiTimelineEventType private constructor()

class FormattedBody private constructor()

class GalleryMessageContent private constructor()

class HistoryVisibility private constructor()

class IgnoredUser private constructor()

class LocationContent private constructor()

class Mentions private constructor()

class NoticeMessageContent private constructor()

class OAuthCrossSigningResetInfo private constructor()

class PassPhrase private constructor()

class PollData private constructor()

class PowerLevelChanges private constructor()

class ProfileDetails private constructor()

class QrCodeData private constructor() : StandInObject()

class RtcCallIntent private constructor()

class RtcNotificationType private constructor()

class Ruleset private constructor()

class SearchServiceResult private constructor()

class SecretStorageEncryptionAlgorithm private constructor()

class StateEventContent private constructor()

class ThreadListItem private constructor()

interface GeneratedQrLoginProgressListener

interface QrLoginProgressListener

class HumanQrLoginException private constructor(message: String) : kotlin.Exception(message) {
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<HumanQrLoginException> {
        override fun lift(error_buf: RustBuffer.ByValue): HumanQrLoginException = withoutNativeLibrary()
    }
}
