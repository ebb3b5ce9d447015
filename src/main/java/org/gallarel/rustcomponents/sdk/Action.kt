/*
 * Either Notify, with no data, or SetTweak wrapping one Tweak.
 */
package org.gallarel.rustcomponents.sdk

sealed class Action {
    object Notify : Action()
    data class SetTweak(val `value`: Tweak) : Action()
}
