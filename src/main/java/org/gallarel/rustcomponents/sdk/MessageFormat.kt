/*
 * The format of a formatted body: HTML, or Unknown keeping the format name.
 */
package org.gallarel.rustcomponents.sdk

sealed class MessageFormat {
    object Html : MessageFormat()
    data class Unknown(val `format`: kotlin.String) : MessageFormat()
}
