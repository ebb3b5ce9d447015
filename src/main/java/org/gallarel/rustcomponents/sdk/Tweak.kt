/*
 * A notification tweak: a sound string, a highlight flag, or a custom name and value pair.
 */
package org.gallarel.rustcomponents.sdk

sealed class Tweak {
    data class Sound(val `value`: kotlin.String) : Tweak()
    data class Highlight(val `value`: kotlin.Boolean) : Tweak()
    data class Custom(
        val `name`: kotlin.String,
        val `value`: kotlin.String,
    ) : Tweak()
}
