/*
 * Converts ErrorKind values to and from a flat byte layout inside a ByteBuffer: a 4-byte Int tag
 * numbered 1 to 48, followed by the variant's fields encoded by the matching field converters.
 * read dispatches on the tag and rebuilds the variant. allocationSize adds 4 to the sizes of the
 * fields. write emits the tag, then the fields in the same order read consumes them. All three
 * members must agree on the numbering and field order for every variant, since nothing in the byte
 * stream marks where one field ends and the next begins.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Stateless singleton, so one instance serves any number of values; all position tracking lives in
 * the ByteBuffer passed to each call.
 */
object FfiConverterTypeErrorKind : FfiConverterRustBuffer<ErrorKind> {
    /**
     * Consumes exactly the bytes write produced for one value and leaves the buffer positioned
     * just after them, so a caller can go on reading further values from the same buffer.
     */
    override fun read(buf: ByteBuffer): ErrorKind {
        // getInt reads the tag in the buffer's current byte order and advances the position by 4;
        // for example, a buffer holding only the tag 13 yields ErrorKind.Forbidden with 4 bytes
        // consumed and nothing else read.
        return when(buf.getInt()) {
            1 -> ErrorKind.BadAlias
            2 -> ErrorKind.BadJson
            3 -> ErrorKind.BadState
            // Field order matters here: the optional status is read before the optional body,
            // mirroring the write branch for tag 4, and swapping them would misparse the bytes
            // that follow the tag.
            4 -> ErrorKind.BadStatus(
                FfiConverterOptionalUShort.read(buf),
                FfiConverterOptionalString.read(buf),
                )
            5 -> ErrorKind.CannotLeaveServerNoticeRoom
            6 -> ErrorKind.CannotOverwriteMedia
            7 -> ErrorKind.CaptchaInvalid
            // The only payload is an optional unsigned long, whereas a unit variant such as tag 20
            // reads nothing past the tag.
            8 -> ErrorKind.CaptchaNeeded
            9 -> ErrorKind.ConnectionFailed
            10 -> ErrorKind.ConnectionTimeout
            11 -> ErrorKind.DuplicateAnnotation
            12 -> ErrorKind.Exclusive
            13 -> ErrorKind.Forbidden
            14 -> ErrorKind.GuestAccessForbidden
            15 -> ErrorKind.IncompatibleRoomVersion(
                FfiConverterString.read(buf),
                )
            16 -> ErrorKind.InvalidParam
            17 -> ErrorKind.InvalidRoomState
            18 -> ErrorKind.InvalidUsername
            19 -> ErrorKind.LimitExceeded(
                FfiConverterOptionalULong.read(buf),
                )
            20 -> ErrorKind.MissingParam
            21 -> ErrorKind.MissingToken
            22 -> ErrorKind.NotFound
            // The boolean payload goes through FfiConverterBoolean, so its width is whatever that
            // converter defines and must match its own write side.
            23 -> ErrorKind.NotJson
            24 -> ErrorKind.NotYetUploaded
            25 -> ErrorKind.ResourceLimitExceeded(
                FfiConverterString.read(buf),
                )
            26 -> ErrorKind.RoomInUse
            27 -> ErrorKind.ServerNotTrusted
            28 -> ErrorKind.ThreepidAuthFailed
            29 -> ErrorKind.ThreepidDenied
            30 -> ErrorKind.ThreepidInUse
            // Tag 48 is the highest value accepted; any other Int, including 0, negatives and 49
            // upward, falls to the else branch and throws a RuntimeException with the buffer
            // already advanced past the tag.
            31 -> ErrorKind.ThreepidMediumNotSupported
            32 -> ErrorKind.ThreepidNotFound
            33 -> ErrorKind.TooLarge
            34 -> ErrorKind.UnableToAuthorizeJoin
            35 -> ErrorKind.UnableToGrantJoin
            36 -> ErrorKind.Unauthorized
            37 -> ErrorKind.Unknown
            38 -> ErrorKind.UnknownToken(
                FfiConverterBoolean.read(buf),
                )
            39 -> ErrorKind.Unrecognized
            40 -> ErrorKind.UnsupportedRoomVersion
            41 -> ErrorKind.UrlNotSet
            42 -> ErrorKind.UserDeactivated
            43 -> ErrorKind.UserInUse
            44 -> ErrorKind.UserLocked
            45 -> ErrorKind.UserSuspended
            46 -> ErrorKind.WeakPassword
            47 -> ErrorKind.WrongRoomKeysVersion(
                FfiConverterString.read(buf),
                )
            48 -> ErrorKind.Custom(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    // 4 bytes for the variant tag plus the size of the variant's fields
    override fun allocationSize(value: ErrorKind): ULong = when(value) {
        is ErrorKind.BadAlias -> 4UL
        is ErrorKind.BadJson -> 4UL
        is ErrorKind.BadState -> 4UL
        is ErrorKind.BadStatus -> 4UL + FfiConverterOptionalUShort.allocationSize(value.`status`) + FfiConverterOptionalString.allocationSize(value.`body`)
        is ErrorKind.CannotLeaveServerNoticeRoom -> 4UL
        is ErrorKind.CannotOverwriteMedia -> 4UL
        is ErrorKind.CaptchaInvalid -> 4UL
        is ErrorKind.CaptchaNeeded -> 4UL
        is ErrorKind.ConnectionFailed -> 4UL
        is ErrorKind.ConnectionTimeout -> 4UL
        is ErrorKind.DuplicateAnnotation -> 4UL
        is ErrorKind.Exclusive -> 4UL
        is ErrorKind.Forbidden -> 4UL
        is ErrorKind.GuestAccessForbidden -> 4UL
        is ErrorKind.IncompatibleRoomVersion -> 4UL + FfiConverterString.allocationSize(value.`roomVersion`)
        is ErrorKind.InvalidParam -> 4UL
        is ErrorKind.InvalidRoomState -> 4UL
        is ErrorKind.InvalidUsername -> 4UL
        is ErrorKind.LimitExceeded -> 4UL + FfiConverterOptionalULong.allocationSize(value.`retryAfterMs`)
        is ErrorKind.MissingParam -> 4UL
        is ErrorKind.MissingToken -> 4UL
        is ErrorKind.NotFound -> 4UL
        is ErrorKind.NotJson -> 4UL
        is ErrorKind.NotYetUploaded -> 4UL
        is ErrorKind.ResourceLimitExceeded -> 4UL + FfiConverterString.allocationSize(value.`adminContact`)
        is ErrorKind.RoomInUse -> 4UL
        is ErrorKind.ServerNotTrusted -> 4UL
        is ErrorKind.ThreepidAuthFailed -> 4UL
        is ErrorKind.ThreepidDenied -> 4UL
        is ErrorKind.ThreepidInUse -> 4UL
        is ErrorKind.ThreepidMediumNotSupported -> 4UL
        is ErrorKind.ThreepidNotFound -> 4UL
        is ErrorKind.TooLarge -> 4UL
        is ErrorKind.UnableToAuthorizeJoin -> 4UL
        is ErrorKind.UnableToGrantJoin -> 4UL
        is ErrorKind.Unauthorized -> 4UL
        is ErrorKind.Unknown -> 4UL
        is ErrorKind.UnknownToken -> 4UL + FfiConverterBoolean.allocationSize(value.`softLogout`)
        is ErrorKind.Unrecognized -> 4UL
        is ErrorKind.UnsupportedRoomVersion -> 4UL
        is ErrorKind.UrlNotSet -> 4UL
        is ErrorKind.UserDeactivated -> 4UL
        is ErrorKind.UserInUse -> 4UL
        is ErrorKind.UserLocked -> 4UL
        is ErrorKind.UserSuspended -> 4UL
        is ErrorKind.WeakPassword -> 4UL
        is ErrorKind.WrongRoomKeysVersion -> 4UL + FfiConverterString.allocationSize(value.`currentVersion`)
        is ErrorKind.Custom -> 4UL + FfiConverterString.allocationSize(value.`errcode`)
    }

    /**
     * Writes at the buffer's current position and advances it, so the buffer needs at least
     * allocationSize bytes remaining for this value; putInt throws BufferOverflowException when
     * fewer than 4 bytes remain.
     */
    override fun write(value: ErrorKind, buf: ByteBuffer) {
        // Each branch writes the tag that read maps back to the same variant, so the numbers here
        // and in read must be kept in step whenever variants are added or renumbered.
        when(value) {
            is ErrorKind.BadAlias -> {
                buf.putInt(1)
                // Each branch ends in Unit so every arm of the when has the same type, which lets
                // the trailing let take the whole when as one value.
                Unit
            }
            is ErrorKind.BadJson -> {
                buf.putInt(2)
                Unit
            }
            is ErrorKind.BadState -> {
                buf.putInt(3)
                Unit
            }
            is ErrorKind.BadStatus -> {
                // Tag first, then status, then body: the same sequence read expects, and the same
                // total that allocationSize computes as 4 plus both optional sizes.
                buf.putInt(4)
                FfiConverterOptionalUShort.write(value.`status`, buf)
                FfiConverterOptionalString.write(value.`body`, buf)
                Unit
            }
            is ErrorKind.CannotLeaveServerNoticeRoom -> {
                buf.putInt(5)
                Unit
            }
            is ErrorKind.CannotOverwriteMedia -> {
                buf.putInt(6)
                Unit
            }
            is ErrorKind.CaptchaInvalid -> {
                buf.putInt(7)
                Unit
            }
            is ErrorKind.CaptchaNeeded -> {
                buf.putInt(8)
                Unit
            }
            is ErrorKind.ConnectionFailed -> {
                buf.putInt(9)
                Unit
            }
            is ErrorKind.ConnectionTimeout -> {
                buf.putInt(10)
                Unit
            }
            is ErrorKind.DuplicateAnnotation -> {
                buf.putInt(11)
                Unit
            }
            is ErrorKind.Exclusive -> {
                buf.putInt(12)
                Unit
            }
            is ErrorKind.Forbidden -> {
                buf.putInt(13)
                Unit
            }
            is ErrorKind.GuestAccessForbidden -> {
                buf.putInt(14)
                Unit
            }
            is ErrorKind.IncompatibleRoomVersion -> {
                buf.putInt(15)
                // The room version string follows the tag directly, and its length encoding is
                // left entirely to FfiConverterString.
                FfiConverterString.write(value.`roomVersion`, buf)
                Unit
            }
            is ErrorKind.InvalidParam -> {
                buf.putInt(16)
                Unit
            }
            is ErrorKind.InvalidRoomState -> {
                buf.putInt(17)
                Unit
            }
            is ErrorKind.InvalidUsername -> {
                buf.putInt(18)
                Unit
            }
            is ErrorKind.LimitExceeded -> {
                // LimitExceeded writes tag 19 and then its optional retry delay; a null
                // retryAfterMs still goes through FfiConverterOptionalULong, which encodes
                // presence or absence itself.
                buf.putInt(19)
                FfiConverterOptionalULong.write(value.`retryAfterMs`, buf)
                Unit
            }
            is ErrorKind.MissingParam -> {
                buf.putInt(20)
                Unit
            }
            is ErrorKind.MissingToken -> {
                buf.putInt(21)
                Unit
            }
            is ErrorKind.NotFound -> {
                buf.putInt(22)
                Unit
            }
            is ErrorKind.NotJson -> {
                buf.putInt(23)
                Unit
            }
            is ErrorKind.NotYetUploaded -> {
                buf.putInt(24)
                Unit
            }
            is ErrorKind.ResourceLimitExceeded -> {
                buf.putInt(25)
                FfiConverterString.write(value.`adminContact`, buf)
                Unit
            }
            is ErrorKind.RoomInUse -> {
                buf.putInt(26)
                Unit
            }
            is ErrorKind.ServerNotTrusted -> {
                buf.putInt(27)
                Unit
            }
            is ErrorKind.ThreepidAuthFailed -> {
                buf.putInt(28)
                Unit
            }
            is ErrorKind.ThreepidDenied -> {
                buf.putInt(29)
                Unit
            }
            is ErrorKind.ThreepidInUse -> {
                buf.putInt(30)
                Unit
            }
            is ErrorKind.ThreepidMediumNotSupported -> {
                buf.putInt(31)
                Unit
            }
            is ErrorKind.ThreepidNotFound -> {
                buf.putInt(32)
                Unit
            }
            is ErrorKind.TooLarge -> {
                buf.putInt(33)
                Unit
            }
            is ErrorKind.UnableToAuthorizeJoin -> {
                buf.putInt(34)
                Unit
            }
            is ErrorKind.UnableToGrantJoin -> {
                buf.putInt(35)
                Unit
            }
            is ErrorKind.Unauthorized -> {
                buf.putInt(36)
                Unit
            }
            is ErrorKind.Unknown -> {
                buf.putInt(37)
                Unit
            }
            is ErrorKind.UnknownToken -> {
                buf.putInt(38)
                // softLogout is the only field of UnknownToken, and read rebuilds it from the
                // position right after tag 38.
                FfiConverterBoolean.write(value.`softLogout`, buf)
                Unit
            }
            is ErrorKind.Unrecognized -> {
                buf.putInt(39)
                Unit
            }
            is ErrorKind.UnsupportedRoomVersion -> {
                buf.putInt(40)
                Unit
            }
            is ErrorKind.UrlNotSet -> {
                buf.putInt(41)
                Unit
            }
            is ErrorKind.UserDeactivated -> {
                buf.putInt(42)
                Unit
            }
            is ErrorKind.UserInUse -> {
                buf.putInt(43)
                Unit
            }
            is ErrorKind.UserLocked -> {
                buf.putInt(44)
                Unit
            }
            is ErrorKind.UserSuspended -> {
                buf.putInt(45)
                Unit
            }
            is ErrorKind.WeakPassword -> {
                buf.putInt(46)
                Unit
            }
            is ErrorKind.WrongRoomKeysVersion -> {
                buf.putInt(47)
                FfiConverterString.write(value.`currentVersion`, buf)
                Unit
            }
            is ErrorKind.Custom -> {
                // Custom carries a raw errcode string under tag 48, the last value read accepts,
                // so a new variant needs a fresh tag added to read, allocationSize and write
                // together.
                buf.putInt(48)
                FfiConverterString.write(value.`errcode`, buf)
                Unit
            }
        }.let { /* used as an expression so the when must be exhaustive */ }
    }
}
