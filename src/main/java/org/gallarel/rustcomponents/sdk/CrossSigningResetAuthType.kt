/*
 * Uiaa carries no data; OAuth carries an OAuthCrossSigningResetInfo.
 */
package org.gallarel.rustcomponents.sdk

sealed class CrossSigningResetAuthType {
    object Uiaa : CrossSigningResetAuthType()
    data class OAuth(val `info`: OAuthCrossSigningResetInfo) : CrossSigningResetAuthType()
}
