/*
 * A closed set of account-data payloads: each variant carries the fields of one kind, so a when
 * over it can cover every case without an else branch.
 */
package org.gallarel.rustcomponents.sdk

sealed class AccountDataEvent {
    data class Direct(val `map`: Map<kotlin.String, List<kotlin.String>>) : AccountDataEvent()
    data class IdentityServer(val `baseUrl`: kotlin.String?) : AccountDataEvent()
    data class IgnoredUserList(val `ignoredUsers`: Map<kotlin.String, IgnoredUser>) : AccountDataEvent()
    data class PushRules(val `global`: Ruleset) : AccountDataEvent()
    data class SecretStorageDefaultKey(val `keyId`: kotlin.String) : AccountDataEvent()
    /**
     * The only variant with several fields; name and passphrase may be null.
     */
    data class SecretStorageKey(
        val `keyId`: kotlin.String,
        val `name`: kotlin.String?,
        val `algorithm`: SecretStorageEncryptionAlgorithm,
        val `passphrase`: PassPhrase?,
    ) : AccountDataEvent()
}
