/*
 * A room's join rule. The two restricted cases carry allow rules, and Custom keeps the rule as a
 * raw string.
 */
package org.gallarel.rustcomponents.sdk

sealed class JoinRule {
    object Public : JoinRule()
    object Invite : JoinRule()
    object Knock : JoinRule()
    object Private : JoinRule()
    data class Restricted(val `rules`: List<AllowRule>) : JoinRule()
    data class KnockRestricted(val `rules`: List<AllowRule>) : JoinRule()
    data class Custom(val `repr`: kotlin.String) : JoinRule()
}
