/*
 * A JSON scalar: null, boolean, Long or string.
 */
package org.gallarel.rustcomponents.sdk

sealed class JsonValue {
    object Null : JsonValue()
    data class Bool(val `value`: kotlin.Boolean) : JsonValue()
    data class Integer(val `value`: kotlin.Long) : JsonValue()
    /**
     * Inside JsonValue the name String means this case, so the field is declared as kotlin.String.
     */
    data class String(val `value`: kotlin.String) : JsonValue()
}
