/*
 * Names the same six kinds as AccountDataEvent without their payloads; only SecretStorageKey keeps
 * a field, its keyId.
 */
package org.gallarel.rustcomponents.sdk

sealed class AccountDataEventType {
    object Direct : AccountDataEventType()
    object IdentityServer : AccountDataEventType()
    object IgnoredUserList : AccountDataEventType()
    object PushRules : AccountDataEventType()
    object SecretStorageDefaultKey : AccountDataEventType()
    data class SecretStorageKey(val `keyId`: kotlin.String) : AccountDataEventType()
}
