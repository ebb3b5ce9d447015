/*
 * Before a protected dialog is used, checks that the room is encrypted, that the current account
 * has joined it, and that its joined and invited members are exactly the expected user IDs. Any
 * mismatch throws instead of returning.
 */
package rf.netelega.app.data.api.v1

import org.gallarel.rustcomponents.sdk.Membership
import org.gallarel.rustcomponents.sdk.MembershipState
import org.gallarel.rustcomponents.sdk.Room

object E2eeRoomAccess {
    private const val MAX_SUPPORTING_PARTICIPANTS = 100
    private const val MAX_ROOM_MEMBERS = 512

    suspend fun checkJoined(room: Room, expected: Set<String>) {
        // There must be between 2 and 100 expected participants, else it throws
        // IllegalArgumentException; the failed checks below throw IllegalStateException.
        require(expected.size in 2..MAX_SUPPORTING_PARTICIPANTS)
        check(room.isEncrypted()) { "Шифрование диалога не подтверждено" }
        check(room.membership() == Membership.JOINED) { "Вы не участник защищённого диалога" }
        room.members().use { roster ->
            check(roster.len() <= MAX_ROOM_MEMBERS.toUInt()) { "Неожиданный состав комнаты" }
            val identifiers = mutableSetOf<String>()
            var observed = 0
            while (true) {
                // Pulls up to 100 members per chunk; a null or empty chunk ends the loop.
                val members = roster.nextChunk(100u)?.takeIf { it.isNotEmpty() } ?: break
                observed += members.size
                // Counts every member whatever its state, so the 512 cap also holds for what the
                // chunks actually yield, not just the reported length.
                check(observed <= MAX_ROOM_MEMBERS) { "Неожиданный состав комнаты" }
                members.forEach { member ->
                    // Only joined and invited members count towards the dialog roster
                    if (member.membership == MembershipState.Join || member.membership == MembershipState.Invite) {
                        check(identifiers.add(member.userId)) { "Повтор участника комнаты" }
                    }
                }
            }
            // This is exact equality: with expected {A, B}, a roster of A joined, B invited and C
            // left passes, while an extra invited C fails.
            check(identifiers == expected) { "Состав защищённого диалога не совпадает" }
        }
    }
}
