/*
 * What a send concerns. Only Reaction carries data: its key string.
 */
package org.gallarel.rustcomponents.sdk

sealed class SendTarget {
    object Event : SendTarget()
    object Edit : SendTarget()
    object Redaction : SendTarget()
    data class Reaction(val `key`: kotlin.String) : SendTarget()
}
