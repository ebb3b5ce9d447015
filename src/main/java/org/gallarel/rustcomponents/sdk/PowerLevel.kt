/*
 * A power level: either a Long value, or Infinite with no number.
 */
package org.gallarel.rustcomponents.sdk

sealed class PowerLevel {
    object Infinite : PowerLevel()
    data class Value(val `value`: kotlin.Long) : PowerLevel()
}
