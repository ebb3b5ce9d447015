// Stand-in for the native matrix_sdk_ffi library: the converters of the types whose shape is not
// known here. Their bytes are defined only with the native library, so each of them throws.
package org.gallarel.rustcomponents.sdk

/**
 * Every converter here throws UnsupportedOperationException on read, write and allocationSize,
 * unlike the SDK's generated bindings, which decode and encode the type's fields in a RustBuffer.
 */
object FfiConverterTypeAllowRule : StandInConverter<AllowRule>()

object FfiConverterTypeAudioInfo : StandInConverter<AudioInfo>()

object FfiConverterTypeAudioMessageContent : StandInConverter<AudioMessageContent>()

/**
 * Handle converters move an 8-byte Long, as the bindings do, but lift and lower throw, so reading
 * or writing a value still fails.
 */
object FfiConverterTypeCheckCodeSender : StandInHandleConverter<CheckCodeSender>()

object FfiConverterTypeContinuationMessageSender : StandInHandleConverter<ContinuationMessageSender>()

object FfiConverterTypeEmoteMessageContent : StandInConverter<EmoteMessageContent>()

object FfiConverterTypeFfiTimelineEventType : StandInConverter<FfiTimelineEventType>()

object FfiConverterTypeFileInfo : StandInConverter<FileInfo>()

object FfiConverterTypeFileMessageContent : StandInConverter<FileMessageContent>()

object FfiConverterTypeFormattedBody : StandInConverter<FormattedBody>()

object FfiConverterTypeGalleryMessageContent : StandInConverter<GalleryMessageContent>()

object FfiConverterTypeGeneratedQrLoginProgressListener : StandInHandleConverter<GeneratedQrLoginProgressListener>()

object FfiConverterTypeHistoryVisibility : StandInConverter<HistoryVisibility>()

object FfiConverterTypeIgnoredUser : StandInConverter<IgnoredUser>()

object FfiConverterTypeImageInfo : StandInConverter<ImageInfo>()

object FfiConverterTypeImageMessageContent : StandInConverter<ImageMessageContent>()

object FfiConverterTypeLocationContent : StandInConverter<LocationContent>()

object FfiConverterTypeMentions : StandInConverter<Mentions>()

object FfiConverterTypeNoticeMessageContent : StandInConverter<NoticeMessageContent>()

object FfiConverterTypeOAuthCrossSigningResetInfo : StandInConverter<OAuthCrossSigningResetInfo>()

object FfiConverterTypePassPhrase : StandInConverter<PassPhrase>()

object FfiConverterTypePollData : StandInConverter<PollData>()

object FfiConverterTypePowerLevelChanges : StandInConverter<PowerLevelChanges>()

object FfiConverterTypeProfileDetails : StandInConverter<ProfileDetails>()

object FfiConverterTypeQrCodeData : StandInHandleConverter<QrCodeData>()

object FfiConverterTypeQrLoginProgressListener : StandInHandleConverter<QrLoginProgressListener>()

object FfiConverterTypeRoomMessageEventContentWithoutRelation : StandInHandleConverter<RoomMessageEventContentWithoutRelation>()

object FfiConverterTypeRtcCallIntent : StandInConverter<RtcCallIntent>()

object FfiConverterTypeRtcNotificationType : StandInConverter<RtcNotificationType>()

object FfiConverterTypeRuleset : StandInConverter<Ruleset>()

object FfiConverterTypeSearchServiceResult : StandInConverter<SearchServiceResult>()

object FfiConverterTypeSecretStorageEncryptionAlgorithm : StandInConverter<SecretStorageEncryptionAlgorithm>()

object FfiConverterTypeSessionVerificationEmoji : StandInHandleConverter<SessionVerificationEmoji>()

object FfiConverterTypeStateEventContent : StandInConverter<StateEventContent>()

object FfiConverterTypeTextMessageContent : StandInConverter<TextMessageContent>()

object FfiConverterTypeThreadListItem : StandInConverter<ThreadListItem>()

object FfiConverterTypeTimelineItem : StandInHandleConverter<TimelineItem>()

object FfiConverterTypeTimelineItemContent : StandInConverter<TimelineItemContent>()

object FfiConverterTypeVideoInfo : StandInConverter<VideoInfo>()

object FfiConverterTypeVideoMessageContent : StandInConverter<VideoMessageContent>()
